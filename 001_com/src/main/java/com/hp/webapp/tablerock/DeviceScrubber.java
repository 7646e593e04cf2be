package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.AgeKeeper;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Iterator;
import java.util.Map;

/**
 * The <code>DeviceScrubber</code> class is the Scrubber thread designed to
 * clean up records in the device map.
 *
 */
public class DeviceScrubber extends Scrubber {

	/** A ref to the Container object that will be used in removeItem*/
	protected Map m_container;

	/** A ref to the Device object that will be used in removeItem*/
	protected Device m_theDevice = null;

	/** Reference count of m_theDevice*/
	protected int m_refs;

	public DeviceScrubber(Map theContainer) {
		super(theContainer);
		m_container = theContainer;
	}

	public DeviceScrubber(Map theContainer, long sleepTime, long idleTime) {
		super(theContainer, sleepTime, idleTime);
		m_container = theContainer;
	}

	public void start() {
		if (m_scrubThread == null) {
			m_scrubThread = new Thread(this, "DeviceScrubber");
			m_scrubThread.start();
		}
	}

	protected void removeItem(Iterator i, AgeKeeper item) {
		try {
			m_theDevice = (Device)item;
		} catch (ClassCastException cce) {
			System.out.println(cce.toString() + "in DeviceScrubber removeItem method");
			LogFile.msg("DeviceScrubber: removeItem: " + cce.toString());
		}

		if (m_theDevice != null) {
			// get the ref count on the device
			m_refs = m_theDevice.retClientRef();
	
			if (m_refs == 0) {
				// remove the device from the container
				i.remove();
			} else { // there is at least one deviceManager(client) using this
					   // device
	
				m_theDevice.ParseUnload();
			}
		}
	}
}
