package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.AgeKeeper;
import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.ClientDevice;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Iterator;
import java.util.Map;

/**
 * The <code>ClientScrubber</code> class is the Scrubber thread designed to
 * clean up records in the client map.
 *
 */
public class ClientScrubber extends Scrubber {

	/** A ref to the Client object that will be used in removeItem*/
	protected Client m_theClient = null;

	/** Collection to hold all <code>Device</code> objects.*/
	protected Map m_clientDevs;

	/** A ref to the Container object that will be used in removeItem*/
	protected Map m_container;

	/** The default number of objects to be maintained in the container*/
	protected int m_maxClients = 5;

	public ClientScrubber(Map theContainer) {
		super(theContainer);
		m_container = theContainer;
		setMaxObjects(m_maxClients);
	}

	public ClientScrubber(Map theContainer, long sleepTime, long idleTime) {
		super(theContainer, sleepTime, idleTime);
		m_container = theContainer;
		setMaxObjects(m_maxClients);
	}

	public void start() {
		if (m_scrubThread == null) {
			m_scrubThread = new Thread(this, "ClientScrubber");
			m_scrubThread.start();
		}
	}

	protected void removeItem(Iterator i, AgeKeeper item) {
		try {
			m_theClient = (Client)item;
		} catch (ClassCastException cce) {
			System.out.println(cce.toString() + "in ClientScrubber removeItem method");
			LogFile.msg("ClientScrubber: removeItem: " + cce.toString());
		}
		updateClientRef(m_theClient);
		i.remove();
	}

	protected void removeLRU(String itemName) {
		try {
			m_theClient = (Client)m_container.get(itemName);
		} catch (ClassCastException cce) {
			System.out.println(cce.toString() + "in ClientScrubber removeLRU method");
			LogFile.msg("ClientScrubber: removeLRU: " + cce.toString());
		}
		updateClientRef(m_theClient);
		m_container.remove(itemName);
	}

	public void updateClientRef(Client c) {
		if (c != null) {
			m_clientDevs = c.returnClientDevs();
			if (m_clientDevs != null) {
				Iterator iter = (m_clientDevs.keySet()).iterator();

				while (iter.hasNext()) {
					// Get device name key
					String name = (String)iter.next();
					// Get device
					ClientDevice clidev = (ClientDevice)m_clientDevs.get(name);
					Device dev = clidev.getDevice();
					dev.decClientRef();
				}
			}
		}
	}
}
