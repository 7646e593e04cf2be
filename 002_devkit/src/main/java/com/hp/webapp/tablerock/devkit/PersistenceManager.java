/*
 * SetPath gives the file location and drops the cached map, so the next access reloads from the
 * new path. Every public operation goes through store(), which loads lazily, and the class lock
 * serializes cache and file access. Until a path is set, or when it is null, objects live only in
 * memory and are never written.
 */
package com.hp.webapp.tablerock.devkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps Serializable objects per key, device and client in one serialized HashMap,
 * GetAppPath() + "persist/store.ser", rewritten on every change and read when first needed.
 * No method throws.
 */
public class PersistenceManager
{
	private static String m_appPath;
	private static Map m_store;

	public static synchronized void SetPath(String path)
	{
		// A trailing separator is needed because storeFile concatenates directly: "/app" becomes
		// "/app/", giving "/app/persist/store.ser".
		m_appPath = (path == null || path.endsWith(File.separator)) ? path : path + File.separator;
		m_store = null;
	}

	public static synchronized String GetAppPath()
	{
		return m_appPath;
	}

	public static void SaveObject(String key, Object v)
	{
		SaveObject(key, v, null, null);
	}

	public static void SaveObject(String key, Object v, String dev)
	{
		SaveObject(key, v, dev, null);
	}

	public static synchronized void SaveObject(String key, Object v, String dev, String client)
	{
		store().put(storeKey(key, dev, client), v);
		write();
	}

	public static Object GetObject(String key)
	{
		return GetObject(key, null, null);
	}

	public static Object GetObject(String key, String dev)
	{
		return GetObject(key, dev, null);
	}

	public static synchronized Object GetObject(String key, String dev, String client)
	{
		return store().get(storeKey(key, dev, client));
	}

	public static synchronized void DeleteObject(String key, String dev, String client)
	{
		store().remove(storeKey(key, dev, client));
		write();
	}

	private static String storeKey(String key, String dev, String client)
	{
		// Nulls become empty segments, so key "k" for device "d" with no client is "|d|k", the
		// same entry as an empty-string client.
		return (client == null ? "" : client) + "|" + (dev == null ? "" : dev) + "|" + key;
	}

	private static File storeFile()
	{
		return new File(m_appPath + "persist" + File.separator + "store.ser");
	}

	private static Map store()
	{
		if (m_store == null)
		{
			// The empty map is set first, so a missing or unreadable file leaves an empty store
			// that is not reread on later calls.
			m_store = new HashMap();
			if (m_appPath != null && storeFile().exists())
			{
				try
				{
					ObjectInputStream in = new ObjectInputStream(new FileInputStream(storeFile()))
					{
						// The stored objects may be web-app classes, which the devkit's loader cannot see.
						protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
						{
							try
							{
								return Class.forName(desc.getName(), false, Thread.currentThread().getContextClassLoader());
							}
							catch (ClassNotFoundException e)
							{
								return super.resolveClass(desc);
							}
						}
					};
					// Only a successful read replaces the empty map; the next write then saves
					// whatever map is in memory over the file.
					m_store = (Map) in.readObject();
					in.close();
				}
				catch (Exception e)
				{
					LogFile.msg("PersistenceManager: cannot read " + storeFile() + ": " + e);
				}
			}
		}
		return m_store;
	}

	private static void write()
	{
		if (m_appPath == null)
			return;
		try
		{
			// Creates the persist directory on the first write; the whole map is rewritten each
			// time rather than appended.
			storeFile().getParentFile().mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(storeFile()));
			out.writeObject(m_store);
			out.close();
		}
		catch (Exception e)
		{
			LogFile.msg("PersistenceManager: cannot write " + storeFile() + ": " + e);
		}
	}
}
