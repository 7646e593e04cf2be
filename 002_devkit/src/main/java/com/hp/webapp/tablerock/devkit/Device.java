package com.hp.webapp.tablerock.devkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One printer, shared by every client that enumerates it. Its elements are the built-in ones
 * (Model, address, Address, Connection, PortNumber, PortType and the additional info) followed by
 * those of the definition file that the manifest names for its model.
 */
public class Device implements AgeKeeper {

	protected Map m_elements = Collections.synchronizedMap(new HashMap());
	protected int m_clientRefs = 0;
	protected long m_lastAccess = System.currentTimeMillis();

	public Device(String model, String address, String portNumber, String docPath, String portType,
			Map manifest, Map addInfo) throws DeviceConstructorException {
		m_elements.put("Model", model);
		m_elements.put("address", address);
		m_elements.put("Address", address);
		m_elements.put("Connection", portType);
		m_elements.put("PortNumber", portNumber);
		m_elements.put("PortType", portType);
		m_elements.putAll(addInfo);
		String defFile = (String) manifest.get(model);
		if (defFile == null)
			throw new DeviceConstructorException("No device definition for model " + model);
		try {
			define(new File(docPath, defFile), this, null, null, m_elements);
		} catch (IOException e) {
			throw new DeviceConstructorException(e.toString());
		}
	}

	/**
	 * Reads a definition file (device or client), one "name = value" per line, top to bottom, and
	 * puts each element in the container as soon as it is built, so later lines can use it.
	 * A value is true/false, "new fully.qualified.Class(arg, ...)" or a string; "?name" is replaced
	 * by substitutions.get(name), else by the element name. An element that fails is logged and
	 * left unset.
	 */
	static void define(File file, Object owner, ContextWrapper context, Map substitutions, Map elements)
			throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				int iEquals = line.indexOf('=');
				if (line.startsWith("#") || iEquals == -1)
					continue;
				String name = line.substring(0, iEquals).trim();
				try {
					String value = substitute(line.substring(iEquals + 1).trim(), substitutions, elements);
					elements.put(name, makeValue(value, owner, context));
				} catch (Exception | LinkageError e) {
					Throwable cause = (e.getCause() != null) ? e.getCause() : e;
					DebugOutput.println("Definition " + file + ": element " + name + " not set: " + cause, 1);
					LogFile.msg("Definition " + file + ": element " + name + " not set: " + cause);
				}
			}
		} finally {
			br.close();
		}
	}

	private static String substitute(String value, Map substitutions, Map elements) {
		Matcher m = Pattern.compile("\\?(\\w+)").matcher(value);
		StringBuffer buf = new StringBuffer();
		while (m.find()) {
			Object sub = (substitutions != null) ? substitutions.get(m.group(1)) : null;
			if (sub == null)
				sub = elements.get(m.group(1));
			m.appendReplacement(buf, Matcher.quoteReplacement(sub != null ? sub.toString() : m.group()));
		}
		m.appendTail(buf);
		return buf.toString();
	}

	private static Object makeValue(String value, Object owner, ContextWrapper context) throws Exception {
		if (value.equals("this"))
			return owner;
		if (value.equals("context"))
			return context;
		if (value.equals("true") || value.equals("false"))
			return Boolean.valueOf(value);
		if (!value.startsWith("new ") || !value.endsWith(")"))
			return value;
		int iParen = value.indexOf('(');
		List args = new ArrayList();
		StringTokenizer st = new StringTokenizer(value.substring(iParen + 1, value.length() - 1), ",");
		while (st.hasMoreTokens())
			args.add(makeValue(st.nextToken().trim(), owner, context));
		// Web-app classes live in the war, the devkit in a jar: load through the context class loader.
		Class theClass = Class.forName(value.substring(4, iParen).trim(), true,
				Thread.currentThread().getContextClassLoader());
		Constructor[] constructors = theClass.getConstructors();
		for (int i = 0; i < constructors.length; i++) {
			Class[] types = constructors[i].getParameterTypes();
			boolean fits = (types.length == args.size());
			for (int j = 0; fits && j < types.length; j++)
				fits = (args.get(j) == null || types[j].isInstance(args.get(j)));
			if (fits)
				return constructors[i].newInstance(args.toArray());
		}
		throw new NoSuchMethodException(value);
	}

	public Object getElement(String name) {
		m_lastAccess = System.currentTimeMillis();
		return m_elements.get(name);
	}

	public void setElement(String name, Object value) {
		m_elements.put(name, value);
	}

	public String getConnection() {
		return (String) m_elements.get("Connection");
	}

	public synchronized void incClientRef() {
		m_lastAccess = System.currentTimeMillis();
		m_clientRefs++;
	}

	public synchronized void decClientRef() {
		m_clientRefs--;
	}

	public synchronized int retClientRef() {
		return m_clientRefs;
	}

	/** Called for an idle device that is still referenced; nothing is unloaded. */
	public void ParseUnload() {
	}

	public boolean isExpired(long idle) {
		return getAge() > idle;
	}

	public long getAge() {
		return System.currentTimeMillis() - m_lastAccess;
	}
}
