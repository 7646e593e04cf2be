package com.hp.webapp.tablerock.devkit.proxy;

/**
 * The connection to the device could not be opened, written, read or closed.
 */
public class IOProxyException extends Exception
{
	public IOProxyException(String msg)
	{
		super(msg);
	}
}
