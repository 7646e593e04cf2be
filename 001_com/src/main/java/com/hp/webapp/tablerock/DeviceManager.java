package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IConstants;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

import java.util.Map;

import javax.servlet.ServletContext;

/**
 * The <code>DeviceManager class provides a Singleton instance of a &#145;
 * <code>DeviceEnumerator</code> object for enumerating devices and ports.
 *               
 */

public class DeviceManager extends DeviceEnumerator implements IHWEPConstants, IDevKitConstants, IConstants {
	/**
	* The map of <code>Device</code> objects.
	*/
	protected Map m_devContainer;

	/**
	 * The <code>DeviceManager</code> creates on object of <code>DeviceEnumerator</code>
	 * creates each device and keeps track of them.
	 * @param clientName The client name used to access it.
	 * @param devDocPath The documents path for a particular client device.
	 * @param theContext A reference to the servlet context.
	 */
	public DeviceManager(String clientName, String devDocPath, ServletContext theContext){
	  
		super(clientName, devDocPath, theContext);

		m_devContainer = (Map)theContext.getAttribute("devContainer");
	}




	/**
	 * Specific method for Devicemanager to get a local device object from
	 * the devices hash. Returns null if no device has the given name.
	 * @param deviceName The device name for the device requested.
	 * @return A reference to the <code>Device</code> object requested.
	 */
                                           
	public Device getDevice(String deviceName) 
                             throws EnumerationException {
		return (Device)m_devContainer.get(deviceName);
	}
                                                    

	/**
	 * Method that will get the total number of devices globally known by the system
	 * @return The number of device map entries for the entire <code>DeviceManager</code>
	*/


	public int getGlobalDevCount() throws EnumerationException {
		return m_devContainer.size();
	}
}
