<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %><% request.setAttribute("baseServerURI", request.getContextPath()); %>
<tb:header title1="Toolbox" title2="Print a File" showBack="true"/>
<p>The file <%= request.getParameter("printStreamFile") %> was sent to <%= request.getParameter("printStreamDevice") %>.</p>
<tb:footer/>
