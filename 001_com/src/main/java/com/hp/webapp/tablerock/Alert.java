package com.hp.webapp.tablerock;

import java.util.LinkedList;

/**
 * Sorts by severity, then device id, then description. Code and links play no part in the order.
 */
public class Alert implements Comparable
{
	/**
	 * A lower value means more severe, so compareTo puts critical alerts before warnings and info
	 * alerts.
	 */
	public static final int CRITICAL_ALERT = 0;
	public static final int WARNING_ALERT = CRITICAL_ALERT + 1;
	public static final int INFO_ALERT = WARNING_ALERT + 1;
	
	private int m_code;
	private int m_severity;
	private String m_description;
	private LinkedList m_additionalLinks = new LinkedList();
	private String m_deviceId;
	
	public Alert()
	{
	}
	
	/**
	 * description and deviceId must not be null, because new String rejects null. A null links
	 * list leaves the list empty.
	 */
	public Alert(int code, int severity, String description, LinkedList links, String deviceId)
	{
		m_code = code;
		m_severity = severity;
		m_description = new String(description);
		if(links != null)
			m_additionalLinks = new LinkedList(links);
		m_deviceId = new String(deviceId);
	}
	
	public int compareTo(Object o)
	{
		Alert otherAlert = (Alert)o;
		
		// This is object identity, because Alert does not override equals. A different alert with
		// the same severity, device id and description compares as equal (0) below.
		if(otherAlert.equals(this))
			return 0;
		
		if(m_severity < otherAlert.getSeverity())
			return -1;
		else if(m_severity > otherAlert.getSeverity())
			return 1;
		else
		if(m_deviceId.compareTo(otherAlert.getDeviceId()) != 0)
			return m_deviceId.compareTo(otherAlert.getDeviceId());
		else if(m_description.compareTo(otherAlert.getDescription()) != 0)
			return m_description.compareTo(otherAlert.getDescription());
		else
			return 0;
	}
	
	public int getCode()
	{
		return m_code;
	}
	
	public int getSeverity()
	{
		return m_severity;
	}
	
	public String getDescription()
	{
		return m_description;
	}
	
	/**
	 * Returns the internal list itself. The final modifier only stops subclasses overriding this
	 * method.
	 */
	public final LinkedList getLinks()
	{
		return m_additionalLinks;
	}
	
	public String getDeviceId()
	{
		return m_deviceId;
	}
	
	public void setCode(int code)
	{
		m_code = code;
	}
	
	public void setSeverity(int severity)
	{
		m_severity = severity;
	}
	
	public void setDescription(String description)
	{
		m_description = description;
	}
	
	public void addLink(AlertLink link)
	{
		m_additionalLinks.addLast(link);
	}
	
	public void removeLink(AlertLink link)
	{
		m_additionalLinks.remove(link);
	}
	
	public void setDeviceId(String deviceId)
	{
		m_deviceId = deviceId;
	}

}
