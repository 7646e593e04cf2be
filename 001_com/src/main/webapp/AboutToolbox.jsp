<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %><% request.setAttribute("baseServerURI", request.getContextPath()); %>
<tb:header title1="Toolbox" title2="About" showBack="true"/>
<tb:hpbttp/>
<tb:aboutContent/>
<tb:footer/>
