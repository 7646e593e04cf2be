package com.hp.webapp.tablerock;

import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Debug;
import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.ContextWrapper;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.ElementChangeHandler;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.ElementChangeListenerException;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * The purpose of this class is to keep track of <i>printer</i> alerts on a 
 * particular HWEP client.  Alerts include Error alerts, Warning alerts, and
 * Supply alerts.
 */
public class ClientAlerts implements IAlertsConstants, IHWEPConstants {

	/**
	 * Counted alert ids never fall below BEGINNING_ID, so fixed ids such as PAUSED_SPOOLER_ID
	 * cannot collide with them.
	 */
	private final int MAX_ID = 65535; // IDs wrap around after this value
	private final int BEGINNING_ID = 5;  // first ID used after wrapping
    private final int PAUSED_SPOOLER_ID = 1; // 1 is the ID for Paused Spoolers
	/**
	 * Statuses are compared with equalsIgnoreCase, so the case of incoming status text does not
	 * matter.
	 */
	private final String QUEUE_IDLE = new String("IDLE");
	private final String QUEUE_PRINTING = new String("PRINTING");
	private final String QUEUE_PAUSED = new String("PAUSED");
    /**
     * Element names looked up on each Device in enumerateDevices.
     */
    public final String DEVICE_ALERTS_HANDLER = new String("DeviceAlertsHandler");
    public final String SUPPORTS_ALERTS = new String("supportsAlerts");
	/**
	 * A Map containing the Printer objects that this class tracks
	 */
	private Map m_devices;
	
	/**
	 * A Map containing any 'paused' print queues/spoolers
	 */
	private Map m_pausedSpoolers;

    /**
     * The StatusClientMonitor
     */
     private StatusClientMonitor m_monitor;

	/**
	 *	An administration settings Map listener
	 */
	private AlertsSettingsListener m_settingsListener;

	/**
	 *	A DeviceAlertsHandler listener
	 */
	private DeviceAlertsListener m_deviceListener;

	/**
	 *	A StatusClientMonitor listener
	 */
	private ClientMonitorListener m_clientMonitorListener;

	/**
	 * The ID of the most recently processed alert
	 */
	private int m_alertId;

	/**
	 * The client's address
	 */
	private String m_clientAddress;

    /**
     * A reference to the administation attribute
     */
    private AlertsSettingsAttribute m_settingsAttribute;

	/**
	 * A Map containing the previous queue status
	 */
	private Map m_queueStatus;

    /**
     * A reference to the current Servlet Context
     */
	private ServletContext m_servletContext;

    /**
     * A reference to the Client object
     */
    private Client m_client;

	/**
	 *	A constructor
	 *
	 *	@param	client provides access to the device enumerator and attributes
	 *	@param	contextWrapper provides access to servlet attributes
	 */
	public ClientAlerts(Client client, ContextWrapper contextWrapper) {
        Debug.addTraceCategory(this.toString());
        DebugOutput.println(this.toString() + " - Entering constructor",
            1);

        boolean hasClient = (client != null);
        try {
            // An assertion failure here is only logged and traced; construction carries on with
            // the given arguments.
            Debug.ensure(hasClient, "ClientAlerts: "
                + " client object is null");
            Debug.ensure( contextWrapper != null, "ClientAlerts: "
                + "contextWrapper object is null");
        } catch (AssertionException ex) {
            DebugOutput.println("Invalid input parameters for ClientAlerts!!",
                1);
            ex.printStackTrace();
            LogFile.msg("ClientAlerts: " + ex.toString());
        }

        m_servletContext = contextWrapper.getContext();
		// m_devices maps device address to ClientAlertsDevice, m_pausedSpoolers maps friendly name
		// to its paused-queue AlertInfo, and m_queueStatus maps friendly name to the last status
		// string.
		m_devices = Collections.synchronizedMap( new HashMap() );
		m_pausedSpoolers = Collections.synchronizedMap( new HashMap() );
        m_queueStatus = Collections.synchronizedMap( new HashMap() );
		m_settingsListener = new AlertsSettingsListener();
		m_deviceListener = new DeviceAlertsListener();
		m_clientMonitorListener = new ClientMonitorListener();
		// The first id that setAlertId hands out is therefore 6.
		m_alertId = BEGINNING_ID;
		
		m_client = client;

		m_settingsAttribute = (AlertsSettingsAttribute)client.getElement("AlertsSettingsAttrib");
        m_monitor = (StatusClientMonitor) m_servletContext.getAttribute( "StatClientMonitor" );
		m_clientAddress = (String) client.getElement( "ClientName" );
		// The monitor listener is registered for this client's address only.
		try {
			Set elements = new HashSet();
            elements.add(m_clientAddress);
			( (ElementChangeHandler) m_monitor)
				.addElementChangeListener(m_clientMonitorListener, elements);	
	
            // Devices are enumerated only after the monitor listener is registered. If
            // registration throws, the catch below skips enumeration too.
            enumerateDevices();
		} catch (ElementChangeListenerException ecle ) {
			DebugOutput.println(
			    "ElementChangeListenerException caught in ClientAlerts Constructor",
                1 );
			DebugOutput.println(ecle.getMessage(), 1);
			DebugOutput.printStackTrace(ecle, 1);
            LogFile.msg("ClientAlerts: " + ecle.toString());
		} catch (NullPointerException npe) {
			DebugOutput.println(
			    "NullPointerException caught in ClientAlerts Constructor",
                1);
			DebugOutput.println(npe.getMessage(), 1);
			DebugOutput.printStackTrace(npe, 1);
            LogFile.msg("ClientAlerts: " + npe.toString());
		} finally {
            DebugOutput.println(this.toString() + " - Exiting constructor",
                1);
        }
	}
		
	/**
	 *	This method synchronizes the tracked devices with the devices
	 *	reported by the device enumerator
	 */
	private void enumerateDevices() {
		DebugOutput.println(this.toString()
		    + " - Entering enumerateDevices()", 1);
		try {
			Set currentDevices = new HashSet();

			// Get devices from device-enumerator
			Iterator deviceIterator = ( (DeviceEnumerator) m_client).Enumerate( null );
			while (deviceIterator.hasNext() ) {
				String deviceAddress = (String) deviceIterator.next();

				// Every enumerated address counts as current, tracked or not, so below only
				// devices the enumerator no longer reports are dropped.
				currentDevices.add(deviceAddress);
				// Tracked devices are not read again. A device that lacks a DeviceAlertsHandler is
				// never added, so it is looked at again on every enumeration.
				if ( false == m_devices.containsKey(deviceAddress) ) {
				// Get next device:
					Device device = ( (DeviceEnumerator) m_client).getDevice( deviceAddress );

				// See if device supports alerts
				// BUT be careful because not all devices have the
				// SUPPORTS_ALERTS element!!!
					Boolean trackAlerts = (Boolean)device.getElement(SUPPORTS_ALERTS);
					if ( Boolean.TRUE.equals(trackAlerts) ) {
					// See if device has DeviceAlertsHandler
						DeviceAlertsHandler deviceAlerts = (DeviceAlertsHandler)device.getElement(DEVICE_ALERTS_HANDLER);
						if (null != deviceAlerts) {

						// Start managing the 'alerts' part of the Device;
						// i.e. add the device to the m_devices Map:
                            ClientAlertsDevice dev = new ClientAlertsDevice(deviceAlerts,
                                deviceAddress, m_clientAddress);
							m_devices.put( deviceAddress, dev);
	
						// Get notification when the administrator makes changes
						// to the Alerts Settings:
							Set elements = new HashSet();
                            // Settings listeners are registered per device address, so
                            // AlertsSettingsListener receives the address as the element name.
                            elements.add(deviceAddress);
							((Attribute)m_settingsAttribute).addElementChangeListener( m_settingsListener, elements );

						// Apply any settings that are already known
							Map settings = (Map)((Attribute)m_settingsAttribute).getElement(deviceAddress);
    						if (null != settings ) {
                                dev.setAlertsSettings(settings);
    						}
						}	// end if device has alertsHandler
					}	// end if the device supports Alerts
				}	// end if the device is not already in list of monitored devices
			}	// end 'enumeration-of-device' loop

		// remove devices from m_devices
		// which are no longer available from enumerator
			Set monitoredDevices = m_devices.keySet();
			Iterator devItor = monitoredDevices.iterator();
			while (devItor.hasNext() ) {
				String monitoredDeviceAddress = (String)devItor.next();
				if (false == currentDevices.contains(monitoredDeviceAddress) ) {
					Set elements = new HashSet();
                    elements.add(monitoredDeviceAddress);
					((Attribute)m_settingsAttribute). removeElementChangeListener(m_settingsListener, elements);
					// Removing through the key-set iterator removes the device from m_devices
					// itself. Its settings listener is removed just before.
					devItor.remove();
				}
			}
		} catch (EnumerationException ee) {
			DebugOutput.println(
			    "EnumerationException caught in enumerateDevices()",
                1 );
			DebugOutput.println(ee.getMessage(), 1);
			DebugOutput.printStackTrace(ee, 1);
            LogFile.msg("ClientAlerts: " + ee.toString());
		} catch (ElementChangeListenerException ecle ) {
			DebugOutput.println(
			    "ElementChangeListenerException caught in enumerateDevices()",
                1 );
			DebugOutput.println(ecle.getMessage(), 1);
			DebugOutput.printStackTrace(ecle, 1);
            LogFile.msg("ClientAlerts: " + ecle.toString());
		} catch (NullPointerException npe ) {
		    DebugOutput.println(
		        "NullPointerException caught in enumerateDevices()",
		        1);
		    DebugOutput.println(npe.getMessage(), 1);
			DebugOutput.printStackTrace(npe, 1);
            LogFile.msg("ClientAlerts: " + npe.toString());
		} finally {
            DebugOutput.println(this.toString()
                + " - Exiting enumerateDevices()", 1);
        }
	}
	
	/**
	 *	This method checks if there are any other (non-Alerts) queues using
	 *	the same printer
	 *
	 *	@param	devAddress the address of the printer whose queues should
	 *			be checked
	 *
	 *	@return	true if all queues using printer are empty
	 */
	private boolean isSpoolerEmpty(String devAddress) {
	    DebugOutput.println(this.toString() +
            " - Entering isSpoolerEmpty(String devAddress)",
            1);

		boolean spoolerEmpty = true;
		String status;	//	queue status

		try{	
			Iterator friendlyNamesItor = ((DeviceEnumerator)m_client).getFriendlyNames(devAddress);
			// Every queue on the device must be IDLE. One queue in any other state makes the
			// result false; for example, Q1 IDLE and Q2 PAUSED give false.
			while (friendlyNamesItor.hasNext() ) {
				String friendlyName = friendlyNamesItor.next().toString();
                status = (String)m_queueStatus.get(friendlyName);
			    // A queue whose status was never reported has no jobs to count.
			    if ( status != null && ! status.equalsIgnoreCase(QUEUE_IDLE) ) {
			    	spoolerEmpty = false;
			    }
                DebugOutput.println("ClientAlerts: " +
                    "Friendly name = " + friendlyName
                    + ", isSpoolerEmpty = " + spoolerEmpty,
                    1);
		    }
		} catch (EnumerationException ee) {
			DebugOutput.println(
			    "EnumerationException caught in ClientAlerts.isSpoolerEmpty()",
	            1 );
			DebugOutput.println(ee.getMessage(), 1);
			DebugOutput.printStackTrace(ee, 1);
            spoolerEmpty = true;  // treat the spooler as empty
            LogFile.msg("ClientAlerts: " + ee.toString());
		} finally {
            DebugOutput.println(this.toString() +
                " - Exiting isSpoolerEmpty(String devAddress)",
                1);
            // Any other failure is ignored and the result so far is returned
            return spoolerEmpty;
        }
	}
	
	/**
	 *	This method is called when a printer's queue has been paused
	 *
	 *	@param	devAddress the address of the paused printer
	 *	@param	friendlyName the name of the paused print queue
	 */
	private void spoolerPaused(String devAddress, String friendlyName) {
	    DebugOutput.println(this.toString() +
            " - Entering spoolerPaused(String devAddress, String friendlyName)",
            1);

        // The caller only gets here for addresses found in m_devices.
        ClientAlertsDevice dev = (ClientAlertsDevice)m_devices.get(devAddress);
        Map settings = dev.getAlertsSettings();
        AlertInfo alert = new AlertInfo();
        // The paused-queue alert always carries PAUSED_SPOOLER_ID, so newAlert never gives it a
        // counted id.
        alert.setId(PAUSED_SPOOLER_ID);
        alert.setStatus(1); // a status of 0 would be sent as ALERT RETRACT
        alert.setLDKey("res_LD_PausedPrintQueue4");
        alert.setSDKey("res_SD_PausedPrintQueue2");
        alert.setDevAddress(devAddress);
        // StatusClientMonitor.sendAlert writes the driver name and help URL, so both must be set
        try {
            Device device = ( (DeviceEnumerator) m_client).getDevice( devAddress );
            alert.setDevModel((String) device.getElement("Model"));
            alert.setHelpURL(zalmeLin.HelpLink.getHelpLink("PausedPrintQueue", device));
        } catch (EnumerationException ee) {
            LogFile.msg("ClientAlerts: " + ee.toString());
        }
        alert.setSeverity("ERROR");
        String [] friendlyNames = new String[5];
        friendlyNames[0] = friendlyName;
        alert.setFriendlyNames(friendlyNames);
        // The alert is stored whether or not it is shown now, and checkPausedSpooler shows it when
        // a job later starts on this queue. It is keyed by friendly name, so a second pause of the
        // same queue replaces the stored alert.
        m_pausedSpoolers.put(friendlyName, alert);
        String errorSetting = (String) settings.get("errorAlerts");
        //  Only notify about a paused queue while the printer is printing
        if ( dev.isPrinting()
            && errorSetting.equalsIgnoreCase("Yes")) {
            newAlert("errorAlerts", alert, dev, "alertsNotifySysTrayPopUp");
        }

        DebugOutput.println(this.toString() +
            " - Exiting spoolerPaused(String devAddress, String friendlyName)",
            1);
	}
		
	/**
	 *	This method is called when a printer's queue has been 'unpaused'
	 *
	 *	@param	devAddress the address of the un-paused printer
	 *	@param	friendlyName the name of the un-paused print queue
	 */
	private void spoolerUnPaused(String devAddress, String friendlyName) {
	    DebugOutput.println(this.toString() +
            " - Entering spoolerUnPaused(String devAddress, String friendlyName)",
            1);
        ClientAlertsDevice dev = (ClientAlertsDevice) m_devices.get(devAddress);
        // Taking the alert out of m_pausedSpoolers means later device reports no longer spare it
        // in updateAlerts.
        AlertInfo alert = (AlertInfo) m_pausedSpoolers.remove(friendlyName);
        clearedAlert("errorAlerts", alert, dev);
        DebugOutput.println(this.toString() +
            " - Exiting spoolerUnPaused(String devAddress, String friendlyName)",
            1);
	}
	
	/**
	 *	This method is called when a Job on a printer's queue is started
	 *
	 *	@param	devAddress the address of the printer that is now printing
	 *	@param	friendlyName the name of the print queue 
	 */
	private void jobStarted(String devAddress, String friendlyName) {
	    DebugOutput.println(this.toString() +
	        " - Entering jobStarted(String devAddress, String friendlyName)",
            1);
        DebugOutput.println("friendlyName = " + friendlyName
            + ", devAddress = " + devAddress, 1);
        DebugOutput.println("m_devices is " + (m_devices == null ? "null" : "NOT null"), 1);
        DebugOutput.println("m_devices is " + (m_devices.isEmpty() ? "empty" : "NOT empty"), 1);
        try {
            ClientAlertsDevice dev = (ClientAlertsDevice)m_devices.get(devAddress);
            if ( null == dev ) { // May be an unknown device
                DebugOutput.println(this.toString() + "null ClientAlertsDevice " +
                    "-- Unknown device", 1);
                return;
            }
            // Settings missing or empty on the device are loaded from the settings attribute,
            // keyed by device address, and kept on the device.
            Map settings = dev.getAlertsSettings();
    		if (settings == null || settings.isEmpty()) {
                settings = (Map)((Attribute)m_settingsAttribute).getElement(devAddress);
                dev.setAlertsSettings(settings);
            }

    	        //  Does user want to be notified of any alerts?
            String alertsOnOff = (String)settings.get("alertsOnOff");
            String errorSetting = (String)settings.get("errorAlerts");
            String warningSetting = (String)settings.get("warningAlerts");
            String supplySetting = (String)settings.get("supplyAlerts");
            // When alerts are Off or no alert type is set at all, this returns before the queue is
            // recorded or the device marked printing. A later PRINTING status for the queue tries
            // again.
            if ( alertsOnOff.equalsIgnoreCase("Off")
                || (errorSetting == null && warningSetting == null && supplySetting == null) ) {

                DebugOutput.println("Alert Settings specify user not " +
                    "interested in alerts", 1);
                return;
            }
            //  Remember which queue is printing to this device
            dev.addPrintingFriendlyName(friendlyName);

            // A device already printing only gets the paused-queue check for this queue.
            // Registrations are made once, when the printing flag first becomes true.
            if ( dev.isPrinting() ) {
                checkPausedSpooler(friendlyName, dev);
                DebugOutput.println("Already tracking alerts on " + devAddress, 1);
                return;
            }

            //	We are tracking alerts on printers 'in general',
            //	not for specific Jobs
        	//  Flag printer for us as 'printing'
            dev.setPrinting(true);
            // The printing flag is set before startAlerts, so a failed registration inside
            // startMonitoring can reset it to false without being overwritten here.
            startAlerts(dev);
            // Unlike the branch above, here the paused-queue alert is offered only when error
            // alerts are "Yes".
            if ( ( (String) settings.get("errorAlerts")).equalsIgnoreCase("Yes") ) {
                checkPausedSpooler(friendlyName, dev);
            }
        } catch (NullPointerException npe) {
			DebugOutput.println(
			    "NullPointerException caught in jobStarted()",
                1);
			DebugOutput.println(npe.getMessage(), 1);
			DebugOutput.printStackTrace(npe, 1);
            LogFile.msg("ClientAlerts: " + npe.toString());
        } finally {
        	DebugOutput.println(this.toString() + " - Exiting jobStarted(String devAddress, String friendlyName)",
            1);
        }
    }
		
	/**
	 *	This method starts tracking and appropriately notifies aquainted
	 *	players of the alerts for a particular device
	 *
	 *	@param	dev a ClientAlertsDevice
	 */
    private void startAlerts(ClientAlertsDevice dev) {
        DebugOutput.println(this.toString() +
            " - Entering startAlerts(ClientAlertsDevice dev) ",
            1);
        try {
            Map settings = dev.getAlertsSettings();
            String alertsOnOff = (String)settings.get("alertsOnOff");
		    // With alerts not "On", nothing is registered, yet the device stays marked printing
		    // from jobStarted.
		    if ( alertsOnOff.equalsIgnoreCase("On") ) {

        //  For idle spoolers, where user wants
                // alerts, start a monitor so we can
                // stop tracking alerts when they become idle

                Set elemNames = new HashSet();

                // Always start monitoring for Ready/Idle events
                elemNames.add("DevStatusReady");

                String errorSetting = (String)settings.get("errorAlerts");
                if (null != errorSetting && errorSetting.equalsIgnoreCase("Yes")) {
                    elemNames.add("errorAlerts");
                }
                String warningSetting = (String)settings.get("warningAlerts");
                if (null != warningSetting && warningSetting.equalsIgnoreCase("Yes")) {
                    elemNames.add("warningAlerts");
                }
                String supplySetting = (String)settings.get("supplyAlerts");
                if (null != supplySetting && supplySetting.equalsIgnoreCase("Yes")) {
                    elemNames.add("supplyAlerts");
                }
                // DevStatusReady is always added, so this set is never empty and startMonitoring
                // always runs when alerts are On.
                if( ! elemNames.isEmpty() ) {
                    startMonitoring(elemNames, dev);
                }
    	    }
        } catch (NullPointerException npe) {
            DebugOutput.println(
                "NullPointerException caught in startAlerts()",
                1);
            DebugOutput.println(npe.getMessage(), 1);
            DebugOutput.printStackTrace(npe, 1);
            LogFile.msg("ClientAlerts: " + npe.toString());
    	} finally {
            DebugOutput.println(this.toString() +
                " - Exiting startAlerts(ClientAlertsDevice dev)",
                1);
    	}
	}

	/**
	 *	This method checks to see if the paused spooler 'friendlyName'
	 *	is paused and, if so, it is appropriately notifies aquainted
	 *	players
	 *
	 *	@param	friendlyName the name of the print queue that may be paused
	 *	@param	dev a ClientAlertsDevice
	 */
	private void checkPausedSpooler(String friendlyName, ClientAlertsDevice dev) {
		DebugOutput.println(this.toString() +
            " - Entering checkPausedSpooler(String friendlyName, ClientAlertsDevice dev)",
            1);
		if ( m_pausedSpoolers.containsKey(friendlyName) ) {
			// show the paused-queue alert if it hasn't been shown yet
			AlertInfo spoolerAlert = (AlertInfo )m_pausedSpoolers.get(friendlyName);
			// The check looks only at this device's errorAlerts record, so the paused alert is
			// sent at most once while it stays recorded there.
			if(false == dev.shownAlert("errorAlerts", spoolerAlert) ) {
				newAlert("errorAlerts", spoolerAlert, dev, "alertsNotifySysTrayPopUp");
				dev.addAlert("errorAlerts", spoolerAlert);
			}
		}
		DebugOutput.println(this.toString() +
            " - Exiting checkPausedSpooler(String friendlyName, ClientAlertsDevice dev)",
            1);
	}
		
	/**
	 *	This method starts monitoring for certain types of alerts
	 *	for a particular device
	 *
	 *	@param	elemNames a set of Alert(s) Element Name that we want to
	 *			monitor for
	 *	@param	dev a ClientAlertsDevice
	 */
	private void startMonitoring(Set elemNames, ClientAlertsDevice dev) {
		try {
            DebugOutput.println(this.toString() +
                " - Entering startMonitoring(String elemNames, ClientAlertsDevice dev)",
                1);
            DebugOutput.println("ClientAlerts dev is " + 
                (dev == null ? "null" : "NOT null"), 1);
            DeviceAlertsHandler deviceHandler = dev.getDeviceAlertsHandler();

    		// The map holds alert type to Set of AlertInfo for the types just registered. A null
    		// result means the first notification will bring them instead.
    		Map alertsMap = ( (Attribute) deviceHandler).addElementChangeListener(m_deviceListener, elemNames);
		    if ( null == alertsMap ) {
                DebugOutput.println(
                    "Null Map returned from DeviceAlertsHandler.addElementChangeListener().  " +
                    "Will receive alerts on first notification.",
                    1);
		    } else {
            //  We will receive alerts from DeviceAlertsHandler
            //  Use them to update ClientAlertsDevice's alerts
                if ( alertsMap.get("AlertsSystemState") != null ) {
                    DebugOutput.println("AlertSystemState returned! - devInfoAttribute is not valid", 1);
                    String systemState = (String)alertsMap.get("AlertsSystemState");

                    // In these states the registration just made is undone and the device goes
                    // back to not printing. The status client is told only when no tracked device
                    // is still printing. setPrinting(false) comes before anyPrintersPrinting so
                    // that this device is not counted.
                    if ( systemState.equalsIgnoreCase("NOT_INITIALIZED")
                        || systemState.equalsIgnoreCase("NO_ELEMENTS") ) {
                            DebugOutput.println("System not initialized or empty elemNames Set", 1);

                            //  Unregister for all alerts from this device
                            stopMonitoring(elemNames, dev);
                            dev.setPrinting(false);
                            dev.removeAllPrintingFriendlyNames();
                            if (false == anyPrintersPrinting() ) {
                                DebugOutput.println("No other printer is printing so break connection with StatusClient", 1);
                                m_monitor.reportListenerStatus( m_clientAddress, 1 );
                            }
                        return;
                    }
                }
                Set alertsSet = null;
                String alertType = null;
                // Each key is passed on as the alert type, and entries with a null value are
                // skipped.
                Iterator alertTypeItor = alertsMap.keySet().iterator();
                while (alertTypeItor.hasNext() ) {
                    alertType = (String)alertTypeItor.next();
                    alertsSet = (Set)alertsMap.get(alertType);
                    if ( alertsSet != null ) {
                        updateAlerts(dev, alertType, alertsSet);
                    }
                }
            }
		} catch (ElementChangeListenerException ecle ) {
            DebugOutput.println(
                "ElementChangeListenerException caught in startMonitoring()",
                1);
            DebugOutput.println(
                " when registering for alerts with DeviceAlertsHandler",
                1);
            DebugOutput.println(ecle.getMessage(), 1);
			DebugOutput.printStackTrace(ecle, 1);
            LogFile.msg("ClientAlerts: " + ecle.toString());
    	} catch (NullPointerException npe) {
            DebugOutput.println(
                "NullPointerException caught in startMonitoring()",
                1);
            DebugOutput.println(npe.getMessage(), 1);
            DebugOutput.printStackTrace(npe, 1);
            LogFile.msg("ClientAlerts: " + npe.toString());
    	} finally {
            DebugOutput.println(this.toString() +
                "Exiting startMonitoring(String alertType, ClientAlertsDevice dev)",
                1);
    	}
	}

	/**
	 *	This method starts monitoring for a certain type of alert
	 *	for a particular device
	 *
	 *	@param	alertType the Alert's Element Name that we want to monitor for
	 *	@param	dev a ClientAlertsDevice
	 */
	private void startMonitoring(String alertType, ClientAlertsDevice dev) {
        DebugOutput.println(this.toString() +
            " - Entering startMonitoring(String alertType, ClientAlertsDevice dev)",
            1);
        try {
           DeviceAlertsHandler deviceHandler = dev.getDeviceAlertsHandler();
           HashSet elementList = new HashSet();
           elementList.add(alertType);
           Map alertsMap = ((Attribute)deviceHandler).addElementChangeListener(
                m_deviceListener, elementList);
           if ( null == alertsMap ) {
                DebugOutput.println(
                    "Null Map returned from DeviceAlertsHandler.addElementChangeListener().  " +
                    "Will receive alerts on first notification.",
                    1);
           } else {
            //  We will receive alerts from DeviceAlertsHandler
            //  Use them to update ClientAlertsDevice's alerts
            Set alerts = alertsMap.keySet();
            Set alertsSet = null;
            if ( alerts.iterator().hasNext() ) {
                alertsSet = (Set)alertsMap.get(alerts.iterator().next());
            }
            if ( alertsSet != null ) {
                updateAlerts(dev, alertType, alertsSet);
            }
        }
     } catch (ElementChangeListenerException ecle ) {
            DebugOutput.println(
                "ElementChangeListenerException caught in startMonitoring()",
                1);
            DebugOutput.println(
                " when registering for alerts with DeviceAlertsHandler",
                1);
            DebugOutput.println(ecle.getMessage(), 1);
            DebugOutput.printStackTrace(ecle, 1);
            LogFile.msg("ClientAlerts: " + ecle.toString());
      } catch (NullPointerException npe) {
            DebugOutput.println(
                "NullPointerException caught in startMonitoring()",
                1);
            DebugOutput.println(npe.getMessage(), 1);
            DebugOutput.printStackTrace(npe, 1);
            LogFile.msg("ClientAlerts: " + npe.toString());
    	} finally {
            DebugOutput.println(this.toString() +
                "Exiting startMonitoring(String alertType, ClientAlertsDevice dev)",
                1);
    	}
	}

	/**
	 *	This method updates the alerts for a particular device/alertType
	 *	pair; updating includes appropriately notifying aquainted players
	 *
	 *	@param	dev a ClientAlertsDevice
     *	@param	alertType the particular alert type that we want to update
     *	@param	currentAlerts the latest set of alerts 
	 */
private void updateAlerts(ClientAlertsDevice dev, String alertType, Set currentAlerts) {
    DebugOutput.println(this.toString() +
        " - Entering updateAlerts(ClientAlertsDevice dev," +
        " String alertType, Set currentAlerts)", 1);
    if (null != dev) {
        DebugOutput.println("ClientAlertsDevice address: " +
			        dev.getDeviceAddress(), 1);
	} else {
            DebugOutput.println("ClientAlertsDevice dev is null!", 1);
	}

	// newAlerts = currentAlerts - shownAlerts
	// clearedAlerts = shownAlerts - currentAlerts
		try {
			// Worked example: shown {A, B} under this type and current {B, C} give newAlerts {C}
			// and clearedAlerts {A}. Afterwards the type holds {B, C}. An alert is new only if the
			// device has not shown it under any type.
			Set newAlerts = Collections.synchronizedSet(new HashSet());
			Set clearedAlerts = Collections.synchronizedSet(new HashSet());
	
			// Put in newAlerts only those that haven't been shown yet
			Iterator i = currentAlerts.iterator();
			while (i.hasNext() ) {
				Object itorObject = i.next();
				if ( itorObject != null ) {
					AlertInfo currentAlert = (AlertInfo )itorObject;
					if ( false == dev.shownAlert(currentAlert) ) {
						newAlerts.add(currentAlert);
					}
				}	
			}
			// Put in clearedAlerts only those that have been shown already and
			// shouldn't be shown anymore
			Set oldAlerts = dev.getAlerts(alertType);
			i = oldAlerts.iterator();
			while (i.hasNext() ) {
				AlertInfo oldAlert = (AlertInfo) i.next();
                // The paused-queue alert is kept out of clearedAlerts, so a device report that
                // omits it does not send it as cleared.
                if ( (false == currentAlerts.contains(oldAlert) )
                    && (false == m_pausedSpoolers.containsValue(oldAlert) ) ) {
                    clearedAlerts.add(oldAlert);
                }
			}
	
			// Notify aquaintances of our new alerts
			i = newAlerts.iterator();
			while (i.hasNext() ) {
				AlertInfo currentAlert = (AlertInfo)i.next();
				newAlert(alertType, currentAlert, dev, "alertsNotifySysTrayPopUp");
            }
	
			// Notify aquaintances of our cleared alerts
			i = clearedAlerts.iterator();
			while (i.hasNext() ) {
				AlertInfo oldAlert = (AlertInfo)i.next();
				clearedAlert(alertType, oldAlert, dev, true);
            }

		// Update our memory of which alerts have been shown; a recorded paused-queue alert stays
			// recorded, so leaving PAUSED can still retract it
			Set pausedAlerts = new HashSet(oldAlerts);
			pausedAlerts.retainAll(m_pausedSpoolers.values());
			dev.removeAllAlerts(alertType);
			dev.addAlerts(alertType, currentAlerts);
			dev.addAlerts(alertType, pausedAlerts);
		} catch (NullPointerException npe) {
            DebugOutput.println(
                "NullPointerException caught in updateAlerts()",
                1);
            DebugOutput.println(npe.getMessage(), 1);
			DebugOutput.printStackTrace(npe, 1);
            LogFile.msg("ClientAlerts: " + npe.toString());
		}  finally {
            DebugOutput.println(this.toString() +
                " - Exiting updateAlerts(ClientAlertsDevice dev," +
                " String alertType, Set currentAlerts)", 1);
        }
	}	

	/**
	 *	This method stops monitoring for certain types of alerts for
	 *	a particular device because of certain events - i.e. the device is idle
	 *
	 *	@param	elemNames a set of the Alert(s) Element Name(s) that we were interested in
	 *	@param	dev a ClientAlertsDevice
	 */
	private void stopMonitoring(Set elemNames, ClientAlertsDevice dev) {
		DebugOutput.println(this.toString() +
            " - Entering stopMonitoring(String elemNames, ClientAlertsDevice dev)",
            1);
		try {
			// Printing queue names stay: they are dropped where the device stops printing, since
			// a settings change also stops monitoring while queues print and newAlert needs a name.
			// The DevStatusReady registration is dropped here only when elemNames contains it. The
			// idle and Off handlers remove it with a separate call.
			DeviceAlertsHandler deviceHandler = dev.getDeviceAlertsHandler();
            DebugOutput.println("deviceHandler is " + (deviceHandler == null ? "null" :
				"not NULL"), 1);
            DebugOutput.println("m_deviceListener is " + (m_deviceListener == null ? "null" :
				"not NULL"), 1);

			((Attribute)deviceHandler).removeElementChangeListener(m_deviceListener, elemNames );
			DebugOutput.println("after removeElementChangeListener(..)", 1);
            Map settings = dev.getAlertsSettings();
			DebugOutput.println("alertsSettings is " + (settings == null ? "null" :
				"not NULL"), 1);
			String alertsOnOff = (String)settings.get("alertsOnOff");
			DebugOutput.println("alertsOnOff = " + alertsOnOff, 1);

			Iterator alertTypeItor = elemNames.iterator();
            DebugOutput.println("About to enter alertTypeItor loop .. ", 1);
			while (alertTypeItor.hasNext() ) {
				String alertType = (String)alertTypeItor.next();
                DebugOutput.println("alertType = " + alertType, 1);
                // While alerts stay On, only error alerts are cleared. Warning and supply alerts
                // stay recorded, and no cleared notice is sent for them. With alerts Off, every
                // type in elemNames is cleared.
                if ( alertsOnOff.equalsIgnoreCase("Off")
					|| "errorAlerts".equalsIgnoreCase(alertType) ) {
                    DebugOutput.println("Clearing alerts after DevStatusReady: alertType = " + alertType, 1);
                    // Iterate over a copy so clearing alerts doesn't modify
                    // the set being iterated
                    Set alerts = new HashSet(dev.getAlerts(alertType));
                    Iterator i = alerts.iterator();
                    while (i.hasNext() ) {
                        AlertInfo alert = (AlertInfo) i.next();
                        clearedAlert(alertType, alert, dev);
                    }
                }
            }
        } catch (NullPointerException npe) {
            DebugOutput.println(
                "NullPointerException caught in stopMonitoring()",
                1);
            DebugOutput.println(npe.getMessage(), 1);
			DebugOutput.printStackTrace(npe, 1);
            LogFile.msg("ClientAlerts: " + npe.toString());
		}  finally {
            DebugOutput.println(this.toString() +
                " - Exiting stopMonitoring(String alertType, ClientAlertsDevice dev)",
                1);
        }

	}

	/**
	 *	This method stops monitoring for a certain type of alert for
	 *	a particular device because of certain events - i.e. the device is idle
	 *
	 *	@param	alertType the Alert's Element Name that we were interested in
	 *	@param	dev a ClientAlertsDevice
	 */
	private void stopMonitoring(String alertType, ClientAlertsDevice dev) {
		DebugOutput.println(this.toString() +
            " - Entering stopMonitoring(String alertType, ClientAlertsDevice dev)",
            1);
		try {
			dev.removeAllPrintingFriendlyNames();
			DeviceAlertsHandler deviceHandler = dev.getDeviceAlertsHandler();
			HashSet elementList = new HashSet();
			elementList.add(alertType);
			((Attribute)deviceHandler).removeElementChangeListener(m_deviceListener, elementList);

			Set alerts = new HashSet(dev.getAlerts(alertType));
			Iterator i = alerts.iterator();
			while (i.hasNext() ) {
				AlertInfo alert = (AlertInfo)i.next();
                clearedAlert(alertType, alert, dev);
            }
			} catch (NullPointerException npe) {
            DebugOutput.println(
                "NullPointerException caught in stopMonitoring()",
                1);
            DebugOutput.println(npe.getMessage(), 1);
			DebugOutput.printStackTrace(npe, 1);
            LogFile.msg("ClientAlerts: " + npe.toString());
		}  finally {
            DebugOutput.println(this.toString() +
                " - Exiting stopMonitoring(String alertType, ClientAlertsDevice dev)",
                1);
        }

	}

	/**
	 *	This method notify aquainted players of the arrival of a new alert
	 *
	 *	@param	alertType the Alert's Element Name 
	 *	@param	alert an AlertInfo object containing details about
	 *			the alert
	 *	@param	dev a ClientAlertsDevice
	 *	@param	notifyMethod specifies the notification method
	 */
	private void newAlert(String alertType, AlertInfo alert,
		      ClientAlertsDevice dev, String notifyMethod) {
	    DebugOutput.println(this.toString() +
	        " - Entering newAlert(String alertType, AlertInfo alert, ClientAlertsDevice dev, String notifyMethod)",
                1);
    	// Nothing is sent for an alert this device has already shown, but the alert is still
    	// recorded under alertType at the end in either case.
    	if (false == dev.shownAlert(alert )) {
			// Only ids below 1 are replaced. The paused-queue alert keeps PAUSED_SPOOLER_ID, and
			// an alert that already has an id keeps it when offered again.
			if(alert.getId() < 1) {
				setAlertId(alert);
			}
	
    		//	Always set at least one printer name if at least
    		//	one queue is printing
            Set friendlyNames = dev.getPrintingFriendlyNames();
			if ( (friendlyNames != null) && !friendlyNames.isEmpty()) {
                    // The name is set on the original alert, before cloning, so the recorded alert
                    // carries it too. With several printing queues, the first element the set
                    // yields is used.
                    String printedFriendlyName = (String) friendlyNames.iterator().next();
	                alert.setFriendlyName(printedFriendlyName);
	        }

			AlertInfo clientAlert = null;

			// If the alert can't be cloned, just point to the alert itself
			try {
				// Localized text below goes onto the clone and leaves the recorded alert
				// untouched, unless cloning fails and both are the same object.
				clientAlert = (AlertInfo) alert.clone();
			} catch (CloneNotSupportedException cnse) {
                DebugOutput.println(
                    "CloneNotSupportedException caught in newAlert()",
                    1);
                DebugOutput.println(cnse.getMessage(), 1);
            	DebugOutput.printStackTrace(cnse, 1);
                LogFile.msg("ClientAlerts: " + cnse.toString());
				clientAlert = alert;

			}

			//
			//	The following localizes some key details about this
			//	alert before notifying anyone
    		Locale loc = (Locale)m_monitor.getStatusClientData(m_clientAddress, "-Locale");
			// The locale comes from the status client's "-Locale" data for this client, so all
			// text below follows that client's language.
			StringFactory sf = new StringFactory("GlobalStrings", loc);

			clientAlert.setLongDescription(
					sf.getString(clientAlert.getLDKey() ) );
    		clientAlert.setShortDescription(
    				sf.getString(clientAlert.getSDKey() ) );
			clientAlert.setHelpURLText(sf.getString("res_Help") );
			clientAlert.setCaption(sf.getString("res_HP_Device_Alert") );
			if ( clientAlert.getOrderSuppliesURL() != null ) {
				clientAlert.setOrderSuppliesURLText(sf.getString("res_Order_Supplies") );
			}
			if ( "ERROR".equalsIgnoreCase(clientAlert.getSeverity() ) ) {
				clientAlert.setSeverityText(sf.getString("res_Error_Graphic_Hover") );
			} else if ( "WARNING".equalsIgnoreCase(clientAlert.getSeverity() ) ) {
				clientAlert.setSeverityText(sf.getString("res_Warning_Graphic_Hover") );
			}
			clientAlert.setAlertURLText(sf.getString("res_Alerts_Settings") );

            // Notification rules, first match wins. Pop-up and tray both "Yes" with method
            // alertsNotifySysTrayPopUp gives "POP-UP_SYSTRAY". Otherwise pop-up "Yes" with method
            // alertsNotifyPopUp or alertsNotifySysTrayPopUp gives "POP-UP". Otherwise tray "Yes"
            // with method alertsNotifySysTrayIcon or alertsNotifySysTrayPopUp gives
            // "TASKBAR-ICON". Example: pop-up "Yes", tray "No", method alertsNotifySysTrayPopUp is
            // sent as "POP-UP". When nothing matches, no alert is sent, yet it is still recorded.
            Map settings = dev.getAlertsSettings();
            String popUp = (String)settings.get("alertsNotifyPopUp");
            String sysTray = (String)settings.get("alertsNotifySysTrayIcon");
            if ( (popUp != null) && (sysTray != null) 
            	&& popUp.equalsIgnoreCase("Yes") && sysTray.equalsIgnoreCase("Yes")
         			&& notifyMethod.equalsIgnoreCase("alertsNotifySysTrayPopUp") ) {

                clientAlert.setNotifyBy("POP-UP_SYSTRAY");
                m_monitor.sendAlert(m_clientAddress, clientAlert);
            } else if ( (popUp != null)	&& popUp.equalsIgnoreCase("Yes")
         			&& (notifyMethod.equalsIgnoreCase("alertsNotifyPopUp")
           			|| notifyMethod.equalsIgnoreCase("alertsNotifySysTrayPopUp")) ) {

                clientAlert.setNotifyBy("POP-UP");
                m_monitor.sendAlert(m_clientAddress, clientAlert);
            } else if ( (sysTray != null) && sysTray.equalsIgnoreCase("Yes")
                && (notifyMethod.equalsIgnoreCase("alertsNotifySysTrayIcon")
                    || notifyMethod.equalsIgnoreCase("alertsNotifySysTrayPopUp") ) ) {

                clientAlert.setNotifyBy("TASKBAR-ICON");
                m_monitor.sendAlert(m_clientAddress, clientAlert); 
            }
    	}

    	//	Put the new alert in the 'alerts-map'
		dev.addAlert(alertType, alert);

        DebugOutput.println(this.toString() +
            " - Exiting newAlert(String alertType, AlertInfo alert, ClientAlertsDevice dev, String notifyMethod)",
            1);
	}
		
	/**
	 *	This method is a convenience method that notifies aquainted
	 *	players when a particular alert has been cleared
	 *
	 *	@param	alertType the Alert's Element Name 
	 *	@param	alert an AlertInfo object containing details about
	 *			the alert that has been cleared
	 *	@param	dev a ClientAlertsDevice
	 */
	private void clearedAlert(String alertType, AlertInfo alert, ClientAlertsDevice dev) {
		clearedAlert(alertType, alert, dev, true);
	}
		
	/**
	 *	This method notify aquainted players when a particular alert has been cleared
	 *
	 *	@param	alertType the Alert's Element Name 
	 *	@param	alert an AlertInfo object containing details about
	 *			the alert that has been cleared
	 *	@param	dev a ClientAlertsDevice
	 *	@param	removeWarnings whether to remove the alert even if it is
	 *			not an error
	 */
	private void clearedAlert(String alertType, AlertInfo alert, ClientAlertsDevice dev, boolean removeWarnings) {
		DebugOutput.println(this.toString() +
            " - Entering clearedAlert(String alertType, AlertInfo alert, ClientAlertsDevice dev, boolean removeWarnings)",
            1);
		try {
			// Status 0 is set on the object passed in, which may be the very object the device has
			// recorded, before any check below.
			alert.setStatus(0); // clear this alert
		
			// Only alerts recorded under this type are handled. For anything else, nothing is
			// removed or sent.
			if ( true == dev.shownAlert(alertType, alert) ) {
				// Every call in this class passes true for removeWarnings, so the alert is removed
				// whatever its severity.
				if ( "ERROR".equals(alert.getSeverity() ) || removeWarnings ) {
					dev.removeAlert(alertType, alert);
				}
				// A cleared alert is reported only once it is recorded under no type at all. The
				// alert object itself is sent, with status 0 and without localized text being set
				// here.
				if( false == dev.shownAlert(alert) ) {
        		    //	Now notify aquaintances of the cleared alert
        		    m_monitor.sendAlert(m_clientAddress, alert);	
				} 
			}
		} catch (NullPointerException npe) {
            DebugOutput.println(
                "NullPointerException caught in clearedAlert()",
                1);
            DebugOutput.println(npe.getMessage(), 1);
	DebugOutput.printStackTrace(npe, 1);
            LogFile.msg("ClientAlerts: " + npe.toString());
		}  finally {
            DebugOutput.println(this.toString() +
                " - Exiting clearedAlert(String alertType, AlertInfo alert, ClientAlertsDevice dev, boolean removeWarnings)",
                1);
        }

	}

	/**
	 *	This method notifies aquainted players of all alerts of a device
	 *
	 *	@param	notifyMethod specifies the notification method
	 *	@param	dev a ClientAlertsDevice
	 */
	private void showAllAlerts(String notifyMethod, ClientAlertsDevice dev) {
	    DebugOutput.println(this.toString() +
	        " - Entering showAllAlerts(String notifyMethod, ClientAlertsDevice dev)",
                1);

            // Recorded alerts are replayed by type, in the order errors, warnings, supplies.
            Set alerts = dev.getAlerts("errorAlerts");
			Iterator errorIterator = alerts.iterator();
			while (errorIterator.hasNext() ) {
				AlertInfo alert = (AlertInfo)errorIterator.next();
            	newAlert("errorAlerts", alert, dev, notifyMethod);
    		}

            alerts = dev.getAlerts("warningAlerts");
			Iterator warningIterator = alerts.iterator();
			while (warningIterator.hasNext() ) {
				AlertInfo alert = (AlertInfo)warningIterator.next();
            	newAlert("warningAlerts", alert, dev, notifyMethod);
			}

            alerts = dev.getAlerts("supplyAlerts");
			Iterator supplyIterator = alerts.iterator();
			while (supplyIterator.hasNext() ) {
				AlertInfo alert = (AlertInfo)supplyIterator.next();
            	newAlert("supplyAlerts", alert, dev, notifyMethod);
			}
        DebugOutput.println(this.toString() +
            " - Exiting showAllAlerts(String notifyMethod, ClientAlertsDevice dev)",
            1);
	}

	/**
	 *	This method sets the alert's id
	 *
	 *	@param	alert is an AlertInfo that id is being set for
	 */
	private void setAlertId(AlertInfo alert) {
	    // The counter is advanced before use, so starting from BEGINNING_ID the first id handed
	    // out is 6. After 65535 the next one is BEGINNING_ID itself, 5, then 6 and so on. Ids 1 to
	    // 4 never come from here, which keeps PAUSED_SPOOLER_ID apart from counted ids.
	    DebugOutput.println(this.toString() +
            " - Entering setAlertId(AlertInfo alert)", 1);
		// update alert id
		if (m_alertId == MAX_ID ) {
			m_alertId = BEGINNING_ID;
		} else {
			m_alertId++;
        }

		alert.setId(m_alertId);
        DebugOutput.println(this.toString() +
            " - Exiting setAlertId(AlertInfo alert)", 1);
	}

	/**
	 *	This method determines if any of the m_devices is printing
	 *
	 *	@param	none
	 *
	 *	@return	true if there is at least one printer that is printing
	 *			false otherwise
	 */
	private boolean anyPrintersPrinting() {
	    for (Iterator i = m_devices.values().iterator(); i.hasNext(); ) {
	        ClientAlertsDevice dev = (ClientAlertsDevice)i.next();
	        if (dev.isPrinting() ) {
	            return true;
	        }
	    }
	    return false;
	}

	/**
	 *	This method determines which devices have Alerts Off.
	 *
	 *	@param	none
	 *
	 *	@return	a set of device addresses for those devices which have Alerts Off
	 */
    public Set getDevicesWithAlertsOff() {
		Set noAlertsDevices = new HashSet();
        Collection allDevices = m_devices.values();
        Iterator i = allDevices.iterator();
        while (i.hasNext() ) {
            ClientAlertsDevice dev = (ClientAlertsDevice)i.next();
            Map settings = dev.getAlertsSettings();
            String alertsOnOff = (String)settings.get("alertsOnOff");
			if (alertsOnOff != null) {
				if (alertsOnOff.equalsIgnoreCase("Off") ) {
                	noAlertsDevices.add(dev.getDeviceAddress() );
				}
			}
        } // end for all devices
		return noAlertsDevices;
    }

	/**
	 *	This method determines which devices have an Alerts On/Off setting.
	 *
	 *	@param	none
	 *
	 *	@return	a set of device addresses for those devices which have
	 *			an Alerts On/Off setting
	 */
    public Set getDevicesWithAlerts() {
		Set alertsDevices = new HashSet();
        Collection allDevices = m_devices.values();
        Iterator i = allDevices.iterator();
        while (i.hasNext() ) {
            ClientAlertsDevice dev = (ClientAlertsDevice)i.next();
            Map settings = dev.getAlertsSettings();
            String alertsOnOff = (String)settings.get("alertsOnOff");
            // A device with no alertsOnOff value is in neither this set nor
            // getDevicesWithAlertsOff. One set to "On" is in this set only.
            if (alertsOnOff != null) {
                alertsDevices.add(dev.getDeviceAddress() );
            }
        } // end for all devices

		return alertsDevices;
    }
		
	/**
	 *	This method returns a List of AlertInfo objects for all of
	 *	the devices that are currently printing for this client
	 *
	 *	@param	none
	 *
	 *	@return	a linked list (FIFO queue of AlertInfo objects)
	 */
    public List getAlerts() {
        DebugOutput.println(this.toString() +
           "Entering getAlerts()", 1);
        LinkedList currentAlerts = new LinkedList();
            Collection values = m_devices.values();
            Iterator i = values.iterator();
	    		while (i.hasNext() ) {
	    	    	ClientAlertsDevice dev = (ClientAlertsDevice)i.next();
	    			// Only devices marked printing contribute; alerts recorded on idle devices are
	    			// left out.
	    			if( dev.isPrinting() ) {
	    		    	Set alerts = dev.getAlerts();
            	        Iterator j = alerts.iterator();
                		while (j.hasNext() ) {
                    		AlertInfo alert = (AlertInfo)j.next();
		    				AlertInfo clientAlert = null;
	
							try {
								clientAlert = (AlertInfo) alert.clone();
							} catch (CloneNotSupportedException cnse) {
								// just point to the alert in the list
                                DebugOutput.println(
                                    "CloneNotSupportedException caught in getAlerts()",
                                    1);
                                DebugOutput.println(cnse.getMessage(), 1);
					            DebugOutput.printStackTrace(cnse, 1);
                                LogFile.msg("ClientAlerts: " + cnse.toString());
								clientAlert = alert;
							}
                    			currentAlerts.addLast(alert);
                		}
	    			}
	    		}
        DebugOutput.println(this.toString() +
            " - Exiting getAlerts()", 1);

    	return currentAlerts;
	}		

    public String toString() {
        return new String("ClientAlerts");

    }

    /*
     * This method returns the specific ClientAlertsDevice object that is
     * specified by the parameter.
     *
     * @param deviceAddress the address of the device which we want the
     * ClientAlertsDevice for.
     *
     * @return a reference to the specified device, null if not an alert
     * device.
     */
    public ClientAlertsDevice getClientAlertsDevice( String deviceAddress ) {

        // A null address gives null, and so does any address not in m_devices.
        if ( deviceAddress == null ) {
            return null;
        }
        return (ClientAlertsDevice)m_devices.get( deviceAddress );
    }

    /**
	 *  An Element Change Handler Listener
	 *	for Device Alert Handler changes
	 */
	private class DeviceAlertsListener
		implements ElementChangeListener, IAlertsConstants {

		public DeviceAlertsListener() {
		}

        public String toString() {
            return new String("ClientAlerts:DeviceAlertsListener");
        }
    
		/**
		 * This is the public interface for sending
		 * Element Change Notifications to this
		 * Listener
		 *
		 * @param event the element change event whose new_value
		 * contains the new alert information
		 */
		public void elementChange(ElementChangeEvent event) {
	    	DebugOutput.println(this.toString() +
        		" - Entering elementChange(ElementChangeEvent event)",
        		1);
			try {
				// A DevStatusReady event carries one AlertInfo naming its device. Every other
				// element carries a Map from device address to that device's current Set of
				// alerts.
				if( event.getElemName().equalsIgnoreCase("DevStatusReady") ) {
	    			DebugOutput.println("ClientAlerts: elementChange: DevStatusReady Event",
                    	1);
                    AlertInfo alert = (AlertInfo)event.getNewValue();
                    String deviceAddress = alert.getDevAddress();
             		ClientAlertsDevice dev = (ClientAlertsDevice)m_devices.get(deviceAddress);
                    Map alertsMap = dev.getAlertsSettings();
					String alertsOnOff = (String)alertsMap.get("alertsOnOff");

                    // Idle handling happens only when all queues of the device are IDLE. Otherwise
                    // the device stays printing and every registration stays.
                    if (true == isSpoolerEmpty(deviceAddress)) {
                        DebugOutput.println("Spooler is empty", 1); 
                        // The flag is cleared before anyPrintersPrinting so that this device is
                        // not counted.
                        dev.setPrinting(false);
                        dev.removeAllPrintingFriendlyNames();
						// With alerts Off, alert-type registrations are left alone, but the Ready
						// registration is still removed below.
						if (alertsOnOff.equalsIgnoreCase("On") ) {
                        	Set alertTypeSet = new HashSet();
                        	alertTypeSet.add("errorAlerts");
                        	alertTypeSet.add("warningAlerts");
                        	alertTypeSet.add("supplyAlerts");
                        	stopMonitoring(alertTypeSet, dev);
						}
						if (false == anyPrintersPrinting() ) {
                        	m_monitor.reportListenerStatus( m_clientAddress, 1 );
                        }
                        DebugOutput.println("Unregistering for Ready/Idle events",
                            1);
                        DeviceAlertsHandler deviceHandler = dev.getDeviceAlertsHandler();
                        HashSet elementList = new HashSet();
                        elementList.add("DevStatusReady");
                        ((Attribute)deviceHandler).removeElementChangeListener(
                            m_deviceListener, elementList);
                    } else {
                        DebugOutput.println("Spooler is not empty",
                            1);
                    }
                } else {
                    String alertType = event.getElemName();
                    Map alertsMap = (Map)event.getNewValue();
                    Set deviceSet = alertsMap.keySet();
                    Iterator i = deviceSet.iterator();
                    // Only the first device address in the map is used.
                    String deviceAddress = (String)i.next();
                    ClientAlertsDevice dev = (ClientAlertsDevice)m_devices.get(deviceAddress);
                    Set alerts = (Set)alertsMap.get(deviceAddress);
                    updateAlerts(dev, alertType, alerts);
                }
		    } catch (NullPointerException npe) {
			    DebugOutput.println(
			        "NullPointerException caught in elementChange()",
			        1);
			    DebugOutput.println(npe.getMessage(), 1);
				DebugOutput.printStackTrace(npe, 1);
                LogFile.msg("ClientAlerts: " + npe.toString());
			}	finally {
            	DebugOutput.println(this.toString() +
                	" - Exiting elementChange(ElementChangeEvent event)",
                	1);
        	}
    	}
	}

	/**
	 * This is an administration settings Map listener
	 *
	 * This listener is used to keep administration settings
	 * information current.
	 */
	private class AlertsSettingsListener
		implements ElementChangeListener, IAlertsConstants {

		public AlertsSettingsListener() {
		}
		
        public String toString() {
            return new String("ClientAlerts:AlertsSettingsListener");
        }

		/**
		 * This is the public interface for sending
		 * Element Change Notifications to this
		 * Listener
		 *
		 * @param event the element change event whose new_value
		 * contains the new administration information
		 * for a one device
		 */
		public void elementChange(ElementChangeEvent event) {
			try {
	    		DebugOutput.println(this.toString() +
        			" - Entering elementChange(ElementChangeEvent event)",
        			1);
		    	// The element name is the device address, matching the per-address registration in
		    	// enumerateDevices.
		    	String deviceAddress = event.getElemName();
               	ClientAlertsDevice dev = (ClientAlertsDevice)m_devices.get(deviceAddress);
				Map newSettings = (Map)event.getNewValue();
                Map oldSettings = dev.getAlertsSettings();
                // The new settings are stored before the printing check, so an idle device uses
                // them when its next job starts. oldSettings keeps the previous map for the
                // comparisons below.
                dev.setAlertsSettings(newSettings);

                if ( false == dev.isPrinting() ) {
                    return;
                }

    			//  Did the user turn Alerts On?
    			//  Start monitoring for kinds of Alerts that we've been asked to show
    			//  on Alerts:
				String newAlertsOnOff = (String)newSettings.get("alertsOnOff");
					String oldAlertsOnOff = (String)oldSettings.get("alertsOnOff");
					// Only a real change from Off to On, or from On to Off, acts here. An
					// unchanged value leaves registrations as they are.
					if ( newAlertsOnOff.equalsIgnoreCase("On")
						&& (oldAlertsOnOff.equalsIgnoreCase("Off")) ) {
							startAlerts(dev);
    			}

    			//  Did the user turn Alerts Off?
          		//  If so, stop monitoring for asked-for changes
    			if ( newAlertsOnOff.equalsIgnoreCase("Off")
					&& (oldAlertsOnOff.equalsIgnoreCase("On")) ) {
                	Set alertTypeSet = new HashSet();
                	alertTypeSet.add("errorAlerts");
                	alertTypeSet.add("warningAlerts");
                	alertTypeSet.add("supplyAlerts");
                	stopMonitoring(alertTypeSet, dev);
                    DebugOutput.println("Unregistering for Ready/Idle events",
                        1);
                    DeviceAlertsHandler deviceHandler = dev.getDeviceAlertsHandler();
                    HashSet elementList = new HashSet();
                    elementList.add("DevStatusReady");
                    ((Attribute)deviceHandler).removeElementChangeListener(
                        m_deviceListener, elementList);
    			}

				// Once alerts are Off, nothing else is changed for this device.
				if ( newAlertsOnOff.equalsIgnoreCase("Off") ) {
					return;
				}
    			/*
 			     *	Manage/change monitoring of Alerts Elements
     			 */

				//
				//	First, work out which alert types should start or
				//	stop being monitored because of this settings change
    			Set stopMonAlertType = new HashSet();
    			Set startMonAlertType = new HashSet();

				String newErrorSetting = (String)newSettings.get("errorAlerts");
				String oldErrorSetting = (String)oldSettings.get("errorAlerts");
				// A type counts as selected when its key is present. "Yes" against an absent old
				// key starts monitoring it, and an absent new key against old "Yes" stops it. A
				// change between two present values, such as "Yes" to "No", starts or stops
				// nothing. Example: old errorAlerts absent and new "Yes" puts errorAlerts into
				// startMonAlertType.
				if ( (newErrorSetting != null) && newErrorSetting.equalsIgnoreCase("Yes")
						&& (oldErrorSetting == null) ) {

					startMonAlertType.add("errorAlerts");
				}

				String newWarningSetting = (String)newSettings.get("warningAlerts");
				String oldWarningSetting = (String)oldSettings.get("warningAlerts");
				if ( (newWarningSetting != null) && newWarningSetting.equalsIgnoreCase("Yes")
					&& (oldWarningSetting == null)) {

					startMonAlertType.add("warningAlerts");
				}

				String newSupplySetting = (String)newSettings.get("supplyAlerts");
				String oldSupplySetting = (String)oldSettings.get("supplyAlerts");
				if ( (newSupplySetting != null) && newSupplySetting.equalsIgnoreCase("Yes")
					&& (oldSupplySetting == null) ) {

					startMonAlertType.add("supplyAlerts");
				}


				if ( (newErrorSetting == null ) && (oldErrorSetting != null)
						&& oldErrorSetting.equalsIgnoreCase("Yes") ) {

					stopMonAlertType.add("errorAlerts");
				}
				if ( (newWarningSetting == null ) && (oldWarningSetting != null)
						&& oldWarningSetting.equalsIgnoreCase("Yes") ) {

					stopMonAlertType.add("warningAlerts");
				}
				if ( (newSupplySetting == null) && (oldSupplySetting != null)
						&& oldSupplySetting.equalsIgnoreCase("Yes") ) {

					stopMonAlertType.add("supplyAlerts");
				}

    			//  We want to start monitoring for anything which hasn't
				//	been monitored before
				if (! startMonAlertType.isEmpty() ) {
					startMonitoring(startMonAlertType, dev);
    			}

				//  Anything that we were monitoring, but don't want to
				//	monitor anymore, needs to be stopped
    			if (! stopMonAlertType.isEmpty() ) {
					// Besides unregistering, stopMonitoring clears the device's recorded error
					// alerts.
					stopMonitoring(stopMonAlertType, dev);
    			}

		    	/*
 			     *	Now change the way that the USER will be notified
     			 *	of those up-to-date alerts
     			 */
    
    			// did the user turn pop-ups On?
				String newPopUpSetting = (String)newSettings.get("alertsNotifyPopUp");
				String oldPopUpSetting = (String)oldSettings.get("alertsNotifyPopUp");
    			// Pop-up or tray notification newly turned on (absent before, "Yes" now) replays
    			// the recorded alerts through newAlert with just that method.
    			if ( (newPopUpSetting != null) && newPopUpSetting.equalsIgnoreCase("Yes")
					&& (oldPopUpSetting == null) ) {
    				showAllAlerts("alertsNotifyPopUp", dev);
    			}
				
				// Now, did the user turn sys-tray icon On?
				String newSysTraySetting = (String)newSettings.get("alertsNotifySysTrayIcon");
				String oldSysTraySetting = (String)oldSettings.get("alertsNotifySysTrayIcon");
    			if ( (newSysTraySetting != null ) && newSysTraySetting.equalsIgnoreCase("Yes")
					&& (oldSysTraySetting == null) ) {
					showAllAlerts("alertsNotifySysTrayIcon", dev);
    			}

		    } catch (NullPointerException npe) {
			    DebugOutput.println(
			        "NullPointerException caught in elementChange()",
			        1);
			    DebugOutput.println(npe.getMessage(), 1);
				DebugOutput.printStackTrace(npe, 1);
                LogFile.msg("ClientAlerts: " + npe.toString());
			}	finally {
            	DebugOutput.println(this.toString() +
                	" - Exiting elementChange(ElementChangeEvent event)",
                	1);
        	}
		}
	}

	/**
	 *  A StatusClient Listener
	 *	for Client changes
	 */
	private class ClientMonitorListener
		implements ElementChangeListener, IAlertsConstants {

		public ClientMonitorListener() {
		}

        public String toString() {
            return new String("ClientAlerts:ClientMonitorListener");
        }

		/**
		 * This is the public interface for sending
		 * Element Change Notifications to this
		 * Listener
		 *
		 * @param event the element change event whose new_value
		 * contains the new queue status information
		 */
		public void elementChange(ElementChangeEvent event) {
			try {
		    	DebugOutput.println(this.toString() +
		        	" - Entering elementChange(ElementChangeEvent event)",
		        	1);
            	String newValue = (String) event.getNewValue();
                String queueStatus =null;
                String friendlyName =null;
                String numJobs =null;
                String devAddress =null;
                // This value carries no queue data; it only brings m_devices back in line with the
                // enumerator.
                if( newValue.equalsIgnoreCase("ENUMERATION_CHANGED") ) {
                    enumerateDevices();
                } else {
                    // The new value holds four lines, each "key=value" and each ending in '\n', in
                    // this order: queue status, friendly name, job count, device address. Only the
                    // text after the first '=' is kept. For example,
                    // "a=PRINTING\nb=Office\nc=3\nd=dev1\n" gives status "PRINTING", friendly name
                    // "Office", job count "3" and address "dev1". The last line needs its '\n'
                    // too, since the address is cut at it.
                    int index = 0;
                    //  Get Queue Status
                    String token = newValue.substring(index , newValue.indexOf('\n'));
                    index = newValue.indexOf('\n') + 1;
                    queueStatus = token.substring(token.indexOf('=') + 1);
                    newValue = newValue.substring(index);
                    //  Get Friendly Name
                    token = newValue.substring(0, newValue.indexOf('\n'));
                    index = newValue.indexOf('\n') + 1;
                    friendlyName = token.substring(token.indexOf('=') + 1);
                    newValue = newValue.substring(index);
                    //  Get Num Jobs
                    token = newValue.substring(0, newValue.indexOf('\n'));
                    index = newValue.indexOf('\n') + 1;
                    numJobs = token.substring(token.indexOf('=') + 1);
                    newValue = newValue.substring(index);
                    //  Get Dev Address
                    devAddress = newValue.substring(0, newValue.indexOf('\n'));
                    devAddress = devAddress.substring(devAddress.indexOf('=') + 1);

                    //  Ignore queue status for devices that aren't tracked
                    if ( false == m_devices.containsKey(devAddress) ) {
                        DebugOutput.println("Unknown device - " + devAddress
                            + ".  Ignoring queue status.", 1);
                        return;
                    }
    
                 	// Untracked devices return above, so m_queueStatus only ever holds queues of
                 	// tracked devices. A queue seen for the first time counts as IDLE.
                 	String oldStatus = (String)m_queueStatus.get(friendlyName);
                 	if ( oldStatus == null ) {
                     	oldStatus = QUEUE_IDLE;
                 	}
                 	// The new status is stored before dispatching so that isSpoolerEmpty, reached
                 	// later from the DevStatusReady handler, sees it. oldStatus was read first, so
                 	// leaving PAUSED can still be detected below.
                 	m_queueStatus.put(friendlyName, queueStatus);
                 	// Checks run in this order: PRINTING starts tracking, PAUSED raises the
                 	// paused-queue alert, and any other status only matters when the queue was
                 	// PAUSED before. A queue going straight from PAUSED to PRINTING takes the
                 	// jobStarted branch, so its entry in m_pausedSpoolers stays.
                 	if ( queueStatus.equalsIgnoreCase(QUEUE_PRINTING) ) {
                     	jobStarted(devAddress, friendlyName);
                 	} else if ( queueStatus.equalsIgnoreCase(QUEUE_PAUSED) ) {
                     	spoolerPaused(devAddress, friendlyName);
                 	} else if ( oldStatus.equalsIgnoreCase(QUEUE_PAUSED) ) {
                     	spoolerUnPaused(devAddress, friendlyName);
                 	}
            	}
		    } catch (NullPointerException npe) {
			    DebugOutput.println(
			        "NullPointerException caught in elementChange()",
			        1);
			    DebugOutput.println(npe.getMessage(), 1);
				DebugOutput.printStackTrace(npe, 1);
                LogFile.msg("ClientAlerts: " + npe.toString());
			}	finally {
            	DebugOutput.println(this.toString() +
                	" - Exiting elementChange(ElementChangeEvent event)",
                	1);
        	}
			
		}
	}

}
