package com.hp.webapp.tablerock.devkit.proxy;

import dot4.Dot4Driver;

import java.io.IOException;

/**
 * A 1284.4 channel, opened by service name, on a device's local port (e.g. USB001).
 */
public class Dot4ConnectionStream extends ConnectionStream
{
	private String m_port;
	private String m_service;
	private int m_timeout;

	public Dot4ConnectionStream(String address, String interfaceName, Integer timeoutMs)
	{
		m_port = address;
		m_service = interfaceName;
		m_timeout = timeoutMs.intValue();
	}

	// the channel is chosen by its service name; the port number is not needed to open it
	public Dot4ConnectionStream(String address, Integer port, String interfaceName, Integer timeoutMs)
	{
		this(address, interfaceName, timeoutMs);
	}

	public void openConnection() throws IOException
	{
		attach(Dot4Driver.openChannel(m_port, m_service, m_timeout));
	}
}
