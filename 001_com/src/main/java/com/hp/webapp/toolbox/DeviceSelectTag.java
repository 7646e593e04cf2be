/*
 * Custom JSP tag that writes one HTML block per managed device. Each block holds a link to the
 * device's controller page with its icon and model, its friendly names, its address and, when the
 * device supports alerts, a link to its alerts category. doStartTag takes the device manager from
 * the session and starts an enumeration. The container then calls doAfterBody after each body
 * evaluation, and each call consumes one device name until the iterator runs out. The per-device
 * fields carry the current device's values from doAfterBody into printOutAlertsLink, so they must
 * be filled before the link is printed.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.tagext.TagSupport;

public class DeviceSelectTag extends TagSupport implements IDevKitConstants, IHWEPConstants, IToolBoxConstants {

    // Declare private objects.
    private Iterator m_devIter;
    /**
     * Client read from the "DeviceManager" session attribute; it is cast to DeviceEnumerator
     * wherever devices or names are read.
     */
    private Client m_client;
    private String m_model;
    private String m_address;
    private String m_baseProductURI;
    private String m_baseDeviceURI;
    private String m_iconURI;
    /**
     * Alerts category of the current device, or null when the device does not report alert
     * support; printOutAlertsLink writes nothing while it is null.
     */
    private String m_alertsCat;
    private Map<String, String> m_friendlyNameDevAddr = new HashMap<String, String>();
    private Map<String, String> m_userDevices = new HashMap<String, String>();

    private StringFactory m_sf; // Language Support for our Application

    public int doStartTag() {
	try {

	    // Localised strings, needed later by printOutAlertsLink for the alerts link label.
	    m_sf = (StringFactory) super.pageContext.getSession().getAttribute("GlobalStrings");

	    m_client = (Client) super.pageContext.getSession().getAttribute("DeviceManager");

	    // Without a device manager in the session the tag skips its body and writes nothing.
	    if (m_client != null) {

		// Enumerate is called with a null argument; the iterator it returns yields device names
		// that doAfterBody resolves one at a time.
		m_devIter = ((DeviceEnumerator) m_client).Enumerate(null);
		return EVAL_BODY_INCLUDE;
	    }

	} catch (EnumerationException ee) {

	    LogFile.msg("DeviceSelectTag: " + ee.toString());
	    try {
		// Failures while including the error page are swallowed, so the tag still returns
		// SKIP_BODY.
		super.pageContext.include("/" + "/ErrorPageInclude.jsp" + "?param=nouse" + "&" + "message" + "=" + "res_err_v1");
	    } catch (Exception e) {
	    }

	}
	return SKIP_BODY;
    }

    public int doAfterBody() {

	// Each call prints at most one device, so N names give N further body passes before SKIP_BODY
	// ends the loop.
	if (m_devIter.hasNext()) {

	    String name = (String) m_devIter.next();
	    try {
		Device dev = ((DeviceEnumerator) m_client).getDevice(name);

		if (dev != null) {

		    // Cleared first so that an alerts category from the previous device is never carried
		    // over to a device without alert support.
		    m_alertsCat = null;

		    m_model = (String) dev.getElement("Model");
		    m_address = (String) dev.getElement("address");
		    m_baseProductURI = (String) dev.getElement("baseProductURI");
		    m_baseDeviceURI = (String) dev.getElement("baseDeviceURI");
		    m_iconURI = (String) dev.getElement("iconURI");
		    Boolean supAlerts = (Boolean) dev.getElement("supportsAlerts");
		    // The null check guards the unboxing when the device has no such element.
		    if (supAlerts != null && supAlerts) {
			m_alertsCat = (String) dev.getElement("alertsCategory");
		    }

		    try {
			super.pageContext.getOut().println(
				"<p><center><font face=\"arial\" size=\"2\"><a href=\"" + escapeHtml(m_baseDeviceURI + "/" + "servlet.toolboxcontroller"
					+ "?" + "device" + "=" + m_address + "&" + "cat" + "=0&" + "pos" + "=0") + "\">"
					+ "<img border=\"0\" src=\"" + escapeHtml(m_baseProductURI + "/" + m_iconURI) + "\">"
					+ "<br><b>" + escapeHtml(m_model) + "</b></a>");
			// The result is ignored; after an enumeration failure the error page has already been
			// included, and output continues with the address.
			if (!printOutFriendlyNames(m_address)) {

			}

			super.pageContext.getOut().println("<br>" + escapeHtml(m_address));

			printOutAlertsLink();

			super.pageContext.getOut().println("</font></center><br>");

		    } catch (Exception e) {
			LogFile.msg("DeviceSelectTag: " + e.toString());
		    }
		}
		// Returned even when getDevice gives null, so an unknown name is skipped and iteration
		// moves on to the next one.
		return EVAL_BODY_AGAIN;
	    } catch (EnumerationException ee) {

		// A failing getDevice ends the whole listing, because control falls through to SKIP_BODY.
		LogFile.msg("DeviceSelectTag: " + ee.toString());
		try {
		    super.pageContext.include("/" + "/ErrorPageInclude.jsp" + "?param=nouse" + "&" + "message" + "=" + "res_err_v1");
		} catch (Exception e) {
		}

	    }
	}
	return SKIP_BODY;
    }

    /*
     * Prints out all the friendly names, given a particular Device, Address.
     */

    private boolean printOutFriendlyNames(String address) {

	String friendlyName = "";
	int count = 0;
	Iterator friendlyNamesItor = null;
	DeviceEnumerator client = (DeviceEnumerator) super.pageContext.getSession()
		.getAttribute("DeviceManager");

	try {
	    friendlyNamesItor = client.getFriendlyNames(address);
	} catch (EnumerationException ee) {
	    LogFile.msg("deviceselectTag: printOutFriendlyNames: " + ee.toString());
	    try {
		super.pageContext.include("/" + "/ErrorPageInclude.jsp" + "?param=nouse" + "&" + "message" + "=" + "res_err_v1");
	    } catch (Exception e) {
	    }
	    return false;
	}

	while (friendlyNamesItor.hasNext()) {

	    friendlyName = friendlyNamesItor.next().toString();
	    count++;
	    try {
		super.pageContext.getOut().println("<br>" + escapeHtml(friendlyName));
	    } catch (Exception e) {
		DebugOutput.println("Exception writing the Friendly Names: " + e.getMessage(), 1);
	    }
	} // End While

	// True once the names were fetched, even when there were none or some could not be written.
	return true;
    }

    /*
     * This function prints out a link to the Alerts tab.
     */
    void printOutAlertsLink() {
	if (m_alertsCat != null) {
	    try {
		super.pageContext.getOut().println(
			"<br><a href=\"" + escapeHtml(m_baseDeviceURI + "/" + "servlet.toolboxcontroller" + "?" + "device" + "=" + m_address + "&"
				+ "cat" + "=" + m_alertsCat + "&" + "pos" + "=" + "0") + "\">"
				+ m_sf.getString("res_Alerts_Settings") + "</a>");
	    } catch (Exception e) {
		DebugOutput.println("Exception writing the Link to Alerts Tab: " + e.getMessage(), 1);
	    }
	} // End If
    }

    /**
     * Escapes the five HTML-special characters; null returns null. "a<b & 'c'" becomes "a&lt;b
     * &amp; &#39;c&#39;". Existing entities are escaped again, so "&amp;" becomes "&amp;amp;".
     */
    private static String escapeHtml(String s) {
	if (s == null) {
	    return null;
	}
	StringBuilder sb = new StringBuilder(s.length());
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    switch (c) {
	    case '<': sb.append("&lt;"); break;
	    case '>': sb.append("&gt;"); break;
	    case '&': sb.append("&amp;"); break;
	    case '"': sb.append("&quot;"); break;
	    case '\'': sb.append("&#39;"); break;
	    default: sb.append(c);
	    }
	}
	return sb.toString();
    }
}
