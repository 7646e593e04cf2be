package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;

/**
 * GenericAttribute - a custom Attribute that does not support duplication.
 */
public class GenericAttribute extends Attribute
{

	/**
	 * Duplication is not supported; always returns null.
	 */
	public Attribute duplicate()
	{
		// Callers that duplicate attributes get null for this type and must handle it.
		return null;
	}

	/**
	 * @see com.hp.webapp.tablerock.devkit.Attribute#toString()
	 */
	public String toString()
	{
		return "GenericAttribute object";
	}

}
