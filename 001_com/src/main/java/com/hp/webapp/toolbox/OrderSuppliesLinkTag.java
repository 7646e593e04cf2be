/*
 * Writes an Order Supplies table row linking to a URL built by OrderSuppliesLink for the current
 * device, but only when the device's Connection element is not "Network". The device is named by
 * the device parameter or else advDevice, and is resolved through the session's DeviceManager.
 * doStartTag stores the device, connection, link and strings in fields that writeOrderSuppliesLink
 * then reads, so doStartTag must run first. The body is included on every path.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.OrderSuppliesLink;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Retrieves device information needed to display the
 * Order Supplies link in the Toolbox pages.
 *
 *
 */
public class OrderSuppliesLinkTag extends TagSupport implements IToolBoxConstants, IHWEPConstants, IDevKitConstants
{
	/**
	 * Set per request in doStartTag and read by writeOrderSuppliesLink; each early return leaves
	 * before the write.
	 */
	private String m_orderSuppliesLink;
	private StringFactory m_sf;
	private String m_baseServerURI = null;
	private Device m_currentDevice = null;
	private String m_connection = null;

	public int doStartTag()
	{
		m_sf = (StringFactory) super.pageContext.getSession().getAttribute("GlobalStrings");
		m_baseServerURI = (String) super.pageContext.getRequest().getAttribute("baseServerURI");
		String devName = super.pageContext.getRequest().getParameter("device");
		if (devName == null) {
			devName = super.pageContext.getRequest().getParameter("advDevice");
		}

		try 
		{
			DeviceEnumerator client = (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");
			m_currentDevice = client.getDevice(devName);
			// no device named, or none at that address: no link
			if (m_currentDevice == null) {
				return EVAL_BODY_INCLUDE;
			}
			m_connection = (String)m_currentDevice.getElement("Connection");
		} catch (EnumerationException ee) {
			LogFile.msg("OrderSuppliesLinkTag: " + ee.toString());
			try {
				super.pageContext.include(
						"/" + "/ErrorPageInclude.jsp?param=nouse" + "&" +
						"message" + "=" + "res_err_v1");
			} catch (Exception e) {
			}
			// no link for an earlier request's device
			return EVAL_BODY_INCLUDE;
		}
		
		// Computed on every request with a device, before the connection check.
		m_orderSuppliesLink = OrderSuppliesLink.getOrderSuppliesLink(m_currentDevice, Boolean.TRUE, m_baseServerURI);

		// m_currentDevice cannot be null here after the earlier return. The comparison is
		// case-sensitive, so only "Network" suppresses the link and "network" still writes it.
		if ((m_currentDevice != null) && (m_connection.compareTo("Network") != 0))
		{
			writeOrderSuppliesLink();
		}

		return EVAL_BODY_INCLUDE;
	}

	private void writeOrderSuppliesLink() 
	{
		// Strings are localized at write time from the GlobalStrings map read in doStartTag.
		String loc_orderSuppliesText = m_sf.getString("res_Order_Supplies");
		String loc_orderSuppliesHover = m_sf.getString("res_Order_supplies_for");

		try {

			super.pageContext.getOut().println( "        <tr>" );
			super.pageContext.getOut().println("          <td width=\"100%\" height=\"16\" style=\"padding-left: 5px\"> <font class=\"olf\">");
			// The link opens in a new window (target _blank), with the localized hover text as its
			// title.
			super.pageContext.getOut().println(
				"            <a href=\"" + m_orderSuppliesLink + "\" "
				+ "title=\"" + loc_orderSuppliesHover + "\" "
				+ "target=\"_blank\"" + "> "
            + loc_orderSuppliesText);
			super.pageContext.getOut().println("            </a><br>");

			super.pageContext.getOut().println("          </td>" );
			super.pageContext.getOut().println("        </tr>" );

		} catch (Exception e) {
			// Write errors are printed and logged, and the row may be left partly written.
			System.out.println( "Exception writing Order Supplies Link Tag: " +
				e.getMessage());
			LogFile.msg("Exception writing Order Supplies Link Tag: " + e.getMessage());
		}
	}
}
