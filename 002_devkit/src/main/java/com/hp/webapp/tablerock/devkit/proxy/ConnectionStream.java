package com.hp.webapp.tablerock.devkit.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A connection to a device; each openConnection() opens a new one, closeConnection() may be
 * called any number of times.
 */
public abstract class ConnectionStream
{
	private Socket m_socket;
	private InputStream m_in;
	private OutputStream m_out;

	public abstract void openConnection() throws IOException;

	protected void attach(Socket socket) throws IOException
	{
		m_socket = socket;
		m_in = socket.getInputStream();
		m_out = socket.getOutputStream();
	}

	public InputStream getInputStream()
	{
		return m_in;
	}

	public OutputStream getOutputStream()
	{
		return m_out;
	}

	public void closeConnection() throws IOException
	{
		if (m_socket != null)
			m_socket.close();
	}
}
