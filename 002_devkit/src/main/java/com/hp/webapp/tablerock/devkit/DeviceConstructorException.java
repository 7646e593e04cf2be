/*
 * Checked exception that carries only a message string, without a cause.
 */
package com.hp.webapp.tablerock.devkit;

public class DeviceConstructorException extends Exception
{
	public DeviceConstructorException(String msg)
	{
		super(msg);
	}
}
