package com.hp.webapp.tablerock.devkit;

import static org.junit.Assert.*;

import com.hp.webapp.tablerock.devkit.proxy.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import standin.Printer;

// Talks to stand-in printers: 127.0.0.2 on the network, USB001 -> 127.0.0.4 through the 1284.4 driver.
public class DeviceTalkTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static Printer network = new Printer("127.0.0.2", "hp LaserJet 1300");
	private static Printer direct = new Printer("127.0.0.4", "hp LaserJet 1300");
	private static File dir;

	@BeforeClass
	public static void start() throws Exception
	{
		network.start();
		direct.start();
		// Dot4Driver.openChannel reads this property on each open, so it must be set before any
		// Direct connection; USB009 is deliberately left unmapped.
		System.setProperty("dot4.port.USB001", "127.0.0.4");
		dir = tmp.getRoot();
		// t.def defines two DynXMLAttribute elements: one on the /hp/device/ base that takes its
		// request on each update, and one bound to info_device_status.xml.
		Files.writeString(new File(dir, "t.def").toPath(),
			"DeviceLanguageAttribute = new com.hp.webapp.tablerock.devkit.DynXMLAttribute(/hp/device/, this, false)\n"
			+ "DeviceInformationAttribute = new com.hp.webapp.tablerock.devkit.DynXMLAttribute(/hp/device/info_device_status.xml, this, true)\n");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		network.stop();
		direct.stop();
	}

	private static Device device(String address, String portType) throws Exception
	{
		// Model "m" resolves through the one-entry manifest to t.def in dir, so every device built
		// here gets both attributes; only the address and the port type vary.
		return new Device("m", address, "1", dir.getPath(), portType, Collections.singletonMap("m", "t.def"), new HashMap());
	}

	/**
	 * Runs one full exchange; if any step throws, endProcessing is skipped, which is why
	 * errorStatusAndClosedPortAreTypedExceptions calls it itself.
	 */
	private static String fetch(UtilityProxy utility, ConnectionStream connection, String uri) throws Exception
	{
		utility.openConnection(connection);
		utility.sendHttpRequestToDevice(new HttpRequest().createRequest(uri));
		String page = new String(utility.receiveHttpResponseFromDevice(), "ISO-8859-1");
		utility.endProcessing();
		return page;
	}

	@Test
	public void pagesOverEioAndDot4() throws Exception
	{
		UtilityProxy utility = new UtilityProxy();
		// The same stream object serves two fetches in a row, because each openConnection creates
		// and attaches a new socket.
		EIOConnectionStream eio = new EIOConnectionStream("127.0.0.2", new Integer(80), new Integer(5000));
		assertTrue(fetch(utility, eio, "/hp/device/alerts.xml").startsWith("<Alerts_Status>"));
		assertTrue(fetch(utility, eio, "/hp/device/info_config.xml").contains("<SerialNumber>CN127002</SerialNumber>"));
		Dot4ConnectionStream dot4 = new Dot4ConnectionStream("USB001", "HP-DC-WEB", new Integer(5000));
		assertTrue(fetch(utility, dot4, "/hp/device/info_config.xml").contains("<SerialNumber>CN127004</SerialNumber>"));
	}

	@Test
	public void printOverDot4Channel() throws Exception
	{
		// Dot4Driver maps the PRINT service to port 9100 on the printer mapped to USB001.
		StreamsInterface channel = new StreamsInterface("USB001", "PRINT");
		assertTrue(channel.writeByteArray("%-12345X job".getBytes()));
		channel.close();
		// Gives the printer time to take in the job after the channel closes, before its control
		// page reports what it received.
		Thread.sleep(300);
		assertEquals("%-12345X job", new String(new URL("http://127.0.0.4/control/printed").openStream().readAllBytes()));
	}

	@Test
	public void errorStatusAndClosedPortAreTypedExceptions() throws Exception
	{
		UtilityProxy utility = new UtilityProxy();
		try
		{
			// The page does not exist, so the non-2xx status must come back as HTTPException
			// instead of a body.
			fetch(utility, new EIOConnectionStream("127.0.0.2", new Integer(80), new Integer(5000)), "/hp/device/none.htm");
			fail();
		}
		catch (HTTPException e)
		{
		}
		// fetch skipped endProcessing when it threw, so the connection is closed here before the
		// utility is reused.
		utility.endProcessing();
		try
		{
			// The test expects nothing to listen on port 81, so the refused connect must surface
			// from openConnection as IOProxyException.
			utility.openConnection(new EIOConnectionStream("127.0.0.2", new Integer(81), new Integer(5000)));
			fail();
		}
		catch (IOProxyException e)
		{
		}
	}

	@Test
	public void proxyPassesEndToEndHeadersForPathAndFullRequest() throws Exception
	{
		Device dev = device("127.0.0.2", "Network");
		// A bare path and a full HTTP/1.1 request carrying its own Host and keep-alive;
		// Proxy.normalize turns both into an HTTP/1.0 request with the device as Host and
		// Connection: close.
		String[] targets = { "/hp/device/osp.xml",
			"GET /hp/device/osp.xml HTTP/1.1\r\nHost: browser\r\nConnection: keep-alive\r\n\r\n" };
		for (int i = 0; i < targets.length; i++)
		{
			ProxyReturnValue reply = new Proxy().startProcessing(dev, targets[i]);
			assertSame(ErrorCodesFromProxy.errOK, reply.getErrorCode());
			List names = new ArrayList();
			for (Iterator it = reply.getProxyHttpResponse().getHeaderValues(); it.hasNext(); )
				names.add(it.next());
			// Only Content-Type remains because HttpResponse drops hop-by-hop headers such as
			// Content-Length and Connection.
			assertEquals(Arrays.asList("Content-Type"), names);
			assertTrue(new String(reply.getDeviceContent()).startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\r\n<OrderSupplies>"));
		}
		// toString gives the GlobalStrings key of errHttpStatus for the missing page.
		assertEquals("res_err_device_not_available", new Proxy().startProcessing(dev, "/hp/device/none.htm").getErrorCode().toString());
	}

	@Test
	public void dynXmlUpdateFlattensDeviceXml() throws Exception
	{
		Device dev = device("127.0.0.2", "Network");
		// No update is called on this attribute, yet its values are present and getLastError is
		// null.
		DynXMLAttribute info = (DynXMLAttribute) dev.getElement("DeviceInformationAttribute");
		assertNull(info.getLastError());
		// Nested XML elements are read by dot-joined paths, e.g.
		// PrinterAlertsSupport.PrintEnginePaperJam.
		assertEquals("4", info.getElement("PrinterAlertsSupport.PrintEnginePaperJam"));
		assertEquals("1", info.getElement("SPS_AlertsSupport.CartridgeLow.BlackCartridgeLow"));

		DynXMLAttribute lang = (DynXMLAttribute) dev.getElement("DeviceLanguageAttribute");
		// Set before the updates so the later check shows that a ::: setting survives updates that
		// replace the XML data.
		lang.setElement(":::PollRate", new Integer(4000));
		assertTrue(lang.update("Complete", new HttpRequest(dev).createRequest("/hp/device/info_config.xml")));
		// The copy taken after the first update keeps Copies from info_config.xml, while the
		// second update replaces lang's data with alerts.xml, which has no Copies.
		Attribute copy = lang.duplicate();
		assertTrue(lang.update("Complete", new HttpRequest(dev).createRequest("/hp/device/alerts.xml")));
		assertNull(lang.getElement("Copies"));
		assertEquals("1", copy.getElement("Copies"));
		assertEquals(new Integer(4000), lang.getElement(":::PollRate"));
		// A missing page makes update return false and records the errHttpStatus key as the last
		// error.
		assertFalse(lang.update("Complete", new HttpRequest(dev).createRequest("/hp/device/none.xml")));
		assertEquals("res_err_device_not_available", lang.getLastError());

		// USB009 has no dot4 mapping, so the channel cannot open and the attribute records the
		// errNoConnection key.
		Attribute unreachable = (Attribute) device("USB009", "Direct").getElement("DeviceInformationAttribute");
		assertEquals("res_err_no_connection", unreachable.getLastError());
	}

	@Test
	public void pollingDeliversChangedAlerts() throws Exception
	{
		Device dev = device("USB001", "Direct");
		DynXMLAttribute lang = (DynXMLAttribute) dev.getElement("DeviceLanguageAttribute");
		LinkedBlockingQueue replies = new LinkedBlockingQueue();
		// Queues each new value of "allAlerts"; those values are Attributes, which are read by
		// dotted path below.
		ElementChangeListener listener = e -> replies.add(e.getNewValue());
		lang.addElementChangeListener(listener, Collections.singleton("allAlerts"));
		lang.setElement(":::PollRate", new Integer(100));
		lang.setElement(":::PollRequest", new HttpRequest(dev).createRequest("/hp/device/alerts.xml"));
		// With the rate and request set, this starts the polling under test.
		lang.setElement(":::PollingState", ":::StartPolling");
		assertEquals("0", ((Attribute) replies.poll(5, TimeUnit.SECONDS)).getElement("Alerts.PrinterAlerts"));
		// Raises the printer's PrinterAlerts to 4 through its control page; the loop then skips
		// replies that still show the old value until 4 arrives or 5 s pass with no reply.
		new URL("http://127.0.0.4/control?PrinterAlerts=4").openStream().readAllBytes();
		Attribute reply;
		do
			reply = (Attribute) replies.poll(5, TimeUnit.SECONDS);
		while (reply != null && !"4".equals(reply.getElement("Alerts.PrinterAlerts")));
		// Null here means no reply with 4 arrived within 5 s of the reply before it.
		assertNotNull(reply);
		lang.removeElementChangeListener(listener);
	}
}
