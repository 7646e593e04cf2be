package com.hp.webapp.tablerock;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.webapp.TestToolbox;

import standin.Printer;
import standin.StatusClient;

/** Devices from the status client, the device list, the device manager and the status-client link. */
public class StatusClientDevicesTest {

	static final String OFFICE = "PrinterName=Office\nDriverName=HP LaserJet 1300 PCL 6\nPortName=127.0.0.2\nPortNumber=9100\nPortType=Network\n";
	static final String LAB = "PrinterName=Lab\nDriverName=hp LaserJet 1150\nPortName=127.0.0.3\nPortNumber=9100\nPortType=Network\n";
	static final String DESK = "PrinterName=Desk\nDriverName=hp LaserJet 1300\nPortName=USB001\nPortNumber=0\nPortType=Direct\n";
	static final String ICON_REQUEST = "GET ICON\nType=BMP\nDriverName=";

	// the only connection from 127.0.0.1: the server replies to the newest connection of an address
	static StatusClient sc;

	@BeforeClass
	public static void start() throws Exception {
		TestToolbox.start();
		sc = TestToolbox.statusClient();
	}

	@AfterClass
	public static void close() throws Exception {
		sc.close();
	}

	/** Sends ENUM DEVICE for the printers and waits until the server has handled it. */
	static void enumerate(String... printers) throws Exception {
		sc.send("ENUM DEVICE\n" + String.join("ENUM DEVICE\n", printers));
		handled();
	}

	/** Returns once the server has handled the requests sent before (they have no reply, the icon request has). */
	static void handled() throws Exception {
		sc.send(ICON_REQUEST + "none");
		assertEquals("BINARY 0\r\n", sc.receive(5000));
	}

	/** The addresses of the device list page (each device's model link). */
	static TreeSet devices(String page) {
		TreeSet addresses = new TreeSet();
		Matcher m = Pattern.compile("device=([^&]+)&amp;cat=0&amp;pos=0\"><img").matcher(page);
		while (m.find())
			addresses.add(m.group(1));
		return addresses;
	}

	static String toolBox() throws Exception {
		return TestToolbox.get("/Toolbox/ToolBox.jsp").body;
	}

	@Test
	public void listsTheEnumeratedDevicesUntilNoDevice() throws Exception {
		enumerate(OFFICE, LAB, DESK);
		TestToolbox.newSession();
		String page = toolBox();
		assertEquals("[127.0.0.2, 127.0.0.3, USB001]", devices(page).toString());
		assertTrue(page, page.contains("src=\"products/hp_LaserJet_1150/images/hp_LaserJet_1150.gif\"><br><b>hp LaserJet 1150</b></a>"));
		assertTrue(page.contains("<b>hp LaserJet 1300</b></a>\n<br>Office\n<br>127.0.0.2"));
		assertTrue(page.contains("<b>hp LaserJet 1300</b></a>\n<br>Desk\n<br>USB001"));

		sc.send("ENUM NODEVICE");
		handled();
		page = toolBox();
		assertTrue(page.contains("No device found."));
		assertTrue(devices(page).isEmpty());
	}

	@Test
	public void refreshEnumeratesAgain() throws Exception {
		// the driver name is unknown, so the enumerator asks the printer (not yet running) for its product
		enumerate(OFFICE, LAB, "PrinterName=Spare\nDriverName=Generic Driver\nPortName=127.0.0.5\nPortNumber=9100\nPortType=Network\n");
		TestToolbox.newSession();
		assertEquals("[127.0.0.2, 127.0.0.3]", devices(toolBox()).toString());
		Printer spare = new Printer("127.0.0.5", "hp LaserJet 1150");
		spare.start();
		try {
			assertEquals("[127.0.0.2, 127.0.0.3]", devices(toolBox()).toString());
			String page = TestToolbox.get("/Toolbox/servlet.toolboxcontroller?clientMgr=getClient&refresh=true").body;
			assertEquals("[127.0.0.2, 127.0.0.3, 127.0.0.5]", devices(page).toString());
			assertTrue(page.contains("<b>hp LaserJet 1150</b></a>\n<br>Spare\n<br>127.0.0.5"));
		} finally {
			spare.stop();
		}
	}

	@Test
	public void deviceSelectLinksReachTheDevicePages() throws Exception {
		enumerate(OFFICE, LAB);
		TestToolbox.newSession();
		String page = toolBox();
		String model = "toolboxcontroller/127.0.0.3/servlet.toolboxcontroller?device=127.0.0.3&amp;cat=0&amp;pos=0";
		String alerts = "toolboxcontroller/127.0.0.2/servlet.toolboxcontroller?device=127.0.0.2&amp;cat=1&amp;pos=0";
		assertTrue(page.contains("<a href=\"" + model + "\">"));
		assertTrue(page.contains("<a href=\"" + alerts + "\">"));
		assertFalse(page.contains("device=127.0.0.3&amp;cat=1"));	// the 1150 has no alerts

		String device = TestToolbox.get("/Toolbox/" + model.replace("&amp;", "&")).body;
		assertTrue(device.contains(" - Lab"));
		assertTrue(device.contains("title =\"Pages served by the printer\"><strong>"));	// from the 1150's LayoutAttribute
		device = TestToolbox.get("/Toolbox/" + alerts.replace("&amp;", "&")).body;
		assertTrue(device.contains(" - Office"));
		assertTrue(device.contains("title =\"Status alerts and e-mail alerts\"><strong>"));
	}

	@Test
	public void deviceManagerForwardsByDeviceCount() throws Exception {
		// DeviceManager enumerates under the loopback address, where the local status client's enumeration is stored
		TestToolbox.newSession();
		enumerate(OFFICE, LAB, DESK);
		String page = TestToolbox.get("/Toolbox/deviceManager?refresh=true").body;
		assertEquals(page, "[127.0.0.2, 127.0.0.3, USB001]", devices(page).toString());	// the local host's Direct printer too
		page = TestToolbox.get("/Toolbox/toolboxcontroller/AlertsSummary.jsp?alSummary=display").body;
		assertTrue(page, page.matches("(?s).*Office.*Set up status alerts.*"));	// the session holds its Client

		enumerate(LAB);
		page = TestToolbox.get("/Toolbox/deviceManager?refresh=true").body;
		assertTrue(page, page.contains("<h1>hp LaserJet 1150</h1>"));	// proxied from the printer

		enumerate(OFFICE);
		page = TestToolbox.get("/Toolbox/deviceManager?refresh=true").body;
		assertTrue(page, page.contains("Advanced Settings"));	// synthesized
		assertTrue(page.contains("synthesizer=Advanced.jsp&advDevice=127.0.0.2&"));

		sc.send("ENUM NODEVICE");
		handled();
		assertTrue(TestToolbox.get("/Toolbox/deviceManager?refresh=true").body.contains("No device was found."));
	}

	@Test
	public void statusClientRequestsGetTheirReplies() throws Exception {
		sc.send("VERSION 2");
		assertEquals("VERSION 100", sc.receive(5000));
		sc.send("GET SYSTRAY_TEXT");
		String text = sc.receive(5000);
		assertTrue(text, text.startsWith("SYSTRAY_TEXT\r\nHoverText="));
		assertTrue(text, text.contains("\r\nDefaultURL=http://127.0.0.1:5225"));
		assertTrue(text, text.endsWith("\r\nCancelButtonText=Cancel"));
		assertFalse(text, text.contains("not found"));
		sc.send(ICON_REQUEST + "hp LaserJet 1150");
		byte[] bmp = Files.readAllBytes(Paths.get("products/hp_LaserJet_1150/images/hp_LaserJet_1150.bmp"));
		assertEquals("BINARY " + bmp.length + "\r\n" + new String(bmp, "ISO-8859-1"), sc.receive(5000));
		sc.send(ICON_REQUEST + "hp LaserJet 9999");
		assertEquals("BINARY 0\r\n", sc.receive(5000));
		sc.send("GET DUMMY_ALERT");
		text = sc.receive(5000);
		assertTrue(text, text.startsWith("ALERT SHOW\r\nId=1\r\n"));
		assertTrue(text, text.contains("\r\nShortDescription=Dummy AI - Short Description\r\n"));
		assertTrue(text, text.contains("\r\nCaption=") && text.contains("\r\nSeverityText="));
	}

	/** Whether the server answers a request on this connection (false: it closed it). */
	static boolean served(Socket s) {
		try {
			OutputStream out = s.getOutputStream();
			out.write((ICON_REQUEST + "none\r\n\r\n").getBytes("UTF-8"));
			InputStream in = s.getInputStream();
			s.setSoTimeout(5000);
			return in.read() == 'B';
		} catch (Exception e) {
			return false;
		}
	}

	static Socket connect() throws Exception {
		Socket s = new Socket();
		s.bind(new InetSocketAddress("127.0.0.9", 0));	// another address than the shared status client
		s.connect(new InetSocketAddress("127.0.0.1", 5226));
		return s;
	}

	@Test
	public void statusClientsPastTheLimitAreRefused() throws Exception {
		List sockets = new ArrayList();
		try {
			for (int i = 1; i < 16; i++) {	// 15 besides the shared status client
				sockets.add(connect());
				assertTrue(served((Socket) sockets.get(sockets.size() - 1)));
			}
			Socket refused = connect();
			sockets.add(refused);
			assertFalse(served(refused));
			((Socket) sockets.get(0)).close();
			boolean accepted = false;
			for (long end = System.currentTimeMillis() + 5000; !accepted && System.currentTimeMillis() < end; ) {
				Socket s = connect();
				sockets.add(s);
				accepted = served(s);
			}
			assertTrue(accepted);
		} finally {
			for (int i = 0; i < sockets.size(); i++)
				((Socket) sockets.get(i)).close();
		}
	}

	@Test
	public void closingAnOlderConnectionKeepsTheNewerServed() throws Exception {
		try (Socket older = connect(); Socket newer = connect()) {
			Thread.sleep(500);	// the server takes both in
			older.close();
			Thread.sleep(500);	// and handles the close
			newer.getOutputStream().write("VERSION 2\r\n\r\n".getBytes("UTF-8"));	// answered by the address's connection
			newer.setSoTimeout(5000);
			assertEquals('V', newer.getInputStream().read());
		}
	}

	@Test
	public void malformedRequestsAreDroppedAndTheServerKeepsServing() throws Exception {
		sc.send("x".repeat(StatusClientServer.MAX_LINE_LENGTH + 100));	// no EOL within the maximum line length
		sc.send("HELLO printer");
		sc.send("VERSION 2");
		assertEquals("VERSION 100", sc.receive(5000));
	}
}
