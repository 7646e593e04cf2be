/*
 * Drives the toolbox web app over HTTP and checks device actions: the admin poll-rate form,
 * device-status and special-page requests passed on to the printer, print files streamed to a
 * network and a direct device, the order-supplies link and page, and the error pages for an
 * unreachable printer and for a file outside the web app. The helpers build controller paths,
 * follow 302 replies and read a printer's /control page, which echoes what the printer received.
 * Each test can therefore check both the toolbox's reply and what reached the device. State a test
 * changes is put back before it ends.
 */
package com.hp.webapp.toolbox;

import static org.junit.Assert.*;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

import com.hp.webapp.EnumeratedToolbox;
import com.hp.webapp.TestToolbox;
import com.hp.webapp.TestToolbox.Response;

/** Poll rate, device-status action, special pages, print file, order supplies; their error pages. */
public class DeviceActionsTest extends EnumeratedToolbox {

	static String page(String address, String page) {
		return "/Toolbox/toolboxcontroller/" + address + "/" + page;
	}

	/** The page a 302 reply leads to. */
	static String followed(Response r) throws Exception {
		// Form actions answer with a redirect, so anything but 302 fails here; only the page that
		// the Location header names is returned.
		assertEquals(302, r.status);
		return TestToolbox.get(r.header("Location")).body;
	}

	static String printerState(String address) throws Exception {
		// An absolute URL, so the request goes straight to the printer and not through the
		// toolbox.
		return TestToolbox.get("http://" + address + "/control").body;
	}

	@Test
	public void pollRateSetOnTheAdminPageIsTheDevicesPollRate() throws Exception {
		for (String rate : new String[] { "4000", "8000" }) { // ends at the default rate (the rate is persisted)
			String admin = followed(TestToolbox.post(page("127.0.0.2", "AdminPreferences.jsp?adminSettingsDevice=127.0.0.2"
				+ "&cat=1&pos=2"), "pollrate=" + rate));
			// (?s) lets . cross line breaks, so the whole page matches when the radio input with
			// this rate is followed, after any whitespace, by checked.
			assertTrue(admin.matches("(?s).*value=\"" + rate + "\"\\s*checked.*"));
		}
	}

	@Test
	public void deviceStatusActionReachesThePrinter() throws Exception {
		// devRequest carries its own ? and =, so it is URL-encoded; sent raw, DeviceAction would
		// be read as a toolbox parameter.
		String status = followed(TestToolbox.get(page("127.0.0.2", "syn_status.jsp?deviceStatusDevice=127.0.0.2&devRequest="
			+ URLEncoder.encode("/hp/device/set_config.html?DeviceAction=Cancel", "UTF-8") + "&cat=0&pos=0")));
		assertTrue(status.contains("Cancel Job"));
		// The printer's control page proves the action was forwarded, not just acknowledged.
		assertTrue(printerState("127.0.0.2").contains("DeviceAction=Cancel"));
	}

	@Test
	public void specialPageRequestReachesThePrinter() throws Exception {
		String result = followed(TestToolbox.post(page("127.0.0.2", "syn_special.jsp?specialPagesDevice=127.0.0.2"
			+ "&devRequest=/hp/device/set_config.html&cat=0&pos=3"), "SpecialPage=Demo"));
		assertTrue(result.contains("The request was sent to the device."));
		assertTrue(printerState("127.0.0.2").contains("SpecialPage=Demo"));
		result = followed(TestToolbox.get(page("127.0.0.2", "syn_special.jsp?specialPagesDevice=127.0.0.2"
			+ "&devRequest=/hp/device/set_config.html&cat=0&pos=3")));	// all in the query: nothing to post
		assertTrue(result.contains("The request was sent to the device."));
	}

	@Test
	public void printFileReachesNetworkAndDirectPrinters() throws Exception {
		byte[] file = Files.readAllBytes(Paths.get("products/hp_LaserJet_1300/sample.prn"));
		// Each pair is the toolbox device name and the address where that device's printed bytes
		// can be read; USB001 is read at 127.0.0.4.
		String[][] devices = { { "127.0.0.2", "127.0.0.2" }, { "USB001", "127.0.0.4" } };
		for (String[] d : devices) {
			String sent = TestToolbox.get(page(d[0], "PrintFile.jsp?printStreamDevice=" + d[0]
				+ "&printStreamFile=products/hp_LaserJet_1300/sample.prn")).body;
			assertTrue(sent.contains("was sent to " + d[0]));
			byte[] printed = null;
			// Printing can finish after the page returns, so this polls up to 50 times, 100 ms
			// apart (about 5 s), until the received bytes equal the file. The sleep sits in the
			// update part, so it runs only after a failed check.
			for (int i = 0; i < 50 && !Arrays.equals(file, printed); i++, Thread.sleep(100))
				printed = TestToolbox.get("http://" + d[1] + "/control/printed").bytes;
			// Checked again after the loop so that a timeout fails with both arrays shown.
			assertArrayEquals(file, printed);
		}
	}

	@Test
	public void orderSuppliesLinkForDirectPrintersAndItsPage() throws Exception {
		String link = "USB001?orderSupplies=OrderSupplies.jsp&osDev=USB001&osXMLFile=/hp/device/osp.xml";
		// The link must appear on the direct device's page and nowhere on the network device's
		// page.
		assertTrue(TestToolbox.get(page("USB001", "servlet.toolboxcontroller?device=USB001&cat=0&pos=0")).body.contains(link));
		assertFalse(TestToolbox.get(page("127.0.0.2", "servlet.toolboxcontroller?device=127.0.0.2&cat=0&pos=0")).body
			.contains("orderSupplies="));
		String order = TestToolbox.get("/Toolbox/toolboxcontroller/" + link).body;
		assertTrue(order.contains("ACTION=\"http://127.0.0.4/hp/device/reorder?lang=en&amp;cc=us\""));
		assertTrue(order.contains("&lt;OrderSupplies&gt;&lt;Product&gt;hp LaserJet 1300&lt;/Product&gt;&lt;Supply&gt;"
			+ "&lt;PartNumber&gt;Q2613A&lt;/PartNumber&gt;"));
		assertFalse(order.contains("?&gt;")); // without the XML declaration
	}

	@Test
	public void unreachablePrinterGivesTheNoConnectionPage() throws Exception {
		System.setProperty("dot4.port.USB001", "127.0.0.9"); // the USB printer is switched off: nothing listens
		try {
			assertTrue(TestToolbox.get(page("USB001", "PrintFile.jsp?printStreamDevice=USB001"
				+ "&printStreamFile=products/hp_LaserJet_1300/sample.prn")).body.contains("No connection to the device."));
			assertTrue(TestToolbox.get(page("USB001", "syn_status.jsp?deviceStatusDevice=USB001"
				+ "&devRequest=/hp/device/set_config.html&cat=0&pos=0")).body.contains("No connection to the device."));
		} finally {
			System.setProperty("dot4.port.USB001", "127.0.0.4");
		}
	}

	@Test
	public void printFileOutsideTheWebAppIsRefused() throws Exception {
		// A path that climbs out of the web app must give the not-found page rather than the file.
		String page = TestToolbox.get(page("127.0.0.2", "PrintFile.jsp?printStreamDevice=127.0.0.2&printStreamFile=../../../pom.xml")).body;
		assertTrue(page.contains("File not found."));
	}
}
