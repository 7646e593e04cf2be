/*
 * Builds the local toolbox help URL for a device alert. A base URL is formed from the device's
 * baseDeviceURI and address elements. A query suffix is then chosen by exact event name: supplies,
 * jam or paper-handling category and position values read from the device, or a fixed default. The
 * result is logged at debug level 5 and returned.
 */
package zalmeLin;

import com.hp.webapp.tablerock.IAlertsConstants;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

public class HelpLink implements IHWEPConstants, IDevKitConstants, IAlertsConstants {

	public static String getHelpLink(String eventName, Device currentDevice) {
		String helpLink = null;
		String serverURI = "http://localhost:5225/Toolbox";

		// Elements are cast to String, so a non-String value throws ClassCastException; a missing
		// element appended to a StringBuffer comes out as the text "null".
		String baseDeviceURI = (String) currentDevice.getElement("baseDeviceURI");
		String address = (String) currentDevice.getElement("address");

		// All three suffixes are built on every call, whichever one is used; for example, a
		// category of 2 and a position of 1 give "&cat=2&pos=1".
		String suppliesSubURL = new StringBuffer("&cat=").append((String) currentDevice.getElement("suppliesInfoCategory")).append("&").append("pos").append("=").append((String) currentDevice.getElement("suppliesInfoPosition")).toString();
		String phSubURL = new StringBuffer("&cat=").append((String) currentDevice.getElement("phInfoCategory")).append("&").append("pos").append("=").append((String) currentDevice.getElement("phInfoPosition")).append("&").append("altContent").append("=").append((String) currentDevice.getElement("phInfoContent")).toString();
		String jamSubURL = new StringBuffer("&cat=").append((String) currentDevice.getElement("jamInfoCategory")).append("&").append("pos").append("=").append((String) currentDevice.getElement("jamInfoPosition")).append("&").append("altContent").append("=").append((String) currentDevice.getElement("jamInfoContent")).toString();
		String defaultSubURL = "&cat=0&pos=0";


		String urlBase = new StringBuffer(serverURI).append("/").append(baseDeviceURI).append("/").append("servlet.toolboxcontroller").append("?").append("device").append("=").append(address).toString();
		// eventName must not be null, since equals is called on it; matching is exact and
		// case-sensitive.
		if (eventName.equals("SPS_AlertsSupport.CartridgeLow.BlackCartridgeLow")
			|| eventName.equals("SPS_AlertsSupport.NonHPCartridgeDetected.NonHPBlackCartridgeDetected")) {
			helpLink = new StringBuffer(urlBase).append(suppliesSubURL).toString();
		}
		else if (eventName.equals("PrinterAlertsSupport.PrintEnginePaperJam")) {
			helpLink = new StringBuffer(urlBase).append(jamSubURL).toString();
		}
		else if (eventName.equals("PrinterAlertsSupport.PrintManualFeedMode")
			|| eventName.equals("PrinterAlertsSupport.PrintEngineMispick")) {
			helpLink = new StringBuffer(urlBase).append(phSubURL).toString();
		}
		else {
			// Any event not listed above, including unknown names, falls back to cat=0 and pos=0.
			helpLink = new StringBuffer(urlBase).append(defaultSubURL).toString();
		}
		DebugOutput.println(new StringBuffer("HelpLink: eventName = ").append(eventName).append(" --> ").append(helpLink).toString(), 5);
		return helpLink;
	}

}
