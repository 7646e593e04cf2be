package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.proxy.ErrorCodesFromProxy;
import com.hp.webapp.tablerock.devkit.proxy.HttpResponse;
import com.hp.webapp.tablerock.devkit.proxy.Proxy;
import com.hp.webapp.tablerock.devkit.proxy.ProxyReturnValue;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

/******************************************************************************
*
*	ProxyAttribute is an attribute type derived from the Attribute class
*	of the com.hp.webapp.tablerock.devkit package.  This attribute is
*	used to retrieve device info via the proxy's supportFiles, I/O, etc.
*
******************************************************************************/
public class ProxyAttribute extends Attribute
{
	protected Device m_device;
	protected TreeMap m_URLMap;
	protected Proxy m_ewsProxy;
	protected ProxyReturnValue m_response;
	protected HttpResponse m_proxyHttpResponse;
	
	/*************************************************************************
	*
	*	ProxyAttribute()
	*
	*	public constructor.
	*	
	*	Parameters:
	*       String DeviceURL  - The URL.
	*		Device   			device - Device to use this instance of Proxy.
	*		Boolean loadNow - Load now or later.
	*
	*************************************************************************/
	public ProxyAttribute( String DeviceURL, Device device, Boolean loadNow )
	{
		m_device = device;
		m_ewsProxy = new com.hp.webapp.tablerock.devkit.proxy.Proxy();
		if ( loadNow )
			loadURL( DeviceURL );
	}
	
	/*************************************************************************
	*
	*	ProxyAttribute()
	*
	*	Basic copy constructor.  This makes a simple copy of the ProxyAttribute
	*	to the new object.
	*	
	*	Parameters:
	*		ProxyAttribute 	that - an instance of ProxyAttribute to copy.
	*
	*************************************************************************/
	public ProxyAttribute( ProxyAttribute that )
	{
		super( that );
		m_device = that.m_device;
		m_ewsProxy = that.m_ewsProxy;
	}
	
	/*************************************************************************
	*
	*	update()
	*
	*	Overrides the parent class Attribute method
	*	
	*	Parameters: String updateType - "Complete" clears the bag first
	*				String updateTarget - URL to load into the bag
	*
	**************************************************************************/
	public boolean update( String updateType, String updateTarget )
	{

		if (updateType.equals( "Complete" ) )
			super.m_Tree.clear();
		
		return loadURL( updateTarget );
	}
	
	/*********************************************************************
	*
	*	duplicate()
	*
	*	Overrides the parent class Attribute method
	*
	*	Parameters: none
	*	Returns: a copy of this object as a generic Attribute
	*
	**********************************************************************/
	public Attribute duplicate()
	{
		return new ProxyAttribute( this );
	}
	
	/*************************************************************************
	*
	*	loadURL()
	*
	*
	*	Loads the page specified by "targetURL" from this object's device.
	*
	*	Parameters:
	*		String targetURL - Queried URL
	*
	*	Returns: boolean - true if the proxy returned no error
	*
	**************************************************************************/
	protected boolean loadURL( String targetURL )
	{
		
		m_response = m_ewsProxy.startProcessing(m_device, targetURL);
		ErrorCodesFromProxy retCode = m_response.getErrorCode();
		if( retCode == ErrorCodesFromProxy.errOK )
		{
			setProxyHttpResponse();
			setDeviceContent();
			return true;
		}
		else
		{
			DebugOutput.println("ProxyAttribute loadURL(): Error in proxy(" + 
								m_device.getElement("address") + "): "
								+ retCode.toString(), 3);
			setLastError(retCode.toString());
			return false;
		}
	}  

  	private void setProxyHttpResponse()
	{
		m_proxyHttpResponse = m_response.getProxyHttpResponse();
	}
	private void setDeviceContent()
	{
		setElement("proxyDeviceContent", m_response.getDeviceContent());
	}
	public HttpResponse getProxyHttpResponse(){ return m_proxyHttpResponse; }
	public byte[] getDeviceContent(){ return (byte[]) getElement("proxyDeviceContent"); }
	 

	/**************************************************************************
	*
	*	Native toString() method.  
	*
	*	Parameters: none  
	*	Returns: String - A string representation of this object:  
	*		com.hp.webapp.toolbox.ProxyAttribute: 
	*		attribute_name = 'attribute_value' \r\n...
	*
	***************************************************************************/
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer( "com.hp.webapp.toolbox.ProxyAttribute: " );

		strBuf.append( "\r\n" );

		TreeSet keys = new TreeSet( super.m_Tree.keySet() );
		String key=null;
		
		for (Iterator iter = keys.iterator(); iter.hasNext(); )
		{
			key = (String) iter.next();
			strBuf.append( "  - " );
			strBuf.append( key );
			strBuf.append( " = '" );
			strBuf.append( super.m_Tree.get( key ) );
			strBuf.append( "'" );
			strBuf.append( "\r\n" );
		}

		return strBuf.toString();
	}

}
