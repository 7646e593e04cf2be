<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %><% request.setAttribute("baseServerURI", request.getContextPath()); %>
<tb:header title1="Toolbox" title2="Device"/>
<% if (request.getParameter("cat") == null) { %><tb:deviceTextMap><jsp:include page="/ErrorPageInclude.jsp?message=res_err_device_not_available"/></tb:deviceTextMap><% } else { %><tb:singleContent><jsp:include page="/ErrorPageInclude.jsp?message=res_err_device_not_available"/></tb:singleContent><% } %>
<tb:footer/>
