package com.hp.webapp.tablerock.devkit;

/**
 * Debug messages. A message is printed to standard error when its level is at or below the
 * threshold given by the system property "devkit.debug" (default 0: silent).
 */
public class DebugOutput
{
	private static final int threshold = Integer.getInteger("devkit.debug", 0).intValue();

	public static void println(String msg, int level)
	{
		if (level <= threshold)
			System.err.println(msg);
	}

	public static void printStackTrace(Throwable t, int level)
	{
		if (level <= threshold)
			t.printStackTrace();
	}
}
