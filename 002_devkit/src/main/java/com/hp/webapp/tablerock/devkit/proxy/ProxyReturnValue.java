/*
 * Pairs the outcome code from Proxy.startProcessing with the device response, which is null for
 * errNoConnection; getDeviceContent passes that null on instead of throwing.
 */
package com.hp.webapp.tablerock.devkit.proxy;

public class ProxyReturnValue
{
	private ErrorCodesFromProxy m_errorCode;
	private HttpResponse m_response;

	ProxyReturnValue(ErrorCodesFromProxy errorCode, HttpResponse response)
	{
		m_errorCode = errorCode;
		m_response = response;
	}

	public ErrorCodesFromProxy getErrorCode()
	{
		return m_errorCode;
	}

	public HttpResponse getProxyHttpResponse()
	{
		return m_response;
	}

	public byte[] getDeviceContent()
	{
		return m_response == null ? null : m_response.getBody();
	}
}
