/*
 * Checked exception that ElementChangeHandler throws when asked to register a null listener.
 */
package com.hp.webapp.tablerock.devkit;

public class ElementChangeListenerException extends Exception
{
	public ElementChangeListenerException(String msg)
	{
		super(msg);
	}
}
