package com.hp.webapp.tablerock.devkit.proxy;

/**
 * Result of a proxied request; toString() gives the GlobalStrings key of the error.
 */
public enum ErrorCodesFromProxy
{
	errOK("errOK"),
	errNoConnection("res_err_no_connection"),
	errHttpStatus("res_err_device_not_available");

	private String m_key;

	ErrorCodesFromProxy(String key)
	{
		m_key = key;
	}

	public String toString()
	{
		return m_key;
	}
}
