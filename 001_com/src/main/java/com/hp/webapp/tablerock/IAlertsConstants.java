package com.hp.webapp.tablerock;

/**
 * IAlertsConstants where all the Alerts Settings constants should be located.
 */
public interface IAlertsConstants
{
    /**
     * Attribute for accessing the section of the alerts settings
     */
    public final static String AlertsSettingsAttrib = "AlertsSettingsAttrib";

    /**
     * The handler of alerts settings on the Device's side.
     */
    public final static String DevAlertsHandler = "DeviceAlertsHandler";

    /**
     * The location of the alerts settings JSPs.
     */
    public final static String AlertsPrefsCfgHandlerJSP = "AlertsPrefsCfgHandler.jsp?alPrefs=display";

    /**
     * The new alerts page
     */
    public final static String AlStCfgHdlrJSP = "AlStCfgHdlr.jsp?alPrefs=display";

    /**
     * The keys & values separator.
     */
    public final static String KeyValSep = "^";

    /**
     * The key & value pair seperator
     */
    public final static String KeyValEnd = "$$";

    /**
     * The Device is ready.
     */
    public final static String DevStatusReady = "DevStatusReady";

    /** 
     * The currently selected device for alerts settings
     */
    public final static String AlertsDeviceSelected = "alertsDevice";

    /** 
     * The devices that the user added
     */
    public final static String UserDevicesMap = "userDevices";

    /** 
     * The generated device index from the address to present to the user
     */
    public final static String DevIndexDevAddrMap = "devIndexDevAddr";

    /** 
     * Errors Alerts Settings
     */
    public final static String ErrorAlerts = "errorAlerts";

    /** 
     * Warnings Alerts Settings
     */
    public final static String WarningAlerts = "warningAlerts";

    /** 
     * Supplies Alerts Settings
     */
    public final static String SupplyAlerts = "supplyAlerts";

    /** 
     * Email Alerts Settings
     */
    public final static String EmailAlerts = "emailAlerts";

    /**  
     * Toner Low Alerts Settings
     */
    public final static String TonerLowAlerts = "tonerLowAlerts";

    /** 
     * Non-HP Detection Alerts Settings
     */
    public final static String NonHPDetectedAlerts = "nonHPDetectedAlerts";

    /**
     * System Tray Icon setting
     */
    public final static String SysTrayIcon = "sysTrayIcon";

    /**
     * Alert Notify Errors setting 
     */
    public final static String AlertsNotifyErrors = "alertsNotifyErrors";

    /**
     * Alert Notify Warnings setting
     */
    public final static String AlertsNotifyWarnings = "alertsNotifyWarnings";

    /**
     * Alert Notify Pop Up setting
     */
    public final static String AlertsNotifyPopUp = "alertsNotifyPopUp";

    /**
     * Alert Notify System Tray Icon setting
     */
    public final static String AlertsNotifySysTrayIcon = "alertsNotifySysTrayIcon";

    /**
     * Alert Notify System Tray Pop Up setting
     */
    public final static String AlertsNotifySysTrayPopUp = "alertsNotifySysTrayPopUp";

    /**
     * Alerts On/Off setting
     */
    public final static String AlertsOnOff = "alertsOnOff";

    /**
     * Alerts Poll Rate setting from the client (Listbox selection)
     */
    public final static String AlertsPollRate = "alertsPollRate";

    /**
     * Default Poll Rate setting from the client (Calculated)
     */
    public final static String DefaultPollRate = "defaultPollRate";

    /**
     * Supports Alerts Settings
     */
    public final static String SupportsAlertsSettings = "supportsAlertsSettings";

    /**
     * Server Component setting of ON (YES)
     */
    public final static String SettingOn = "Yes";

    /**
     * Server Component setting of OFF (NO)
     */
    public final static String SettingOff = "No";

    /**
     * Alerts Enabled settings
     */
    public final static String SettingYes = "Yes";

    /**
     * Alerts Disabled settings
     */
    public final static String SettingNo = "No";

    /**
     * Client Alerts Element in the Settings section of the TreeTable
     */
    public final static String ClientAlertsElement = "ClientAlerts";

    /**
     * Interface fields are implicitly static final, and these are compile-time constants, so
     * classes that use them keep copies of the values; rebuild those classes after changing any
     * value here. "ERROR" differs from Error ("Error") only in case, and String.equals treats the
     * two as different values.
     */
    public final static String ErrorSeverity = "ERROR";

    /**
     * Upper-case "WARNING", which String.equals does not match against Warning ("Warning").
     */
    public final static String WarningSeverity = "WARNING";

    /**
     * Alerts are active ON
     */
    public final static int AlertOn = 1;

    /**
     * Alerts are active OFF
     */
    public final static int AlertOff = 0;

    /**
     * Alerts Enabled
     */
    public final static String AlertOnStr = "On";

    /**
     * Alerts Disabled
     */
    public final static String AlertOffStr = "Off";

    /**
     * Item not supported by the device.
     */
    public final static String Not_Supported = "Not_Supported";

    /**
     * Alert type is an error.
     */
    public final static String Error = "Error";

    /**
     * Alert type is an warning.
     */
    public final static String Warning = "Warning";

    /**
     * Alert type is a toner low alert.
     */
    public final static String TonerLow = "TonerLow";

    /**
     * Alert type is a non-HP toner cartridge detected alert.
     */
    public final static String NonHPDetected = "NonHPDetected";

    /**
     * POP-UP message only will be displayed.
     */
    public final static String PopUp = "POP-UP";

    /**
     * TASKBAR-ICON only will be displayed (using Windows specific System-Tray ICON
     * when notifying)
     */
    public final static String TaskbarIcon = "TASKBAR-ICON";

    /**
     * SYSTRAY is where a System Tray ICON will be displayed for every event.
     */
    public final static String SystrayIcon = "SYSTRAY";

    /**
     * Both POP-UP and SYSTRAY ICON.
     */
    public final static String PopUpSystrayIcon = "POP-UP_SYSTRAY";

    /**
     * Enumeration changed or the DEVICE_ENUMERATION element has been created.
     */
    public final static String EnumerationChanged = "ENUMERATION_CHANGED";

    /**
     * When the /E queried, these are the errors that will come
     */
    public final static String Errors = "errors";

    /**
     * The cartridge low alert and its tag.
     */
    public final static String SupplyLowAlert = "supplyLowAlert";

    /**
     * The Alert Notification method from the client.
     */
    public final static String AlertsNotifyMethod = "alertsNotify";

    public final static String SupportsSPSAlerts = "supportsSPSAlerts";

    public final static String AlertsSystemState = "AlertsSystemState";

    /**
     * The Alerts State
     */
    public final static String Not_Initialized = "NOT_INITIALIZED";

    public final static String No_Elements = "NO_ELEMENTS";
    
    /**
     * Device Status Attribute (DeviceStatusAttribute)
     */
    public final static String DevStatusVal = "DeviceStatus";
    
    /**
     * Device Status Attribute Value to Ready that the Alerts Agent checks
     */
    public final static String DevReadyVal = "DeviceReady";

    /**
     * Alerts Preferences Values
     */
    public final static String Email1Address = "EmailAddress1";
    
    /**
     * The number comes after "EmailAddress", at the same place as NumberChar in EmailAddressVal.
     * Replacing '~' with 2 there gives "AlertTree.AlertsEnabled.EmailAddress2", which is
     * "AlertTree.AlertsEnabled." + this value.
     */
    public final static String Email2Address = "EmailAddress2";
    
    /**
     * The *Val paths have no "AlertTree." prefix. Several reappear below with it
     * (Email1AlertsEnabledVal and Email1AlertsMasks, for example), so renaming a segment means
     * editing both forms.
     */
    public final static String PrinterAlertsVal = "Alerts.PrinterAlerts";
    
    public final static String SPS_AlertsVal = "Alerts.SPS_Alerts";
    
    public final static String EmailAlertsVal = "Alerts.EmailAlerts";
    
    /**
     * "AlertTree." + this value is exactly SPSBlackCartridgeLowPercentage. Adding
     * ".dataRangeBegin" or ".dataRangeEnd" to that gives CartridgeLowPercentageMin and
     * CartridgeLowPercentageMax, so these four strings change together.
     */
    public final static String SPSBlackCartridgeLowPercentVal = "Alerts.SPS_CartridgeLowPercentage.BlackCartridgeLowPercentage";
    
    /**
     * "AlertTree." + this value equals Email1AlertsMasks. Email2AlertsEnabledVal and
     * Email2AlertsMasks pair up the same way.
     */
    public final static String Email1AlertsEnabledVal = "AlertsEnabled.EmailAddress1Alerts";
    
    public final static String Email2AlertsEnabledVal = "AlertsEnabled.EmailAddress2Alerts";
    
    /**
     * This is the prefix of the seven Prt* masks below. They are built by concatenation, so
     * renaming it renames all of them.
     */
    public final static String PrinterAlertsSupportMasks = "PrinterAlertsSupport";
    
    public final static String SPS_AlertsSupportMasks = "SPS_AlertsSupport";
    
    /**
     * This is a different string from EmailAddressAlertsSupport, which is the prefix of the EPrt*
     * masks.
     */
    public final static String EmailAlertsSupportMasks = "EmailAlertsSupport";
    
    /**
     * The SPS masks form a dotted hierarchy: each child is its parent plus "." plus a name, as in
     * SPSCartridgeLowMasks and SPSBlackCartridgeLow. They are written as literals rather than
     * built from SPS_AlertsSupportMasks, so a change to that prefix must be made in each one by
     * hand.
     */
    public final static String SPSCartridgeLowMasks = "SPS_AlertsSupport.CartridgeLow";
    
    public final static String SPSBlackCartridgeLow = "SPS_AlertsSupport.CartridgeLow.BlackCartridgeLow";
    
    public final static String SPSNonHPDetectedMasks = "SPS_AlertsSupport.NonHPCartridgeDetected";
    
    public final static String SPSNonHPBlackCartridgeDetected = "SPS_AlertsSupport.NonHPCartridgeDetected.NonHPBlackCartridgeDetected";
    
    public final static String SPSMemoryErrorMasks = "SPS_AlertsSupport.SupplyMemoryError";
    
    public final static String SPSBlackCartridgeMemoryError = "SPS_AlertsSupport.SupplyMemoryError.BlackCartridgeMemoryError";
    
    public final static String SPSMemoryMissingMasks = "SPS_AlertsSupport.SupplyMemoryMissing";
    
    public final static String SPSBlackCartridgeMemoryMissing = "SPS_AlertsSupport.SupplyMemoryMissing.BlackCartridgeMemoryMissing";
    
    public final static String EmailAddressAlertsSupport = "EmailAddressAlertsSupport";
    
    public final static String NumberEmailAddresses = "AlertTree.NumberEmailAddresses.dataRangeEnd";
        
    public final static String CartridgeLowPercentageMin = "AlertTree.Alerts.SPS_CartridgeLowPercentage.BlackCartridgeLowPercentage.dataRangeBegin"; 
    
    public final static String CartridgeLowPercentageMax = "AlertTree.Alerts.SPS_CartridgeLowPercentage.BlackCartridgeLowPercentage.dataRangeEnd";
    
    /**
     * This character is embedded in EmailAddressVal and EmailAddressAlertsVal. Replacing '~' with
     * 1 in EmailAddressAlertsVal gives "AlertTree.AlertsEnabled.EmailAddress1Alerts", which is
     * exactly Email1AlertsMasks. Changing this character changes both keys.
     */
    public final static char NumberChar = '~';
        
    public final static String EmailAddressVal = "AlertTree.AlertsEnabled.EmailAddress" + NumberChar;
    
    public final static String EmailAddressAlertsVal = "AlertTree.AlertsEnabled.EmailAddress" + NumberChar + "Alerts";
    
    public final static String DevStatusReadyMask = "AlertTree.DeviceStatus.DevStatusReady";    
    
    public final static String SPSCartridgeLowPercentageMasks = "AlertTree.Alerts.SPS_CartridgeLowPercentage";
            
    public final static String SPSBlackCartridgeLowPercentage = "AlertTree.Alerts.SPS_CartridgeLowPercentage.BlackCartridgeLowPercentage";
    
    public final static String Email1AlertsMasks = "AlertTree.AlertsEnabled.EmailAddress1Alerts";
    
    public final static String Email2AlertsMasks = "AlertTree.AlertsEnabled.EmailAddress2Alerts";
    
    // Printer Alerts Support Masks
    public final static String PrtInsufficientMemory = PrinterAlertsSupportMasks  + ".PrintInsufficientMemory";
    
    /**
     * The Prt* and EPrt* masks use the same suffixes and differ only in their prefix.
     */
    public final static String PrtManualFeedMode = PrinterAlertsSupportMasks  + ".PrintManualFeedMode";
    
    public final static String PrtEngineMispick = PrinterAlertsSupportMasks  + ".PrintEngineMispick";
    
    public final static String PrtEnginePaperJam = PrinterAlertsSupportMasks  + ".PrintEnginePaperJam";
    
    public final static String PrtEngineDoorOpen = PrinterAlertsSupportMasks  + ".PrintEngineDoorOpen";
    
    public final static String PrtEnginePaperOut = PrinterAlertsSupportMasks  + ".PrintEnginePaperOut";
    
    public final static String PrtEngineCartridgeMissing = PrinterAlertsSupportMasks  + ".PrintEngineCartridgeMissing";
  
    
    // Email Address Alerts Support Masks
    public final static String EPrtInsufficientMemory = EmailAddressAlertsSupport + ".PrintInsufficientMemory";
    
    public final static String EPrtManualFeedMode = EmailAddressAlertsSupport  + ".PrintManualFeedMode";
    
    public final static String EPrtEngineMispick = EmailAddressAlertsSupport  + ".PrintEngineMispick";
    
    public final static String EPrtEnginePaperJam = EmailAddressAlertsSupport  + ".PrintEnginePaperJam";
    
    public final static String EPrtEngineDoorOpen = EmailAddressAlertsSupport  + ".PrintEngineDoorOpen";
    
    public final static String EPrtEnginePaperOut = EmailAddressAlertsSupport  + ".PrintEnginePaperOut";
    
    public final static String EPrtEngineCartridgeMissing = EmailAddressAlertsSupport  + ".PrintEngineCartridgeMissing";
    
    /**
     * Unlike SPSBlackCartridgeLow, this path has no ".CartridgeLow" level: it is
     * "EmailAddressAlertsSupport.BlackCartridgeLow".
     */
    public final static String EBlackCartridgeLow = EmailAddressAlertsSupport  + ".BlackCartridgeLow";
    
    /**
     * The value ends in ".NonHPBlackCartridgeDetected", the same last segment as
     * SPSNonHPBlackCartridgeDetected.
     */
    public final static String ENonHPBlackSupplyDetected =  EmailAddressAlertsSupport + ".NonHPBlackCartridgeDetected";
       
    // Email Address Alerts Enabled Masks
    public final static String EBlackCartridgeLowPercentage = "AlertsEnabled.SPS_CartridgeLowPercentage.BlackCartridgeLowPercentage";
    
    /**
     * Model names
     */
    public final static String hpLaserJet1300 = "hp LaserJet 1300";  
    
    /**
     * These are exact strings, including the lower-case prefix and the spaces. String.equals is
     * case-sensitive, so an upper-case spelling is a different value.
     */
    public final static String hpLaserJet1150 = "hp LaserJet 1150";
    
    public final static String hpLaserJetMongoose = "hp LaserJet Mongoose";

}
