// Stand-in for the IDE vendor's debug utility library (com.borland.primetime.util): only the members this project calls.
package com.borland.primetime.util;

import java.util.HashSet;
import java.util.Set;

/** Tracing goes to standard error, only for categories that were added; ensure throws when its condition is false. */
public class Debug
{
	private static final Set categories = new HashSet();

	public static synchronized void addTraceCategory(Object category)
	{
		categories.add(category);
	}

	public static void trace(Object category, String msg)
	{
		synchronized (Debug.class)
		{
			if (!categories.contains(category))
				return;
		}
		System.err.println(category + ": " + msg);
	}

	public static void ensure(boolean condition, String msg)
	{
		if (!condition)
			throw new AssertionException(msg);
	}

	public static void println(String msg)
	{
		System.err.println(msg);
	}
}
