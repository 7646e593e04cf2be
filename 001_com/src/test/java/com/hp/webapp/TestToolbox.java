package com.hp.webapp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.eclipse.jetty.webapp.WebAppContext;

import standin.Printer;
import standin.StatusClient;

/**
 * Test harness for the by-use tests: the web application in embedded Jetty on port 5225 at
 * /Toolbox (src/main/webapp and its web.xml), the ROOT context with /homepage, and the stand-in
 * printers 127.0.0.2 (hp LaserJet 1300), 127.0.0.3 (hp LaserJet 1150) and 127.0.0.4 (hp LaserJet
 * 1300, direct port USB001). Started once per JVM; requests keep one session until newSession().
 * statusClient() connects a stand-in status client that enumerates those three printers.
 */
public class TestToolbox {

	public static final String SERVER = "http://localhost:5225";

	private static Server server;

	public static void start() throws Exception {
		start(null);
	}

	/**
	 * Starts the web application from a temporary copy of src/main/webapp (so that what it saves
	 * stays in this JVM's run), whose preferences.txt is the given text unless that is null.
	 */
	public static synchronized void start(String preferences) throws Exception {
		if (server != null) {
			return;
		}
		Path from = new File(System.getProperty("basedir", "."), "src/main/webapp").toPath();
		Path to = Files.createTempDirectory("webapp");
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator)
				Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		if (preferences != null)
			Files.writeString(to.resolve("preferences.txt"), preferences);
		System.setProperty("dot4.port.USB001", "127.0.0.4");
		new Printer("127.0.0.2", "hp LaserJet 1300").start();
		new Printer("127.0.0.3", "hp LaserJet 1150").start();
		new Printer("127.0.0.4", "hp LaserJet 1300").start();
		String base = System.getProperty("basedir", ".");
		WebAppContext toolbox = new WebAppContext(to.toString(), "/Toolbox");
		toolbox.setParentLoaderPriority(true);
		toolbox.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		toolbox.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
		WebAppContext root = new WebAppContext(new File(base, "src/main/root").getCanonicalPath(), "/");
		root.setParentLoaderPriority(true);
		server = new Server(5225);
		server.setHandler(new ContextHandlerCollection(toolbox, root));
		server.start();
		newSession();
	}

	/** A new status client (port 5226) whose ENUM DEVICE for the three stand-in printers has been handled. */
	public static StatusClient statusClient() throws Exception {
		File printers = File.createTempFile("printers", ".txt");
		printers.deleteOnExit();
		Files.writeString(printers.toPath(), printer("Office", "HP LaserJet 1300 PCL 6", "127.0.0.2", "9100", "Network")
			+ printer("Lab", "hp LaserJet 1150", "127.0.0.3", "9100", "Network")
			+ printer("Desk", "hp LaserJet 1300", "USB001", "0", "Direct"));
		StatusClient sc = new StatusClient(printers.getPath());
		sc.send("VERSION 1");	// answered once the enumeration before it is handled
		if (!"VERSION 100".equals(sc.receive(5000)))
			throw new IllegalStateException("no answer from the status-client link");
		return sc;
	}

	private static String printer(String name, String driver, String port, String number, String type) {
		return "Response:Enumerate\nPrinterName=" + name + "\nDriverName=" + driver + "\nPortName=" + port
			+ "\nPortNumber=" + number + "\nPortType=" + type + "\nisDefault=FALSE\nisShared=FALSE\nend\n";
	}

	/** An attribute of the /Toolbox servlet context, e.g. "devContainer". */
	public static Object contextAttribute(String name) {
		return ((WebAppContext) ((ContextHandlerCollection) server.getHandler()).getHandlers()[0]).getServletContext().getAttribute(name);
	}

	/** Forgets the session cookie, so the next request starts a new session. */
	public static void newSession() {
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
	}

	/** GET of a path on the server (e.g. "/Toolbox/ToolBox.jsp") or a full URL; redirects are not followed. */
	public static Response get(String url) throws Exception {
		return send(url, null);
	}

	/** POST of a form body (application/x-www-form-urlencoded). */
	public static Response post(String url, String form) throws Exception {
		return send(url, form);
	}

	private static Response send(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("/") ? SERVER + url : url).openConnection();
		c.setInstanceFollowRedirects(false);
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		Response r = new Response();
		r.status = c.getResponseCode();
		r.connection = c;
		InputStream in = r.status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(bytes);
			in.close();
		}
		r.bytes = bytes.toByteArray();
		r.body = new String(r.bytes, "UTF-8");
		return r;
	}

	public static class Response {
		public int status;
		public byte[] bytes;
		public String body;
		HttpURLConnection connection;

		public String header(String name) {
			return connection.getHeaderField(name);
		}
	}
}
