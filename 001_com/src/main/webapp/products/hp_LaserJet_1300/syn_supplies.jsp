<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %><%@ page import="com.hp.webapp.tablerock.devkit.Attribute" %><% Attribute r = (Attribute) request.getAttribute("deviceResponse"); String dev = (String) request.getAttribute("device"); %>
<table>
<tr><td>Black cartridge</td><td><%= r.getElement("BlackCartridge.PercentRemaining") %>%</td></tr>
<tr><td>Part number</td><td><%= r.getElement("BlackCartridge.PartNumber") %></td></tr>
</table>
