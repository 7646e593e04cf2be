/*
 * Parses an HTTP/1.x response read from a stream in one pass in the constructor: first the status
 * line, then header lines up to the first empty one, then the body; the getters only return what
 * it stored. Lines are decoded as ISO-8859-1 with CR dropped, so both CRLF and a bare LF end a
 * line.
 */
package com.hp.webapp.tablerock.devkit.proxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A device's HTTP response: status, end-to-end headers (one value per name) and body.
 */
public class HttpResponse
{
	/**
	 * Each name sits between bars, so a lookup of "|name|" matches only whole names; these headers
	 * describe the framing of this one connection, so they are not kept.
	 */
	private static final String HOP_BY_HOP = "|content-length|transfer-encoding|connection|keep-alive|";

	private int m_status;
	/**
	 * Header names stay in arrival order; a repeated name keeps its first position but takes the
	 * last value, and names differing only in case are separate keys.
	 */
	private Map m_headers = new LinkedHashMap();
	private byte[] m_body;

	// reads a whole response; the body ends at Content-Length or at the end of the stream
	HttpResponse(InputStream in) throws IOException
	{
		String statusLine = readLine(in);
		String[] parts = statusLine.split(" ");
		// "HTTP/1.0 404 Not Found" gives 404; anything else, such as an HTML line or the empty
		// string at end of stream, gives -1, which UtilityProxy's hundreds check rejects.
		m_status = parts.length > 1 && parts[0].startsWith("HTTP/") && parts[1].matches("\\d{3}")
			? Integer.parseInt(parts[1]) : -1;
		int length = -1;
		// At end of stream readLine returns an empty string, so a truncated header block also ends
		// this loop.
		for (String line = readLine(in); line.length() > 0; line = readLine(in))
		{
			int colon = line.indexOf(':');
			// Skips a line with no colon, or with the colon first (an empty name).
			if (colon < 1)
				continue;
			String name = line.substring(0, colon).trim();
			String value = line.substring(colon + 1).trim();
			if (name.equalsIgnoreCase("Content-Length"))
				length = Integer.parseInt(value);
			if (HOP_BY_HOP.indexOf("|" + name.toLowerCase() + "|") == -1)
				m_headers.put(name, value);
		}
		// Without Content-Length the body runs to end of stream, so this relies on the device
		// closing the connection; readNBytes returns fewer bytes if the stream ends early.
		m_body = length == -1 ? in.readAllBytes() : in.readNBytes(length);
	}

	public int getStatus()
	{
		return m_status;
	}

	public byte[] getBody()
	{
		return m_body;
	}

	// iterates the header names
	public Iterator getHeaderValues()
	{
		return m_headers.keySet().iterator();
	}

	public String getHeaderValue(String name)
	{
		// The name must match the case the device sent; an absent name gives null.
		return (String) m_headers.get(name);
	}

	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		// Reads one byte at a time so nothing past the header block is consumed before the body
		// read; UtilityProxy passes a BufferedInputStream to keep these reads cheap.
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
			if (c != '\r')
				line.write(c);
		return line.toString("ISO-8859-1");
	}
}
