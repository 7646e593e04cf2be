// Stand-in for a network printer with its embedded web server: HTTP/1.0 on <address>:80 serves the
// /hp/device/... pages the toolbox requests, built from state that set_config.html and /control
// change (/control replies with the whole state); a raw print sink on <address>:9100 keeps the last
// job, served back at /control/printed.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

public class Printer
{
	private static final String[] PRINTER_ALERTS = { "PrintInsufficientMemory", "1", "PrintEngineMispick", "2",
		"PrintEnginePaperJam", "4", "PrintEngineDoorOpen", "8", "PrintEnginePaperOut", "16",
		"PrintEngineCartridgeMissing", "64", "PrintManualFeedMode", "128" };
	// status codes: Ready, Process, then one per printer alert above, in the same order
	private static final String[] DEVICE_STATUS = { "DevStatusReady", "10001", "DevStatusProcess", "10002",
		"DevStatusInsufficientMemory", "10003", "DevStatusPrinterMispick", "10004", "DevStatusPaperJam", "10005",
		"DevStatusDoorCoverOpen", "10006", "DevStatusPaperOut", "10007", "DevStatusCartMissing", "10008",
		"DevStatusManualFeed", "10009" };
	private static final byte[] GIF = HexFormat.of().parseHex(
		"47494638396101000100800000000000ffffff21f90401000000002c00000000010001000002024401003b");

	private String m_address;
	private String m_productName;
	private Map m_state = new HashMap();
	private byte[] m_printed = new byte[0];
	private ServerSocket m_http;
	private ServerSocket m_raw;

	public Printer(String address, String productName)
	{
		m_address = address;
		m_productName = productName;
		set("DeviceReady=1&PrinterAlerts=0&SPS_Alerts=0&EmailAlerts=0&EmailAddress1Alerts=0&EmailAddress2Alerts=0"
			+ "&Copies=1&PaperSize=1&EconoMode=0&PageCount=0&PercentRemaining=80&PartNumber=Q2613A");
	}

	public static void main(String[] args) throws Exception
	{
		new Printer(args[0], args[1]).start();
		System.out.println(args[1] + " listening on " + args[0] + ":80 (HTTP) and :9100 (print data)");
		Thread.currentThread().join();
	}

	public void start() throws IOException
	{
		m_http = new ServerSocket(80, 50, InetAddress.getByName(m_address));
		m_raw = new ServerSocket(9100, 50, InetAddress.getByName(m_address));
		listen(m_http, true);
		listen(m_raw, false);
	}

	public void stop() throws IOException
	{
		m_http.close();
		m_raw.close();
	}

	private void listen(ServerSocket server, boolean http)
	{
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed())
			{
				try
				{
					Socket connection = server.accept();
					Thread handler = new Thread(() -> handle(connection, http));
					handler.setDaemon(true);
					handler.start();
				}
				catch (IOException e)
				{
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void handle(Socket connection, boolean http)
	{
		try (Socket s = connection)
		{
			s.setSoTimeout(30000);
			if (http)
				serve(new BufferedInputStream(s.getInputStream()), s.getOutputStream());
			else
			{
				byte[] job = s.getInputStream().readAllBytes();
				synchronized (m_state)
				{
					m_printed = job;
					// Each raw job replaces the previous one, whatever its size, and adds exactly
					// one to PageCount. A real printer prints the job and counts the pages it puts
					// out, so a three-page job adds three there but one here.
					m_state.put("PageCount", String.valueOf(number("PageCount") + 1));
				}
			}
		}
		catch (IOException e)
		{
			System.err.println("Printer " + m_address + ": " + e);
		}
	}

	private void serve(InputStream in, OutputStream out) throws IOException
	{
		String[] requestLine = readLine(in).split(" ");
		int length = 0;
		for (String line = readLine(in); line.length() > 0; line = readLine(in))
			if (line.toLowerCase().startsWith("content-length:"))
				length = Integer.parseInt(line.substring(15).trim());
		// Only a Content-Length header sizes the body. A chunked request body is not decoded here,
		// and its bytes are left unread, unlike an HTTP/1.1 server, which must accept chunked
		// transfer coding.
		String body = new String(in.readNBytes(length), "ISO-8859-1");
		String target = requestLine.length > 1 ? requestLine[1] : "";
		int q = target.indexOf('?');
		String path = q == -1 ? target : target.substring(0, q);
		String query = q == -1 ? "" : target.substring(q + 1);

		if (path.equals("/control/printed"))
		{
			synchronized (m_state)
			{
				respond(out, "200 OK", "application/octet-stream", m_printed);
			}
		}
		else if (path.equals("/control"))
		{
			set(query);
			synchronized (m_state)
			{
				respond(out, "200 OK", "text/plain", m_state.toString().getBytes("ISO-8859-1"));
			}
		}
		else if (path.equals("/hp/device/set_config.html"))
		{
			set((query + "&" + body).replaceAll("EmailAddr(\\d)", "EmailAddress$1"));
			respond(out, "200 OK", "text/html", "<html><body>Settings applied.</body></html>".getBytes());
		}
		else if (path.startsWith("/hp/device/images/") && path.endsWith(".gif"))
			respond(out, "200 OK", "image/gif", GIF);
		else
		{
			String page = page(path, query);
			if (page == null)
				respond(out, "404 Not Found", "text/html", "<html><body>Not found</body></html>".getBytes());
			else
				respond(out, "200 OK", path.endsWith(".xml") ? "text/xml" : "text/html", page.getBytes("ISO-8859-1"));
		}
	}

	private String page(String path, String query)
	{
		synchronized (m_state)
		{
			if (path.equals("/hp/device/alerts.xml"))
			{
				StringBuffer xml = new StringBuffer("<Alerts_Status>").append(elements("DeviceReady"))
					.append("<Alerts>").append(elements("PrinterAlerts SPS_Alerts EmailAlerts")).append("</Alerts>")
					.append(elements("EmailAddress1 EmailAddress2")).append("<AlertsEnabled>");
				for (int i = 1; i <= 2; i++)
					if (m_state.get("EmailAddress" + i) != null)
						xml.append(elements("EmailAddress" + i + "Alerts"));
				return xml.append("</AlertsEnabled></Alerts_Status>").toString();
			}
			if (path.equals("/hp/device/info_device_status.xml"))
			{
				int alerts = number("PrinterAlerts");
				int status = number("DeviceReady") != 0 ? 10001 : 10002;
				for (int i = PRINTER_ALERTS.length - 2; i >= 0; i -= 2)
					if ((alerts & Integer.parseInt(PRINTER_ALERTS[i + 1])) != 0)
						status = 10003 + i / 2;
				return "<DeviceInformation><ProductName>" + escape(m_productName) + "</ProductName><DeviceStatus>"
					+ status + "</DeviceStatus><PrinterAlertsSupport>" + list(PRINTER_ALERTS)
					+ "</PrinterAlertsSupport><SPS_AlertsSupport><CartridgeLow><BlackCartridgeLow>1</BlackCartridgeLow>"
					+ "</CartridgeLow><NonHPCartridgeDetected><NonHPBlackCartridgeDetected>2</NonHPBlackCartridgeDetected>"
					+ "</NonHPCartridgeDetected><SupplyMemoryMissing><BlackCartridgeMemoryMissing>4"
					+ "</BlackCartridgeMemoryMissing></SupplyMemoryMissing><SupplyMemoryError><BlackCartridgeMemoryError>8"
					+ "</BlackCartridgeMemoryError></SupplyMemoryError></SPS_AlertsSupport><EmailAddressAlertsSupport>"
					+ list(PRINTER_ALERTS) + "<CartridgeLow>256</CartridgeLow><NonHP_SupplyDetected>512"
					+ "</NonHP_SupplyDetected></EmailAddressAlertsSupport><DeviceStatusSupport>" + list(DEVICE_STATUS)
					+ "</DeviceStatusSupport><SuppliesReorderURL>http://" + m_address + "/hp/device/reorder?lang=en&amp;cc=us"
					+ "</SuppliesReorderURL><EconoModeList><Off>0</Off><On>1</On></EconoModeList>"
					+ "<PaperSizeList><LetterPaper>1</LetterPaper><A4Paper>2</A4Paper></PaperSizeList></DeviceInformation>";
			}
			if (path.equals("/hp/device/info_config.xml"))
				return "<DeviceConfig><ProductName>" + escape(m_productName) + "</ProductName><SerialNumber>CN"
					+ m_address.replace(".", "") + "</SerialNumber><FirmwareVersion>20040115</FirmwareVersion>"
					+ elements("PageCount Copies PaperSize EconoMode") + "</DeviceConfig>";
			if (path.equals("/hp/device/info_supplies.xml"))
				return "<Supplies><BlackCartridge>" + elements("PercentRemaining PartNumber")
					+ "</BlackCartridge></Supplies>";
			if (path.equals("/hp/device/osp.xml"))
				return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\r\n<OrderSupplies><Product>"
					+ escape(m_productName) + "</Product><Supply>" + elements("PartNumber") + "</Supply></OrderSupplies>";
			if (path.equals("/hp/device/this.LCDispatcher") || path.equals("/"))	// the root is the home page
				return "<html><head><title>" + escape(m_productName) + "</title></head><body>"
					+ "<img src=\"/hp/device/images/logo.gif\"><h1>" + escape(m_productName) + "</h1><p>"
					+ (number("DeviceReady") != 0 ? "Ready" : "Busy") + ", printer alerts " + number("PrinterAlerts")
					+ ", pages printed " + number("PageCount") + "</p><p>" + escape(query) + "</p></body></html>";
			return null;
		}
	}

	// sets state from name=value pairs (form encoded); an empty value removes the entry
	private void set(String pairs)
	{
		synchronized (m_state)
		{
			for (String pair : pairs.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq < 1)
					continue;
				String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1);
				if (value.length() == 0)
					m_state.remove(pair.substring(0, eq));
				else
					m_state.put(pair.substring(0, eq), value);
			}
		}
	}

	private int number(String name)
	{
		return Integer.parseInt((String) m_state.get(name));
	}

	// <name>value</name> for each of the space-separated names that has a value
	private String elements(String names)
	{
		StringBuffer xml = new StringBuffer();
		for (String name : names.split(" "))
			if (m_state.get(name) != null)
				xml.append('<').append(name).append('>').append(escape((String) m_state.get(name))).append("</")
					.append(name).append('>');
		return xml.toString();
	}

	private static String list(String[] namesAndValues)
	{
		StringBuffer xml = new StringBuffer();
		for (int i = 0; i < namesAndValues.length; i += 2)
			xml.append('<').append(namesAndValues[i]).append('>').append(namesAndValues[i + 1]).append("</")
				.append(namesAndValues[i]).append('>');
		return xml.toString();
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
			if (c != '\r')
				line.write(c);
		return line.toString("ISO-8859-1");
	}

	private static void respond(OutputStream out, String status, String type, byte[] content) throws IOException
	{
		out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + content.length
			+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(content);
		out.flush();
	}
}
