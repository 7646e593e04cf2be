package com.hp.webapp.toolbox;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

import com.hp.webapp.EnumeratedToolbox;
import com.hp.webapp.TestToolbox;

/** Proxied device pages and images, the desktop shortcut, About, retrieve devices and error pages. */
public class ServerPagesTest extends EnumeratedToolbox {

	@Test
	public void devicePageAndImageAreProxied() throws Exception {
		TestToolbox.Response r = TestToolbox.get("/Toolbox/toolboxcontroller/127.0.0.3/hp/device/this.LCDispatcher?dispatch=html");
		assertTrue(r.header("Content-Type").startsWith("text/html"));
		assertTrue(r.body, r.body.contains("<h1>hp LaserJet 1150</h1>"));
		// The printer echoes its query, so this proves dispatch=html was passed on.
		assertTrue(r.body.contains("<p>dispatch=html</p>"));	// the query reaches the printer
		// Images are reached through two paths, /proxy/proxy/<address>/ and the controller path
		// with a query; each is compared with the printer's own copy.
		r = TestToolbox.get("/Toolbox/proxy/proxy/127.0.0.3/hp/device/images/logo.gif");
		assertEquals("image/gif", r.header("Content-Type"));
		assertTrue(Arrays.equals(TestToolbox.get("http://127.0.0.3/hp/device/images/logo.gif").bytes, r.bytes));
		r = TestToolbox.get("/Toolbox/toolboxcontroller/127.0.0.3/hp/device/images/logo.gif?v=2");	// with a query
		assertEquals("image/gif", r.header("Content-Type"));
		assertTrue(Arrays.equals(TestToolbox.get("http://127.0.0.3/hp/device/images/logo.gif").bytes, r.bytes));
		assertTrue(TestToolbox.get("/Toolbox/proxy/proxy/127.0.0.3").body.contains("<h1>hp LaserJet 1150</h1>"));	// its root
		// The product directory holds a local copy of this image, and that copy is what must be
		// served.
		r = TestToolbox.get("/Toolbox/toolboxcontroller/127.0.0.3/images/hp_LaserJet_1150.gif");	// the local copy first
		assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("products/hp_LaserJet_1150/images/hp_LaserJet_1150.gif")), r.bytes));
	}

	@Test
	public void desktopShortcutRedirectsToTheDeviceHomePage() throws Exception {
		TestToolbox.Response r = TestToolbox.get("/homepage?port=127.0.0.3&page=x");
		assertEquals(302, r.status);
		// The address goes into the device path on port 5225, and the extra page=x is carried over
		// into the query.
		assertTrue(r.header("Location"), r.header("Location").endsWith(
			":5225/Toolbox/toolboxcontroller/127.0.0.3/hp/device/this.LCDispatcher?dispatch=html&page=x"));
	}

	@Test
	public void aboutShowsTheVersionAndTheDevices() throws Exception {
		String p = TestToolbox.get("/Toolbox/toolboxcontroller/AboutToolbox.jsp?about=true").body;
		assertTrue(p, p.contains("\nToolbox: 1.0\n"));	// manifest.txt [version]
		assertTrue(p.contains("\nhp LaserJet 1150: 1.0\n"));
	}

	@Test
	public void retrieveDevicesShowsTheDeviceList() throws Exception {
		TestToolbox.newSession();
		String p = TestToolbox.get("/Toolbox/retrieveDevices").body;
		// The href is HTML-escaped, so & appears as &amp;.
		assertTrue(p, p.contains("<a href=\"toolboxcontroller/127.0.0.3/servlet.toolboxcontroller?device=127.0.0.3&amp;cat=0&amp;pos=0\">"));
		assertTrue(p.contains("<br>Office\n<br>127.0.0.2"));
	}

	@Test
	public void unknownDeviceGivesTheErrorPage() throws Exception {
		String p = TestToolbox.get("/Toolbox/toolboxcontroller/127.0.0.9/servlet.toolboxcontroller?device=127.0.0.9&cat=0&pos=0").body;
		assertTrue(p, p.contains("<p><b>The device is not available.</b></p>\n<p>127.0.0.9</p>"));
		p = TestToolbox.get("/Toolbox/toolboxcontroller/127.0.0.9/syn_status.jsp?deviceStatusDevice=127.0.0.9&devRequest=/hp/device/set_config.html&cat=0&pos=0").body;
		assertTrue(p, p.contains("<p><b>The device is not available.</b></p>"));
	}

	@Test
	public void missingPagesGiveTheErrorPages() throws Exception {
		String p = TestToolbox.get("/Toolbox/toolboxcontroller/NoSuch.jsp?about=true").body;
		assertTrue(p, p.contains("<p><b>File not found.</b></p>\n<p>NoSuch.jsp</p>"));
		p = TestToolbox.get("/Toolbox/toolboxcontroller/127.0.0.2/servlet.toolboxcontroller?device=127.0.0.2&cat=0&pos=0&altContent=nosuch.jsp").body;
		assertTrue(p, p.contains("<!-- Main Content Area -->\n<p><b>File not found.</b></p>\n<p>products/hp_LaserJet_1300/nosuch.jsp</p>"));
	}
}
