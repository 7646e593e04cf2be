package com.hp.webapp.tablerock;

/**
 * Shared attribute names, parameter names and limits of the web application.
 */

public interface IHWEPConstants
{
    /**
     * The name of the attribute used to store the ClientManager.
     */
    public final static String ClientMgr = "clientMgr";
    /**
     * This is a different key from "theManager", the name under which Manager registers itself in
     * the servlet context.
     */
    public final static String TheDeviceManager = "theDevManager";

    /**
     * The name of the action in the servlet controller which gets the
     * ClientManager process running on the server.
     */
    public final static String GetClient = "getClient";

    /**
     * The name of the attribute used to store the client address.
     */
    public final static String ClientAddress = "clientAddress";

    /**
     * The name of the properties file containing Global Server & Client strings
     */
    public final static String GlobalStringsPropertiesFile = "GlobalStrings";

    /**
     * The name of the attribute using to reference the GlobalStrings locator
     */
    public final static String GlobalStrings = GlobalStringsPropertiesFile;

    // Keys

    /**
     * The name of the attribute used as a key in a Persistence Manager to
     * reference the ClientManager Object.
     */
    public final static String ClientMgrObject = "ClientMgrObject";

    /**
     * The name of the attribute used as a key in a Persistence Manager to
     * reference the StatClientServer.
     */
    public final static String StatClientServer = "StatClientServer";

    /**
     * The name of the attribute used as a key in a Persistence Manager to
     * reference the StatClientMonitor.
     */
    public final static String StatClientMonitor = "StatClientMonitor";

    /**
     * The name for the persistence manager key for the ClientMgr
     */
    public static final String ClientMgrPMKey = "clientMgrPersistenceMgrKey";

    /**
     * The name used as a key in the HttpSession to reference an
     * EnumerationDataObject.
     */
    public static final String EnumDataObject = "enumerationDataObject";

    /**
     * The name for the persistence manager key for the EnumerationData
     */
    public static final String EnumerationPMKey = "enumDataPersistenceMgrKey";

    /**
     * The name of the current client status here in the service.
     */
    public final static int STATUS_IDLE = 1;

    /**
     * This is a different parameter from ContentURLParameter ("contentURL").
     */
    public final static String AltContentURLParameter = "altContent";

    /**
     * The name of the attribute used to store the string of the device
     * language.
     */
    public final static String DeviceLanguageAttribute = "DeviceLanguageAttribute";

    /**
     * The name of the attribute used to store the object describing the device.
     */
    public final static String DeviceInformationAttribute = "DeviceInformationAttribute";

    /**
     * The name of the attribute used to store the DeviceEnumerator object representing the device.
     */
    public final static String DeviceEnumeratorReference = "devEnumerator";

    /**
     * The name of the attribute used to store the DeviceResponse object representing the device.
     */
    public final static String DeviceResponseReference = "deviceResponse";

    /**
     * The name of the attribute used to store the client's base product URI.
     */
    public final static String DeviceProductURIReference = "baseProductURI";

    /**
     * The name of the attribute used to store the string stored in the Layout
     * part of the web.xml.
     */
    public final static String LayoutAttribute = "LayoutAttribute";

    /**
     * The name of the attribute used to store the synthesizer.
     */
    public final static String SynthesizerAttribute = "SynthesizerAttribute";

    public final static String LocalizationBaseName = "localizationBaseName";

    public static final String AlertsCategory = "alertsCategory";

    /**
     * The name of the process executing Tomcat.
     */
    public final static int PROCESS_TOMCAT = 1;


    /**
     * The name of the process executing Proxying.
     */
    public final static int PROCESS_PROXY = 2;


    /**
     * The name of the process executing Synthesizing.
     */
    public final static int PROCESS_SYNTHESIZER = 4;


    /**
     * The PROCESS_* values above are 1, 2 and 4, so they can be combined as bits. These two reuse
     * 1 and 2, so an int on its own does not show which set it belongs to.
     */
    public final static int RETURN_TYPE_FORWARD = 1;
    public final static int RETURN_TYPE_REDIRECT = 2;


    /**
     * Name of the Servlet Controller
     */
    public static final String Controller = "servlet.toolboxcontroller";
    /**
     * Controller is "servlet." followed by this name, so keep the two in step.
     */
    public static final String VirtualControllerName = "toolboxcontroller";

    /**
     * The path already carries a query string, so anything appended must start with "&". For
     * example, + "&" + MessageParameter + "=x" gives "/ErrorPage.jsp?param=nouse&message=x".
     */
    public static final String ErrorPageJSP = "/ErrorPage.jsp?param=nouse";
    /**
     * The same rule applies here: any further parameter is added with "&", not "?".
     */
    public static final String ErrorPageIncludeJSP = "/ErrorPageInclude.jsp?param=nouse";
    public static final String MessageParameter = "message";
    public static final String AdditionalInfoParameter = "additionalInfo";

    /**
     * Name of the Device Parameter
     */
    public static final String DeviceParameter = "device";
    public static final String AdvancedDeviceParameter = "advDevice";
    public static final String SynthesizerParameter = "synthesizer";
    public static final String SynthesizePage = "synthesizePage";
    public static final String ContentDeviceParameter = "contentDevice";
    public static final String ContentURLParameter = "contentURL";
    public static final String ProxyPage = "proxyPage";
    public static final String ProcessPage = "processPage";
    public static final String DeviceRequestParameter = "devRequest";
    public static final String DeviceResponseParameter = "devResponse";

    public static final String CategoryParameter = "cat";
    public static final String PositionParameter = "pos";


    public static final String LayoutParameter = "layout";
    
    public static final String PrintStreamFileParameter = "printStreamFile";
    public static final String PrintStreamDeviceParameter = "printStreamDevice";

    public static final String ProductsDir = "products";
    /**
     * This has the same value as GlobalStringsPropertiesFile. Changing only one of them makes the
     * two names point at different files.
     */
    public static final String ToolboxPropertiesFile = "GlobalStrings";
    
    /**
     * OrderSuppliesLink joins these three into
     * "?orderSupplies=OrderSupplies.jsp&osDev=<address>&osXMLFile=/hp/device/osp.xml".
     */
    public static final String OrderSuppliesXMLFileParameter = "osXMLFile";
    public static final String OrderSuppliesParameter = "orderSupplies";
    public static final String OrderSuppliesDeviceParameter = "osDev";
    
    
    // LCD Length limitations
    public static final int SINGLE_LINE_STRING_LENGTH = 23;
    /**
     * LanguageConstants does not use these two values; its fallbacks are
     * SINGLE_LINE_STRING_LENGTH_DEF (30) and DOUBLE_LINE_STRING_LENGTH_DEF (40).
     */
    public static final int DOUBLE_LINE_STRING_LENGTH = 33;

    // String lengths on the LCD for each language
    public static final int SINGLE_LINE_STRING_LENGTH_DEF = 30;
    /**
     * getSingleLineStringLength returns these values. A language without its own constant gets
     * _DEF, which is 30.
     */
    public static final int SINGLE_LINE_STRING_LENGTH_CS = 22;
    public static final int SINGLE_LINE_STRING_LENGTH_DE = 27;
    public static final int SINGLE_LINE_STRING_LENGTH_EL = 27;
    public static final int SINGLE_LINE_STRING_LENGTH_EN = 30;
    public static final int SINGLE_LINE_STRING_LENGTH_ES = 22;
    public static final int SINGLE_LINE_STRING_LENGTH_FI = 29;
    public static final int SINGLE_LINE_STRING_LENGTH_FR = 23;
    public static final int SINGLE_LINE_STRING_LENGTH_HU = 25;
    public static final int SINGLE_LINE_STRING_LENGTH_IT = 25;
    public static final int SINGLE_LINE_STRING_LENGTH_KO = 10;
    public static final int SINGLE_LINE_STRING_LENGTH_NL = 23;
    public static final int SINGLE_LINE_STRING_LENGTH_NO = 28;
    public static final int SINGLE_LINE_STRING_LENGTH_PL = 22;
    public static final int SINGLE_LINE_STRING_LENGTH_PT = 22;
    public static final int SINGLE_LINE_STRING_LENGTH_RU = 23;
    public static final int SINGLE_LINE_STRING_LENGTH_SK = 25;
    public static final int SINGLE_LINE_STRING_LENGTH_SV = 27;
    public static final int SINGLE_LINE_STRING_LENGTH_TH = 29;
    public static final int SINGLE_LINE_STRING_LENGTH_TR = 25;
    /**
     * Only EL, EN, FR and RU have double-line values, and every other language gets 40. FR (50) is
     * above this default, while EL (33) is below it.
     */
    public static final int DOUBLE_LINE_STRING_LENGTH_DEF = 40;
    public static final int DOUBLE_LINE_STRING_LENGTH_EL = 33;
    public static final int DOUBLE_LINE_STRING_LENGTH_EN = 38;
    public static final int DOUBLE_LINE_STRING_LENGTH_FR = 50;
    public static final int DOUBLE_LINE_STRING_LENGTH_RU = 35;
    
    // Locale and status alerts keys
    public static final String SC_LOCALE_KEY = "-Locale";
    public final static String SC_SUPPORTS_STATUS_ALERTS_KEY = "-SupportsStatusAlerts";
    public final static String SC_DISPLAY_ALERTS_SETTINGS = "scSupportsStatusAlerts";
    
}
