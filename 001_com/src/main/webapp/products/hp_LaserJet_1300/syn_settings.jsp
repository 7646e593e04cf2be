<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %><%@ page import="com.hp.webapp.tablerock.devkit.Attribute" %><% Attribute r = (Attribute) request.getAttribute("deviceResponse"); %>
<form method="post" action="<tb:actionLink/>">
<table>
<tr><td>Copies</td><td><tb:rangeSelectListBox rangeBegin="1" rangeEnd="99" selectedItem='<%= (String) r.getElement("Copies") %>' selectName="Copies" selectId="Copies" selectAccesskey="c"/></td></tr>
<tr><td>Paper size</td><td><tb:selectListBox listContents="PaperSizeList" selectedItem='<%= (String) r.getElement("PaperSize") %>' selectName="PaperSize" selectId="PaperSize" selectAccesskey="p"/></td></tr>
<tr><td>EconoMode</td><td><tb:booleanSelectListBox listFormat="OffOn" selectedItem='<%= (String) r.getElement("EconoMode") %>' selectName="EconoMode" selectId="EconoMode" selectAccesskey="e"/></td></tr>
</table>
<input type="submit" value="Apply">
</form>
