<%@ page import="java.util.Map,com.hp.webapp.tablerock.devkit.Attribute,com.hp.webapp.tablerock.devkit.Client" %><% Map s = (Map) ((Attribute) ((Client) session.getAttribute("DeviceManager")).getElement("AlertsSettingsAttrib")).getElement((String) request.getAttribute("device")); %>
<%! String checked(Map s, String name, String value) { return value.equalsIgnoreCase((String) s.get(name)) ? " checked" : ""; } %>
<form method="post" action="<%= request.getContextPath() %>/toolboxcontroller/AlStCfgHdlr.jsp?alPrefs=display">
<input type="hidden" name="Address" value="<%= request.getAttribute("device") %>"><input type="hidden" name="Model" value="hp LaserJet 1300">
<input type="radio" name="alertsOnOff" value="On"<%= checked(s, "alertsOnOff", "On") %>>On <input type="radio" name="alertsOnOff" value="Off"<%= checked(s, "alertsOnOff", "Off") %>>Off<br>
<input type="checkbox" name="errorAlerts" value="Yes"<%= checked(s, "errorAlerts", "Yes") %>>Printer errors<br>
<input type="checkbox" name="warningAlerts" value="Yes"<%= checked(s, "warningAlerts", "Yes") %>>Warnings<br>
<input type="checkbox" name="supplyAlerts" value="Yes"<%= checked(s, "supplyAlerts", "Yes") %>>Supplies<br>
<input type="checkbox" name="alertsNotifyPopUp" value="Yes"<%= checked(s, "alertsNotifyPopUp", "Yes") %>>Pop-up message<br>
<input type="checkbox" name="alertsNotifySysTrayIcon" value="Yes"<%= checked(s, "alertsNotifySysTrayIcon", "Yes") %>>Tray icon<br>
<input type="submit" value="Apply">
</form>
