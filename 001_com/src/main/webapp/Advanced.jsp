<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %><% request.setAttribute("baseServerURI", request.getContextPath()); %>
<%-- the controller attaches a device to the strings only for a "device" parameter: attach advDevice, whose bundle has the layout titles --%>
<% ((com.hp.webapp.tablerock.StringFactory) session.getAttribute("GlobalStrings")).setStringFactoryDevice(((com.hp.webapp.tablerock.devkit.DeviceEnumerator) session.getAttribute("DeviceManager")).getDevice(request.getParameter("advDevice"))); %>
<tb:header title1="Toolbox" title2="Advanced Settings"/>
<tb:advancedContent><meta http-equiv="refresh" content="0;URL=<%= pageContext.getAttribute("Controller") %>?synthesizer=Advanced.jsp&advDevice=<%= request.getParameter("advDevice") %>&devRequest=<%= pageContext.getAttribute("devRequest") %>&cat=<%= request.getParameter("cat") %>&pos=<%= request.getParameter("pos") %>"></tb:advancedContent>
<tb:footer/>
