<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %><% request.setAttribute("baseServerURI", request.getContextPath()); %>
<tb:devicesAchieved><jsp:forward page="/servlet.toolboxcontroller?clientMgr=getClient"/></tb:devicesAchieved>
<tb:handleDevices>
<% if (pageContext.getAttribute("address") != null) { response.sendRedirect(request.getContextPath() + "/" + pageContext.getAttribute("baseDeviceURI") + "/servlet.toolboxcontroller?device=" + pageContext.getAttribute("address") + "&cat=0&pos=0"); return; } %>
<tb:header title1="Toolbox" title2="Devices"/>
<% if (pageContext.getAttribute("NoDevice") != null) { %><p>No device found.</p><% } else { %><tb:deviceSelect> </tb:deviceSelect><% } %>
<p><a href="<%= request.getContextPath() %>/servlet.toolboxcontroller?clientMgr=getClient&refresh=true">Refresh</a>
| <a href="<%= request.getContextPath() %>/toolboxcontroller/AlertsSummary.jsp?alSummary=display">Alerts Summary</a></p>
<tb:footer/>
</tb:handleDevices>
