package com.hp.webapp.tablerock.devkit;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * Sets the context attributes the application reads (DocumentPath, DefinitionFile, devContainer,
 * deviceManagerContainer, manifest) and loads the manifest, the preferences and the persistence
 * path. It may run more than once: existing containers are kept.
 */
public class Initializer
{
	public Initializer(ServletConfig cfg, ServletContext ctx, String docPath)
	{
		String realPath = ctx.getRealPath("/");
		if (docPath == null)
			docPath = realPath;
		String defFile = cfg.getInitParameter("DefinitionFile");
		if (defFile == null)
			defFile = ctx.getInitParameter("DefinitionFile");
		if (defFile == null)
			defFile = "client.def";

		synchronized (Initializer.class)
		{
			ctx.setAttribute("DocumentPath", docPath);
			ctx.setAttribute("DefinitionFile", defFile);
			if (ctx.getAttribute("devContainer") == null)
				ctx.setAttribute("devContainer", Collections.synchronizedMap(new HashMap()));
			if (ctx.getAttribute("deviceManagerContainer") == null)
				ctx.setAttribute("deviceManagerContainer", Collections.synchronizedMap(new HashMap()));

			new Manifest("manifest.txt", realPath, docPath);
			Map manifest = new HashMap();
			Hashtable devices = Manifest.getSection("devices");
			for (int i = 0; devices != null && i < devices.size(); i++)
			{
				Manifest.ManifestElement me = (Manifest.ManifestElement) devices.get(Integer.valueOf(i));
				manifest.put(me.m_sKey, me.m_sValue);
			}
			ctx.setAttribute("manifest", manifest);

			Preferences.load(realPath);
			PersistenceManager.SetPath(realPath);
		}
	}
}
