<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %><% request.setAttribute("baseServerURI", request.getContextPath()); %>
<tb:header title1="Toolbox" title2="Device"/>
<tb:handleDeviceContent><tb:deviceContent><jsp:include page="/ErrorPageInclude.jsp?message=res_err_device_not_available"/></tb:deviceContent></tb:handleDeviceContent>
<tb:footer/>
