package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Owns the local host's DeviceManager, registers it in the context container, and picks a forward
 * path based on how many devices there are.
 */
public class BaseDeviceManager extends Manager {

	protected StatusClientServer m_statusClientServer;
	protected StatusClientMonitor m_statusClientMonitor;
	protected DeviceManager m_devMgr;
	protected Map m_allDevMgs;

	public BaseDeviceManager( ServletContext theContext ) {

		super( theContext );

		try {
			// Passing null returns the loopback address; its address is what DeviceManager
			// receives, the name the status client's enumeration is stored under.
			InetAddress iaLocalHost = InetAddress.getByName(null);
			Map manifest = (Map)theContext.getAttribute("manifest");
			String docPath = (String) theContext.getAttribute("DocumentPath");
			m_devMgr = new DeviceManager(iaLocalHost.getHostAddress(), docPath, theContext );
			// The "deviceManagerContainer" map must already be in the context. Any failure in this
			// block is logged and stops the construction, so no half-built manager is used.
			m_allDevMgs = ( Map ) theContext.getAttribute( "deviceManagerContainer" );
			m_allDevMgs.put( "theDevManager", m_devMgr );

			// An enumeration failure at startup is ignored; a later "refresh=true" request
			// enumerates again.
			try {
				((DeviceEnumerator)m_devMgr).Enumerate(null);
			} catch (EnumerationException ee) {

			}	

			// Reached only if every step above succeeded.
			theContext.setAttribute( "DeviceManager", this );
		} catch (Exception e) {
			LogFile.msg("BaseDeviceManager: " + e.toString());
			throw new IllegalStateException(e);
		}
	}

	/**
	 * "refresh=true" in any letter case re-enumerates before counting. Zero devices forwards to
	 * the error page, one device forwards straight to its servlet, and more than one forwards to
	 * the selection page.
	 */
	public void doRequest( HttpServletRequest request, HttpServletResponse response ) throws EnumerationException, ServletException, IOException {
		String queryString = request.getQueryString();
		if (queryString != null) {
			String refresh = request.getParameter( "refresh" );
			if ( refresh != null && refresh.equalsIgnoreCase( "true" ) ) {
				try {
					DebugOutput.println( "ReEnumerating.", 3 );
					((DeviceEnumerator)m_devMgr).ReEnumerate(null);
				}
				catch (EnumerationException ee) {
					DebugOutput.println( "Error ReEnumerating Devices.", 1 );
				}
			}
		}

		if ( ((DeviceEnumerator)m_devMgr).getDevCount() == 0 ) {
			// Clears the whole buffer: capacity is never less than length, and delete clamps the
			// end to the length.
			m_forwardPath.delete(0, m_forwardPath.capacity());

			m_forwardPath.append("/ErrorPage.jsp" + "?" +
				"param" + "=" + "nouse" + "&" + "message" + "=" + "res_err_no_device");
		}
		else if ( 1 == ((DeviceEnumerator)m_devMgr).getDevCount() ) {
			Iterator iter = ((DeviceEnumerator)m_devMgr).Enumerate(null);
			Device theDevice = m_devMgr.getDevice((String)iter.next());

			m_forwardPath.delete(0, m_forwardPath.capacity());
			m_forwardPath.append( "servlet" ).append( theDevice.getElement( "ServletString" ) );
			DebugOutput.println("forward path = "+m_forwardPath.toString(), 3 );
		}
		else {
			// The selection page lists the devices of the session's "DeviceManager", the client
			// that "theManager" gives for this remote address.
			getDeviceEnumerator();
			m_forwardPath.delete(0, m_forwardPath.capacity());
			m_forwardPath.append( "DeviceSelect.jsp" );
		}
	}

	/**
	 * The key is ignored; this always returns the one registered manager.
	 */
	public DeviceEnumerator getDeviceManager( String key ) {
		return ( DeviceManager )m_allDevMgs.get( "theDevManager" );
	}

}
//com.hp.webapp.tablerock.BaseDeviceManager
