// Stand-in for the local IEEE 1284.4 (dot4) port driver: a channel opened by service name on a
// local port (e.g. USB001) becomes a TCP connection to the stand-in printer that the port is mapped
// to (system property dot4.port.<portName>, else dot4ports.txt in the working directory).
package dot4;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

public class Dot4Driver
{
	public static Socket openChannel(String portName, String serviceName, int timeoutMs) throws IOException
	{
		String address = System.getProperty("dot4.port." + portName);
		File portFile = new File("dot4ports.txt");
		if (address == null && portFile.exists())
		{
			Properties ports = new Properties();
			try (InputStream in = new FileInputStream(portFile))
			{
				ports.load(in);
			}
			address = ports.getProperty(portName);
		}
		int port = "HP-DC-WEB".equals(serviceName) ? 80 : "PRINT".equals(serviceName) ? 9100 : -1;
		if (address == null || port == -1)
			throw new IOException("No 1284.4 channel " + serviceName + " on port " + portName);
		Socket channel = new Socket();
		channel.connect(new InetSocketAddress(address, port), timeoutMs);
		channel.setSoTimeout(timeoutMs);
		return channel;
	}
}
