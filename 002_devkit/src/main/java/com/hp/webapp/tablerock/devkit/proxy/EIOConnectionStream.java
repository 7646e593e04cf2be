/*
 * Opens a TCP socket to the device's address and port and hands it to the inherited attach, so
 * ConnectionStream's streams run over that socket.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP connection to a network device (port 80 for its pages, 9100 for print data).
 */
public class EIOConnectionStream extends ConnectionStream
{
	private String m_address;
	private int m_port;
	private int m_timeout;

	public EIOConnectionStream(String address, Integer port, Integer timeoutMs)
	{
		m_address = address;
		m_port = port.intValue();
		m_timeout = timeoutMs.intValue();
	}

	public void openConnection() throws IOException
	{
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(m_address, m_port), m_timeout);
		// The same value limits both the connect and every later read, so a device that stops
		// answering makes a read throw SocketTimeoutException after m_timeout ms instead of
		// blocking forever; UtilityProxy turns that into IOProxyException.
		socket.setSoTimeout(m_timeout);
		attach(socket);
	}
}
