package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.proxy.ErrorCodesFromProxy;
import com.hp.webapp.tablerock.devkit.proxy.Proxy;
import com.hp.webapp.tablerock.devkit.proxy.ProxyReturnValue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds the raw HTTP request text for a device resource and sends it through the device's
 * transport. The uri passed to createRequest is sent as given (callers add any query string).
 */
public class HttpRequest
{
	private static final String[] FORWARDED_HEADERS = { "Accept", "Accept-Language", "User-Agent" };

	private HttpServletRequest m_request;
	private Device m_device;
	private String m_method = "GET";
	private String m_postData;
	private byte[] m_response;
	private String m_lastError;

	public HttpRequest()
	{
	}

	public HttpRequest(Device device)
	{
		m_device = device;
	}

	// method and headers from the browser's request; a POST carries the parameters that are not
	// in the query string
	public HttpRequest(HttpServletRequest request)
	{
		m_request = request;
		m_method = request.getMethod();
		if (m_method.equals("POST"))
			m_postData = formData(request);
	}

	public HttpRequest(HttpServletRequest request, Device device)
	{
		this(request);
		m_device = device;
	}

	// a form POST of postData
	public HttpRequest(HttpServletRequest request, String postData)
	{
		m_request = request;
		m_method = "POST";
		m_postData = postData;
	}

	public void setMethod(String method)
	{
		m_method = method;
	}

	public String createRequest(String uri)
	{
		StringBuffer text = new StringBuffer(m_method).append(' ').append(uri).append(" HTTP/1.0\r\n");
		if (m_device != null)
			text.append("Host: ").append(m_device.getElement("address")).append("\r\n");
		for (int i = 0; m_request != null && i < FORWARDED_HEADERS.length; i++)
			if (m_request.getHeader(FORWARDED_HEADERS[i]) != null)
				text.append(FORWARDED_HEADERS[i]).append(": ").append(m_request.getHeader(FORWARDED_HEADERS[i])).append("\r\n");
		if (m_method.equals("POST"))
			text.append("Content-Type: application/x-www-form-urlencoded\r\nContent-Length: ")
				.append(m_postData == null ? 0 : m_postData.length()).append("\r\n");
		text.append("Connection: close\r\n\r\n");
		if (m_method.equals("POST") && m_postData != null)
			text.append(m_postData);
		return text.toString();
	}

	// sends the request text to this request's device; the body is then in getResponse()
	public boolean SendRequest(String request)
	{
		ProxyReturnValue reply = new Proxy().startProcessing(m_device, request);
		if (reply.getErrorCode() != ErrorCodesFromProxy.errOK)
		{
			m_lastError = reply.getErrorCode().toString();
			DebugOutput.println("HttpRequest(" + m_device.getElement("address") + "): " + m_lastError, 3);
			return false;
		}
		m_response = reply.getDeviceContent();
		m_lastError = null;
		return true;
	}

	public byte[] getResponse()
	{
		return m_response;
	}

	public String getLastError()
	{
		return m_lastError;
	}

	private static String formData(HttpServletRequest request)
	{
		String query = "&" + request.getQueryString() + "&";
		StringBuffer data = new StringBuffer();
		for (Enumeration names = request.getParameterNames(); names.hasMoreElements(); )
		{
			String name = (String) names.nextElement();
			String[] values = request.getParameterValues(name);
			for (int i = 0; query.indexOf("&" + name + "=") == -1 && i < values.length; i++)
				data.append(data.length() == 0 ? "" : "&").append(URLEncoder.encode(name, StandardCharsets.ISO_8859_1))
					.append('=').append(URLEncoder.encode(values[i], StandardCharsets.ISO_8859_1));
		}
		return data.toString();
	}
}
