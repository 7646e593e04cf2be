/*
 * Custom JSP tag that writes one HTML link to the alerts-preferences page, with the test module
 * selected, for the device named by the request's device parameter. It writes nothing when that
 * parameter is absent or the session's DeviceManager has no such device, and it always skips its
 * body.
 */
package com.hp.webapp.tablerock.alertsTest;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.net.URLEncoder;

import javax.servlet.jsp.tagext.TagSupport;

public class AlertsModuleLinkTag extends TagSupport
    implements IHWEPConstants
{
    public AlertsModuleLinkTag()
    {
    }

    public int doStartTag()
    {
        String devParam = super.pageContext.getRequest().getParameter("device");
        StringFactory sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");
        String loc_graphicsText = "Test Alerts Module";
        String loc_graphicsHover = "For testing the Alerts Module only";
        String linkBegin = "<a href=\"";
        String linkMid = "><font class=\"olf\">";
        String linkEnd = "</font></a>";
        String paramsCatPos = "";
        String baseServerURI = (String)super.pageContext.getRequest().getAttribute("baseServerURI");
        // String.valueOf turns a missing baseServerURI attribute into the text null at the start
        // of the link instead of throwing.
        String alertsPrefsLink = String.valueOf(baseServerURI).concat("/toolboxcontroller/AlertsPreferences.jsp?alPrefs=display&alSelect=alTestModule");
        String devLink = "&device=";
        String devAddress = super.pageContext.getRequest().getParameter("device");
        try
        {
            if(devParam != null)
            {
                // The device value is URL-encoded as UTF-8, so device "a b" is appended as
                // "&device=a+b" after the fixed preferences query.
                String alertsTestLink = String.valueOf((new StringBuffer(String.valueOf(alertsPrefsLink))).append(devLink).append(URLEncoder.encode(devAddress, "UTF-8")));
                DeviceEnumerator client = (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");
                Device currentDevice = client.getDevice(devParam);
                if(currentDevice == null)
                    return SKIP_BODY;
                String address = (String)currentDevice.getElement("address");
                String baseProductURI = (String)currentDevice.getElement("baseProductURI");
                String baseDeviceURI = (String)currentDevice.getElement("baseDeviceURI");
                // Writes an anchor whose href is the link and whose title is the hover text, with
                // the fixed label inside a font element of class olf; the labels are fixed English
                // text, not looked up through the StringFactory.
                super.pageContext.getOut().println(String.valueOf((new StringBuffer(String.valueOf(linkBegin))).append(alertsTestLink).append("\"").append(" title=\"").append(loc_graphicsHover).append("\"").append(linkMid).append(loc_graphicsText).append(linkEnd)));
            }
        }
        catch(Exception e)
        {
            // Any failure, including a missing DeviceManager, is logged to standard output and to
            // the log file, and the page carries on without the link.
            System.out.println("Exception writing out interface link: ".concat(String.valueOf(e.getMessage())));
            LogFile.msg("Exception writing out interface link: ".concat(String.valueOf(e.toString())));
        }
        return SKIP_BODY;
    }
}
