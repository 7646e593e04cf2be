package com.hp.webapp.toolbox.alertDialogTester;

import com.hp.webapp.tablerock.IAlertsConstants;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** This class creates, stores alerts masks based on the device model. */

public class AlertsMasks implements IAlertsConstants {

	/**
	 * Store the set of Error Alerts Full Path Filters (masks) that the filtering and processing functions
	 * will use in filtering the device's error alerts.
	 */
	private Set errorAlertsMasksSet = null;

	/**
	 * Store the set of supply Alerts Full Path Filters (masks) that the filtering and processing functions
	 * will use in filtering the device's supply alerts.
	 */
	private Set supplyAlertsMasksSet = null;

	
	/** deviceModel */
	private String deviceModel = null;

	/**
	 * Constructor - fills the error and supply alerts masks used for testing.
	 * 
	 * @param deviceModel The model of the device the alerts are created for.
	 */
	public AlertsMasks(String deviceModel) {
		// The model is kept only to decide in getMasksIterator whether supply masks are offered.
		this.deviceModel = deviceModel;
		// HashSet iteration order is unspecified, so alerts are sent in no fixed order. Duplicate
		// names would collapse into one alert.
		errorAlertsMasksSet = new HashSet();
		supplyAlertsMasksSet = new HashSet();

		// Selected error alerts masks for testing
		errorAlertsMasksSet.add("PrinterAlertsSupport.PrintInsufficientMemory".substring("PrinterAlertsSupport.PrintInsufficientMemory".lastIndexOf('.') + 1));
		errorAlertsMasksSet.add("PrinterAlertsSupport.PrintManualFeedMode".substring("PrinterAlertsSupport.PrintManualFeedMode".lastIndexOf('.') + 1));
		errorAlertsMasksSet.add("PrinterAlertsSupport.PrintEngineMispick".substring("PrinterAlertsSupport.PrintEngineMispick".lastIndexOf('.') + 1));
		errorAlertsMasksSet.add("PrinterAlertsSupport.PrintEnginePaperJam".substring("PrinterAlertsSupport.PrintEnginePaperJam".lastIndexOf('.') + 1));
		errorAlertsMasksSet.add("PrinterAlertsSupport.PrintEngineDoorOpen".substring("PrinterAlertsSupport.PrintEngineDoorOpen".lastIndexOf('.') + 1));
		errorAlertsMasksSet.add("PrinterAlertsSupport.PrintEnginePaperOut".substring("PrinterAlertsSupport.PrintEnginePaperOut".lastIndexOf('.') + 1));
		errorAlertsMasksSet.add("PrinterAlertsSupport.PrintEngineCartridgeMissing".substring("PrinterAlertsSupport.PrintEngineCartridgeMissing".lastIndexOf('.') + 1));

		// Selected supply Alerts masks for testing
		supplyAlertsMasksSet.add("SPS_AlertsSupport.CartridgeLow.BlackCartridgeLow".substring("SPS_AlertsSupport.CartridgeLow.BlackCartridgeLow".lastIndexOf('.') + 1));
		supplyAlertsMasksSet.add("SPS_AlertsSupport.NonHPCartridgeDetected.NonHPBlackCartridgeDetected".substring("SPS_AlertsSupport.NonHPCartridgeDetected.NonHPBlackCartridgeDetected".lastIndexOf('.') + 1));
		supplyAlertsMasksSet.add("SPS_AlertsSupport.SupplyMemoryMissing.BlackCartridgeMemoryMissing".substring("SPS_AlertsSupport.SupplyMemoryMissing.BlackCartridgeMemoryMissing".lastIndexOf('.') + 1));
		supplyAlertsMasksSet.add("SPS_AlertsSupport.SupplyMemoryError.BlackCartridgeMemoryError".substring("SPS_AlertsSupport.SupplyMemoryError.BlackCartridgeMemoryError".lastIndexOf('.') + 1));
	}

	/**
	 * Returns an iterator over the masks of the given alert group, or null if
	 * the group is unknown or not supported by the device model.
	 */
	public Iterator getMasksIterator(String alertGroup) {
		// The argument is a group name ("errorAlerts" or "supplyAlerts"), compared without regard
		// to case, not an alert severity.
		if (alertGroup.equalsIgnoreCase("errorAlerts")) {
			return errorAlertsMasksSet.iterator();
		} else if (alertGroup.equalsIgnoreCase("supplyAlerts") && deviceModel.equalsIgnoreCase("hp LaserJet 1300")) {
			return supplyAlertsMasksSet.iterator();
		}

		// Callers must guard against null here. AlertDialogTesterTag asks for supply masks only
		// after repeating the model check.
		return null;
	}
}
