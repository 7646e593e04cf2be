/*
 * Builds a map of alert preferences for each device of one client and stores each map as an
 * element of this attribute, keyed by device address. The constructor reads the client's name and
 * runs enumerateSettings, which walks the client's devices and, for each one that reports
 * alert-settings support, parses settings saved with PersistenceManager or falls back to defaults.
 * The current device sits in a field shared by the walk and the parser, so the parser must run
 * while that field still holds the device being handled.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.PersistenceManager;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class AlertsSettingsAttribute extends Attribute implements ElementChangeListener,
																			IAlertsConstants {
	private Client theClient;
	private String m_hostAddress;
	private Map alertsMap;
	private Device theDevice;
	private String devModel;

		
	/**
	 * The client must also be a DeviceEnumerator, because enumerateSettings casts it; the
	 * ClientName value becomes the host part of every persistence key.
	 */
	public AlertsSettingsAttribute(Client client) throws EnumerationException
	{
		DebugOutput.println ("AlertsSettingsAttribute: constructor >", 3);
		theClient = null;
		m_hostAddress = null;
		alertsMap = new HashMap();
		theDevice = null;
		devModel = null;
		
		theClient = client;
		m_hostAddress = (String) theClient.getElement("ClientName");
		enumerateSettings();
		DebugOutput.println ("AlertsSettingsAttribute: constructor <", 3);
	}

	/**
	 * A failure in getDevice or reading Model only skips that device, but an EnumerationException
	 * outside that inner try ends the whole walk and is logged. Each device must report
	 * supportsAlertsSettings as a Boolean, since booleanValue is called on it.
	 */
	public void enumerateSettings() {
		DebugOutput.println ("enumerateSettings() >", 3);
		String devAddress = null;
		Boolean supportsAlertsSettings = null;
		try
		{
			Iterator devItor = ((DeviceEnumerator)theClient).Enumerate(null);
			while(devItor.hasNext())
			{
				devAddress = (String)(devItor.next());
				try
				{
					theDevice = ((DeviceEnumerator)theClient).getDevice(devAddress);
					devModel = (String) theDevice.getElement("Model");
				}
				catch(EnumerationException ee)
				{
					LogFile.msg(ee.toString());
					continue;
				}
				supportsAlertsSettings = (Boolean)theDevice.getElement("supportsAlertsSettings");
				if ( supportsAlertsSettings.booleanValue() )
				{
					populateAttribute(devAddress, getPersistedSettings(m_hostAddress, devAddress));
				}
			}
		}
	    catch(EnumerationException ex)
		{
			  DebugOutput.println (ex.getLocalizedMessage(), 1);
			  LogFile.msg(toString() + ex.toString());
		}
		DebugOutput.println ("enumerateSettings() <", 3);
	}

	/**
	 * The event's element name is taken as the device address; the old value is read before
	 * setElement so the fired event carries both the replaced and the new settings.
	 */
	public void elementChange(ElementChangeEvent event)
	{
		
		// store the new value and pass the change on to this attribute's listeners
		String deviceAddress = event.getElemName();
		Object oldValue = this.getElement(deviceAddress);
		Object newValue = event.getNewValue();
		
		this.setElement(deviceAddress, newValue);
		// fire the event
		this.fireElementChangeEvent(event.getElemName(), oldValue, newValue);
	}
	
	private void CheckAndFire(Map oldSettings, Map newSettings) {
	}

	private void populateAttribute(String deviceAddress, Map alertsSettings) {
		// populate the device settings
		setElement(deviceAddress, alertsSettings);
	}
	
	/**
	 * Reads one device's saved alert preferences, or uses defaults when nothing is saved, and
	 * returns them as a name-to-value map.
	 */
	private Map getPersistedSettings(String hostAddress, String devAddress)
	{
		Map alertsMap = new HashMap();
		String warningAlerts            = null;
		String errorAlerts              = null;
		String supplyAlerts             = null;
		String alertsNotifyPopUp        = null;
		String alertsNotifySysTrayIcon  = null;
		String alertsOnOff              = null;
		BufferedReader br                   = null;
		String line                         = null;
		String friendlyName                 = null;
		String clientName                   = null;
		Boolean hasSPSAlerts                = null;
        
        // Read before the branch but used only for defaults, where it must be a non-null Boolean.
        hasSPSAlerts = (Boolean) theDevice.getElement("supportsSPSAlerts");
        
        // Get the settingsString previously saved using Persistence Manager
        // savedSettingsKey consists of hostAddress-devAddress
        String pmKey = String.valueOf(new StringBuffer(String.valueOf(hostAddress)).append("-").append((devAddress)));

        // Retrieving the previously saved information using PersistenceManager
        String pmSavedSettings = (String) PersistenceManager.GetObject(pmKey, devAddress, hostAddress);
        if(pmSavedSettings != null)
        {
            DebugOutput.println("AlertsSettingsAttribute: PersistenceManager: " + pmSavedSettings, 3);
            // StringTokenizer treats "$$" as a set of delimiter characters, so each single $
            // separates records and runs of $ make no empty records.
            StringTokenizer stLine = new StringTokenizer(pmSavedSettings, "$$");
            if(stLine == null)
            {
                DebugOutput.println("stLine is null", 3);
            }
            while(stLine.hasMoreTokens())
            {
                // Within a record, tokens alternate name and value split on ^:
                // warningAlerts^No^errorAlerts^Yes sets warningAlerts to No and errorAlerts to
                // Yes. Empty tokens are dropped, and a name with no following value gets the empty
                // string.
                StringTokenizer paramTokens = new StringTokenizer(stLine.nextToken(), "^");
                while(paramTokens.hasMoreTokens())
                {
                    String thisToken = paramTokens.nextToken();
                    String thisTokenValue = paramTokens.hasMoreTokens() ? paramTokens.nextToken() : null;
                    DebugOutput.println(String.valueOf(thisToken.toString()).concat(": "), 3);
                    if(thisTokenValue != null)
                    {
                        DebugOutput.println(thisTokenValue.toString(), 3);
                    } else
                    {
                        DebugOutput.println("thisTokenValue is null", 3);
                        thisTokenValue = "";
                    }
                    // Unknown names are ignored, and a name seen again later overwrites the
                    // earlier value.
                    if(thisToken.equals("warningAlerts"))
                    {
                        warningAlerts = thisTokenValue;
                        continue;
                    }
                    if(thisToken.equals("errorAlerts"))
                    {
                        errorAlerts = thisTokenValue;
                        continue;
                    }
                    if(thisToken.equals("supplyAlerts"))
                    {
                        supplyAlerts = thisTokenValue;
                        continue;
                    }
                    if(thisToken.equals("alertsNotifyPopUp"))
                    {
                        alertsNotifyPopUp = thisTokenValue;
                        continue;
                    }
                    if(thisToken.equals("alertsNotifySysTrayIcon"))
                    {
                        alertsNotifySysTrayIcon = thisTokenValue;
                        continue;
                    }
                    if(thisToken.equals("alertsOnOff"))
                    {
                        alertsOnOff = thisTokenValue;
                    }
                }
            }
        } else
        {
            // Defaults leave warningAlerts null, set supply alerts to Yes only when the device
            // reports SPS alert support and to Not_Supported otherwise, and turn the rest on.
            DebugOutput.println("No previously saved settings. Using default settings.", 3);
            errorAlerts = "Yes";
            supplyAlerts = hasSPSAlerts.booleanValue() ? "Yes" : "Not_Supported";
            alertsNotifyPopUp = "Yes";
            alertsNotifySysTrayIcon = "Yes";
            alertsOnOff = "On";
            DebugOutput.println(String.valueOf(new StringBuffer("supplyAlerts = ").append(supplyAlerts).append(", devAddress = ").append(devAddress)), 3);
        }
	    // All six keys are put even when a value is null; with saved settings, any name absent
	    // from the string maps to null because that path sets no defaults.
	    alertsMap.put("warningAlerts", warningAlerts);
	    alertsMap.put("errorAlerts", errorAlerts);
		alertsMap.put("supplyAlerts", supplyAlerts);
		alertsMap.put("alertsNotifyPopUp", alertsNotifyPopUp);
		alertsMap.put("alertsNotifySysTrayIcon", alertsNotifySysTrayIcon);
		alertsMap.put("alertsOnOff", alertsOnOff);
		
		return alertsMap;
	}

	public Attribute duplicate() {
		return null;
	}
	    
	public String toString()
	{
		return "AlertsSettingsAttribute object";
	}
}
