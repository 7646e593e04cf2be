package com.hp.webapp.tablerock;

/** A mail could not be sent: no connection to the SMTP server, or the server refused it. */
public class SMTPException extends Exception
{
	public SMTPException(String msg)
	{
		super(msg);
	}

	public SMTPException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
