package com.hp.webapp.tablerock.devkit;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * An XML document fetched from a device, flattened like XMLAttribute. Names starting with ":::"
 * are settings, kept across updates. Setting ":::PollingState" to ":::StartPolling" polls
 * ":::PollRequest" every ":::PollRate" ms while this attribute has listeners, and fires each reply
 * (a separate DynXMLAttribute) to them.
 */
public class DynXMLAttribute extends XMLAttribute
{
	public String m_fullRequest;

	private Device m_device;
	private Set m_listenedNames = Collections.synchronizedSet(new HashSet());
	private Thread m_poller;

	public DynXMLAttribute(String uri, Device device, Boolean loadNow)
	{
		m_device = device;
		m_fullRequest = new HttpRequest(device).createRequest(uri);
		if (loadNow.booleanValue())
			update("Complete", m_fullRequest);
	}

	private DynXMLAttribute(Device device)
	{
		m_device = device;
	}

	// sends the request to the device and flattens the XML reply; "Complete" replaces the document
	public synchronized boolean update(String updateType, String fullRequest)
	{
		HttpRequest request = new HttpRequest(m_device);
		if (!request.SendRequest(fullRequest))
		{
			setLastError(request.getLastError());
			return false;
		}
		try
		{
			if (updateType.equals("Complete"))
				m_Tree.keySet().removeIf(name -> !((String) name).startsWith(":::"));
			parse(new ByteArrayInputStream(request.getResponse()));
		}
		catch (Exception e)
		{
			DebugOutput.println("DynXMLAttribute(" + m_device.getElement("address") + "): " + e, 3);
			setLastError("res_err_device_not_available");
			return false;
		}
		setLastError(null);
		return true;
	}

	public synchronized Attribute duplicate()
	{
		DynXMLAttribute copy = new DynXMLAttribute(m_device);
		copy.m_fullRequest = m_fullRequest;
		synchronized (m_Tree)
		{
			copy.m_Tree.putAll(m_Tree);
		}
		copy.setLastError(getLastError());
		return copy;
	}

	public void setElement(String name, Object value)
	{
		super.setElement(name, value);
		if (name.equals(":::PollingState") && ":::StartPolling".equals(value))
			startPolling();
	}

	public Map addElementChangeListener(ElementChangeListener l, Set names) throws ElementChangeListenerException
	{
		Map values = super.addElementChangeListener(l, names);
		m_listenedNames.addAll(names);
		return values;
	}

	private void startPolling()
	{
		synchronized (m_listenedNames)
		{
			if (m_poller != null)
				return;
			m_poller = new Thread(this::poll, "DynXMLAttribute poll " + m_device.getElement("address"));
			m_poller.setDaemon(true);
			m_poller.start();
		}
	}

	// each reply goes to every listener, under each name registered on this attribute
	private void poll()
	{
		while (true)
		{
			synchronized (m_listenedNames)
			{
				if (!m_handler.hasListeners())
				{
					m_poller = null;
					return;
				}
			}
			DynXMLAttribute reply = new DynXMLAttribute(m_device);
			if (reply.update("Complete", (String) getElement(":::PollRequest")))
				for (Iterator names = new ArrayList(m_listenedNames).iterator(); names.hasNext(); )
					fireElementChangeEvent((String) names.next(), null, reply);
			try
			{
				Thread.sleep(((Integer) getElement(":::PollRate")).intValue());
			}
			catch (InterruptedException e)
			{
			}
		}
	}
}
