<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %><% request.setAttribute("baseServerURI", request.getContextPath()); %>
<tb:header title1="Toolbox" title2="Alerts Settings"/>
<table><tb:alertsSettingsAttribute/></table>
<tb:footer/>
