<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %><%@ page import="com.hp.webapp.tablerock.devkit.Attribute,com.hp.webapp.tablerock.devkit.PersistenceManager" %><% Attribute r = (Attribute) request.getAttribute("deviceResponse"); String dev = (String) request.getAttribute("device"); %>
<% String[] names = {"InsufficientMemory", "PrinterMispick", "PaperJam", "CloseDoor", "PaperOut", "CartridgeMissing", "ManualFeed", "CartridgeLow", "NonHP_SupplyDetected"};
int[] bits = {0x1, 0x2, 0x4, 0x8, 0x10, 0x40, 0x80, 0x100, 0x200};
String m1 = (String) r.getElement("AlertsEnabled.EmailAddress1Alerts"), m2 = (String) r.getElement("AlertsEnabled.EmailAddress2Alerts");
int mask1 = m1 == null ? 0 : Integer.parseInt(m1), mask2 = m2 == null ? 0 : Integer.parseInt(m2);
Object a1 = r.getElement("EmailAddress1"), a2 = r.getElement("EmailAddress2");
Object server = PersistenceManager.GetObject("SMTPServer", dev), domain = PersistenceManager.GetObject("SMTPDomain", dev); %>
<form method="post" action="syn_email.jsp?emailAlertDevice=<%= dev %>&cat=<%= request.getParameter("cat") %>&pos=<%= request.getParameter("pos") %>">
<table>
<tr><td>SMTP server</td><td><input type="text" name="SMTP_Server" value="<%= server == null ? "" : server %>"></td></tr>
<tr><td>Domain</td><td><input type="text" name="DomainName" value="<%= domain == null ? "" : domain %>"></td></tr>
<tr><td>E-mail address 1</td><td><input type="text" name="EmailAddr1" value="<%= a1 == null ? "" : a1 %>"></td></tr>
<tr><td>E-mail address 2</td><td><input type="text" name="EmailAddr2" value="<%= a2 == null ? "" : a2 %>"></td></tr>
<tr><td>Alert</td><td>1</td><td>2</td></tr>
<% for (int i = 0; i < names.length; i++) { %>
<tr><td><%= names[i] %></td><td><input type="checkbox" name="<%= names[i] %>AlertAddr1"<%= (mask1 & bits[i]) != 0 ? " checked" : "" %>></td><td><input type="checkbox" name="<%= names[i] %>AlertAddr2"<%= (mask2 & bits[i]) != 0 ? " checked" : "" %>></td></tr>
<% } %>
<tr><td>Send a test e-mail</td><td><input type="checkbox" name="TestEmail" value="true"></td></tr>
</table>
<input type="submit" value="Apply">
</form>
