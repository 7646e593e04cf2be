/*
 * Handles a submitted alert-settings form for one device, saving the choices and showing a
 * confirmation of them. doStartTag reads the request parameters and the client, strings and device
 * values from the session. It builds a "name^value$$" string from the recognized alert parameters
 * and saves it through PersistenceManager. The same values go into a map, which is sent to the
 * client's alerts element as an ElementChangeEvent and then drives the HTML summary rows. Errors
 * while writing the summary are logged, and the tag body is included afterwards.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.PersistenceManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * The fields hold per-request values and are reassigned during each doStartTag call rather than
 * carrying state between calls.
 */
public class AlertsSettingsAttributeTag extends TagSupport implements IAlertsConstants, IDevKitConstants, IHWEPConstants {
	Client m_theClient = null;
	String m_clientName = null;
	String m_devAddress = null;
	String m_devModel = null;	
	AlertsSettingsAttribute alertsSettingsAttribute = null;

	/**
	 * Persistence and the change event both happen before any output is written, so a failure
	 * while rendering does not undo the saved settings.
	 */
	public int doStartTag() {
		// The caller's remote address serves as the client name and later forms the first half of
		// the persistence key.
		m_clientName=super.pageContext.getRequest().getRemoteAddr();
		// Get the server's URI
		String baseServerURI = (String) super.pageContext.getSession().getAttribute("baseServerURI");
		
		// The URL to controller
		String urlToController = baseServerURI + "/servlet.toolboxcontroller?clientMgr=getClient&clientAddress=" + m_clientName;

		// This lookup and the getElement call on it run outside the try block, so a missing
		// "DeviceManager" session attribute fails the whole tag instead of being logged.
		m_theClient = (Client)super.pageContext.getSession().getAttribute("DeviceManager");		
		
		m_devAddress = super.pageContext.getRequest().getParameter("Address");		
		m_devModel = super.pageContext.getRequest().getParameter("Model");		

		// The string factory is only used inside the try block, where a null value would be caught
		// and logged after partial output.
		StringFactory sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");
		
		String alertsNotifyPopUp = super.pageContext.getRequest().getParameter("alertsNotifyPopUp");
		String alertsNotifySysTrayIcon = super.pageContext.getRequest().getParameter("alertsNotifySysTrayIcon");
		String errorAlerts = super.pageContext.getRequest().getParameter("errorAlerts");
		String warningAlerts = super.pageContext.getRequest().getParameter("warningAlerts");
		String supplyAlerts = super.pageContext.getRequest().getParameter("supplyAlerts");
		String alertsOnOff = super.pageContext.getRequest().getParameter("alertsOnOff");
		String alertsDevice = (String) super.pageContext.getSession().getAttribute("alertsDevice");
		Map userDevices = (HashMap)super.pageContext.getSession().getAttribute("userDevices");
		Map devIndexDevAddr = (HashMap)super.pageContext.getSession().getAttribute("devIndexDevAddr");
		Map alertsMap = new HashMap();

		StringBuffer sb =  new StringBuffer();

		Enumeration paramNames = super.pageContext.getRequest().getParameterNames();
		Enumeration attrNames = super.pageContext.getSession().getAttributeNames();
		String paramName = null;

		sb.delete(0,sb.capacity());

		// Collect the alert settings as "name^value$$" pairs for persistence
		while(paramNames.hasMoreElements()){
			// Parameter names are matched case-insensitively against seven alert fields, and any
			// other parameter is skipped. Model is not among them, so it reaches the event map but
			// not the saved string.
			paramName = paramNames.nextElement().toString();
			
			if ((paramName.equalsIgnoreCase("errorAlerts")) || (paramName.equalsIgnoreCase("alertsOnOff")) || 
				(paramName.equalsIgnoreCase("warningAlerts")) || (paramName.equalsIgnoreCase("supplyAlerts")) ||
				(paramName.equalsIgnoreCase("alertsNotifyPopUp")) || (paramName.equalsIgnoreCase("alertsNotifySysTrayIcon")) || 
				(paramName.equalsIgnoreCase("Address")) ) {
					sb.append(paramName + "^" + super.pageContext.getRequest().getParameter(paramName).toString() + "$$");
			}
		}

		alertsSettingsAttribute = (AlertsSettingsAttribute) m_theClient.getElement("AlertsSettingsAttrib");

		DebugOutput.println("device address : " + m_devAddress,3);
			
		String pmKey = m_clientName + "-" + m_devAddress;
		PersistenceManager.SaveObject(pmKey, sb.toString(), m_devAddress,m_clientName);
			
			// Absent parameters are stored as null values, and the rendering below treats null as
			// Off.
			alertsMap.put("errorAlerts", errorAlerts);
			alertsMap.put("warningAlerts", warningAlerts);
			alertsMap.put("alertsOnOff", alertsOnOff);			
			alertsMap.put("supplyAlerts", supplyAlerts);
			alertsMap.put("alertsNotifyPopUp", alertsNotifyPopUp);
			alertsMap.put("alertsNotifySysTrayIcon", alertsNotifySysTrayIcon);
			alertsMap.put("Address", m_devAddress);
			alertsMap.put("Model", m_devModel);
			
			// The event carries this tag as its source, the device address, a null third argument
			// and the full settings map.
			ElementChangeEvent event = new ElementChangeEvent(this, m_devAddress, null, alertsMap);
			alertsSettingsAttribute.elementChange(event);			
			try {
				StringBuffer deviceStr= new StringBuffer();
				deviceStr.append(m_devModel);
				deviceStr.append(" (" + m_devAddress + ")");				

				JspWriter out = super.pageContext.getOut();

				out.println("<tr>");
				out.println("<td width=\"100%\" height=\"20\" bgcolor=\"#3366CC\">");
				out.println("<p style=\"margin-left: 5; margin-right: 5\">");
				out.println("<font class=\"shf\">");
                // The test is case-insensitive, and a missing alertsOnOff parameter fails it, so
                // the page reports alerts as off.
                if("On".equalsIgnoreCase(alertsOnOff))
					out.println(sf.getString("res_Alerts_Are_Turned_On") + "<br/>");
                else
					out.println(sf.getString("res_Alerts_Are_Turned_Off") + "<br/>");
				out.println("</font>");
				out.println("</p>");
				out.println("</td><td>&nbsp;</td></tr>");
                // The detailed rows are written only when alerts are on; otherwise only the header
                // row appears.
                if("On".equalsIgnoreCase(alertsOnOff)) {
                    out.println("<tr><td width=\"100%\" nowrap align=\"left\" >");
                    out.println("<font class=\"clf\">");
					out.println("<br/><b>" + sf.getString("res_Following_Settings_Selected_Have_Been_Saved_Colon") + "</b><br/><br/>");
					out.println("</td><td>&nbsp;</td></tr>");
					out.println("</font>");
                    out.println("<tr>");
                    out.println("<td width=\"100%\" nowrap align=\"left\" >");
                    out.println("<font class=\"clf\">");
					out.print("&nbsp;&nbsp;" + "<b>" + sf.getString("res_Show_Alert_When_Colon") + "</b>");
                    out.println("</td><td>&nbsp;</td></tr>");
					out.println("</font>");
                    out.println("<tr>");
                    out.println("<td width=\"100%\" nowrap align=\"left\" >");
                    out.println("<font class=\"if\">");
					out.print("&nbsp;&nbsp;&nbsp;&nbsp;" + sf.getString("res_Printer_Cannot_Print") + ":&nbsp;&nbsp;&nbsp;");
                    
          // Only the presence of the value is tested, not its content, so any submitted
          // errorAlerts value shows On.
          if (alertsMap.get("errorAlerts") != null)
                        out.println("<b>" + sf.getString("res_On") + "</b><br/>");
                    else
                        out.println("<b>" + sf.getString("res_Off") + "</b><br/>");
                        
                    out.println("</td><td>&nbsp;</td></tr>");
                    out.println("</font>");
                // There are three cases for supplyAlerts: a value other than "Not_Supported"
                // writes an On row, a missing value writes an Off row, and "Not_Supported" writes
                // no supply row at all.
                if ( (alertsMap.get("supplyAlerts") != null) && (!((String) alertsMap.get("supplyAlerts")).equalsIgnoreCase("Not_Supported"))  ) {
                    out.println("<tr>");
                    out.println("<td width=\"100%\" nowrap align=\"left\" >");
                    out.println("<font class=\"if\">");
					out.print("&nbsp;&nbsp;&nbsp;&nbsp;" + sf.getString("res_Print_Cartridge_Is_Low_Or_Non_HP_Detected") + ":&nbsp;&nbsp;&nbsp;");
        			out.println("<b>" + sf.getString("res_On") + "</b><br/>");
					out.println("</td><td>&nbsp;</td></tr>");
                } else if (alertsMap.get("supplyAlerts") == null) {
                    out.println("<tr>");
                    out.println("<td width=\"100%\" nowrap align=\"left\" >");
                    out.println("<font class=\"if\">");
					out.print("&nbsp;&nbsp;&nbsp;&nbsp;" + sf.getString("res_Print_Cartridge_Is_Low_Or_Non_HP_Detected") + ":&nbsp;&nbsp;&nbsp;");
                    out.println("<b>" + sf.getString("res_Off") + "</b><br/>");
                    out.println("</td><td>&nbsp;</td></tr>");
                }
                out.println("</font>");
                out.println("<tr>");
                out.println("<td width=\"100%\" nowrap align=\"left\" >");
                out.println("<font class=\"clf\">");
				out.println("<br/>&nbsp;&nbsp;&nbsp;&nbsp;" + "<b>" + sf.getString("res_Show_Alert_As_Colon") + "</b><br/>");
                out.println("</td><td>&nbsp;</td></tr>");
                out.println("</font>");
                out.println("<tr>");
                out.println("<td width=\"100%\" nowrap align=\"left\" >");
                out.println("<font class=\"if\">");
				out.print("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + sf.getString("res_Pop_Up_Message") + ":&nbsp;&nbsp;&nbsp;");
                // As with errorAlerts, any submitted value counts as On for the pop-up and system
                // tray options.
                if (alertsMap.get("alertsNotifyPopUp") != null)
                    out.println("<b>" + sf.getString("res_On") + "</b><br/>");
                else
                    out.println("<b>" + sf.getString("res_Off") + "</b><br/>");
				out.print("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + sf.getString("res_Sys_Tray_Icon") + ":&nbsp;&nbsp;&nbsp;");
                if (alertsMap.get("alertsNotifySysTrayIcon") != null)
                    out.println("<b>" + sf.getString("res_On") + "</b><br/><br/>");
                else
                    out.println("<b>" + sf.getString("res_Off") + "</b><br><br>");
                out.println("</td><td>&nbsp;</td></tr>");
                out.println("</font>");

                }
			} catch (Exception e) {
				// The exception is logged and swallowed, so the page keeps rendering after
				// whatever rows were already written.
				LogFile.msg("AlertsSettingsAttributeTag " + e.toString());
			}
		// The tag body is included whenever execution gets this far, even when rendering failed.
		return EVAL_BODY_INCLUDE;
	}	
}
