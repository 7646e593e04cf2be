package com.hp.webapp.tablerock.devkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The application manifest: "[section]" lines, "key = value" lines and "#" comments.
 * Each section keeps its entries in file order, indexed by Integer from 0.
 */
public class Manifest
{
	public static class ManifestElement
	{
		public String m_sKey;
		public String m_sValue;
	}

	private static Map m_sections = new HashMap();	// section name -> Hashtable

	/** Loads fileName from appPath, or from docPath when appPath has none. */
	public Manifest(String fileName, String appPath, String docPath)
	{
		File f = new File(appPath == null ? "" : appPath, fileName);
		if (!f.exists() && docPath != null)
			f = new File(docPath, fileName);
		Map sections = new HashMap();
		// A file that cannot be read leaves the manifest loaded before.
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(f));
			Hashtable section = null;
			String line;
			while ((line = br.readLine()) != null)
			{
				if (line.indexOf('#') >= 0)
					line = line.substring(0, line.indexOf('#'));
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]"))
				{
					section = new Hashtable();
					sections.put(line.substring(1, line.length() - 1).trim(), section);
				}
				else if (section != null && eq > 0)
				{
					ManifestElement me = new ManifestElement();
					me.m_sKey = line.substring(0, eq).trim();
					me.m_sValue = line.substring(eq + 1).trim();
					section.put(Integer.valueOf(section.size()), me);
				}
			}
			br.close();
			synchronized (Manifest.class)
			{
				m_sections = sections;
			}
		}
		catch (IOException e)
		{
			LogFile.msg("Manifest: cannot read " + f + ": " + e);
		}
	}

	/** Returns the section's elements (Integer -> ManifestElement, in file order), or null when there is no such section. */
	public static synchronized Hashtable getSection(String section)
	{
		return (Hashtable) m_sections.get(section);
	}
}
