/*
 * Holds shared string constants: request parameter and attribute names, JSP paths, hub parameter
 * names and status strings. Tags that implement the interface inherit them unqualified.
 */
package com.hp.webapp.toolbox;

/**
 * Constants for the Toolbox components.
 * 
 */
public interface IToolBoxConstants
{
    // Access constants.
    public static final String DevicesRetrievedParameter = "devicesRetrieved";
    public static final String AdminSettingsDeviceParameter = "adminSettingsDevice";
    public static final String EmailAlertDeviceParameter = "emailAlertDevice";
    public static final String SpecialPagesDeviceParameter = "specialPagesDevice";
    public static final String DeviceStatusDeviceParameter = "deviceStatusDevice";
    public static final String DisplayTextMapParameter = "textMap";
    public static final String DisplayResponseParameter = "displayResponse";
    public static final String RefreshLinkParameter = "addRefreshLink";
    public static final String HomePageVisitedAttribute = "homePageVisitedAttribute";
    /**
     * Both JSP paths already end in a dummy param=nouse query, so further parameters are appended
     * with "&" rather than "?", as the tags do for the error page.
     */
    public static final String DeviceContentJSP = "/DeviceContent.jsp?param=nouse";
    public static final String DeviceTextMapJSP = "/DeviceTextMap.jsp?param=nouse"; 
    /**
     * The hub constants give an absolute base address and the names of its query parameters;
     * HubProdHomeValue is a value, not a name.
     */
    public static final String HubBaseAddress = "http://productfinder.support.hp.com/tps/Hub";
    public static final String HubProductParameter = "h_product";
    public static final String HubLanguageParameter = "h_language";
    public static final String HubCountryParameter = "h_cc";
    public static final String HubToolParameter = "h_tool";
    public static final String HubOSParameter = "h_os";
    public static final String HubProdHomeValue = "prodhomes"; // intermediate page
    public static final String ShutdownStatus = "shutdown";
    public static final String ServerStatus = "serverstatus";
}
