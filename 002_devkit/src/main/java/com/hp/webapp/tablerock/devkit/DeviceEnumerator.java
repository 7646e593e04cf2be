package com.hp.webapp.tablerock.devkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * A client's list of devices, built by ClientEnumerator from the client's enumeration data and
 * kept until it is enumerated again.
 */
public class DeviceEnumerator implements AgeKeeper {

	protected String m_clientName;
	protected String m_docPath;
	protected ServletContext m_context;

	/** address -> ClientDevice, null until the first enumeration */
	protected Map m_clientDevs = null;
	protected long m_lastAccess = System.currentTimeMillis();

	public DeviceEnumerator(String clientName, String docPath, ServletContext ctx) {
		m_clientName = clientName;
		m_docPath = docPath;
		m_context = ctx;
	}

	/**
	 * Enumerates on first use, afterwards returns the addresses of the cached list.
	 */
	public synchronized Iterator Enumerate(String modelFilter) throws EnumerationException {
		m_lastAccess = System.currentTimeMillis();
		if (m_clientDevs == null) {
			Map devContainer = (Map) m_context.getAttribute("devContainer");
			Map clientDevs;
			synchronized (devContainer) {
				clientDevs = new ClientEnumerator(m_clientName, (Map) m_context.getAttribute("manifest"),
						m_docPath, devContainer).Enumerate(modelFilter);
			}
			clientDevs.values().removeAll(Collections.singleton(null));
			m_clientDevs = Collections.synchronizedMap(clientDevs);
		}
		return new ArrayList(m_clientDevs.keySet()).iterator();
	}

	/**
	 * Releases the devices of the cached list and enumerates again.
	 */
	public synchronized Iterator ReEnumerate(String modelFilter) throws EnumerationException {
		if (m_clientDevs != null) {
			Iterator iter = m_clientDevs.values().iterator();
			while (iter.hasNext())
				((ClientDevice) iter.next()).getDevice().decClientRef();
			m_clientDevs = null;
		}
		return Enumerate(modelFilter);
	}

	public int getDevCount() {
		return (m_clientDevs == null) ? 0 : m_clientDevs.size();
	}

	/** The device at this address, or null if this client has none there. */
	public Device getDevice(String address) throws EnumerationException {
		m_lastAccess = System.currentTimeMillis();
		ClientDevice clientDev = clientDevice(address);
		return (clientDev == null) ? null : clientDev.getDevice();
	}

	/** The friendly names of the device at this address; empty if unknown. */
	public Iterator getFriendlyNames(String address) throws EnumerationException {
		ClientDevice clientDev = clientDevice(address);
		return (clientDev == null) ? Collections.EMPTY_LIST.iterator() : clientDev.getFriendlyNames();
	}

	private ClientDevice clientDevice(String address) {
		return (m_clientDevs == null || address == null) ? null : (ClientDevice) m_clientDevs.get(address);
	}

	/** address -> ClientDevice of the cached list */
	public Map returnClientDevs() {
		return m_clientDevs;
	}

	public boolean isExpired(long idle) {
		return getAge() > idle;
	}

	public long getAge() {
		return System.currentTimeMillis() - m_lastAccess;
	}
}
