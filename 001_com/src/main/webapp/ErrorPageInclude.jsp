<%@ page import="com.hp.webapp.tablerock.StringFactory" %><%
StringFactory sf = (StringFactory) session.getAttribute("GlobalStrings");
if (sf == null) sf = new StringFactory("GlobalStrings", request.getLocale());
Object info = request.getAttribute("additionalInfo");
%><p><b><%= sf.getString(request.getParameter("message")) %></b></p>
<% if (info != null) { %><p><%= info %></p><% } %>
<% if (request.getParameter("device") != null) { %><p><%= request.getParameter("device") %></p><% } %>
