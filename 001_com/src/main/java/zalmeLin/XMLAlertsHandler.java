/*
 * Turns polled device alert data into per-alert status packages and change events for registered
 * listeners. The constructor reads bit masks from the device-information attribute and builds an
 * AlertInfo or EmailAlertInfo package for each mask. addElementChangeListener then starts polling
 * the alerts request on the device-language attribute, and its updates arrive in elementChange.
 * Each update refetches the masks and parses the alert values; processAlerts ANDs them with each
 * mask, updates package statuses, keeps the sets of ON error and supply alerts, and fires events
 * when a set changes or on the first poll. Email packages change only after an EmailAlertsMonitor
 * has supplied its Locale, and a test tag source takes a separate path that sets statuses from
 * Yes/No values.
 */
package zalmeLin;

import com.hp.webapp.tablerock.AlertInfo;
import com.hp.webapp.tablerock.DeviceAlertsHandler;
import com.hp.webapp.tablerock.EmailAlertInfo;
import com.hp.webapp.tablerock.EmailAlertsMonitor;
import com.hp.webapp.tablerock.IAlertsConstants;
import com.hp.webapp.tablerock.OrderSuppliesLink;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.alertsTest.AlertsModuleTestHandlerTag;
import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DynXMLAttribute;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.ElementChangeListenerException;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.devkit.PersistenceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/*
 *  This class initializes the alert packages and manages all the alerts for a
 *  particular device:
 *       (a). registers for alerts polling when a listener calls addElementChangeListener
 *   	(b). reads the alert values from each polled update
 *		1. Process the alert values with the devInfo masks
 *		2. Update the corresponding Alert Info pkgs and fire change events.
 *		3. Email alert info pkgs are updated when email addresses are present.
 */
public class XMLAlertsHandler extends DeviceAlertsHandler implements IAlertsConstants {

    // Private Members.

    private Device devObject					= null;											// Device reference is saved here for futher use
    /**
     * Polled attribute that fetches the alerts request once registerForAlerts starts it; its
     * updates reach elementChange and carry the alert values that getAlertsValues parses.
     */
    private Attribute devLangAttribute			= null;
    /**
     * Supplies the alert masks: named groups whose entries map to numeric mask strings that are
     * ANDed with the polled alert values.
     */
    private Attribute devInfoAttribute			= null;
    private Attribute maskToCodeMap				= null;
    private Set alertGroups					    = null;
    /**
     * Set once the alert packages exist, so elementChange creates them only the first time the
     * masks can be read.
     */
    private boolean isInitializedAlertsSystem	= false;
    /**
     * Becomes true after the first addElementChangeListener call that gets past the element
     * checks, and false again once every listener is removed; both removal methods do nothing
     * while it is false.
     */
    private boolean isRegistered				= false;
    /**
     * Set when the ready status drops from non-zero to 0, and cleared when the delayed
     * DevStatusReady event is fired.
     */
    private boolean isProcessDevReadyStatus     = false;
    private boolean isFirstTimeErrorAlerts		= true; 										// Fires an Error Alerts change event on first poll.
    private boolean isFirstTimeSupplyAlerts		= true;											// Fires a Supplies Alerts change event on first poll.
    /**
     * Recomputed on each poll that has all supply sections; when any of these three is true,
     * cartridge-low alerts are not checked on that poll.
     */
    private boolean isNonHPBlackCartridge		= false;
    private boolean isBlackCartMemError			= false;
    private boolean isBlackCartMemMissing		= false;

    /**
     * Maps a group name to Boolean.TRUE when that group's ON set gained or lost a package during
     * the current poll; processAlerts clears it before checking.
     */
    private Map alertsOnSetChanged              = new HashMap();
    /**
     * Maps a group name to its live ON set; addElementChangeListener returns it, holding only the
     * groups the caller named.
     */
    private Map mapOnAlerts		                = new HashMap();

    private Set setPrinterOnAlerts				= new HashSet();		// ON Alerts are stored in these sets
    private Set setSPSOnAlerts					= new HashSet();

    /**
     * Each iterator is single-pass: walking it during package creation or in checkAndManageAlerts
     * exhausts it, which is why getAlertsMasks fetches them again on every update.
     */
    private Iterator printerAlertsItor			= null;				// Iterators that are used to process the registered mask alerts
    private Iterator spsTonerLowItor			= null;
    private Iterator spsNonHPItor				= null;
    private Iterator spsMemMissingItor			= null;
    private Iterator spsMemErrorItor			= null;
    private Iterator emailAlertsItor			= null;
    private Iterator email1AlertsItor			= null;
    private Iterator email2AlertsItor			= null;

    // Attribs that are initialized when getAlertsValues is called with new values.

	private int devStatusReadyVal				= 1;
    /**
     * Raw integers from the last parse of a poll; an alert is on when its mask value shares a bit
     * with the value. They start at 0, so packages built before any poll start OFF.
     */
    private int printerAlertsVal				= 0;
    private int spsAlertsVal					= 0;
    private int spsBlkCartridgePercentVal		= 0;

    // Email alert values
	private int emailAlertsVal					= 0;
	/**
	 * Per-address enable bits; an email alert is on only when the mask, this value and
	 * emailAlertsVal all share a bit.
	 */
	private int email1AlertsEnabledVal			= 0;
	private int email2AlertsEnabledVal			= 0;

	/**
	 * Null when the last poll had no such address; processAlerts then skips that address's email
	 * packages.
	 */
	private String email1Address				= null;
	private String email2Address				= null;

	/**
	 * Non-null only from the time an EmailAlertsMonitor registers until every listener is removed;
	 * email checks and the StringFactory used for subjects and messages depend on it.
	 */
	private Locale serverLocale					= null;

	private String deviceAddress				= null;	// Also the key of the persisted poll rate settings.

    /*
     * Test Alerts Module parameters.
     */

    private Set testErrorMaskSet				= new HashSet();
    /**
     * Fixed mask names filled by initAlertsTestParams; each test event walks fresh iterators over
     * these sets.
     */
    private Set testTonerMaskSet				= new HashSet();
    private Set testNonHPMaskSet				= new HashSet();

    //	 Iterators that are used only for Test Alerts
    private Iterator testErrorItor				= null;
    /**
     * Consumed once by CreateTestAlertInfoPkgs; later test events iterate the sets directly
     * instead.
     */
    private Iterator testTonerItor				= null;
    private Iterator testNonHPItor				= null;

    /**
     * The snapshot of this handler taken with duplicate on each test event, and the tag attribute
     * that supplied the new test values.
     */
    private Attribute oldAlertsTestAttrib		= null;
    private Attribute newAlertsTestAttrib		= null;


    /**
     * Poll rate string taken from the persisted settings or the device default, set once at
     * construction.
     */
    private String alertsPollRate				= null;
    private String aprKey						= null;
    private String aprSavedSettings				= null;

    //	Constructor.
    public XMLAlertsHandler(Device dev) {
        // devInfoAttribute must be read before getAlertsMasks, and devLangAttribute before the
        // poll rate is set on it. Polling does not start here; it starts when the first listener
        // is added.
        DebugOutput.println("XMLAlertsHandler constructor >", 1);

        this.devObject = dev;
        deviceAddress = (String) devObject.getElement("Address");
        devLangAttribute = (Attribute) dev.getElement("DeviceLanguageAttribute");
        devInfoAttribute = (Attribute) dev.getElement("DeviceInformationAttribute");

        // When the masks can't be read yet, because a device-information error persists or there
        // are no printer alert masks, package creation waits for the first polled update whose
        // masks succeed.
        if(true == getAlertsMasks()) {
            initializeAlertsSystem();		    // registerForAlerts(); is not called here
        }

        setAlertsInitialPollRate();
        initAlertsTestParams();		// masks driven by the alerts module test page
        DebugOutput.println("XMLAlertsHandler constructor <", 1);
    }

    /*
     * Registers the listener and starts alerts polling. The Locale of an
     * EmailAlertsMonitor listener is stored for localizing the email alerts.
     */
    public Map addElementChangeListener(ElementChangeListener myListener, Set elemNames) throws ElementChangeListenerException {

    	// Return contract: a map with key AlertsSystemState when registration is refused, null
    	// when no listener was registered before this call, and the live group-to-ON-set map
    	// otherwise.
    	Map retVal = null;
		Map mapErrorState = new HashMap();

    	DebugOutput.println("XMLAlertsHandler: addElementChangeListener - " + myListener.getClass().toString(), 1);

        /*
         * Alerts can't be registered for unless devInfoAttribute has completed properly.
         * If it still reports an error after a complete update, do NOT register for alerts.
        */

        if(null != elemNames && elemNames.isEmpty() == false) {
            // One full update of the device information is tried before giving up; if the error is
            // still present, the caller gets NOT_INITIALIZED and nothing is registered.
            if(devInfoAttribute.getLastError() != null) {
                DebugOutput.println("1 - devInfoAttribute last error = " + devInfoAttribute.getLastError(), 1);
                devInfoAttribute.update("Complete", ((DynXMLAttribute) devInfoAttribute).m_fullRequest);

                if(devInfoAttribute.getLastError() != null) {
                    DebugOutput.println("2 - devInfoAttribute last error = " + devInfoAttribute.getLastError(), 1);
                    DebugOutput.println("Not registering for alerts", 1);
                    mapErrorState.put("AlertsSystemState","NOT_INITIALIZED");
                    return mapErrorState;
                }

            }

            // Populate and store the Locale of EmailAlertsMonitor client
            String listenerClassName = myListener.getClass().getName();
            // Example: a listener class a.b.EmailAlertsMonitor yields EmailAlertsMonitor here; for
            // a name with no dot lastIndexOf returns -1, so the whole name is kept.
            listenerClassName = listenerClassName.substring((listenerClassName.lastIndexOf('.') + 1));

            if(listenerClassName.equalsIgnoreCase("EmailAlertsMonitor")) {
            	EmailAlertsMonitor eam = (EmailAlertsMonitor) myListener;
            	serverLocale = eam.getServerLocale();

            	// Without a Locale from the monitor, email strings fall back to the US locale.
            	if(serverLocale == null)
            		serverLocale = Locale.US; // Default Locale
            }

            // The listener is added to the base handler before polling is started.
            // registerForAlerts is asked for every alert under the single name allAlerts, whatever
            // groups the caller named.
            super.addElementChangeListener(myListener, elemNames);

            Set allAlertsSet = new HashSet();
            allAlertsSet.add("allAlerts");
            registerForAlerts(allAlertsSet);

            // isRegistered still holds its state from before this call, so only a caller joining
            // an already registered handler gets mapOnAlerts. Its sets are the live ones that
            // processAlerts keeps updating.
            if(!isRegistered) {
				retVal = null;
            } else {
           		// mapOnAlerts is rebuilt for each such caller, so it exposes only the groups this
           		// caller named.
           		mapOnAlerts.clear();

				if(elemNames.contains("errorAlerts"))
					mapOnAlerts.put("errorAlerts", setPrinterOnAlerts);

				if(elemNames.contains("supplyAlerts"))
					mapOnAlerts.put("supplyAlerts", setSPSOnAlerts);

				retVal = mapOnAlerts;
            }

            // Set after the return value is chosen, so the next caller takes the other branch.
            isRegistered = true;
			return retVal;

        } else {
        	// A null or empty element set registers nothing and reports NO_ELEMENTS.
        	mapErrorState.put("AlertsSystemState", "NO_ELEMENTS");
        	return mapErrorState;
        }
    }

    /**
     * Removes the listener from every group. When the base handler has no listeners left, it stops
     * listening to the device-language attribute and resets the ON sets, the Locale and the
     * first-time flags, so a later registration starts fresh.
     */
    public void removeElementChangeListener(ElementChangeListener listener) {
        DebugOutput.println("Inside XMLAlertsHandler .. need to check isRegistered", 1);
        DebugOutput.println("1 - isRegistered is " + ((false == isRegistered) ? "false" : "true"), 1);

        if(null == listener) {
            DebugOutput.println("listener is null", 1);
        } else {
            DebugOutput.println("listener is NOT null", 1);
        }

        if(isRegistered) {
            DebugOutput.println("XMLAlertsHandler: removeElementChangeListener - " + listener.getClass().toString(), 1);
            DebugOutput.println("2 - isRegistered is " + ((false == isRegistered) ? "false" : "true"), 1);

            try {
                DebugOutput.println("About to call super.removeElementChangeListener(..) ..", 1);
                super.removeElementChangeListener(listener);
                DebugOutput.println("after super.removeElementChangeListener", 1);

                if(m_handler.hasListeners() == false) {
                    DebugOutput.println("There are no listeners ..", 1);
                    DebugOutput.println("About to call devLangAttribute.removeElementChangeListener", 1);

                    // Stops this handler's updates from the device-language attribute; the polling
                    // state itself is not changed here.
                    devLangAttribute.removeElementChangeListener(this);

                    DebugOutput.println("After call to devLangAttribute.removeElementChangeListener", 1);
                    setPrinterOnAlerts.clear();
                    setSPSOnAlerts.clear();

                    mapOnAlerts.clear();
                    serverLocale = null;
                    isRegistered = false;

                    // Resetting the first-time flags makes the next registration's first poll fire
                    // both group events even if nothing changed.
                    isFirstTimeErrorAlerts = true;
                    isFirstTimeSupplyAlerts = true;

                } else {
                    DebugOutput.println("listeners still exist in XMLAlertsHandler", 1);
                }
            } catch(NullPointerException npe) {
                // A NullPointerException from the base removal or the attribute is logged and
                // swallowed, and the resets after the failing call are not performed.
                DebugOutput.println("NullPointerException -- " + npe.getLocalizedMessage(), 1);
            }
        } else {
            DebugOutput.println("Not registered with XMLAlertsHandler so don't call removeElementChangeListener", 1);
        }
    }

    /**
     * Removes the listener from the named groups only. Each named group's ON set is cleared and
     * its first-time flag set, so the next poll refires that group's event with the full set. The
     * shared teardown happens only when no listeners remain.
     */
    public void removeElementChangeListener(ElementChangeListener listener, Set elemNames) {
        DebugOutput.println("Inside XMLAlertsHandler elemNames .. need to check isRegistered", 1);
        DebugOutput.println("1 - isRegistered is " + ((false == isRegistered) ? "false" : "true"), 1);

        if(null == listener) {
            DebugOutput.println("listener is null", 1);
        } else {
            DebugOutput.println("listener is NOT null", 1);
        }

        if(isRegistered) {
            DebugOutput.println("XMLAlertsHandler: removeElementChangeListener - " + listener.getClass().toString(), 1);
            DebugOutput.println("2 - isRegistered is " + ((false == isRegistered) ? "false" : "true"), 1);

            // With no names given nothing is removed, not even from the base handler.
            if(null == elemNames || elemNames.isEmpty() == true) {
                DebugOutput.println("elemNames is empty or null", 1);
                return;
            }

            DebugOutput.println("after super.removeElementChangeListener", 1);
            super.removeElementChangeListener(listener, elemNames);
            DebugOutput.println("after super.removeElementChangeListener", 1);

            if(elemNames.contains("errorAlerts")) {
                setPrinterOnAlerts.clear();
                isFirstTimeErrorAlerts = true;
            }

            if(elemNames.contains("supplyAlerts")) {
                setSPSOnAlerts.clear();
                isFirstTimeSupplyAlerts = true;
            }

            DebugOutput.println("About to call super.m_handler.hasListeners()", 1);

			if(m_handler.hasListeners() == false) {
                DebugOutput.println("There are no listeners ..", 1);
                DebugOutput.println("After call to super.m_handler.hasListeners() -- no listeners", 1);
                DebugOutput.println("About to call devLangAttribute.removeElementChangeListener", 1);
                devLangAttribute.removeElementChangeListener(this);

                mapOnAlerts.clear();
                serverLocale = null;
                isRegistered = false;
            }

            DebugOutput.println("After call to super.m_handler.hasListeners() -- listeners exist", 1);
        } else {
            DebugOutput.println("Not registered with XMLAlertsHandler so don't call removeElementChangeListener", 1);
        }
    }

    //	Registers with the device language attribute and starts polling the alerts request
    private Map registerForAlerts(Set allAlerts) {

    	// Builds the alerts request for this device, registers this handler on the device-language
    	// attribute and starts polling. It returns the attribute's registration result, or null if
    	// the attribute refused the listener, in which case polling is not started.
    	DebugOutput.println("XMLAlertsHandler: RegisterForAlerts: >", 1);
    	HttpRequest httpReq = new HttpRequest(this.devObject);
        String alertsRequest = httpReq.createRequest("/hp/device/alerts.xml");

		Map retVal = null;

        try {
        	retVal = devLangAttribute.addElementChangeListener(this, allAlerts);
            // The request is set before StartPolling so that polling begins with it already in
            // place.
            devLangAttribute.setElement(":::PollRequest", alertsRequest);
            devLangAttribute.setElement(":::PollingState", ":::StartPolling");

       	} catch(ElementChangeListenerException e) {
       		DebugOutput.println(e.getMessage(), 1);
			return null;
    	}

        DebugOutput.println("XMLAlertsHandler: RegisterForAlerts: <", 1);
        return retVal;
    }

	// Only used when this class is registered as a listener
    public void elementChange(ElementChangeEvent event) {

		// Events from the test tag bypass the masks: values are parsed, then the tag's Yes/No
		// entries drive the statuses. Other events run the masks, one-time package creation, value
		// parsing and processAlerts in that order, stopping at the first step that fails.
		DebugOutput.println("XMLAlertsHandler: elementChange >", 1);

        if(event.getSource() instanceof AlertsModuleTestHandlerTag) {
            getAlertsValues(event);
            getAlertsFromAlertsModuleTestMap(event);

        } else {
            if (!getAlertsMasks()){
                DebugOutput.println("XMLAlertsHandler: elementChange: getAlertsMasks returned false", 1);
                return;
            }

            // When the masks could not be read at construction, the packages are created on the
            // first change whose masks succeed. Creating them walks the iterators, so they are
            // fetched again for the checks below.
            if (!isInitializedAlertsSystem) {
                initializeAlertsSystem();
                getAlertsMasks();
            }

            if(!getAlertsValues(event)){
            	DebugOutput.println("XMLAlertsHandler: elementChange: getAlertsValues returned false", 1);
                return;
            }

            processAlerts(event);
        }

        DebugOutput.println("XMLAlertsHandler: elementChange <", 1);
    }

    /*
     * Gets the Alerts Masks for the device and stores the iterators for all
     * the supported alerts so that the alert values can be checked against them.
     *
     * This method is called on construction and on every element change.
     */

    protected boolean getAlertsMasks() {
        // Returns false when device information can't be read after one full update, or when it
        // lists no printer alert masks. The SPS and email iterators may still come back null or
        // empty, and the code that uses them checks them first.
        DebugOutput.println("XMLAlertsHandler: getAlertsMasks", 1);

        if(devInfoAttribute.getLastError() != null) {
            DebugOutput.println("1 - devInfoAttribute last error = " + devInfoAttribute.getLastError(), 1);
            devInfoAttribute.update("Complete", ((DynXMLAttribute) devInfoAttribute).m_fullRequest);

            if(devInfoAttribute.getLastError() != null) {
                DebugOutput.println("2 - devInfoAttribute last error = " + devInfoAttribute.getLastError(), 1);
                return false;
            }
        }

        printerAlertsItor = devInfoAttribute.getNameIterator("PrinterAlertsSupport");

	    if(printerAlertsItor == null || printerAlertsItor.hasNext() == false) {
	    	return false;
        }

        // Each SPS group is fetched separately; processAlerts handles supply alerts only when the
        // non-HP, memory-missing and memory-error groups all have entries.
        spsTonerLowItor = devInfoAttribute.getNameIterator("SPS_AlertsSupport.CartridgeLow");
        spsNonHPItor = devInfoAttribute.getNameIterator("SPS_AlertsSupport.NonHPCartridgeDetected");
        spsMemMissingItor = devInfoAttribute.getNameIterator("SPS_AlertsSupport.SupplyMemoryMissing");
        spsMemErrorItor = devInfoAttribute.getNameIterator("SPS_AlertsSupport.SupplyMemoryError");

        emailAlertsItor = devInfoAttribute.getNameIterator("EmailAddressAlertsSupport");
        return true;
    }

    /*
     * 	This method gets the
     * 			(a) devStatusReady value
     * 			(b) Alerts.PrinterAlerts Val and stores it.
     * 			(c) Alerts.SPSAlerts and stores it, only if SPS_AlertsSupport iterator has next.
     * 			(d) the email addresses and their alert values.
     */

	protected synchronized boolean getAlertsValues(ElementChangeEvent event) {
        // Returns false as soon as a required value is missing, keeping the values parsed before
        // it, so a partial poll mixes new and old numbers. A present but non-numeric value makes
        // parseInt throw NumberFormatException, which is not caught here.
        String tempStr = null;
		Attribute localDevLangAttribute = (Attribute) event.getNewValue();

		// Get DeviceReady first.
        tempStr = (String) localDevLangAttribute.getElement("DeviceReady");

        // DeviceReady is parsed first; without it the poll is rejected before any other stored
        // value changes.
        if(tempStr == null) {
			return false;
		} else {
			devStatusReadyVal = Integer.parseInt(tempStr);
		}

        tempStr = (String)localDevLangAttribute.getElement("Alerts.PrinterAlerts");
        if(tempStr == null) {
            return false;
        } else {
           printerAlertsVal = Integer.parseInt(tempStr);
        }

        // hasNext does not consume the iterator, so it stays whole for processAlerts.
        if(spsTonerLowItor != null && spsTonerLowItor.hasNext()) {

			/*
	         *  This means that alerts.xml attributes have an SPS alerts section.
			 *  So store the alerts value for that section
	         */
			tempStr = (String) localDevLangAttribute.getElement("Alerts.SPS_Alerts");

			if(tempStr == null) {
				return false;
			} else {
				spsAlertsVal = Integer.parseInt(tempStr);
			}
		}

        // When an address is absent, its enable value from an earlier poll is kept, but
        // processAlerts skips that address.
        email1Address = (String)localDevLangAttribute.getElement("EmailAddress1");

        if( email1Address != null) {

        	tempStr = (String)localDevLangAttribute.getElement("AlertsEnabled.EmailAddress1Alerts");

            if(tempStr == null) {
                return false;
            } else {
                email1AlertsEnabledVal = Integer.parseInt(tempStr);
            }

        }

        email2Address = (String)localDevLangAttribute.getElement("EmailAddress2");

        if( email2Address != null) {

        	tempStr = (String)localDevLangAttribute.getElement("AlertsEnabled.EmailAddress2Alerts");

            if(tempStr == null) {
                return false;
            } else {
                email2AlertsEnabledVal = Integer.parseInt(tempStr);
            }

        }

        if( email1Address != null || email2Address != null) { // We should check for this only if the email address exists.
            tempStr = (String)localDevLangAttribute.getElement("Alerts.EmailAlerts");

            if(tempStr == null) {
                return false;
            } else {
                emailAlertsVal = Integer.parseInt(tempStr);
            }
        }

		return true;
    }

    /*
     * Called on every polled update. The alert values are checked against the
     * masks, the alert infos are updated and change events are fired for the
     * error, supply and email alerts.
     */
    protected synchronized void processAlerts(ElementChangeEvent event) {
    	// Relies on the packages made by initializeAlertsSystem: getElement must find
    	// DevStatusReady and a package for every mask key.
    	DebugOutput.println("XMLAlertsHandler: processAlerts >", 1);

    	AlertInfo alertInfo = null;

    	alertInfo = (AlertInfo) getElement("DevStatusReady");
		int oldDevStatusReadyVal = alertInfo.getStatus();

       	// If the status changes from non-zero to 0, remember to fire the ready status later
       	if(oldDevStatusReadyVal != 0 && devStatusReadyVal == 0){
			isProcessDevReadyStatus = true;
       	}

        alertInfo.setStatus(devStatusReadyVal);

        this.setElement("DevStatusReady", alertInfo);

 		// The event fires only on a poll where both the previous and the current values are
 		// non-zero while the flag is set. Example: ready values 1, 0, 2, 2 set the flag on the
 		// second poll, skip the third because the previous value was 0, and fire on the fourth.
 		if(isProcessDevReadyStatus && devStatusReadyVal != 0 && oldDevStatusReadyVal != 0) {
      		DebugOutput.println("** Fire DevReadyStatus", 3);
              this.fireElementChangeEvent("DevStatusReady", null, alertInfo);
              isProcessDevReadyStatus = false;
 		}

		// Cleared so that each group's changed entry reflects this poll only.
		alertsOnSetChanged.clear();

        // The ON set is passed in and changed in place; on the first poll every package status is
        // rewritten.
        checkAndManageAlerts(printerAlertsItor, printerAlertsVal, "errorAlerts", setPrinterOnAlerts, isFirstTimeErrorAlerts);

        // If ERROR alerts is new or has changed then send event to the listeners
   		if((alertsOnSetChanged.get("errorAlerts") != null && true == ((Boolean) alertsOnSetChanged.get("errorAlerts")).booleanValue()) || isFirstTimeErrorAlerts) {

   			// Listeners get a map from the device address to the live ON set, the same object the
   			// later polls keep changing.
   			Map sendOnAlerts = new HashMap();
   			mapOnAlerts.put("errorAlerts", setPrinterOnAlerts);

   			sendOnAlerts.put(devObject.getElement("Address"), setPrinterOnAlerts);

            this.fireElementChangeEvent("errorAlerts", null, sendOnAlerts);
            DebugOutput.println("** ProcessAlerts: fireElementChangeEvent: errorAlerts", 3);

            if(isFirstTimeErrorAlerts == true) {
            	isFirstTimeErrorAlerts = false;
            }
        }

      // Supply alerts are only handled when all the SPS support sections exist
      if(spsNonHPItor != null && spsNonHPItor.hasNext()==true &&
   		  spsMemMissingItor != null && spsMemMissingItor.hasNext()==true &&
		  spsMemErrorItor != null && spsMemErrorItor.hasNext()==true) {

   		// All three supply checks share setSPSOnAlerts and spsAlertsVal; each one marks
   		// supplyAlerts as changed when it alters the set.
   		checkAndManageAlerts(spsNonHPItor, spsAlertsVal, "supplyAlerts", setSPSOnAlerts,isFirstTimeSupplyAlerts);
   	    checkAndManageAlerts(spsMemMissingItor, spsAlertsVal, "supplyAlerts", setSPSOnAlerts,isFirstTimeSupplyAlerts);
   	    checkAndManageAlerts(spsMemErrorItor, spsAlertsVal, "supplyAlerts", setSPSOnAlerts,isFirstTimeSupplyAlerts);

   	    // Keys are the last dotted segment, which is how the packages were stored. Example:
   	    // SPS_AlertsSupport.SupplyMemoryError.BlackCartridgeMemoryError gives
   	    // BlackCartridgeMemoryError. These statuses were just refreshed by the checks above.
   	    String nonHPBlkCartridgeKey = getAlertInfoKey("SPS_AlertsSupport.NonHPCartridgeDetected.NonHPBlackCartridgeDetected");
   	    String blkCartMemErrorKey = getAlertInfoKey("SPS_AlertsSupport.SupplyMemoryError.BlackCartridgeMemoryError");
   	    String blkCartMemMissingKey = getAlertInfoKey("SPS_AlertsSupport.SupplyMemoryMissing.BlackCartridgeMemoryMissing");

   	    AlertInfo nonHPBlkCartridgeAI	= (AlertInfo) getElement(nonHPBlkCartridgeKey);
   	    AlertInfo blkCartMemErrorAI 	= (AlertInfo) getElement(blkCartMemErrorKey);
    	AlertInfo blkCartMemMissingAI 	= (AlertInfo) getElement(blkCartMemMissingKey);

    	isNonHPBlackCartridge = (nonHPBlkCartridgeAI.getStatus() == 0) ? false : true;
    	isBlackCartMemError = (blkCartMemErrorAI.getStatus() == 0) ? false : true;
    	isBlackCartMemMissing = (blkCartMemMissingAI.getStatus() == 0) ? false : true;

        // If nonHP cartridge, memory error or missing memory is detected don't send cartridge low alerts.
   	    if(!(isNonHPBlackCartridge || isBlackCartMemError || isBlackCartMemMissing) ) {
   	    	// When this check is skipped, cartridge-low packages keep the status and ON-set
   	    	// membership from the last poll that checked them.
   	    	checkAndManageAlerts(spsTonerLowItor, spsAlertsVal, "supplyAlerts", setSPSOnAlerts,isFirstTimeSupplyAlerts);
   	    }

   	}

   	// Also fires on the first poll when the supply sections are missing, sending an empty set.
   	if ((alertsOnSetChanged.get("supplyAlerts") != null && true == ((Boolean) alertsOnSetChanged.get("supplyAlerts")).booleanValue()) || isFirstTimeSupplyAlerts) {

   		Map sendOnAlerts = new HashMap();
   		mapOnAlerts.put("supplyAlerts", setSPSOnAlerts);

   		sendOnAlerts.put(devObject.getElement("Address"), setSPSOnAlerts);

   		this.fireElementChangeEvent("supplyAlerts", null, sendOnAlerts);

   	    DebugOutput.println("** ProcessAlerts: fireElementChangeEvent: supplyAlerts", 3);

   	    if(isFirstTimeSupplyAlerts == true) {
   	    	isFirstTimeSupplyAlerts = false;
   	    }
   	  }

	   // Email alerts are only checked once an email listener has provided its Locale.

   	  if(serverLocale != null) {
   	  // Update EmailAlertInfo only if eMail address exists.
	   	  if(email1Address != null) {
	   	  	// Email events fire once per changed package inside checkAndManageEmailAlerts, not
	   	  	// once per group.
	   	  	checkAndManageEmailAlerts(emailAlertsItor, email1AlertsEnabledVal, "emailAlerts", email1Address, 1);
	   	  }

	   	  if(email2Address != null) {
	   		// The first address's pass exhausted the shared iterator, so it is fetched again for
	   		// the second address.
	   		emailAlertsItor = devInfoAttribute.getNameIterator("EmailAddressAlertsSupport");
	   	  	checkAndManageEmailAlerts(emailAlertsItor, email2AlertsEnabledVal, "emailAlerts", email2Address, 2);
	   	  }
	   }

   	  DebugOutput.println("XMLAlertsHandler: processAlerts <", 1);
    }

    /*
     * Updates the alert infos of an alert group and keeps the set of alerts
     * that are ON in sync, marking the group as changed when that set changes.
     */
	public void checkAndManageAlerts(Iterator alertGrpItor, int alertVal, String alertGrpName, Set setOnAlerts, boolean isFirstTime) {

		// Example: mask value 4 and alert value 6 give 4 & 6 = 4, so status 1; a result of 0 or
		// less is off. The package is rewritten on a status change or a first pass. The group is
		// marked changed only when its ON set gains or loses a package, so a first pass with no
		// alerts leaves it unmarked.
		int maskResult = 0, status = 0;
		AlertInfo alertInfo = null;

		String mask = null, maskValue = null, key = null;
		boolean isAlertsOnChanged = false;

		while(alertGrpItor.hasNext()) {

			mask = (String) alertGrpItor.next();
			// A missing or non-numeric mask value makes parseInt throw NumberFormatException.
			maskValue = (String) devInfoAttribute.getElement(mask);

			// Bitwise AND-ing
			maskResult = Integer.parseInt(maskValue) & alertVal;

			status = (maskResult > 0) ? 1 : 0;
			key = mask.substring(mask.lastIndexOf('.')+1);
	        // Relies on a package created under this key, the text after the last dot of the mask
	        // name.
	        alertInfo = (AlertInfo) getElement(key);

	        if (alertInfo.getStatus() != status || isFirstTime ) {		// if status is different or this is the first time
	        	alertInfo.setStatus(status);
	        	this.setElement(key, alertInfo);
	        }

			if(status != 0) {

				if(!setOnAlerts.contains(alertInfo)) {
					setOnAlerts.add(alertInfo);
					alertsOnSetChanged.put(alertGrpName, Boolean.TRUE);
					isAlertsOnChanged = true;
				}
			} else {					// not included in the printer alerts

				if(setOnAlerts.contains(alertInfo)) {
					setOnAlerts.remove(alertInfo);
					alertsOnSetChanged.put(alertGrpName, Boolean.TRUE);
					isAlertsOnChanged = true;
				}
			}
		}
	}

	/**
	 * Example: mask 8, enable bits 12 and email alert bits 10 give 8 & 12 & 10 = 8, so status 1.
	 * The package is found under the key plus _1 or _2. Only a status change rewrites its address,
	 * subject and message and fires one emailAlerts event carrying the package itself.
	 */
	public void checkAndManageEmailAlerts(Iterator alertGrpItor, int alertVal, String alertGrpName, String emailAddress, int addressNum) {

		int maskResult = 0, status = 0;
		EmailAlertInfo alertInfo = null;
		String mask = null, maskValue = null, key = null, addressKey = null;

		while(alertGrpItor.hasNext()) {

			mask = (String) alertGrpItor.next();
			maskValue = (String) devInfoAttribute.getElement(mask);

			// Bitwise AND-ing
			maskResult = Integer.parseInt(maskValue) & alertVal & emailAlertsVal;

			status = (maskResult > 0) ? 1 : 0;
			key = mask.substring(mask.lastIndexOf('.')+1);
			addressKey = key + "_" + addressNum;

	        alertInfo = (EmailAlertInfo) getElement(addressKey);

	        if (alertInfo.getStatus() != status) {		// if status is different
	        	alertInfo.setStatus(status);

	        	DebugOutput.println("** CheckAndManageAlerts: fireElementChangeEvent: "+ alertGrpName + " Status = "+ status, 3);

	        	alertInfo.setEmailAddress(emailAddress);

	        	// Strings are resolved in the Locale of the registered email monitor.
	        	StringFactory sf = new StringFactory("GlobalStrings", serverLocale);

	        	boolean isValidSubject = createEmailSubject(alertInfo, sf);

	        	if(true == isValidSubject) {
	        		// The message embeds the subject, so it must be built after
	        		// createEmailSubject.
	        		createEmailMessage(alertInfo, sf);
	        	}

	        	// The event is fired before the package is stored back with setElement.
	        	this.fireElementChangeEvent(alertGrpName, null, alertInfo);
	        	this.setElement(addressKey, alertInfo);
	        }
		}
	}

	/**
	 * Builds DevStatusReady plus one package per mask, stored under the mask's last dotted
	 * segment, and walks every mask iterator to its end. Statuses come from the stored values:
	 * before any poll is parsed those are 0, so alerts start off while DevStatusReady starts at 1.
	 */
	private void createAndInitializeAlertPkgs() {

		String mask = null;
		String shortMask = null;
     	AlertInfo alertInfoPkg = null;
		int maskResult = 0, status = 0;
	    String maskValue = null, key = null;

	    DebugOutput.println("initializeAlerts: DevReadyStatus", 3);

	    mask = new String("DevStatusReady");
	    key = mask.substring(mask.lastIndexOf('.')+1);
	    DebugOutput.println(":: "+key, 3);

		alertInfoPkg = new AlertInfo();
	    alertInfoPkg.setDevAddress((String) (this.devObject).getElement("Address"));
		alertInfoPkg.setStatus(devStatusReadyVal);
		alertInfoPkg.setName(key);
		alertInfoPkg.setDevModel((String) (this.devObject).getElement("Model"));
   		alertInfoPkg.setDescription("Device Ready Status");
   		this.setElement(key, alertInfoPkg);

    	// Only printer alerts are ERROR; the four SPS groups are WARNING and may get an order
    	// supplies link.
    	createAndInitializeAlertPkgs(printerAlertsItor, printerAlertsVal, "ERROR", "Printer Alerts", false);
		createAndInitializeAlertPkgs(spsTonerLowItor, spsAlertsVal, "WARNING", "SPS Cartridge Level Low", true);
   		createAndInitializeAlertPkgs(spsNonHPItor, spsAlertsVal, "WARNING", "SPS Non-hp Cartridge Detected", true);
   		createAndInitializeAlertPkgs(spsMemMissingItor, spsAlertsVal, "WARNING", "SPS Memory Missing", true);
   		createAndInitializeAlertPkgs(spsMemErrorItor, spsAlertsVal, "WARNING", "SPS Memory Error", true);

   		// Email alert infos are saved under the alert name + "_1" or "_2"

   		// Create for email1 Address
   		createAndInitializeEmailAlertPkgs(emailAlertsItor, email1AlertsEnabledVal, 1);

   		// Create for email2 Address
		emailAlertsItor = devInfoAttribute.getNameIterator("EmailAddressAlertsSupport");
		createAndInitializeEmailAlertPkgs(emailAlertsItor, email2AlertsEnabledVal, 2);
	}

	/**
	 * A later mask with the same last segment replaces the earlier package, since that segment
	 * alone is the key. The help link comes from the full mask name, and the order supplies link
	 * is added only for SPS groups on a Direct connection.
	 */
	private void createAndInitializeAlertPkgs(Iterator alertGrpItor, int alertVal, String severity, String alertGrpName, boolean isSPS) {

		String mask = null;
		String shortMask = null;

     	AlertInfo alertInfoPkg = null;
     	String maskValue = null, key = null;

	    int maskResult = 0, status = 0;

   		while(alertGrpItor.hasNext()) {

			mask = (String) alertGrpItor.next();
   			key = mask.substring(mask.lastIndexOf('.')+1);
   			DebugOutput.println(":: "+key, 3);

   			// Bitwise AND-ing
   			maskValue = (String) devInfoAttribute.getElement(mask);
   			maskResult = Integer.parseInt(maskValue) & alertVal;

   			status = (maskResult > 0) ? 1 : 0;

   			alertInfoPkg = new AlertInfo();
		    alertInfoPkg.setDevAddress((String) (this.devObject).getElement("Address"));
			alertInfoPkg.setStatus(status);
			alertInfoPkg.setAlertGrpName(alertGrpName);

    		alertInfoPkg.setName(key);
    		alertInfoPkg.setDevModel((String) (this.devObject).getElement("Model"));
    		alertInfoPkg.setDescription(mask.substring(mask.lastIndexOf('.')+1));

    		alertInfoPkg.setSeverity(severity);

    		// SDKey and LDKey are based on the mask alone.
   			alertInfoPkg.setSDKey("res_SD_"+key);
   			alertInfoPkg.setLDKey("res_LD_"+key);
   			alertInfoPkg.setHelpURL(HelpLink.getHelpLink(mask, devObject));

    		if(isSPS) {
    			if(devObject.getConnection().equalsIgnoreCase("Direct")) {
    				alertInfoPkg.setOrderSuppliesURL(OrderSuppliesLink.getOrderSuppliesLink(devObject));
    			}
    		}

    		this.setElement(key, alertInfoPkg);
  		}

       	alertsOnSetChanged.put(alertGrpName, Boolean.FALSE);
    }

	/**
	 * Same walk as the alert packages, but the status needs a bit shared by the mask, the
	 * address's enable value and emailAlertsVal. Each package is stored as key_1 or key_2, and all
	 * use the group name emailAlerts.
	 */
	private void createAndInitializeEmailAlertPkgs(Iterator alertGrpItor, int alertsEnabledVal, int addressNum) {

		String mask = null;
		String shortMask = null;
		EmailAlertInfo alertInfoPkg = null;
		String maskValue = null, key = null, addressKey = null;

		int maskResult = 0, status = 0;

		while(alertGrpItor.hasNext()) {

			mask = (String)alertGrpItor.next();
			key = mask.substring(mask.lastIndexOf('.')+1);
			addressKey = key + "_" + addressNum;

			DebugOutput.println(":: "+addressKey, 3);

			// Bitwise AND-ing
			maskValue = (String) devInfoAttribute.getElement(mask);
			maskResult = Integer.parseInt(maskValue) & alertsEnabledVal & emailAlertsVal; // 3 way bit comp

			status = (maskResult > 0) ? 1 : 0;

			alertInfoPkg = new EmailAlertInfo();
			alertInfoPkg.setDevAddress((String) (this.devObject).getElement("Address"));
			alertInfoPkg.setStatus(status);
			alertInfoPkg.setAlertGrpName("emailAlerts");

			alertInfoPkg.setName(key);
			alertInfoPkg.setDevModel((String) (this.devObject).getElement("Model"));
			alertInfoPkg.setDescription(mask.substring(mask.lastIndexOf('.')+1));
			alertInfoPkg.setSDKey("res_SD_"+key);
			alertInfoPkg.setLDKey("res_LD_"+key);

			// Supply alerts of directly connected devices are warnings with an order supplies link
			if(-1 != key.indexOf("SPS") || -1 != key.indexOf("SupplyMemory")) {
				if(devObject.getConnection().equalsIgnoreCase("Direct")) {
					alertInfoPkg.setSeverity("WARNING");
					alertInfoPkg.setOrderSuppliesURL(OrderSuppliesLink.getOrderSuppliesLink(devObject));
				} else {
					// On any other connection, supply alerts fall back to ERROR, like non-supply
					// alerts, and get no order supplies link.
					alertInfoPkg.setSeverity("ERROR");
				}
			} else {
				alertInfoPkg.setSeverity("ERROR");
			}

			this.setElement(addressKey, alertInfoPkg);
		}
    }

	/**
	 * The subject is the alert heading, the event label and the localized short description found
	 * by the package's SDKey, separated by spaces. It returns false, leaving the subject unset,
	 * only when no StringFactory is given.
	 */
	protected boolean createEmailSubject(EmailAlertInfo eai, StringFactory sf) {

		if(sf != null) {
			StringBuffer subjectBuf = new StringBuffer(sf.getString("res_HP_Device_Alert") + " " + sf.getString("res_Event_Colon"));
			subjectBuf.append(" " + sf.getString(eai.getSDKey()));
			eai.setSubject(subjectBuf.toString());
			return true;
		}
		return false;
	}

	/**
	 * The message repeats the heading, then the subject, the model and the device address read at
	 * construction; the subject must already be set.
	 */
	protected void createEmailMessage(EmailAlertInfo eai, StringFactory sf) {

		StringBuffer msgBuf = new StringBuffer(sf.getString("res_HP_Device_Alert") + "\n");
		msgBuf.append("\t" + eai.getSubject() + "\n\n");
		msgBuf.append("\t" + sf.getString("res_Device_identification_Colon") + "\n");
		msgBuf.append("\t\t" + sf.getString("res_Printer_Model_Colon") + " " + devObject.getElement("Model") + "\n");
		msgBuf.append("\t\t" + sf.getString("res_Printer_Address_Colon") + " " + deviceAddress + "\n");
		eai.setEmailAlertMsg(msgBuf.toString());
	}

	public void getCurrentAlerts(String clientAddress) {
	}

	/**
	 * Returns a clone of this handler, or null when cloning is refused; the test path stores the
	 * result as the old snapshot.
	 */
	public Attribute duplicate() {
		Attribute dupAttrib = null;

		try {
			dupAttrib = (Attribute) this.clone();
		} catch(CloneNotSupportedException ex) {
			DebugOutput.println(ex.getMessage(), 3);
		}

		return dupAttrib;
	}

    /**
     * Reports the base class name rather than this class's name.
     */
    public String toString() {
        return "DeviceAlertsHandler";
    }

	/**
	 * Example: mask value 4 with alerts value 5 gives 4, so true. A missing mask gives false, and
	 * any non-zero result, including a negative one, counts as checked.
	 */
	public boolean isEmailAlertChecked(String mask, int alertsValue) {

		String maskValue = (String)devInfoAttribute.getElement(mask);

		if(maskValue != null) {
			int maskResult = Integer.parseInt(maskValue) & alertsValue;
			return (maskResult != 0) ? true : false;
		}
		return false;
	}

	/**
	 * Example: a.b.Name gives Name; a string with no dot is returned whole because lastIndexOf
	 * gives -1; null gives null.
	 */
	public String getAlertInfoKey(String mask) {

		if(null == mask)
			return null;

		return mask.substring(mask.lastIndexOf('.')+1);
	}

	// Sets the initial poll rate from the saved settings, or the device default.
	private void setAlertsInitialPollRate() {

		// The saved rate is looked up under alertsPollRate for this device address. new Integer
		// throws NumberFormatException if the chosen string is null or not a number, which stops
		// construction.
		String aprKey = "alertsPollRate";

		String aprSavedSettings = (String)PersistenceManager.GetObject(aprKey, deviceAddress);

		if(null != aprSavedSettings) {
			alertsPollRate = aprSavedSettings;
		} else {
			alertsPollRate = (String) devObject.getElement("defaultPollRate");
		}

		devLangAttribute.setElement(":::PollRate", new Integer(alertsPollRate));
	}

	/**
	 * The flag is set only after creation finishes, so an exception partway leaves it false and
	 * the next elementChange tries again.
	 */
	private void initializeAlertsSystem() {
		createAndInitializeAlertPkgs();
        isInitializedAlertsSystem = true;
	}

    /*
     * Test Alerts
     *
     * Fills the sets and iterators with the test alerts to monitor.
     */
    public void initAlertsTestParams() {

    	// HashSet iteration order is unspecified, so the packages are not created in the listed
    	// order. The iterators are taken after the sets are filled, so they cover every name.
    	testErrorMaskSet.add("PrinterAlertsSupport.PrintInsufficientMemory");
		testErrorMaskSet.add("PrinterAlertsSupport.PrintManualFeedMode");
		testErrorMaskSet.add("PrinterAlertsSupport.PrintEngineMispick");
		testErrorMaskSet.add("PrinterAlertsSupport.PrintEnginePaperJam");
		testErrorMaskSet.add("PrinterAlertsSupport.PrintEngineDoorOpen");
		testErrorMaskSet.add("PrinterAlertsSupport.PrintEnginePaperOut");
		testErrorMaskSet.add("PrinterAlertsSupport.PrintEngineCartridgeMissing");
		testErrorItor = testErrorMaskSet.iterator();

		testTonerMaskSet.add("SPS_AlertsSupport.CartridgeLow.BlackCartridgeLow");
		testTonerItor = testTonerMaskSet.iterator();

		testNonHPMaskSet.add("SPS_AlertsSupport.NonHPCartridgeDetected.NonHPBlackCartridgeDetected");
		testNonHPItor = testNonHPMaskSet.iterator();

		return;
	}


	/**
	 * Creates the test packages under their full mask names, with DevStatusReady under its own
	 * name starting at 1 and every other package at 0. It exhausts the test iterators, so a second
	 * call recreates only DevStatusReady.
	 */
	protected void CreateTestAlertInfoPkgs() {

		String mask = null;
		AlertInfo alertInfoPkg = null;

		DebugOutput.println("initializeAlerts: DevReadyStatus", 1);

		mask = new String("DevStatusReady");
		DebugOutput.println(":: "+mask.substring(mask.lastIndexOf('.')+1), 1);

		alertInfoPkg = new AlertInfo();
	    alertInfoPkg.setDevAddress((String) (this.devObject).getElement("Address"));
		alertInfoPkg.setStatus(1); 	// Initial Value
		alertInfoPkg.setName(mask.substring(mask.lastIndexOf('.')+1));
		alertInfoPkg.setDevModel((String) (this.devObject).getElement("Model"));
		alertInfoPkg.setDescription("Alerts Test Module: "+mask.substring(mask.lastIndexOf('.')+1));

		this.setElement(mask, alertInfoPkg);

		DebugOutput.println("initializeAlerts: testErrorItor", 1);
		while(testErrorItor.hasNext()) {

			mask = (String) testErrorItor.next();
			DebugOutput.println(":: "+mask.substring(mask.lastIndexOf('.')+1), 1);

			alertInfoPkg = new AlertInfo();
		    alertInfoPkg.setDevAddress((String) (this.devObject).getElement("Address"));
			alertInfoPkg.setStatus(0);	// Initial Value
			alertInfoPkg.setName(mask.substring(mask.lastIndexOf('.')+1));
			alertInfoPkg.setDevModel((String) (this.devObject).getElement("Model"));
			alertInfoPkg.setDescription("Alerts Test Module: "+mask.substring(mask.lastIndexOf('.')+1));
			alertInfoPkg.setSeverity("ERROR");

			this.setElement(mask, alertInfoPkg);
		}

		DebugOutput.println("initializeAlerts: testTonerItor", 1);
		while(testTonerItor.hasNext()) {

			mask = (String) testTonerItor.next();
			DebugOutput.println(":: "+mask.substring(mask.lastIndexOf('.')+1), 1);

			alertInfoPkg = new AlertInfo();
		    alertInfoPkg.setDevAddress((String) (this.devObject).getElement("Address"));
			alertInfoPkg.setStatus(0);	// Initial Value
			alertInfoPkg.setName(mask.substring(mask.lastIndexOf('.')+1));
			alertInfoPkg.setDevModel((String) (this.devObject).getElement("Model"));
			alertInfoPkg.setDescription("Alerts Test Module: "+mask.substring(mask.lastIndexOf('.')+1));
			alertInfoPkg.setSeverity("WARNING");

			this.setElement(mask, alertInfoPkg);
		}

		DebugOutput.println("initializeAlerts: testNonHPItor", 1);
		while(testNonHPItor.hasNext()) {

			mask = (String) testNonHPItor.next();
			DebugOutput.println(":: "+mask.substring(mask.lastIndexOf('.')+1), 1);

			alertInfoPkg = new AlertInfo();
			alertInfoPkg.setDevAddress((String) (this.devObject).getElement("Address"));
			alertInfoPkg.setStatus(0);	// Initial Value
			alertInfoPkg.setName(mask.substring(mask.lastIndexOf('.')+1));
			alertInfoPkg.setDevModel((String) (this.devObject).getElement("Model"));
			alertInfoPkg.setDescription("Alerts Test Module: "+mask.substring(mask.lastIndexOf('.')+1));
			alertInfoPkg.setSeverity("WARNING");

			this.setElement(mask, alertInfoPkg);
		}

		return;
	}


	/**
	 * A value of Yes in any case turns an alert on, and anything else, including a missing value,
	 * turns it off. Only a status change updates the ON set, fires the group event with the whole
	 * set keyed by device address and, given a non-empty address, fires an emailAlerts event. Any
	 * group other than errorAlerts uses the supply set.
	 */
	public void checkAndManageTestAlerts(Iterator alertGrpItor, Attribute alertsAttrib, String alertGrpName, String emailAddress) {
		int maskResult = 0;

		AlertInfo alertInfo = null;
		String mask = null, maskValue = null;

		while(alertGrpItor.hasNext()) {

			mask = (String) alertGrpItor.next();
			maskValue = (String) alertsAttrib.getElement(mask);

			maskResult = (maskValue != null && maskValue.equalsIgnoreCase("Yes")) ? 1 : 0;

			// The polled packages are stored under the last mask segment, and listeners get the
			// group's ON set keyed by device address, as processAlerts sends it.
			alertInfo = (AlertInfo) getElement(mask.substring(mask.lastIndexOf('.')+1));

			if (alertInfo.getStatus() != maskResult) {		// if status is different
				alertInfo.setStatus(maskResult);
				Set setOnAlerts = alertGrpName.equals("errorAlerts") ? setPrinterOnAlerts : setSPSOnAlerts;
				if (maskResult != 0) setOnAlerts.add(alertInfo); else setOnAlerts.remove(alertInfo);
				Map sendOnAlerts = new HashMap();
				sendOnAlerts.put(devObject.getElement("Address"), setOnAlerts);
				this.fireElementChangeEvent(alertGrpName, null, sendOnAlerts);

				// Also notify the email monitor when an email address is given.
				if(null != emailAddress && 0 != emailAddress.length()) {
					EmailAlertInfo emailAlertInfo = new EmailAlertInfo();
					emailAlertInfo.setDescription(alertInfo.getDescription());
					emailAlertInfo.setDevAddress(alertInfo.getDevAddress());
					emailAlertInfo.setDevModel(alertInfo.getDevModel());
					emailAlertInfo.setName(alertInfo.getName());
					emailAlertInfo.setStatus(maskResult);
					emailAlertInfo.setEmailAddress(emailAddress);

					this.fireElementChangeEvent("emailAlerts", null, emailAlertInfo);
				}
			}
		}
	}

	public void getAlertsFromAlertsModuleTestMap(ElementChangeEvent event) {

		int maskResult = 0;
    	AlertInfo alertInfo = null;

    	// The snapshot is taken before any test value is applied.
    	oldAlertsTestAttrib = this.duplicate();
    	newAlertsTestAttrib = (Attribute) event.getNewValue();

        // (a) First Get EmailAddress1

        String email1Address 		= 	(String) newAlertsTestAttrib.getElement("EmailAddress1");
        String devStatusReady 		=	(String) newAlertsTestAttrib.getElement("AlertTree.DeviceStatus.DevStatusReady");
	    String prtInsufficientMemory=	(String) newAlertsTestAttrib.getElement("PrinterAlertsSupport.PrintInsufficientMemory");
	    String prtManualFeedMode	=	(String) newAlertsTestAttrib.getElement("PrinterAlertsSupport.PrintManualFeedMode");
	    String prtEngineMispick		=	(String) newAlertsTestAttrib.getElement("PrinterAlertsSupport.PrintEngineMispick");
	    String prtEnginePaperJam	=	(String) newAlertsTestAttrib.getElement("PrinterAlertsSupport.PrintEnginePaperJam");
	    String prtEngineDoorOpen	=	(String) newAlertsTestAttrib.getElement("PrinterAlertsSupport.PrintEngineDoorOpen");
	    String prtEnginePaperOut	=	(String) newAlertsTestAttrib.getElement("PrinterAlertsSupport.PrintEnginePaperOut");
	    String prtEngineTonerMissing=	(String) newAlertsTestAttrib.getElement("PrinterAlertsSupport.PrintEngineCartridgeMissing");
	    String blkCartridgeLow		=	(String) newAlertsTestAttrib.getElement("SPS_AlertsSupport.CartridgeLow.BlackCartridgeLow");
	    String nonHPBlkCartridgeDetected=(String) newAlertsTestAttrib.getElement("SPS_AlertsSupport.NonHPCartridgeDetected.NonHPBlackCartridgeDetected");

		// DevStatusReady follows the tag's AlertTree.DeviceStatus.DevStatusReady entry. An event
		// fires only on a change to 1; a change to 0 just updates the package.
		maskResult = (devStatusReady != null && devStatusReady.equalsIgnoreCase("Yes")) ? 1 : 0;

    	alertInfo = (AlertInfo) getElement("DevStatusReady");

        if (alertInfo.getStatus() != maskResult) {		// if status is different
        	alertInfo.setStatus(maskResult);
        	this.setElement("DevStatusReady", alertInfo);

        	if(0 != maskResult) {
        		this.fireElementChangeEvent("DevStatusReady", null, alertInfo);
        	}
        }

	   // Fresh iterators over the fixed sets let every test event check all names; each group
	   // notifies the first email address read from the tag.
	   checkAndManageTestAlerts(testErrorMaskSet.iterator(), newAlertsTestAttrib, "errorAlerts", email1Address);
       checkAndManageTestAlerts(testTonerMaskSet.iterator(), newAlertsTestAttrib, "supplyAlerts", email1Address);
       checkAndManageTestAlerts(testNonHPMaskSet.iterator(), newAlertsTestAttrib, "supplyAlerts", email1Address);

       return;
	}
}
