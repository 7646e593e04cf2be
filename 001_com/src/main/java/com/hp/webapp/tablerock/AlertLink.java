/*
 * Pairs display text with a URL. Both constructors turn null into the empty string, but setText
 * and setURL store any value, null included.
 */
package com.hp.webapp.tablerock;

public class AlertLink
{
	protected String m_linkText;
	protected String m_linkURL;
	
	public AlertLink()
	{
		m_linkText = "";
		m_linkURL = "";
	}
	
	public AlertLink(String text, String url)
	{
		if(text != null)
			m_linkText = text;
		else m_linkText = "";
		
		if(url != null)
			m_linkURL = url;
		else m_linkURL = "";
	}
	
	public String getText()
	{
		return m_linkText;
	}
	
	public String getURL()
	{
		return m_linkURL;
	}
	
	public void setText(String text)
	{
		m_linkText = text;
	}
	
	public void setURL(String url)
	{
		m_linkURL = url;
	}
}
