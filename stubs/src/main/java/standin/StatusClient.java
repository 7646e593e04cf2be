/*
 * Stand-in for the status client: the desktop program that tells the toolbox server (TCP
 * 127.0.0.1:5226) which printers this computer has, sends it requests (QUEUE, LOCALE, STATUS
 * ALERTS, VERSION, GET ICON, GET SYSTRAY_TEXT, GET DUMMY_ALERT, ENUM ...) and receives its
 * messages (ALERT SHOW / RETRACT, SYSTRAY_TEXT, VERSION, BINARY, QUIT).
 *
 * Program: java -cp stubs.jar standin.StatusClient <enumeration-file>
 *   sends ENUM DEVICE for the printers of the file (format of statusclient.txt), then each request
 *   typed on standard input (lines up to an empty line), and prints every message received.
 * Tests: new StatusClient(file), send(request), receive(timeoutMillis), close().
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StatusClient {

	private Socket m_socket;
	private boolean m_print;
	private BlockingQueue m_received = new LinkedBlockingQueue();
	private Thread m_reader;

	public StatusClient(String enumerationFile) throws IOException {
		this(enumerationFile, false);
	}

	StatusClient(String enumerationFile, boolean print) throws IOException {
		m_print = print;
		m_socket = new Socket("127.0.0.1", 5226);
		m_reader = new Thread(this::readMessages, "StatusClient reader");
		m_reader.setDaemon(true);
		m_reader.start();
		String devices = enumerationText(enumerationFile);
		if (devices.length() > 0)
			send(devices);
	}

	/**
	 * The ENUM DEVICE request for the printers of an enumeration file: "Response:Enumerate" starts
	 * a printer, "end" and "finished" are dropped, other lines are its Name=Value lines.
	 */
	static String enumerationText(String fileName) throws IOException {
		StringBuilder buf = new StringBuilder();
		boolean newPrinter = false;
		for (String line : Files.readAllLines(Paths.get(fileName), StandardCharsets.ISO_8859_1)) {
			line = line.trim();
			if (line.equalsIgnoreCase("Response:Enumerate")) {
				newPrinter = true;
			} else if (line.length() > 0 && !line.equalsIgnoreCase("end") && !line.equalsIgnoreCase("finished")) {
				if (newPrinter)
					buf.append("ENUM DEVICE\r\n");
				newPrinter = false;
				buf.append(line).append("\r\n");
			}
		}
		return buf.toString();
	}

	/** Sends one request (its lines, "\n" or "\r\n" separated), ended by an empty line. */
	public synchronized void send(String request) throws IOException {
		String text = request.replaceAll("[\r\n]+$", "").replaceAll("\r?\n", "\r\n") + "\r\n\r\n";
		OutputStream out = m_socket.getOutputStream();
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** The next message received (lines joined by "\r\n", without the ending empty line), or null on timeout. */
	public String receive(long timeoutMillis) throws InterruptedException {
		return (String) m_received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	public void close() throws IOException {
		m_socket.close();
	}

	/**
	 * Splits what the server sends into messages: "VERSION ..." and "QUIT" are one line,
	 * "BINARY n" is followed by n bytes and a line end, any other message ends with an empty line.
	 */
	private void readMessages() {
		try {
			InputStream in = new BufferedInputStream(m_socket.getInputStream());
			String line;
			while ((line = readLine(in)) != null) {
				if (line.length() == 0)
					continue;
				StringBuilder msg = new StringBuilder(line);
				if (line.startsWith("BINARY ")) {
					byte[] data = in.readNBytes(Integer.parseInt(line.substring(7).trim()));
					readLine(in);
					msg.append("\r\n").append(new String(data, StandardCharsets.ISO_8859_1));
				} else if (!line.startsWith("VERSION") && !line.equals("QUIT")) {
					while ((line = readLine(in)) != null && line.length() > 0)
						msg.append("\r\n").append(line);
				}
				if (m_print)
					System.out.println(msg.toString().startsWith("BINARY ") ? msg.substring(0, msg.indexOf("\r\n")) : msg + "\n");
				m_received.add(msg.toString());
			}
		} catch (IOException e) {
		}
		if (m_print)
			System.out.println("(connection closed)");
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			line.write(c);
		if (c == -1 && line.size() == 0)
			return null;
		return line.toString(StandardCharsets.UTF_8).replaceAll("\r$", "");
	}

	public static void main(String[] args) throws Exception {
		StatusClient client = new StatusClient(args[0], true);
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
		StringBuilder request = new StringBuilder();
		String line;
		while ((line = stdin.readLine()) != null) {
			if (line.length() > 0) {
				request.append(line).append("\r\n");
			} else if (request.length() > 0) {
				client.send(request.toString());
				request.setLength(0);
			}
		}
		if (request.length() > 0)
			client.send(request.toString());
		client.m_reader.join();
	}
}
