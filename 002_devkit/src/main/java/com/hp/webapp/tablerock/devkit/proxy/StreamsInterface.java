/*
 * The constructor opens the named 1284.4 channel with a fixed 30 s timeout, so a failed open
 * surfaces as IOException right there. writeByteArray then writes and flushes each array
 * immediately, logs any IOException through DebugOutput and reports it as false. close releases
 * the channel.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.io.IOException;

/**
 * Writes data to a 1284.4 channel (e.g. "PRINT") of a device on a local port.
 */
public class StreamsInterface
{
	private Dot4ConnectionStream m_channel;

	public StreamsInterface(String port, String interfaceName) throws IOException
	{
		m_channel = new Dot4ConnectionStream(port, interfaceName, new Integer(30000));
		m_channel.openConnection();
	}

	public boolean writeByteArray(byte[] data)
	{
		try
		{
			m_channel.getOutputStream().write(data);
			m_channel.getOutputStream().flush();
			return true;
		}
		catch (IOException e)
		{
			DebugOutput.println("StreamsInterface: " + e, 3);
			return false;
		}
	}

	public void close() throws IOException
	{
		m_channel.closeConnection();
	}
}
