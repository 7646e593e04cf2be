/*
 * Runs a GreenMail SMTP server for the whole class and points a device's e-mail settings at it.
 * The tests then check that posted settings reach the printer's alerts.xml and the redirected
 * page, that the test e-mail arrives, and that an alert raised on the printer produces a mail.
 * emailSettings posts the form with the SMTP server always set and requires a 302. mailTo polls
 * the received messages by recipient.
 */
package com.hp.webapp.toolbox;

import static org.junit.Assert.*;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.webapp.EnumeratedToolbox;
import com.hp.webapp.TestToolbox;
import com.hp.webapp.TestToolbox.Response;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

/** E-mail alert settings, the test e-mail and alert mails, received by GreenMail on 127.0.0.1:3025. */
public class EmailAlertsTest extends EnumeratedToolbox {

	/**
	 * Static and shared by every test, so messages pile up across tests; mailTo therefore looks
	 * for a recipient rather than for the newest mail.
	 */
	static GreenMail mail = new GreenMail(ServerSetupTest.SMTP);

	/**
	 * Started once before any test runs, so the toolbox has a server to send to.
	 */
	@BeforeClass
	public static void startMail() throws Exception {
		mail.start();
	}

	@AfterClass
	public static void stopMail() throws Exception {
		mail.stop();
	}

	/** Posts the e-mail settings form of the device's e-mail page. */
	static Response emailSettings(String address, String form) throws Exception {
		// The SMTP server field comes first and the caller's fields follow, so every post also
		// sets the server.
		Response r = TestToolbox.post("/Toolbox/toolboxcontroller/" + address + "/syn_email.jsp?emailAlertDevice=" + address
			+ "&cat=1&pos=0", "SMTP_Server=127.0.0.1:3025&" + form);
		assertEquals(302, r.status);
		return r;
	}

	/** The first mail received for the address, waiting up to timeout ms. */
	static MimeMessage mailTo(String address, long timeout) throws Exception {
		// Checks every 100 ms until the timeout. Only the first recipient of each message is
		// compared, and the first match wins.
		for (long end = System.currentTimeMillis() + timeout; System.currentTimeMillis() < end; Thread.sleep(100))
			for (MimeMessage m : mail.getReceivedMessages())
				if (m.getAllRecipients()[0].toString().equals(address))
					return m;
		fail("no mail to " + address);
		return null;
	}

	@Test
	public void settingsAreStoredAndSentToThePrinter() throws Exception {
		Response r = emailSettings("USB001", "DomainName=example.com&EmailAddr1=ops%2Balerts@example.com&EmailAddr2=desk@example.com"
			+ "&PaperJamAlertAddr1=on&PaperOutAlertAddr2=on&CartridgeLowAlertAddr2=on");
		String alerts = TestToolbox.get("http://127.0.0.4/hp/device/alerts.xml").body;
		assertTrue(alerts.contains("<EmailAddress1>ops+alerts@example.com</EmailAddress1><EmailAddress2>desk@example.com</EmailAddress2>"
			+ "<AlertsEnabled><EmailAddress1Alerts>4</EmailAddress1Alerts><EmailAddress2Alerts>272</EmailAddress2Alerts>"));
		String page = TestToolbox.get(r.header("Location")).body;
		assertTrue(page.contains("name=\"SMTP_Server\" value=\"127.0.0.1:3025\""));
		assertTrue(page.contains("name=\"DomainName\" value=\"example.com\""));
		assertTrue(page.contains("name=\"EmailAddr2\" value=\"desk@example.com\""));
	}

	@Test
	public void testEmailArrives() throws Exception {
		emailSettings("USB001", "EmailAddr1=test@example.com&TestEmail=true");
		MimeMessage m = mailTo("test@example.com", 5000);
		assertEquals("Toolbox test e-mail", m.getSubject());
		assertTrue(GreenMailUtil.getBody(m).contains("E-mail alerts are set up correctly."));
	}

	@Test
	public void alertOnThePrinterSendsMailToItsAddress() throws Exception {
		emailSettings("127.0.0.2", "EmailAddr1=jam@example.com&PaperJamAlertAddr1=on");
		// Raises the alert on the printer itself; the mail comes only once the toolbox notices it,
		// hence the 30 s wait against 5 s for the test e-mail.
		TestToolbox.get("http://127.0.0.2/control?PrinterAlerts=4&EmailAlerts=4");
		MimeMessage m = mailTo("jam@example.com", 30000);
		assertEquals("Device Alert Event: Paper jam", m.getSubject());
		assertTrue(GreenMailUtil.getBody(m).contains("Printer address: 127.0.0.2"));
	}
}
