/*
 * Checked exception carrying only a message; declared by Enumerate, ReEnumerate and
 * addEnumeration.
 */
package com.hp.webapp.tablerock.devkit;

public class EnumerationException extends Exception
{
	public EnumerationException(String msg)
	{
		super(msg);
	}
}
