package com.hp.webapp.toolbox;

import static org.junit.Assert.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.hp.webapp.EnumeratedToolbox;
import com.hp.webapp.TestToolbox;

/** Device pages (synthesized and proxied content), the text-only view, the Advanced pages and the index tag pages. */
public class DevicePagesTest extends EnumeratedToolbox {

	static String page(String path) throws Exception {
		// Every path is relative to /Toolbox/; the body is the failure message so an error page
		// shows in the report.
		TestToolbox.Response r = TestToolbox.get("/Toolbox/" + path);
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	static String group(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		// Fails with the whole text as message when nothing matches; the regex must have at least
		// one group, since group 1 is returned.
		assertTrue(text, m.find());
		return m.group(1);
	}

	@Test
	public void synthesizedDevicePageShowsTabsMenuAndDeviceValues() throws Exception {
		String p = page("toolboxcontroller/127.0.0.2/servlet.toolboxcontroller?device=127.0.0.2&cat=0&pos=1");
		// The selected tab is rendered in strong, the others in font, so these two lines tell
		// selected from unselected.
		assertTrue(p.contains("title =\"Printer status and information\"><strong>"));	// selected tab
		assertTrue(p.contains("title =\"Status alerts and e-mail alerts\"><font"));
		assertTrue(p.contains("<a href=\"servlet.toolboxcontroller?device=127.0.0.2&cat=0&pos=1\""));
		assertTrue(p, p.contains("<tr><td>Serial number</td><td>CN127002</td></tr>"));	// from info_config.xml
	}

	@Test
	public void proxiedDevicePageShowsThePrintersOwnPage() throws Exception {
		String p = page("toolboxcontroller/127.0.0.3/servlet.toolboxcontroller?device=127.0.0.3&cat=0&pos=0");
		assertTrue(p, p.contains("<!-- Main Content Area -->\n<html><head><title>hp LaserJet 1150</title>"));
	}

	@Test
	public void textOnlyViewListsPositionsAndShowsEachOne() throws Exception {
		String map = page("toolboxcontroller/127.0.0.2/DeviceTextMap.jsp?device=127.0.0.2&textMap=true");
		// Position 1 of the map is the configuration page; the graphics link leads back to the
		// tabbed view.
		String config = group("href=\"(DeviceTextMapJSP\\?device=127.0.0.2&cat=0&pos=1&textMap=true)\"", map);
		String graphics = group("<a href=\"/Toolbox/(toolboxcontroller/127.0.0.2/DeviceContent.jsp\\?device=127.0.0.2)\"", map);
		assertTrue(page(graphics).contains("<!-- Category Tabs -->"));

		String p = page("toolboxcontroller/127.0.0.2/" + config);
		assertTrue(p, p.contains("CN127002"));
		assertTrue(p.contains("<a href=\"/Toolbox/toolboxcontroller/127.0.0.2/DeviceTextMap.jsp?device=127.0.0.2&textMap=true\""));
		// Swapping pos=1 for pos=2 opens the next position, whose supplies table must appear
		// without the serial number, so each position shows only its own content.
		p = page("toolboxcontroller/127.0.0.2/" + config.replace("pos=1", "pos=2"));
		assertTrue(p, p.contains("<tr><td>Black cartridge</td>"));
		assertFalse(p.contains("CN127002"));
	}

	@Test
	public void staticContentKeepsItsLineBreaksInBothViews() throws Exception {
		String content = "device=127.0.0.2&cat=0&pos=0&altContent=paperhandling.html";
		// altContent swaps in paperhandling.html, and the newline must survive in the graphic view
		// and in the text view.
		assertTrue(page("toolboxcontroller/127.0.0.2/servlet.toolboxcontroller?" + content).contains("tray,\nthen press Go."));
		assertTrue(page("toolboxcontroller/127.0.0.2/DeviceTextMap.jsp?textMap=true&" + content).contains("tray,\nthen press Go."));
	}

	@Test
	public void advancedPageAppliesItsSettingsToThePrinter() throws Exception {
		// A fresh session first requests clientMgr=getClient; the Advanced page then answers with
		// a meta refresh whose URL is fetched.
		TestToolbox.newSession();
		page("servlet.toolboxcontroller?clientMgr=getClient");
		String first = page("servlet.toolboxcontroller?synthesizer=Advanced.jsp&advDevice=127.0.0.2&cat=1&pos=0");
		String p = page(group("<meta http-equiv=\"refresh\" content=\"0;URL=([^\"]+)\">", first));
		assertTrue(p, p.contains("&nbsp;&nbsp;&nbsp;Settings&nbsp;&nbsp;&nbsp;"));	// from the device's bundle
		assertFalse(p.contains("not found"));
		// The form action is trimmed before it is used as a path.
		String action = group("<form method=\"post\" action=\"([^\"]+)\"", p).trim();
		assertTrue(action.contains("devRequest=/hp/device/set_config.html"));
		// Reading info_config.xml straight from the printer confirms the three posted values
		// arrived, in this order.
		assertEquals(200, TestToolbox.post("/Toolbox/" + action, "Copies=3&PaperSize=2&EconoMode=1").status);
		String config = TestToolbox.get("http://127.0.0.2/hp/device/info_config.xml").body;
		assertTrue(config, config.contains("<Copies>3</Copies><PaperSize>2</PaperSize><EconoMode>1</EconoMode>"));
	}

	@Test
	public void indexTagPagesRender() throws Exception {
		// pos is left open: 0 and 1 select the two index tag pages checked below.
		String advanced = "servlet.toolboxcontroller?synthesizer=Advanced.jsp&advDevice=127.0.0.2&devRequest=/hp/device/info_device_status.xml&cat=0&pos=";
		String p = page(advanced + "0");
		assertTrue(p, p.contains("<TITLE>hp LaserJet Formula1</TITLE>"));
		assertTrue(p.contains("<font face=\"Arial,Helvetica\" size=\"3\" color=\"#000000\">Ready</font>"));	// device status
		assertTrue(page(advanced + "1").contains("<TITLE>hp LaserJet Mongoose</TITLE>"));
	}
}
