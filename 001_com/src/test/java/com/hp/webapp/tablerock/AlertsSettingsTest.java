package com.hp.webapp.tablerock;

import static org.junit.Assert.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.hp.webapp.TestToolbox;
import com.hp.webapp.tablerock.devkit.PersistenceManager;

import standin.StatusClient;

/** The alert settings page shows and saves the settings, and error alerts turned off no longer reach the status client. */
public class AlertsSettingsTest {

	/** What the Pop-up Alerts page of Office shows chosen: the On/Off value and the names of the ticked boxes. */
	static String shown() throws Exception {
		String page = TestToolbox.get("/Toolbox/toolboxcontroller/127.0.0.2/servlet.toolboxcontroller?device=127.0.0.2&cat=1&pos=1").body;
		Matcher m = Pattern.compile("name=\"(\\w+)\" value=\"(\\w+)\" checked").matcher(page);
		String chosen = "";
		while (m.find())
			chosen += (m.group(1).equals("alertsOnOff") ? m.group(2) : m.group(1)) + " ";
		return chosen;
	}

	@Test
	public void savedSettingStopsErrorAlerts() throws Exception {
		TestToolbox.start();
		StatusClient sc = TestToolbox.statusClient();
		try {
			TestToolbox.get("/Toolbox/ToolBox.jsp");
			// never saved: the page shows the defaults the alerts follow, tray icon included
			assertEquals("On errorAlerts supplyAlerts alertsNotifyPopUp alertsNotifySysTrayIcon ", shown());
			sc.send("QUEUE PRINTING\nPrinterName=Office\nJobs=1\nPortName=127.0.0.2");
			String page = TestToolbox.post("/Toolbox/toolboxcontroller/AlStCfgHdlr.jsp?alPrefs=display",
				"Address=127.0.0.2&Model=hp+LaserJet+1300&alertsOnOff=On&supplyAlerts=Yes&alertsNotifyPopUp=Yes").body;
			assertTrue(page, page.matches("(?s).*have been saved.*Printer cannot print:.*Off.*cartridge.*On.*"));
			assertEquals("On supplyAlerts alertsNotifyPopUp ", shown());
			String saved = (String) PersistenceManager.GetObject("127.0.0.1-127.0.0.2", "127.0.0.2", "127.0.0.1");
			assertTrue(saved, saved.contains("supplyAlerts^Yes$$") && !saved.contains("errorAlerts"));

			// a paper jam and a low cartridge in the same poll: only the supply alert is sent, as a pop-up
			TestToolbox.get("http://127.0.0.2/control?PrinterAlerts=4&SPS_Alerts=1");
			String alert = sc.receive(20000);
			assertTrue(alert, alert.startsWith("ALERT SHOW") && alert.contains("Severity=WARNING") && alert.contains("NotifyBy=POP-UP\r\n"));
			assertNull(sc.receive(1000));

			// no On/Off chosen: the page says alerts are off, and the warnings choice is kept
			page = TestToolbox.post("/Toolbox/toolboxcontroller/AlStCfgHdlr.jsp?alPrefs=display",
				"Address=127.0.0.2&Model=hp+LaserJet+1300&warningAlerts=Yes").body;
			assertTrue(page, page.contains("Alerts are turned off."));
			assertEquals("warningAlerts ", shown());
		} finally {
			PersistenceManager.DeleteObject("127.0.0.1-127.0.0.2", "127.0.0.2", "127.0.0.1");
			sc.close();
		}
	}
}
