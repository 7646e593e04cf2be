/*
 * Custom JSP tag that feeds a simulated alert-settings change into a device's alerts handler.
 * doStartTag finds the device named by the device parameter through the session's DeviceManager.
 * It copies the alert form fields into a GenericAttribute under alert-tree keys, wraps that in an
 * ElementChangeEvent and passes it to the DeviceAlertsHandler stored on the device. The fields
 * hold per-call state and are reassigned on each call. If the device cannot be found, an error
 * page is included and no event is sent.
 */
package com.hp.webapp.tablerock.alertsTest;

import com.hp.webapp.tablerock.DeviceAlertsHandler;
import com.hp.webapp.tablerock.GenericAttribute;
import com.hp.webapp.tablerock.IAlertsConstants;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Enumeration;

import javax.servlet.jsp.tagext.TagSupport;

public class AlertsModuleTestHandlerTag extends TagSupport
    implements IAlertsConstants, IDevKitConstants, IHWEPConstants
{

    public AlertsModuleTestHandlerTag()
    {
        m_theClient = null;
        m_theDevice = null;
        m_clientName = null;
        m_devAddress = null;
        m_devModel = null;
        alertsAttribute = null;
        devAlertsHandler = null;
    }

    public int doStartTag()
    {
        // A new attribute on each call keeps values from an earlier request out of this event.
        alertsAttribute = new GenericAttribute();
        m_clientName = super.pageContext.getRequest().getRemoteAddr();
        String baseServerURI = (String)super.pageContext.getSession().getAttribute("baseServerURI");
        String.valueOf((new StringBuffer(String.valueOf(baseServerURI))).append("/servlet.toolboxcontroller?clientMgr=getClient&clientAddress=").append(m_clientName));
        String devParam = super.pageContext.getRequest().getParameter("device");
        m_theClient = (Client)super.pageContext.getSession().getAttribute("DeviceManager");
        try
        {
            // A lookup that throws and one that returns null both reach the same catch, the null
            // case through the EnumerationException raised below.
            m_theDevice = m_theClient.getDevice(devParam);
            if(m_theDevice == null)
                throw new EnumerationException("no device at ".concat(String.valueOf(devParam)));
        }
        catch(EnumerationException ee)
        {
            LogFile.msg("AlertsModuleTestHandlerTag: ".concat(String.valueOf(ee.toString())));
            try
            {
                // The pieces join into the path
                // //ErrorPageInclude.jsp?param=nouse&message=res_err_v1, which is included into
                // the current response; a failing include is only logged.
                super.pageContext.include(String.valueOf((new StringBuffer("/")).append("/ErrorPageInclude.jsp?param=nouse").append("&").append("message").append("=").append("res_err_v1")));
            }
            catch(Exception e)
            {
                LogFile.msg("AlertsModuleTestHandlerTag: ".concat(String.valueOf(e.toString())));
            }
            // no test event without a device
            return SKIP_BODY;
        }
        StringFactory sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");
        String emailAddress = super.pageContext.getRequest().getParameter("emailAddress");
        String devStatusReady = super.pageContext.getRequest().getParameter("devStatusReady");
        String prtInsufficientMemory = super.pageContext.getRequest().getParameter("prtInsufficientMemory");
        String prtManualFeedMode = super.pageContext.getRequest().getParameter("prtManualFeedMode");
        String prtEngineMispick = super.pageContext.getRequest().getParameter("prtEngineMispick");
        String prtEnginePaperJam = super.pageContext.getRequest().getParameter("prtEnginePaperJam");
        String prtEngineDoorOpen = super.pageContext.getRequest().getParameter("prtEngineDoorOpen");
        String prtEnginePaperOut = super.pageContext.getRequest().getParameter("prtEnginePaperOut");
        String prtEngineTonerMissing = super.pageContext.getRequest().getParameter("prtEngineTonerMissing");
        String blkCartridgeLow = super.pageContext.getRequest().getParameter("blkCartridgeLow");
        String nonHPBlkCartridgeDetected = super.pageContext.getRequest().getParameter("nonHPBlkSupplyDetected");
        int devCount = 0;
        String devAddress = null;
        Device devObject = null;
        Enumeration paramNames = super.pageContext.getRequest().getParameterNames();
        String paramName = null;
        System.out.println("AlertsModuleTestHandler: PARAMNAMES:");
        // The for loop's update clause prints each name after the body assigns it, so every
        // parameter name is logged once.
        for(; paramNames.hasMoreElements(); System.out.println(paramName))
            paramName = (String)paramNames.nextElement();

        System.out.println("device address : ".concat(String.valueOf(devParam)));
        // An unchecked or absent form field passes null as its value; the non-HP black cartridge
        // value comes from the form field nonHPBlkSupplyDetected.
        alertsAttribute.setElement("EmailAddress1", emailAddress);
        alertsAttribute.setElement("AlertTree.DeviceStatus.DevStatusReady", devStatusReady);
        alertsAttribute.setElement("PrinterAlertsSupport.PrintInsufficientMemory", prtInsufficientMemory);
        alertsAttribute.setElement("PrinterAlertsSupport.PrintManualFeedMode", prtManualFeedMode);
        alertsAttribute.setElement("PrinterAlertsSupport.PrintEngineMispick", prtEngineMispick);
        alertsAttribute.setElement("PrinterAlertsSupport.PrintEnginePaperJam", prtEnginePaperJam);
        alertsAttribute.setElement("PrinterAlertsSupport.PrintEngineDoorOpen", prtEngineDoorOpen);
        alertsAttribute.setElement("PrinterAlertsSupport.PrintEnginePaperOut", prtEnginePaperOut);
        alertsAttribute.setElement("PrinterAlertsSupport.PrintEngineCartridgeMissing", prtEngineTonerMissing);
        alertsAttribute.setElement("SPS_AlertsSupport.CartridgeLow.BlackCartridgeLow", blkCartridgeLow);
        alertsAttribute.setElement("SPS_AlertsSupport.NonHPCartridgeDetected.NonHPBlackCartridgeDetected", nonHPBlkCartridgeDetected);
        // The tag itself is the event source, devParam names the element, the old value is null,
        // and the new value is the filled attribute.
        ElementChangeEvent event = new ElementChangeEvent(this, devParam, null, alertsAttribute);
        // The device must carry a DeviceAlertsHandler element, because the result is used without
        // a null check.
        devAlertsHandler = (DeviceAlertsHandler)m_theDevice.getElement("DeviceAlertsHandler");
        devAlertsHandler.elementChange(event);
        // The body is rendered only after the event has been delivered; the missing-device path
        // skips it.
        return EVAL_BODY_INCLUDE;
    }

    Client m_theClient;
    Device m_theDevice;
    String m_clientName;
    String m_devAddress;
    String m_devModel;
    GenericAttribute alertsAttribute;
    DeviceAlertsHandler devAlertsHandler;
}
