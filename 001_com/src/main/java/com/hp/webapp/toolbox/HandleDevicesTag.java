/*
 * Enumerates devices through the session's DeviceManager and sets the page attributes the body
 * relies on for three cases: several devices, exactly one, or none. A request with
 * clientMgr=getClient and refresh=true forces re-enumeration instead of a plain enumeration. For a
 * single device, its address and URI fragments are copied into page scope. An enumeration failure
 * includes the error page and skips the body.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Iterator;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Begins processing for the Toolbox.  Enumerates the devices
 * and displays appropriate information to the user.
 *
 */
public class HandleDevicesTag extends TagSupport implements IToolBoxConstants, IHWEPConstants, IDevKitConstants 
{

	public int doStartTag()
	{
		try {
			Iterator devIter;
			DeviceEnumerator client = (DeviceEnumerator) super.pageContext.getSession().getAttribute("DeviceManager");
			// get the parameter that tells the client manager which object it is
			String clientMgr = super.pageContext.getRequest().getParameter("clientMgr");
			// get the refresh parameter
			String refresh = super.pageContext.getRequest().getParameter("refresh");
			// Both parameters must match exactly; either one alone falls back to Enumerate.
			if ((clientMgr != null) && clientMgr.equals("getClient") && (refresh != null) && refresh.equals("true")) {
				devIter = client.ReEnumerate(null);
			} else {
				devIter = client.Enumerate(null);
			}
			// Are there any devices?
			if (client.getDevCount() > 1) {
				return EVAL_BODY_INCLUDE;
			} else {
				if (client.getDevCount() == 1) {
					super.pageContext.setAttribute("SingleDevice","true");
					//A single device was discovered
					String devName = (String)devIter.next();
					Device dev = client.getDevice(devName);
					// If the name does not resolve, control falls through to SKIP_BODY even though
					// SingleDevice is already set.
					if (dev != null) {
						String model = (String) dev.getElement("Model");
						String address = (String) dev.getElement("address");
						String baseProductURI = (String) dev.getElement("baseProductURI");
						String baseDeviceURI = (String)dev.getElement("baseDeviceURI");
						super.pageContext.setAttribute("Controller", "servlet.toolboxcontroller");


						super.pageContext.setAttribute("address", address);
						super.pageContext.setAttribute("baseProductURI", baseProductURI);
						super.pageContext.setAttribute("baseDeviceURI", baseDeviceURI);
						super.pageContext.setAttribute("baseServerURI", (String)super.pageContext.getSession().getAttribute("baseServerURI"));
						return EVAL_BODY_INCLUDE;
					}
				} else {
					super.pageContext.setAttribute("NoDevice","true");
					return EVAL_BODY_INCLUDE;
				}
			}

		} catch (EnumerationException ee) {
			LogFile.msg("HandleDevicesTag: " + ee.toString());
			try {
				super.pageContext.include(
						"/" + "/ErrorPageInclude.jsp?param=nouse" + "&" +
						"message" + "=" + "res_err_v1");
			} catch (Exception e) {
			}
		}
		return SKIP_BODY;
	}
}
