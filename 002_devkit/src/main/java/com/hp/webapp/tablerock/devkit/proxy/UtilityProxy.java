/*
 * Calls must come in the order openConnection, sendHttpRequestToDevice,
 * receiveHttpResponseFromDevice, endProcessing. The connection and the last parsed response are
 * fields, so one instance can run exchanges one after another but not two at once. Each
 * IOException is rewrapped as IOProxyException naming the failed step, and a non-2xx status
 * becomes HTTPException, which lets Proxy map each to an error code.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One HTTP exchange with a device over a ConnectionStream: open, send the raw request, receive the
 * response, end.
 */
public class UtilityProxy
{
	private ConnectionStream m_connection;
	private HttpResponse m_response;

	public void openConnection(ConnectionStream connection) throws IOProxyException
	{
		// Stored before opening, so endProcessing still reaches the connection when the open
		// throws.
		m_connection = connection;
		try
		{
			connection.openConnection();
		}
		catch (IOException e)
		{
			throw new IOProxyException("Cannot open connection: " + e);
		}
	}

	public void sendHttpRequestToDevice(String request) throws IOProxyException
	{
		try
		{
			OutputStream out = m_connection.getOutputStream();
			// ISO-8859-1 turns each char below 256 into one byte, matching how HttpResponse
			// decodes lines.
			out.write(request.getBytes("ISO-8859-1"));
			out.flush();
		}
		catch (IOException e)
		{
			throw new IOProxyException("Cannot send request: " + e);
		}
	}

	// returns the body of a 2xx response
	public byte[] receiveHttpResponseFromDevice() throws IOProxyException, HTTPException
	{
		try
		{
			m_response = new HttpResponse(new BufferedInputStream(m_connection.getInputStream()));
		}
		catch (IOException e)
		{
			throw new IOProxyException("Cannot read response: " + e);
		}
		// Integer division groups statuses by hundreds: 204/100 is 2 and passes; 404/100 is 4 and
		// -1 (no status line) gives 0, and both throw. m_response stays set, so getHttpResponse
		// still returns the error response.
		if (m_response.getStatus() / 100 != 2)
			throw new HTTPException("HTTP status " + m_response.getStatus());
		return m_response.getBody();
	}

	HttpResponse getHttpResponse()
	{
		return m_response;
	}

	public void endProcessing() throws IOProxyException
	{
		try
		{
			// Null when openConnection was never called, and then there is nothing to close.
			if (m_connection != null)
				m_connection.closeConnection();
		}
		catch (IOException e)
		{
			throw new IOProxyException("Cannot close connection: " + e);
		}
	}
}
