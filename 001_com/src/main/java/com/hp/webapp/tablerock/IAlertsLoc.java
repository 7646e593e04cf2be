package com.hp.webapp.tablerock;

/**
 * IAlertsLoc.java where all the Alerts Settings Localization constants should
 * be located.
 */
public interface IAlertsLoc
{

    /**
     * Title for the Alerts Settings Page
     */
    public final static String loc_alertsSettings = "Alerts Settings";

    /**
     * Select which alerts to enable/disable label
     */
    public final static String loc_selectAlertsColon = "Select Alerts:";

    /**
     * Apply Settings To label
     */
    public final static String loc_applySettingsToColon = "Apply Settings To:";

    /**
     * Errors Device Alert configuration
     */
    public final static String loc_errorsDeviceDisabled = "Errors: Device is disabled and can not continue";

    /**
     * Warnings Device Alert configuration
     */
    public final static String loc_warningsDevicePotProblem = "Warnings: Device has a potential problem but can continue";

    /**
     * Alert Notification Method label
     */
    public final static String loc_alertsNotificationMethodColon = "Alert Notification Method:";
    
    /**
     * Toner Low / Supply Low Alert is on.
     */
    public final static String loc_supplyIsLow = "Supply is low";

    /**
     * Pop-up message notify only selection
     */
    public final static String loc_popUpMessage = "Pop-up message";

    /**
     * System tray icon notification selection only
     */
    public final static String loc_sysTrayIcon = "System tray icon";

    /**
     * Localized for the 'Back' label
     */
    public final static String loc_back = "Back";

    /**
     * The 'Save' Label
     */
    public final static String loc_save = "Save";

    /**
     * The 'Reset' Label
     */
    public final static String loc_reset = "Reset";

    /**
     * The Cancel Label
     */
    public final static String loc_cancel = "Cancel";

    
    /**
     * The Next Label
     */
    public final static String loc_next = "Next";


    /** 
     * The Apply Label
     */
    public final static String loc_apply = "Apply";

}
