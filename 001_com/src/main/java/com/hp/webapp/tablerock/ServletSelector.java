/*
 * Builds, once in the constructor, the servlet path for reaching a device's pages from
 * DeviceUtilities.contentDeliveryType: type 0 gives a proxy path holding the device address, types
 * 1 and 2 a synthesizer query for Advanced.jsp, and any other type makes the constructor throw;
 * toString returns that path.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.proxy.DeviceUtilities;

public class ServletSelector implements IDevKitConstants
{

	private String servletString = "";
	private Device m_device;
	/**
	 * Never reassigned, so it stays empty and adds nothing after the address.
	 */
	private String port = "";


	public ServletSelector( Device dev ) throws Exception
	{
		m_device = dev;
		createServletString();
	}

	// Content delivery type 0 is served through the proxy,
	// 1 and 2 through the synthesizer.
	private void createServletString () throws Exception

	{
		switch ( com.hp.webapp.tablerock.devkit.proxy.DeviceUtilities.contentDeliveryType( m_device ) )
		{
			case 0: 
				usesProxy();
				break;
			case 1: 
				usesSynthesizer();
				break;
			case 2: 
				usesSynthesizer();
				break;
			default:
				throw new Exception("ServletSelector error, content type cannot be determined");
		}
	}
	
	private boolean servesWebPages ()
	{
		boolean result = false;

		if ( DeviceUtilities.contentDeliveryType(m_device) == 0)
			result = true;

		return result;
	}

	private void usesProxy ()
	{
		String address = m_device.getElement( "address" ).toString();

		servletString = "/proxy/proxy/" + address + port + "/hp/device/this.LCDispatcher" ;
	}

	private void usesSynthesizer ()
	{
		servletString = "/synthesizer?synthesizer=Advanced.jsp&advDevice="
						+ m_device.getElement( "address" ).toString()
						+ port
						+ "&cat="
						+ 0
						+ "&pos=" 
						+ 0;
	}

	public String toString() { return servletString; }

}
