<form method="post" action="<%= request.getContextPath() %>/toolboxcontroller/AlStCfgHdlr.jsp?alPrefs=display">
<input type="hidden" name="Address" value="<%= request.getAttribute("device") %>"><input type="hidden" name="Model" value="hp LaserJet 1300">
<input type="radio" name="alertsOnOff" value="On" checked>On <input type="radio" name="alertsOnOff" value="Off">Off<br>
<input type="checkbox" name="errorAlerts" value="Yes" checked>Printer errors<br>
<input type="checkbox" name="warningAlerts" value="Yes" checked>Warnings<br>
<input type="checkbox" name="supplyAlerts" value="Yes" checked>Supplies<br>
<input type="checkbox" name="alertsNotifyPopUp" value="Yes" checked>Pop-up message<br>
<input type="checkbox" name="alertsNotifySysTrayIcon" value="Yes">Tray icon<br>
<input type="submit" value="Apply">
</form>
