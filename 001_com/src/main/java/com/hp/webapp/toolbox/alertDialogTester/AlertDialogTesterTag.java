/*
 * Pushes localized system tray text and a batch of mock alerts to the requesting client so its
 * alert dialogs can be checked in a chosen locale. The target is the client's own address, and the
 * sending goes through the StatusClientMonitor held in the servlet context. doStartTag fills the
 * instance fields (sf, clientAddress, baseServerURI, goToToolbox) before it calls
 * createSysTrayText and createAlert, which read those fields. AlertsMasks decides which alert keys
 * are sent for the given device model. The tray text is sent first, then one alert per error mask,
 * then supply alerts for one model only.
 */
package com.hp.webapp.toolbox.alertDialogTester;

import com.hp.webapp.tablerock.AlertInfo;
import com.hp.webapp.tablerock.IAlertsConstants;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StatusClientMonitor;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 *  Sends the system tray text and test alerts to the client for checking
 *  the localized alerts dialogs.
 */
public class AlertDialogTesterTag extends TagSupport implements IHWEPConstants, IAlertsConstants, IDevKitConstants {
	
	
	/** Iterator to get the locales */
	Iterator localeItor = null;
	
	/** Language and associated country map */
	Map langCountryMap = null;
	
	/** Iterator to get the map iterator */
	Iterator langSetItor = null;
	
	/** StringFactory */
	StringFactory sf = null;
	
	/** servlet context */
	ServletContext servletContext = null;
	
	/** status/client  monitor instance  */
	StatusClientMonitor scMonitor = null;
	
	/** URL of the Toolbox page */
	String goToToolbox = null;
	
	/** client address */
	String clientAddress = null;
	
	/** Unique alert ID for mock dialog testing */
	int ALERT_ID = 10001;
	
	/** systemPort */
	String systemPort = "5225";

	/** Base server URI */
	String baseServerURI = null;

	/**
	 *  Sends the system tray text and the test alerts for the selected
	 *  locale and device model to the client.
	 *@return    The startTag value
	 */
	public int doStartTag() {
		// selLocale is required, because a null value makes the StringTokenizer constructor below
		// throw NullPointerException.
		String locale = super.pageContext.getRequest().getParameter("selLocale");
		String deviceModel = super.pageContext.getRequest().getParameter("deviceModel");

		baseServerURI = (String) super.pageContext.getRequest().getAttribute("baseServerURI");
		servletContext = super.pageContext.getServletContext();
		
		// The monitor must already be stored under "StatClientMonitor"; otherwise the first send
		// call fails on null.
		scMonitor = (StatusClientMonitor)servletContext.getAttribute("StatClientMonitor");
		
		String fSeparator = "/";	// URL separator, whatever the platform's file separator
		// The same remote address is the destination of every send and the host of the help URL.
		clientAddress = super.pageContext.getRequest().getRemoteAddr();
		
		// Help URL for the alerts: "http:", two slashes, the client address, ":5225",
		// baseServerURI, a separator, then "ToolBox.jsp".
		goToToolbox = String.valueOf(new StringBuffer("http:").append(fSeparator).append(fSeparator). append(clientAddress)
			.append(":").append(systemPort)
			.append(baseServerURI).append(fSeparator).append("ToolBox.jsp"));
		
		DebugOutput.println(String.valueOf(new StringBuffer("locale = ").append(locale).append(", device model = ").append(deviceModel)),
													1);

		// Splits on underscore or hyphen. For example, "fr_CA" and "fr-CA" both give language fr
		// and country CA. A single token such as "de" is reused as the country, giving
		// Locale("de", "de").
		StringTokenizer stLocale = new StringTokenizer(locale, "_-");
		String language = null;
		String country = null;
		AlertInfo alertInfo = null;
		// AlertsMasks hands out supply masks only for one device model and returns null for that
		// group otherwise.
		AlertsMasks alertsMasks = new AlertsMasks(deviceModel);
		Iterator alertsMasksItor = null;
 		
		if (stLocale.hasMoreTokens()) {
			language = stLocale.nextToken().trim();
		}
		if (stLocale.hasMoreTokens()) {
			country = stLocale.nextToken().trim();
		} else {
			country = language;
		}

		Locale clientLocale = new Locale(language, country);
		// sf has to be set before createSysTrayText and createAlert run, since both look up every
		// text through it.
		sf = new StringFactory("GlobalStrings", clientLocale);

		String sysTrayText = createSysTrayText();

		// The tray text goes out before any alert is sent.
		scMonitor.sendDataToClient(clientAddress, sysTrayText);
		// Error alerts are sent for every model. The masks come from a HashSet, so the send order
		// is not fixed.
		alertsMasksItor = alertsMasks.getMasksIterator("errorAlerts");
		while(alertsMasksItor.hasNext()) {
			alertInfo = createAlert((String) alertsMasksItor.next(), deviceModel, "ERROR", "errorAlerts");
			scMonitor.sendAlert(clientAddress, alertInfo);	
		}

		// This test matches the model check inside AlertsMasks. Without it, getMasksIterator would
		// return null here and hasNext would throw.
		if (deviceModel.equalsIgnoreCase("hp LaserJet 1300")) {
			alertsMasksItor = alertsMasks.getMasksIterator("supplyAlerts");
			while(alertsMasksItor.hasNext()) {
				alertInfo = createAlert((String) alertsMasksItor.next(), deviceModel, "WARNING", "supplyAlerts");
				scMonitor.sendAlert(clientAddress, alertInfo);	
			}
		}

		// The tag body is evaluated.
		return EVAL_BODY_INCLUDE;
	}

	/** Function to create  alerts */
	private AlertInfo createAlert(String key, String deviceModel, String severity, String alertType) {
		String mask = null;
		String shortMask = null;
		AlertInfo alertInfoPkg = null;
		int maskResult = 0;
		int status = 0;
		String maskValue = null;
		
		alertInfoPkg = new AlertInfo();
		// The post-increment gives the first alert 10001 and the next 10002. The counter is an
		// instance field, so numbering carries on across calls on the same tag instance.
		alertInfoPkg.setId(ALERT_ID++);
		alertInfoPkg.setDevAddress("LPT1");
		alertInfoPkg.setStatus(1);
		alertInfoPkg.setName(key);
		alertInfoPkg.setDevModel(deviceModel);
		alertInfoPkg.setDescription(key);
		alertInfoPkg.setAlertGrpName(severity);
		alertInfoPkg.setSeverity(severity);
		alertInfoPkg.setNotifyBy("POP-UP");
		alertInfoPkg.setCaption(sf.getString("res_HP_Device_Alert"));
		
		// Resource keys are derived from the mask. For example, PrintEnginePaperJam gives
		// res_SD_PrintEnginePaperJam and res_LD_PrintEnginePaperJam.
		alertInfoPkg.setSDKey("res_SD_" + key);
		alertInfoPkg.setLDKey("res_LD_" + key);
		alertInfoPkg.setShortDescription(sf.getString(alertInfoPkg.getSDKey()));
		alertInfoPkg.setLongDescription(sf.getString(alertInfoPkg.getLDKey()));
		// Only ERROR and WARNING get a severity hover text; any other severity leaves it unset.
		if (severity.equalsIgnoreCase("ERROR")){
			alertInfoPkg.setSeverityText(sf.getString("res_Error_Graphic_Hover"));
		} else if (severity.equalsIgnoreCase("WARNING")) {
			alertInfoPkg.setSeverityText(sf.getString("res_Warning_Graphic_Hover"));
		}
		alertInfoPkg.setHelpURL(goToToolbox);
		alertInfoPkg.setHelpURLText(sf.getString("res_Help"));
		alertInfoPkg.setAlertURLText(sf.getString("res_Alerts_Settings"));
		// Only supply alerts get an order-supplies link, and it points at the same toolbox URL as
		// the help link.
		if (alertType.equalsIgnoreCase("supplyAlerts")) {
			alertInfoPkg.setOrderSuppliesURLText(sf.getString("res_Order_Supplies"));
			alertInfoPkg.setOrderSuppliesURL(goToToolbox);
		} 

		alertInfoPkg.setFriendlyName(deviceModel);
		
		return(alertInfoPkg);
	}


	
	/** Function to create the SysTray String */
	public String createSysTrayText()
	{
		StringBuffer responseBuf = new StringBuffer();
		String hostAddr = null;
		String fSeparator = "/";	// URL separator, whatever the platform's file separator
		String tempStr = null;

		// The format is a SYSTRAY_TEXT header, then key=value lines each ended by CRLF, then a
		// blank line that ends the block.
		responseBuf.append("SYSTRAY_TEXT\r\n");
		responseBuf.append("HoverText=");
		tempStr = sf.getString("res_HP_Device_Status_And_Alerts");
		responseBuf.append(tempStr);
		responseBuf.append("\r\n");
		// DefaultURL is built the same way as goToToolbox, so both point at ToolBox.jsp on the
		// client address and port 5225.
		responseBuf.append(String.valueOf(new StringBuffer("DefaultURL=http:").append(fSeparator)
													.append(fSeparator).append(clientAddress).append(":").append(systemPort)
													.append(baseServerURI).append(fSeparator).append("ToolBox.jsp\r\n")));
		responseBuf.append("DialogCaption=");
		tempStr = sf.getString("res_HP_Device_Status_And_Alerts");
		// String.valueOf turns a missing (null) string into "null", so concat does not throw.
		responseBuf.append(String.valueOf(tempStr).concat("\r\n"));

		responseBuf.append("DialogQuery=");

		tempStr = sf.getString("res_WouldYouLikeAutoStart");
		responseBuf.append(String.valueOf(tempStr).concat("\r\n"));

		responseBuf.append("DialogYes=");
		tempStr = sf.getString("res_YesStartAutomatically");
		responseBuf.append(String.valueOf(tempStr).concat("\r\n"));

		responseBuf.append("DialogNo=");
		tempStr = sf.getString("res_NoDontStartAutomatically");
		responseBuf.append(String.valueOf(tempStr).concat("\r\n"));

		responseBuf.append("DialogNoInfo=");
		tempStr = sf.getString("res_ManualStartHint");
		responseBuf.append(String.valueOf(tempStr).concat("\r\n"));

		responseBuf.append("MenuExit=");
		tempStr = sf.getString("res_Exit");
		responseBuf.append(String.valueOf(tempStr).concat("\r\n"));

		responseBuf.append("MenuOpen=");
		tempStr = sf.getString("res_Open");
		responseBuf.append(String.valueOf(tempStr).concat("\r\n"));
		
		responseBuf.append("\r\n");

		return responseBuf.toString();
		
	}

	/**
	 *  createUI method writes an option for each available locale to the page
	 */

	 public void createUI() {
		int localeCount = 0;
	 	String selectStr = null;
	 	String optionValue = null;

	 	DebugOutput.println("AlertDialogTesterTag: createUI: ", 1);
	 	try {
	 		JspWriter out = super.pageContext.getOut();
	 		while (localeItor.hasNext()) {
	 			// Each option's value is its zero-based position in the iteration order.
	 			optionValue = String.valueOf(localeCount);
	 			Locale  locale = (Locale) localeItor.next();
	 			selectStr = String.valueOf(new StringBuffer(String.valueOf(locale.getLanguage()))
								.append(" - ").append(locale.getCountry()));
	 			if (Locale.US.getCountry() == locale.getCountry())
	 				out.println("<font class=\"if\"><option value=\"" + optionValue + "\" selected >"
						+ selectStr + "</option></font>");
	 			else
	 				out.println("<font class=\"if\"><option value=\"" + optionValue + "\">"
						+ selectStr + "</option></font>");
				localeCount++;
				}
	 		} catch (IOException ioe) {
	 				// After an IOException only the message is logged, and no further options are
	 				// written.
	 				DebugOutput.println(ioe.getMessage(), 1);
	 			}
	 }

}
