<%@ taglib uri="/WEB-INF/toolbox.tld" prefix="tb" %><% request.setAttribute("baseServerURI", request.getContextPath()); %>
<tb:header title1="Toolbox" title2="Alerts Tests"/>
<% if ("alDialogTester".equals(request.getParameter("alSelect"))) { %>
<form method="get" action="AlertsPreferences.jsp">
<input type="hidden" name="alPrefs" value="display"><input type="hidden" name="alSelect" value="alDialogTester">
Locale <select name="selLocale"><option>en_US</option><option>de_DE</option><option>fr_FR</option></select>
Model <select name="deviceModel"><option>hp LaserJet 1300</option><option>hp LaserJet 1150</option></select>
<input type="submit" value="Send test alerts">
</form>
<% if (request.getParameter("selLocale") != null) { %><tb:alertDialogTester/>Test alerts sent.<% } %>
<% } else if ("alTestModule".equals(request.getParameter("alSelect"))) { %>
<form method="get" action="AlertsPreferences.jsp">
<input type="hidden" name="alPrefs" value="display"><input type="hidden" name="alSelect" value="alTestModule">
<input type="hidden" name="alTest" value="true"><input type="hidden" name="device" value="<%= request.getParameter("device") %>">
E-mail address <input type="text" name="emailAddress"><br>
Device ready <select name="devStatusReady"><option>Yes</option><option>No</option></select><br>
<input type="checkbox" name="prtInsufficientMemory" value="Yes">Insufficient memory<br>
<input type="checkbox" name="prtManualFeedMode" value="Yes">Manual feed<br>
<input type="checkbox" name="prtEngineMispick" value="Yes">Mispick<br>
<input type="checkbox" name="prtEnginePaperJam" value="Yes">Paper jam<br>
<input type="checkbox" name="prtEngineDoorOpen" value="Yes">Door open<br>
<input type="checkbox" name="prtEnginePaperOut" value="Yes">Paper out<br>
<input type="checkbox" name="prtEngineTonerMissing" value="Yes">Cartridge missing<br>
<input type="checkbox" name="blkCartridgeLow" value="Yes">Cartridge low<br>
<input type="checkbox" name="nonHPBlkSupplyDetected" value="Yes">Non-HP cartridge<br>
<input type="submit" value="Send">
</form>
<tb:alertsModuleTest><tb:alertsModuleTestHandler/>Test event sent.</tb:alertsModuleTest>
<% } %>
<tb:footer/>
