package com.hp.webapp.tablerock;

import static org.junit.Assert.*;

import org.junit.Test;

import com.hp.webapp.TestToolbox;
import com.hp.webapp.tablerock.devkit.PersistenceManager;

import standin.StatusClient;

/** Job 21: the alert settings page saves the settings, and error alerts turned off no longer reach the status client. */
public class AlertsSettingsTest {

	@Test
	public void savedSettingStopsErrorAlerts() throws Exception {
		TestToolbox.start();
		StatusClient sc = TestToolbox.statusClient();
		try {
			TestToolbox.get("/Toolbox/ToolBox.jsp");
			sc.send("QUEUE PRINTING\nPrinterName=Office\nJobs=1\nPortName=127.0.0.2");
			String page = TestToolbox.post("/Toolbox/toolboxcontroller/AlStCfgHdlr.jsp?alPrefs=display",
				"Address=127.0.0.2&Model=hp+LaserJet+1300&alertsOnOff=On&supplyAlerts=Yes&alertsNotifyPopUp=Yes").body;
			assertTrue(page, page.matches("(?s).*have been saved.*Printer cannot print:.*Off.*cartridge.*On.*"));
			String saved = (String) PersistenceManager.GetObject("127.0.0.1-127.0.0.2", "127.0.0.2", "127.0.0.1");
			assertTrue(saved, saved.contains("supplyAlerts^Yes$$") && !saved.contains("errorAlerts"));

			// a paper jam and a low cartridge in the same poll: only the supply alert is sent, as a pop-up
			TestToolbox.get("http://127.0.0.2/control?PrinterAlerts=4&SPS_Alerts=1");
			String alert = sc.receive(20000);
			assertTrue(alert, alert.startsWith("ALERT SHOW") && alert.contains("Severity=WARNING") && alert.contains("NotifyBy=POP-UP\r\n"));
			assertNull(sc.receive(1000));
		} finally {
			PersistenceManager.DeleteObject("127.0.0.1-127.0.0.2", "127.0.0.2", "127.0.0.1");
			sc.close();
		}
	}
}
