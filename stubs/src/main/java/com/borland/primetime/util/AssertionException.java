// Stand-in for the IDE vendor's debug utility library (com.borland.primetime.util): only the members this project calls.
package com.borland.primetime.util;

public class AssertionException extends RuntimeException
{
	public AssertionException(String msg)
	{
		super(msg);
	}
}
