/*
 * Covers three start-up pieces: Manifest section parsing, PersistenceManager's file-backed store,
 * and Initializer filling Preferences and servlet-context attributes from preferences.txt and
 * manifest.txt. Each test works in its own temporary folder from the @Rule. Manifest,
 * PersistenceManager and Preferences are reached through static methods, so their state outlives a
 * single test, and each test points them at its folder first.
 */
package com.hp.webapp.tablerock.devkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FoundationTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text into the temporary folder and returns the folder's path, which is the
	 * directory Manifest and the context's getRealPath are given.
	 */
	private String write(String name, String text) throws IOException
	{
		FileWriter w = new FileWriter(new File(tmp.getRoot(), name));
		w.write(text);
		w.close();
		return tmp.getRoot().getPath();
	}

	@Test
	public void manifestSectionsKeepFileOrder() throws Exception
	{
		// Only the first "=" splits key from value, so alpha's value is "a = b", and the header
		// line with a trailing comment still opens the devices section.
		String dir = write("manifest.txt", "[managers]\nmanager = a.B\n[devices]  # models\nzeta = z.def\nalpha = a = b\nmid = m.def\n");
		new Manifest("manifest.txt", dir, null);
		// getSection is static: the constructor fills shared state, and the instance is not kept.
		Hashtable devices = Manifest.getSection("devices");
		assertEquals(3, devices.size());
		String order = "";
		// Entries are keyed by Integer position in file order (0, 1, 2), not by name.
		for (int i = 0; i < devices.size(); i++)
			order += ((Manifest.ManifestElement) devices.get(Integer.valueOf(i))).m_sKey + ";";
		assertEquals("zeta;alpha;mid;", order);
		assertEquals("a = b", ((Manifest.ManifestElement) devices.get(Integer.valueOf(1))).m_sValue);
		Hashtable unknown = Manifest.getSection("nothing");
		// An unknown section may give null or an empty table; both count as size 0 here.
		assertEquals(0, unknown == null ? 0 : unknown.size());
	}

	@Test
	public void persistenceRestoresPerDeviceAndClientAfterFreshLoad()
	{
		String dir = tmp.getRoot().getPath();
		PersistenceManager.SetPath(dir);
		// Values are scoped globally, per device address, and per address and client id; the same
		// key "k" holds a separate value in each scope.
		PersistenceManager.SaveObject("k", "global");
		PersistenceManager.SaveObject("k", "dev1", "10.0.0.1");
		PersistenceManager.SaveObject("k", "dev1-c1", "10.0.0.1", "c1");
		PersistenceManager.SaveObject("k", "dev1-c2", "10.0.0.1", "c2");
		PersistenceManager.SaveObject("gone", "x", "10.0.0.1", "c1");
		PersistenceManager.DeleteObject("gone", "10.0.0.1", "c1");
		PersistenceManager.SetPath(dir);	// drops what is in memory; the store is read again
		// GetAppPath returns the set path with a file separator appended.
		assertEquals(dir + File.separator, PersistenceManager.GetAppPath());
		assertEquals("global", PersistenceManager.GetObject("k"));
		assertEquals("dev1", PersistenceManager.GetObject("k", "10.0.0.1"));
		assertEquals("dev1-c1", PersistenceManager.GetObject("k", "10.0.0.1", "c1"));
		assertEquals("dev1-c2", PersistenceManager.GetObject("k", "10.0.0.1", "c2"));
		// A device scope with nothing saved does not fall back to the global value.
		assertNull(PersistenceManager.GetObject("k", "10.0.0.2"));
		// The deletion also reached the store, so the value does not come back after the reload.
		assertNull(PersistenceManager.GetObject("gone", "10.0.0.1", "c1"));
	}

	@Test
	public void initializerReadsPreferencesAndKeepsContainers() throws Exception
	{
		final String dir = write("preferences.txt", "PLS_SupportedLocalesFile=defaults/x.txt\n");
		write("manifest.txt", "[devices]\nhp Model = products/m/device.def\n");
		final Map attrs = new HashMap();
		// java.lang.reflect.Proxy, not the package's Proxy, implements ServletContext here:
		// getRealPath answers the temporary folder for any path, setAttribute and getAttribute
		// work on attrs, and every other method returns null.
		ServletContext ctx = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletContext.class }, new InvocationHandler()
		{
			public Object invoke(Object p, Method m, Object[] a)
			{
				if (m.getName().equals("getRealPath"))
					return dir;
				if (m.getName().equals("setAttribute"))
					attrs.put(a[0], a[1]);
				return m.getName().equals("getAttribute") ? attrs.get(a[0]) : null;
			}
		});
		// Every ServletConfig method returns null, so any init-parameter lookup gets null.
		ServletConfig cfg = (ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletConfig.class }, new InvocationHandler()
		{
			public Object invoke(Object p, Method m, Object[] a)
			{
				return null;
			}
		});
		new Initializer(cfg, ctx, null);
		Object devContainer = attrs.get("devContainer");
		// A second Initializer on the same context must keep the container stored by the first, as
		// assertSame checks.
		new Initializer(cfg, ctx, null);
		assertSame(devContainer, attrs.get("devContainer"));
		// This value comes from preferences.txt; HomePath, HOOKED_TO_STATUSCLIENT and the context
		// attributes below appear in neither written file, so Initializer sets them itself.
		assertEquals("defaults/x.txt", Preferences.getValue("PLS_SupportedLocalesFile"));
		assertEquals(dir + File.separator, Preferences.getValue("HomePath"));
		assertEquals("true", Preferences.getValue("HOOKED_TO_STATUSCLIENT"));
		assertEquals(dir, attrs.get("DocumentPath"));
		assertEquals("client.def", attrs.get("DefinitionFile"));
		// The manifest attribute maps model names to definition paths exactly as written in the
		// [devices] section.
		assertEquals("products/m/device.def", ((Map) attrs.get("manifest")).get("hp Model"));
	}
}
