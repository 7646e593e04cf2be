package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.PersistenceManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The <code>ClientAlertsDevice</code> class defines an entry for the <code>ClientAlerts</code>
 * collection.
 * Methods in this class that modify the current warning or supply alerts
 * also update the persisted information.
 */
public class ClientAlertsDevice implements IAlertsConstants {

	private boolean m_printing = false;
	private Set m_currentErrors = Collections.synchronizedSet(new HashSet());
	private Set m_currentWarnings = Collections.synchronizedSet(new HashSet());
	private Set m_currentSupplyAlerts = Collections.synchronizedSet(new HashSet());
	private DeviceAlertsHandler m_deviceHandler;
	private Map m_alertsSettings;
	private String m_devAddress;
    private String m_clientAddress;
	private Set m_printingFriendlyNames;

	/**
	 * Object wide <code>ClientAlertsDevice</code> constructor.
	 * @param deviceHandler - handler of the device's alerts.
	 * @param deviceAddress - address of device being monitored.
	 * @param clientAddress - address of the client.
	 */
    public ClientAlertsDevice (DeviceAlertsHandler deviceHandler, String deviceAddress, String clientAddress ) {
		m_deviceHandler = deviceHandler;
		m_alertsSettings = Collections.synchronizedMap(new HashMap());
		m_devAddress = deviceAddress;
		m_clientAddress = clientAddress;
		m_printingFriendlyNames = Collections.synchronizedSet(new HashSet());
		// warnings and supply alerts saved for this device and client are tracked again
		getSavedAlerts();
    }

	/**
	 * Sets the printing flag to true or false.
	 * @param printing TRUE for printing FALSE for not printing.
	 */
	public void setPrinting ( boolean printing ) {
		m_printing = printing;
	}

	/**
	 * Is the current <code>Device</code> is printing.
	 * @return TRUE is printing FALSE if not.
	 */
	public boolean isPrinting () {
		return m_printing;
	}

	/**
	 * This method adds a new set of alerts to be tracked.
	 * @param alerts Set of new alert objects.
	 * @param alertType Alert type or Event type.
	 */
	public void addAlerts ( String alertType, Set alerts ) {
 		if ( alertType.equals( "errorAlerts" ) ) {
            m_currentErrors.addAll( alerts );
		} else if ( alertType.equals( "warningAlerts" ) ) {
            m_currentWarnings.addAll( alerts );
            saveAlerts( alertType );
        } else if ( alertType.equals( "supplyAlerts" ) ) {
            m_currentSupplyAlerts.addAll( alerts );
            saveAlerts( alertType );
        }
	}


	/**
	 * This method adds a new alerts to be tracked.
	 * @param alert Alert object to be added.
	 * @param alertType Alert type or Event type.
	 */
	public void addAlert ( String alertType, AlertInfo alert ){
		if ( alertType.equals( "errorAlerts" ) ) {
		    m_currentErrors.add( alert );
		} else if ( alertType.equals( "warningAlerts" ) ) {
		    m_currentWarnings.add( alert );
		    saveAlerts(alertType);
		} else  if (alertType.equals( "supplyAlerts" ) ) {
			m_currentSupplyAlerts.add(alert);
			saveAlerts(alertType);
		}
	}

	/**
	 * Returns a Collection object of all current alerts.
	 * @return Collection object of alerts.
	 */
	public Set getAlerts() {
		// each set is copied under its own lock, as its other users change it
		Set alerts;
		synchronized (m_currentErrors) { alerts = new HashSet(m_currentErrors); }
		synchronized (m_currentWarnings) { alerts.addAll(m_currentWarnings); }
		synchronized (m_currentSupplyAlerts) { alerts.addAll(m_currentSupplyAlerts); }
		return alerts;
	}

	/**
	 * This method provides all the alerts of the given alert type.
	 * @param alertType Alert type or Event type.
	 * @return Set of alerts of the given type.
	 */
	public Set getAlerts( String alertType ) {
		if ( alertType.equals("errorAlerts") ) {
			return m_currentErrors;
		} else if ( alertType.equals( "warningAlerts" ) ) {
			return m_currentWarnings;
		} else if ( alertType.equals( "supplyAlerts" ) ) {
			return m_currentSupplyAlerts;
		}
		else
			return new HashSet();
	}

	/**
	 * This method checks whether a given alert has been shown by asking
	 * whether it is in the list of current alerts.
	 * @param alert
	 * @param alertType - Alert type or Event type.
	 * @return returns true if a previous alert is found.
	 */
	public boolean shownAlert( String alertType, AlertInfo alert) {
		if( alertType.equals("errorAlerts") ) {
			return m_currentErrors.contains(alert);
		} else if( alertType.equals("warningAlerts") ) {
			return m_currentWarnings.contains(alert);
		} else if(alertType.equals("supplyAlerts")) {
			return m_currentSupplyAlerts.contains(alert);
		} else {
			return false;
		}
	}


	/**
	 * This method checks whether a given alert has been shown by asking
	 * whether it is in the list of current alerts.
	 * @param alert - Alert Object.
	 * @return returns true if a previous alert is found.
	 */
	public boolean shownAlert(AlertInfo alert) {
		if( m_currentErrors.contains(alert) ||
		    m_currentWarnings.contains(alert) ||
		    m_currentSupplyAlerts.contains(alert) ) {
			return true;
		}else {
			return false;
		}
	}



	/**
	 * This method removes an alert from the list of tracked alerts.
	 * @param alert Alert object to be removed.
	 * @param alertType Alert type or Event type.
	 */
	public void removeAlert ( String alertType, AlertInfo alert ){
		if( alertType.equals("errorAlerts")  ) {
			m_currentErrors.remove( alert );
		} else if( alertType.equals("warningAlerts")  ) {
			m_currentWarnings.remove( alert );
			saveAlerts( alertType );
		} else if( alertType.equals("supplyAlerts")  ) {
			m_currentSupplyAlerts.remove( alert );
			saveAlerts( alertType );
		}
    }


	/**
	 * This method removes all alerts of a given type from the list.
	 * @param alertType Alert type or Event type.
	 */
	public void removeAllAlerts ( String alertType ) {
		if( alertType.equals("errorAlerts") ) {
			m_currentErrors.clear();
		} else if( alertType.equals("warningAlerts") ) {
			removeSavedAlerts( alertType );
			m_currentWarnings.clear();
		} else if( alertType.equals("supplyAlerts") ) {
			removeSavedAlerts( alertType );
			m_currentSupplyAlerts.clear();
		}
	}


	/**
	 * This method sets the alerts settings for the current
	 * <code>Device</code>.
	 * The settings tell you whether the <code>Monitor</code>
	 * objet should notify the listeners of a given <code>Device</code>
	 * @param alertsSettings Map containing the mapping between different alert types and values;
	 *  * TRUE for wanting to be notified FALSE otherwise.
	 */
	public void setAlertsSettings(Map alertsSettings) {
		m_alertsSettings =  new HashMap( alertsSettings );
    }

	/**
	 * This method gets the alerts settings for the current
	 * <code>Device</code>.
	 * The settings tell you whether the <code>Monitor</code>
	 * objet should notify the listeners of a given <code>Device</code>
	 * @return Map containing the mapping between different alert types and values;
	 *          TRUE for wanting to be notified FALSE otherwise.
	 */
	public Map getAlertsSettings() {
		return m_alertsSettings;
    }


	/**
	 * Returns the address of the device being tracked.
	 *
	 * @return device address being tracked.
	 */
	public String getDeviceAddress() {
		return m_devAddress;
    }



    public DeviceAlertsHandler getDeviceAlertsHandler() {
        return m_deviceHandler;
    }



	private void saveAlerts( String alertType ) {
		Set alerts = null;

		// Load the set of alerts to save to persistence
		if( alertType.equalsIgnoreCase( "warningAlerts" ) ) {
			alerts = m_currentWarnings;
		} else if( alertType.equalsIgnoreCase( "supplyAlerts" ) ) {
			alerts = m_currentSupplyAlerts;
		}

		PersistenceManager.SaveObject( alertType, alerts, m_devAddress, m_clientAddress  );
    }


	private void removeSavedAlerts( String alertType ) {
		PersistenceManager.DeleteObject( alertType, m_devAddress, m_clientAddress  );
    }


	private void getSavedAlerts() {

		Set warningAlerts = (Set) PersistenceManager.GetObject( "warningAlerts", m_devAddress, m_clientAddress  );
		Set supplyAlerts = (Set) PersistenceManager.GetObject( "supplyAlerts", m_devAddress, m_clientAddress );

		if( null != warningAlerts ) {
		    // Need to first spin thru and eliminate any non-warnings
		    Iterator i = warningAlerts.iterator();
			while( i.hasNext() ) {
				AlertInfo alert = (AlertInfo) i.next();
				if( false == alert.getSeverity().equalsIgnoreCase( "WARNING" ) ) {
					i.remove();
				}
			}
			m_currentWarnings.addAll( warningAlerts );
		}

		if( null != supplyAlerts ) {
		    // Need to first spin thru and eliminate any non-warnings
		    Iterator i = supplyAlerts.iterator();
			while( i.hasNext() ) {
				AlertInfo alert = (AlertInfo) i.next();
				if( false == alert.getSeverity().equalsIgnoreCase( "WARNING" ) ) {
					i.remove();
				}
			}
			m_currentSupplyAlerts.addAll( supplyAlerts );
		}

	}


    /**
     * This method adds a new printing friendly name to be tracked.
     * @param friendlyName The printing friendly name for the device.
     */

    public void addPrintingFriendlyName ( String friendlyName ){
                m_printingFriendlyNames.add(friendlyName);
    }


    /**
      * This method removes all printing friendly names from the list.
      */
    public void removeAllPrintingFriendlyNames () {
                m_printingFriendlyNames.clear();
    }



    /**
     * Returns the Set of printing friendly names being tracked.
     * @return Set of printing friendly names.
     */
    public Set getPrintingFriendlyNames() {
        return m_printingFriendlyNames;
            }
}
