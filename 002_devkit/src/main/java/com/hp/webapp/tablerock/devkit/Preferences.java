/*
 * Holds one Properties snapshot; load builds a fresh set and swaps it in whole, so getValue never
 * sees a half-loaded file.
 */
package com.hp.webapp.tablerock.devkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Application preferences, read by the Initializer from preferences.txt in the web-app root. */
public class Preferences
{
	private static Properties m_props = new Properties();

	/**
	 * This default lets getValue answer for this key before any load runs.
	 */
	static
	{
		m_props.setProperty("HOOKED_TO_STATUSCLIENT", "true");
	}

	static synchronized void load(String webRoot)
	{
		Properties props = new Properties();
		try
		{
			InputStream in = new FileInputStream(new File(webRoot, "preferences.txt"));
			props.load(in);
			in.close();
		}
		catch (IOException e)
		{
			LogFile.msg("Preferences: cannot read preferences.txt: " + e);
		}
		// Even with no readable file, HomePath and the flag are set: webRoot "/web" gives HomePath
		// "/web/".
		if (props.getProperty("HomePath") == null)
			props.setProperty("HomePath", webRoot.endsWith(File.separator) ? webRoot : webRoot + File.separator);
		if (props.getProperty("HOOKED_TO_STATUSCLIENT") == null)
			props.setProperty("HOOKED_TO_STATUSCLIENT", "true");
		m_props = props;
	}

	public static synchronized String getValue(String key)
	{
		return m_props.getProperty(key);
	}
}
