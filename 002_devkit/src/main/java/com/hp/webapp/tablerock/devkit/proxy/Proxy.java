package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;

/**
 * Sends a request to a device over its transport (TCP port 80 for Network, the 1284.4 "HP-DC-WEB"
 * channel for Direct) and hands back the response. Keeps no per-call state.
 */
public class Proxy
{
	// target is a raw request text ("GET /x HTTP/1.1\r\n...\r\n\r\n[body]") or a bare path
	public ProxyReturnValue startProcessing(Device device, String target)
	{
		String address = (String) device.getElement("address");
		ConnectionStream connection = String.valueOf(device.getElement("Connection")).startsWith("Direct")
			? (ConnectionStream) new Dot4ConnectionStream(address, "HP-DC-WEB", new Integer(30000))
			: new EIOConnectionStream(address, new Integer(80), new Integer(30000));
		UtilityProxy exchange = new UtilityProxy();
		try
		{
			exchange.openConnection(connection);
			exchange.sendHttpRequestToDevice(normalize(target, address));
			exchange.receiveHttpResponseFromDevice();
			return new ProxyReturnValue(ErrorCodesFromProxy.errOK, exchange.getHttpResponse());
		}
		catch (IOProxyException e)
		{
			DebugOutput.println("Proxy(" + address + "): " + e.getMessage(), 3);
			return new ProxyReturnValue(ErrorCodesFromProxy.errNoConnection, null);
		}
		catch (HTTPException e)
		{
			DebugOutput.println("Proxy(" + address + "): " + e.getMessage(), 3);
			return new ProxyReturnValue(ErrorCodesFromProxy.errHttpStatus, exchange.getHttpResponse());
		}
		finally
		{
			try
			{
				exchange.endProcessing();
			}
			catch (IOProxyException e)
			{
				DebugOutput.println("Proxy(" + address + "): " + e.getMessage(), 3);
			}
		}
	}

	// HTTP/1.0 with the device as Host and Connection: close; other headers and the body unchanged
	private String normalize(String target, String address)
	{
		if (target.indexOf('\n') == -1)
			target = "GET " + target.trim() + " HTTP/1.0\r\n\r\n";
		int end = target.indexOf("\r\n\r\n");
		String[] lines = target.substring(0, end).split("\r\n");
		StringBuffer request = new StringBuffer(lines[0].replaceFirst("HTTP/1\\.\\d$", "HTTP/1.0"))
			.append("\r\nHost: ").append(address).append("\r\nConnection: close\r\n");
		for (int i = 1; i < lines.length; i++)
			if (!lines[i].matches("(?i)(host|connection|keep-alive):.*"))
				request.append(lines[i]).append("\r\n");
		return request.append(target.substring(end + 2)).toString();
	}
}
