/*
 * Holds one device event's code, page count and description as strings; setEvent fills all three
 * at once and the getters return them, null until it is called.
 */
package com.hp.webapp.toolbox;

/**
	Holds the values of a single device event.
*/

public class DeviceEvent
{
	private String m_eventCode;
	private String m_pageCount;
	private String m_eventDescription;
	
	public DeviceEvent()	{ };

	public void setEvent(String eventCode, String pageCount, String eventDescr)
	{
		m_eventCode = eventCode;
		m_pageCount = pageCount;
		m_eventDescription = eventDescr;
	}

	public String getEventCode() { return m_eventCode; };

	public String getpageCount() { return m_pageCount; };

	public String geteventDescr() { return m_eventDescription; };
}
