<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %><%@ page import="com.hp.webapp.tablerock.devkit.Attribute" %><% Attribute r = (Attribute) request.getAttribute("deviceResponse"); String dev = (String) request.getAttribute("device"); %>
<table>
<tr><td>Product</td><td><%= r.getElement("ProductName") %></td></tr>
<tr><td>Serial number</td><td><%= r.getElement("SerialNumber") %></td></tr>
<tr><td>Firmware</td><td><%= r.getElement("FirmwareVersion") %></td></tr>
<tr><td>Page count</td><td><%= r.getElement("PageCount") %></td></tr>
<tr><td>Copies</td><td><%= r.getElement("Copies") %></td></tr>
<tr><td>Paper size</td><td><tb:enumEntryMapper enumeration="PaperSizeList" entryNumber='<%= (String) r.getElement("PaperSize") %>'/></td></tr>
<tr><td>EconoMode</td><td><tb:booleanMapper booleanFormat="OffOn" entryNumber='<%= (String) r.getElement("EconoMode") %>'/></td></tr>
</table>
