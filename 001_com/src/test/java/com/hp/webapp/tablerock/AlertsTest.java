package com.hp.webapp.tablerock;

import static org.junit.Assert.*;

import org.junit.Test;

import com.hp.webapp.EnumeratedToolbox;
import com.hp.webapp.TestToolbox;

import standin.StatusClient;

/** Pop-up alerts from polling and queue states, the alerts summary, the dialog tester and the alerts module test. */
public class AlertsTest extends EnumeratedToolbox {

	static final String QUEUE_DESK = "\nPrinterName=Desk\nJobs=1\nPortName=USB001";
	static final String PAGE = "/Toolbox/toolboxcontroller/";

	/** The next message that starts with start and contains text, skipping others; fails after timeout ms. */
	static String await(String start, String text, long timeout) throws Exception {
		// Each receive waits only the time left before the deadline, and at least 1 ms: with a
		// 20000 ms timeout and 15000 ms gone, it waits 5000 ms. A null from receive ends the loop
		// and the test fails.
		long end = System.currentTimeMillis() + timeout;
		for (String m; (m = sc.receive(Math.max(1, end - System.currentTimeMillis()))) != null; )
			if (m.startsWith(start) && m.contains(text))
				return m;
		fail("no " + start + " with " + text);
		// fail throws, so this return only satisfies the compiler.
		return null;
	}

	/**
	 * Keeps just "Id=<digits>" of a message, (?s) letting the match cross its \r\n lines; a
	 * message with no Id is returned unchanged.
	 */
	static String id(String alert) {
		return alert.replaceAll("(?s).*(Id=\\d+).*", "$1");
	}

	static void control(String address, String query) throws Exception {
		TestToolbox.get("http://" + address + "/control?" + query);
	}

	@Test
	public void polledAlertsAndPausedQueueReachTheStatusClient() throws Exception {
		sc.send("QUEUE PRINTING" + QUEUE_DESK);
		control("127.0.0.4", "SPS_Alerts=1");
		String alert = await("ALERT SHOW", "PortName=USB001", 20000);
		assertTrue(alert, alert.contains("Severity=WARNING"));
		assertTrue(alert, alert.contains("OrderSuppliesURL=http://localhost:5225/Toolbox/toolboxcontroller/USB001?orderSupplies=OrderSupplies.jsp&osDev=USB001&osXMLFile=/hp/device/osp.xml"));
		assertTrue(alert, alert.contains("HelpURL=http://localhost:5225/Toolbox/toolboxcontroller/USB001/servlet.toolboxcontroller?device=USB001&cat=0&pos=2"));
		control("127.0.0.4", "SPS_Alerts=0");
		// The empty text matches any message, so this waits for the retraction that starts with
		// the same Id as the alert.
		await("ALERT RETRACT\r\n" + id(alert), "", 20000);

		sc.send("QUEUE PAUSED" + QUEUE_DESK);
		alert = await("ALERT SHOW", "PrinterName=Desk", 5000);
		assertTrue(alert, alert.contains("Id=1\r\n") && alert.contains("Severity=ERROR"));
		// The paused-queue alert with Id=1 stays shown while this polled error is raised and
		// cleared.
		control("127.0.0.4", "PrinterAlerts=4");	// a polled error report without the paused queue
		await("ALERT SHOW", "Severity=ERROR", 20000);
		control("127.0.0.4", "PrinterAlerts=0");
		sc.send("QUEUE IDLE" + QUEUE_DESK);
		await("ALERT RETRACT\r\nId=1", "", 5000);
	}

	@Test
	public void summaryListsCurrentAlerts() throws Exception {
		sc.send("QUEUE PRINTING" + QUEUE_DESK);
		control("127.0.0.4", "SPS_Alerts=2");
		String alert = await("ALERT SHOW", "PortName=USB001", 20000);
		String page = TestToolbox.get(PAGE + "AlertsSummary.jsp?alSummary=display").body;
		control("127.0.0.4", "SPS_Alerts=0");
		await("ALERT RETRACT\r\n" + id(alert), "", 20000);
		assertTrue(page, page.matches("(?s).*Non-HP cartridge.*Desk.*USB001.*"));
	}

	@Test
	public void dialogTesterSendsItsAlerts() throws Exception {
		String form = TestToolbox.get(PAGE + "AlertsPreferences.jsp?alDlgTester=display").body;
		assertTrue(form, form.contains("name=\"selLocale\"") && form.contains("name=\"deviceModel\""));
		TestToolbox.get(PAGE + "AlertsPreferences.jsp?alPrefs=display&alSelect=alDialogTester&selLocale=de_DE&deviceModel=hp+LaserJet+1150");
		String alert = await("ALERT SHOW", "DriverName=hp LaserJet 1150", 5000);
		assertTrue(alert, alert.contains("NotifyBy=POP-UP"));
	}

	@Test
	public void alertsModuleTestRaisesAlert() throws Exception {
		sc.send("QUEUE PRINTING\nPrinterName=Office\nJobs=1\nPortName=127.0.0.2");
		sc.send("VERSION 1");
		await("VERSION", "", 5000);
		String page = TestToolbox.get(PAGE + "AlertsPreferences.jsp?alPrefs=display&alSelect=alTestModule&alTest=true"
			+ "&device=127.0.0.2&devStatusReady=Yes&prtEnginePaperJam=Yes").body;
		assertTrue(page, page.contains("Test event sent."));
		String alert = await("ALERT SHOW", "altContent=jams.html", 2000);
		assertTrue(alert, alert.contains("PortName=127.0.0.2"));
		// sent from the page opened without a device: the error text instead of a failed page
		page = TestToolbox.get(PAGE + "AlertsPreferences.jsp?alPrefs=display&alSelect=alTestModule&alTest=true"
			+ "&device=null&devStatusReady=Yes").body;
		assertTrue(page, page.contains("The device list could not be read."));
	}
}
