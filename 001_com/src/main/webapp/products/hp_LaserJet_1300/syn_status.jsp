<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %><%@ page import="com.hp.webapp.tablerock.devkit.Attribute" %><% Attribute r = (Attribute) request.getAttribute("deviceResponse"); String dev = (String) request.getAttribute("device"); %>
<tb:deviceStatus devStat='<%= (String) r.getElement("DeviceStatus") %>'/>
<form method="get" action="syn_status.jsp">
<input type="hidden" name="deviceStatusDevice" value="<%= dev %>">
<input type="hidden" name="devRequest" value="/hp/device/set_config.html?DeviceAction=Cancel">
<input type="hidden" name="cat" value="<%= request.getParameter("cat") %>"><input type="hidden" name="pos" value="<%= request.getParameter("pos") %>">
<input type="submit" value="Cancel Job">
</form>
