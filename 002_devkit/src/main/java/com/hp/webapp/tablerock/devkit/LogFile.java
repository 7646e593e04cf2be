/*
 * Writes diagnostic messages by opening and closing the file on each call, with the class lock
 * serializing writers in this JVM.
 */
package com.hp.webapp.tablerock.devkit;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/** Appends timestamped lines to toolbox.log in the temporary directory. */
public class LogFile
{
	private static final File logFile = new File(System.getProperty("java.io.tmpdir"), "toolbox.log");

	public static synchronized void msg(String msg)
	{
		try
		{
			PrintWriter pw = new PrintWriter(new FileWriter(logFile, true));
			pw.println(new Date() + " " + msg);
			pw.close();
		}
		catch (IOException e)
		{
			System.err.println(msg);
		}
	}
}
