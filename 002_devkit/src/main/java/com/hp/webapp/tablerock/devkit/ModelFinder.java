package com.hp.webapp.tablerock.devkit;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Maps a driver name or a device's product name to a model name, using the model list file
 * (&lt;modellist&gt;&lt;model name="..."&gt;&lt;driver&gt;...&lt;/driver&gt;&lt;/model&gt;&lt;/modellist&gt;) in
 * the web-app root. A model name matches itself; matching is trimmed and case-insensitive.
 */
public class ModelFinder {

	/** Parsed lists by file path: lower-case driver or model name -> model name */
	private static Map s_lists = new HashMap();

	private Map m_names;

	public ModelFinder(String fileName) {
		File file = new File(PersistenceManager.GetAppPath(), fileName);
		synchronized (s_lists) {
			m_names = (Map) s_lists.get(file.getPath());
			if (m_names == null) {
				m_names = new HashMap();
				try {
					NodeList models = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
							.getElementsByTagName("model");
					for (int i = 0; i < models.getLength(); i++) {
						Element model = (Element) models.item(i);
						String name = model.getAttribute("name");
						m_names.put(name.trim().toLowerCase(), name);
						NodeList drivers = model.getElementsByTagName("driver");
						for (int j = 0; j < drivers.getLength(); j++)
							m_names.put(drivers.item(j).getTextContent().trim().toLowerCase(), name);
					}
					s_lists.put(file.getPath(), m_names);
				} catch (Exception e) {
					DebugOutput.println("ModelFinder: cannot read " + file + ": " + e, 1);
					LogFile.msg("ModelFinder: cannot read " + file + ": " + e);
				}
			}
		}
	}

	/** Returns the model name, or "ignore" when nothing matches. */
	public String getModelName(String driverOrProductName) {
		String model = (driverOrProductName == null) ? null
				: (String) m_names.get(driverOrProductName.trim().toLowerCase());
		return (model == null) ? "ignore" : model;
	}
}
