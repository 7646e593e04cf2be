package com.hp.webapp.tablerock.devkit;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * A status client (one computer) and its devices. Its elements are ClientName (the client
 * address) followed by those of the client definition file, built in file order.
 */
public class Client extends DeviceEnumerator {

	protected Map m_elements = Collections.synchronizedMap(new HashMap());

	public Client(String clientAddress, String docPath, String defFile, ServletContext ctx, Map substitutions) {
		super(clientAddress, docPath, ctx);
		m_elements.put("ClientName", clientAddress);
		try {
			Device.define(new File(docPath, defFile), this, new ContextWrapper(ctx), substitutions, m_elements);
		} catch (IOException e) {
			DebugOutput.println("Client " + clientAddress + ": cannot read " + defFile + ": " + e, 1);
			LogFile.msg("Client " + clientAddress + ": cannot read " + defFile + ": " + e);
		}
	}

	public Object getElement(String name) {
		return m_elements.get(name);
	}

	public void putInContainer(String name, Object value) {
		m_elements.put(name, value);
	}
}
