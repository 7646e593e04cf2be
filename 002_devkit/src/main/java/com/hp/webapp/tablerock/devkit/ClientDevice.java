package com.hp.webapp.tablerock.devkit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A client's entry for a shared Device, with the client's friendly names for it (ordered, no
 * duplicates).
 */
public class ClientDevice {

	protected Device m_device;
	protected List m_friendlyNames = new ArrayList();

	public ClientDevice(Device d, String clientName, String portType) {
		m_device = d;
	}

	public synchronized void addFriendlyName(String n) {
		if (!m_friendlyNames.contains(n))
			m_friendlyNames.add(n);
	}

	public synchronized Iterator getFriendlyNames() {
		return new ArrayList(m_friendlyNames).iterator();
	}

	public Device getDevice() {
		return m_device;
	}
}
