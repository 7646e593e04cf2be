package com.hp.webapp.tablerock.devkit.proxy;

/**
 * The device answered with an HTTP error status (or not with HTTP at all).
 */
public class HTTPException extends Exception
{
	public HTTPException(String msg)
	{
		super(msg);
	}
}
