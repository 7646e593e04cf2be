/*
 * Renders, as HTML written straight to the JSP output, a summary of the alerts held for the
 * session's client and of the devices that have alerts. doStartTag reads the localized strings and
 * the client object from the session, then writes two sections: one row block per alert, each
 * drawn by showAlert, and a table of alert-bearing devices showing model, first friendly name,
 * alert on/off setting and a setup link, plus extra rows for any further friendly names. Device
 * lookups go through the same session client, cast to DeviceEnumerator, and a device that cannot
 * be found gets no output. showAlert depends on m_sf having been set by doStartTag and on the
 * caller having opened a table, because it closes and reopens that table after each alert. Device
 * names, addresses and settings written into the device rows go through escapeHtml first.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class AlertsSummaryTag extends TagSupport implements IHWEPConstants, IAlertsConstants, IDevKitConstants {
	/**
	 * Localized string source shared by doStartTag and showAlert; it is set only at the start of
	 * doStartTag, so showAlert must not run before that call.
	 */
	private StringFactory m_sf;
	
	@SuppressWarnings("unchecked")
	public int doStartTag() {
		// Reassigned on every doStartTag, so each rendering uses the strings of the current
		// session.
		m_sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");
		
		int page = PageContext.PAGE_SCOPE;
		int request = PageContext.REQUEST_SCOPE;
		int session = PageContext.SESSION_SCOPE;
		int app = PageContext.APPLICATION_SCOPE;
		ClientAlerts clientAlerts = null;
		Device devObject = null;
		Client theClient = null;
		String address = null;

		Object clientAlertsScope = super.pageContext.getAttributesScope("ClientAlerts");
		String clientName = super.pageContext.getRequest().getRemoteAddr();
		String baseServerURI = ( String ) super.pageContext.getSession().getAttribute("baseServerURI");
		StringBuffer uriStringBuffer = 
			new StringBuffer(String.valueOf( baseServerURI) + "/servlet.toolboxcontroller?clientMgr=getClient&clientAddress=" + clientName);
			
		// The "DeviceManager" session attribute is the client used for every lookup below; with no
		// client the method returns EVAL_BODY_INCLUDE, so the tag body renders instead of any
		// summary.
		theClient = (Client) (super.pageContext.getSession()).getAttribute("DeviceManager");
	
		// Check if the session holds a Client object
		if ( theClient == null)
			return Tag.EVAL_BODY_INCLUDE;

		// Retrieve the Alerts object for a given Client. 
		clientAlerts = (ClientAlerts)theClient.getElement("ClientAlerts");
		// Every write below can throw IOException; this one handler logs it and the method still
		// returns SKIP_BODY, so a failed write leaves the page partly written.
		try {
			// If no alerts are enabled then output a statement indicating so
			if ( clientAlerts == null ) {
				// A client with no alerts object and one with an empty alert list get the same
				// no-alerts text, paragraph and rule.
				super.pageContext.getOut().println( m_sf.getString("res_No_Alerts") );
				super.pageContext.getOut().println("<p>");
				super.pageContext.getOut().println("<hr>");
			}
			else {

				List alerts = clientAlerts.getAlerts();
				if ( alerts == null || alerts.isEmpty()) {
					super.pageContext.getOut().println( m_sf.getString("res_No_Alerts") );
					super.pageContext.getOut().println("<p>");
					super.pageContext.getOut().println("<hr>");			
				}
				else { 
					// Opens a row holding a 160-pixel spacer cell and a nested table; each
					// showAlert call closes and reopens that table, so the closing tag after the
					// loop closes the last one reopened.
					super.pageContext.getOut().println("<tr>");
					super.pageContext.getOut().println("   <td width=\"160\" nowrap>&nbsp;</td>");					
					super.pageContext.getOut().println("   <td width=\"100%\" valign=\"top\">");
					super.pageContext.getOut().println("     <table width=\"100%\" border=\"0\">");
					
					Iterator i = alerts.iterator();
					while( i.hasNext()) {
						AlertInfo currentAlert = (AlertInfo)i.next();
				
						address = currentAlert.getDevAddress();
						String devName;
						Device currentDevice = null;

						// Retrieve the device this alert belongs to
						try {
							
							devName = (String) super.pageContext.getRequest().getAttribute("device");
							// The session client is read again here as a DeviceEnumerator to find
							// the device that raised this alert.
							DeviceEnumerator client = (DeviceEnumerator) 
							super.pageContext.getSession().getAttribute("DeviceManager");

							// The lookup key is the alert's own device address.
							currentDevice = client.getDevice( currentAlert.getDevAddress());
						} 
						catch ( EnumerationException ee) {
							LogFile.msg( "AlertsSummaryTag: EnumerationException" + String.valueOf(ee.toString())); 
							// Any failure of the error-page include is ignored.
							try {
								// The error-page include passes the message key res_err_v1;
								// afterwards currentDevice is still null, so the alert is skipped.
								super.pageContext.include("/" + "/ErrorPageInclude.jsp" + "?" + "param" + "=" + "nouse" + "&" + 
									"message" + "=" + "res_err_v1");
							} catch(Exception e) {
								;
							}
						}
						// An alert whose device cannot be found is left out.
						if ( currentDevice == null )
							continue;

						// The device's "Model" element is passed along as the deviceModel
						// argument.
						showAlert( currentAlert, (String)currentDevice.getElement("Model") );

					}	
					super.pageContext.getOut().println("     </table>");
					super.pageContext.getOut().println("   </td>");
					super.pageContext.getOut().println("</tr>");
				}
			}

			// Addresses of the devices that actually have alerts
			Set alertsDevices = ( clientAlerts != null ) ? clientAlerts.getDevicesWithAlerts() : null;
			// With no alerts object the set is null and the whole device section is left out, as
			// it is for an empty set.
			if ( alertsDevices != null && false == alertsDevices.isEmpty()) {

				super.pageContext.getOut().println("<tr>");
				super.pageContext.getOut().println("   <td width=\"160\" nowrap>&nbsp;</td>");					
				super.pageContext.getOut().println("   <td width=\"100%\" valign=\"top\">");
				super.pageContext.getOut().println("     <table width=\"100%\" border=\"0\">");

				super.pageContext.getOut().println("<tr>");
				super.pageContext.getOut().println("   <td width=\"25%\">");
				super.pageContext.getOut().println("     <font face=\"Arial, Helvetica, sans-serif\">");
				super.pageContext.getOut().println( m_sf.getString("res_Printer_Model_Colon") );
				super.pageContext.getOut().println("     </font>");
				super.pageContext.getOut().println("   </td>");
				super.pageContext.getOut().println("   <td width=\"25%\">");
				super.pageContext.getOut().println("     <font face=\"Arial, Helvetica, sans-serif\">");
				super.pageContext.getOut().println( m_sf.getString("res_Printer_Name_Colon") );
				super.pageContext.getOut().println("     </font>");
				super.pageContext.getOut().println("   </td>");
				super.pageContext.getOut().println("   <td width=\"15%\">");
				super.pageContext.getOut().println("     <font face=\"Arial, Helvetica, sans-serif\">");
				super.pageContext.getOut().println( m_sf.getString("res_Status_Alerts_Colon") );
				super.pageContext.getOut().println("     </font>");
				super.pageContext.getOut().println("   </td>");
				super.pageContext.getOut().println("   <td width=\"160\" nowrap>&nbsp;</td>");
				super.pageContext.getOut().println("</tr>");

				// Holds 0 or 1 and picks the background colour of the next device row.
				int rowColor = 0;
				for ( Iterator i = alertsDevices.iterator(); i.hasNext(); ) {

					// get the next device address
					String devAddress = (String) i.next();

					// Empty defaults leave these cells blank rather than printing null; a device
					// that cannot be found gets no row.
					String modelName = new String();
					String firstFriendlyName = new String();
					// The remaining friendly names; a HashSet drops duplicates and gives no set
					// order, so those extra rows can appear in any order.
					Set addlFriendlyNames = new HashSet();
					
					// acquire all of the data for this device that will render it for this section on the page
					devObject = null;
					// Fetched before the device lookup so its settings map can be read inside the
					// try block.
					ClientAlertsDevice dev = clientAlerts.getClientAlertsDevice(devAddress);
					String alOnOff = new String();

					try {
						// A device the enumerator no longer knows is skipped, and the row colour
						// does not change for it.
						devObject = ((DeviceEnumerator) theClient).getDevice(devAddress);
						if ( devObject == null )
							continue;
						modelName = (String)devObject.getElement("Model");
						Iterator itor = ((DeviceEnumerator)theClient).getFriendlyNames(devAddress);

						if ( itor.hasNext()) {
							// Only the first name the enumerator returns goes in the name column.
							firstFriendlyName = (String)itor.next();
						}
						while ( itor.hasNext()) {
							addlFriendlyNames.add((String)itor.next());
						}

						// The on/off text is taken as is from the device's alert settings under
						// "alertsOnOff".
						alOnOff = (String)dev.getAlertsSettings().get("alertsOnOff");
					} catch (EnumerationException e) {
						// An enumeration failure skips only this device; later devices are still
						// listed.
						LogFile.msg("AlertsSummaryTag: " + String.valueOf(e.toString()));
						continue;
					}

					// The link is built from the device's own "address" element, not from the set
					// key devAddress.
					address = (String)devObject.getElement("address");
					String baseDeviceURI = (String)devObject.getElement("baseDeviceURI");
					String alertsCat = (String)devObject.getElement("alertsCategory");

					// alternate table rows with two different cell colors
					if ( rowColor == 0 ) {
						// Trace: rowColor 0 writes the first colour and becomes 1; the next row
						// writes the second colour and resets it to 0, so colours alternate device
						// by device.
						super.pageContext.getOut().println("     <tr bgcolor=#E6E6E6>");
						rowColor++;
					}
					else {
						rowColor = 0;
						super.pageContext.getOut().println("     <tr bgcolor=#CCCCCCC>");
					}
					super.pageContext.getOut().println("        <td width=\"25%\">");
					super.pageContext.getOut().println("           <font face=\"Arial, Helvetica, sans-serif\">");
					super.pageContext.getOut().println( escapeHtml( modelName ));
					super.pageContext.getOut().println("           </font>");
					super.pageContext.getOut().println("        </td>");
					super.pageContext.getOut().println("        <td width=\"25%\">");
					super.pageContext.getOut().println("           <font face=\"Arial, Helvetica, sans-serif\">");
					super.pageContext.getOut().println( escapeHtml( firstFriendlyName ));
					super.pageContext.getOut().println("           </font>");
					super.pageContext.getOut().println("        </td>");
					super.pageContext.getOut().println("        <td width=\"15%\">");
					super.pageContext.getOut().println("           <font face=\"Arial, Helvetica, sans-serif\">");
					super.pageContext.getOut().println( escapeHtml( alOnOff ));
					super.pageContext.getOut().println("           </font>");
					super.pageContext.getOut().println("        </td>");
					super.pageContext.getOut().println("        <td>");
					super.pageContext.getOut().println("           <font face=\"Arial, Helvetica, sans-serif\">");
					
					// escape the first colon of the address for use in the link below
					int colonIndex = address.indexOf( ':' );
					if ( colonIndex != -1 ) {
						StringBuffer addrSB = new StringBuffer( address );
						addrSB.replace( colonIndex, colonIndex+1, "%3A" );
						address = addrSB.toString();
					}

					super.pageContext.getOut().println(
						String.valueOf(
							new StringBuffer()
								.append("              <a href=\"")
								.append( escapeHtml( address ))
								.append("/servlet.toolboxcontroller?")
								.append("device")
								.append("=")
								.append( escapeHtml( address ))
								.append("&")
								.append("cat")
								.append("=")
								.append( escapeHtml( alertsCat ))
								.append("&")
								.append("pos")
								.append("=")
								.append("0")
								.append("\">")
								.append(m_sf.getString("res_Setup_Status_Alerts"))
								.append( "</a>")));
					super.pageContext.getOut().println("          </font>");
					super.pageContext.getOut().println("      </td>");
					super.pageContext.getOut().println("   </tr>");

					// list the other fiendly names that share this same device address
					for ( Iterator j = addlFriendlyNames.iterator(); j.hasNext(); ) {
						// Each further friendly name gets its own row, with an empty cell under
						// the model column and the name under the name column.
						String friendlyName = (String)j.next();
						super.pageContext.getOut().println("<tr>");
						super.pageContext.getOut().println("  <td width=\"27%\">&nbsp;</td>");
						super.pageContext.getOut().println("  <td width=\"27%\">");
						super.pageContext.getOut().println("     <font face=\"Arial, Helvetica, sans-serif\">");
						super.pageContext.getOut().println( escapeHtml( friendlyName ));
						super.pageContext.getOut().println("     </font>");
						super.pageContext.getOut().println("  </td>");
						super.pageContext.getOut().println("</tr>");

					}
				}
				
			}
			// These closing tags are written whenever no IOException occurred earlier, whichever
			// branches above ran.
			super.pageContext.getOut().println("       </table>");
			super.pageContext.getOut().println("       </td>");
			super.pageContext.getOut().println("   </tr>");
		} catch(IOException e) {
			LogFile.msg( "AlertsSummaryTag " + String.valueOf(e.toString()));
		}
			// The tag body is skipped once the summary has been written.
			return Tag.SKIP_BODY;
	}

	/**
	 * Writes one table row for an alert. Before writing, it fills the alert's description, help
	 * and caption texts from the localized strings.
	 */
	public void showAlert( AlertInfo alert, String deviceModel) {
	
		String loc_Error_Graphic_Hover = m_sf.getString("res_Error_Graphic_Hover");
		String loc_Warning_Graphic_Hover = m_sf.getString("res_Warning_Graphic_Hover");
		String loc_Printer_Link_Hover = m_sf.getString("res_Printer_Link_Hover");
		String loc_Help_Link = m_sf.getString("res_Help_Link");
		String loc_Help_Link_Hover = m_sf.getString("res_Help_Link_Hover");
		String loc_Order_Supplies_Link = m_sf.getString("res_Order_Supplies");
		String loc_Order_Supplies_Link_Hover = m_sf.getString("res_Order_supplies_for");
		
		try {

		    // The long and short descriptions are looked up through the resource keys the alert
		    // carries and stored back on the alert object.
		    alert.setLongDescription(m_sf.getString(alert.getLDKey()));
		    alert.setShortDescription(m_sf.getString(alert.getSDKey()));
		    alert.setHelpURLText(m_sf.getString("res_Help"));
		    alert.setCaption(m_sf.getString("res_HP_Device_Alert"));
			// The order-supplies link text is set only when the alert has an order-supplies URL.
			if( alert.getOrderSuppliesURL() != null) {				
			    alert.setOrderSuppliesURLText(m_sf.getString("res_Order_Supplies"));
			}
		
			super.pageContext.getOut().println("<tr>");
			// Only the exact, case-sensitive string "ERROR" selects the error icon; any other
			// severity value gets the warning icon.
			if( alert.getSeverity().equals( "ERROR" )) {
				super.pageContext.getOut().println(
						String.valueOf(
								new StringBuffer()
								.append("  <td width=\"5%\"><img alt='")
								.append(loc_Error_Graphic_Hover)
								.append("' src=\"../images/error.gif\"></td>")));
			}
			else {
				super.pageContext.getOut().println(
						String.valueOf(
								new StringBuffer()
								.append("  <td width=\"5%\"><img alt='")
								.append(loc_Warning_Graphic_Hover)
								.append("' src=\"../images/warning.gif\"></td>")));
			}
			super.pageContext.getOut().println(
					String.valueOf(
							new StringBuffer()
							.append("  <td width=\"20%\"><font face=\"Arial, Helvetica, sans-serif\" size=\"2\">")
							.append(alert.getShortDescription())
							.append("</td>")));	
			super.pageContext.getOut().println("  <td width=\"47%\">");
			super.pageContext.getOut().println("      <p><center><font face=\"Arial, Helvetica, sans-serif\" size=\"2\">");
			super.pageContext.getOut().println(
					String.valueOf(
							new StringBuffer()
							.append("      <a title='")
							.append(loc_Printer_Link_Hover)
							.append("' href=\"../toolboxcontroller/")
							.append(escapeHtml(alert.getDevAddress()))
							.append("/servlet.toolboxcontroller?device=")
							.append(escapeHtml(alert.getDevAddress()))
							.append("&cat=0&pos=0\">")));
			super.pageContext.getOut().println(
					String.valueOf(
							new StringBuffer()
							.append("                  <br><b><font face=\"Arial, Helvetica, sans-serif\" size=\"2\">")
							.append(escapeHtml(alert.getFriendlyName())) 
							.append("</b>")));
			super.pageContext.getOut().println(
					String.valueOf(
							new StringBuffer()
							.append("                  </a><br><font face=\"Arial, Helvetica, sans-serif\" size=\"2\">")
							.append(escapeHtml(alert.getDevAddress()))
							.append("</font></center><br>")));
			super.pageContext.getOut().println("  </td>");
			String helpURL = alert.getHelpURL();
			// The help cell is written only for a non-null, non-empty help URL; otherwise the row
			// has no help cell.
			if( helpURL != null && false == helpURL.equals("")) 
				super.pageContext.getOut().println(
						String.valueOf(
								new StringBuffer()
								.append("  <td width=\"16%\"><center> <img alt='")
								.append(loc_Help_Link)
								.append("' src=\"../images/help.jpg\" width=\"17\" height=\"19\" align=\"top\"> <font face=\"Arial, Helvetica, sans-serif\" size=\"2\"><a title='")
								.append(loc_Help_Link_Hover)
								.append("' href=\" ")
								.append(escapeHtml(helpURL))
								.append("\">")
								.append(loc_Help_Link)
								.append("</a></td></center>")));
			String orderSuppliesURL = alert.getOrderSuppliesURL();
			// Same rule as the help cell: no order-supplies cell when the URL is null or empty.
			if( orderSuppliesURL != null && false == orderSuppliesURL.equals("")) 
				super.pageContext.getOut().println(String.valueOf(new StringBuffer().append("  <td width=\"16%\"><center><font face=\"Arial, Helvetica, sans-serif\" size=\"2\"><a title='").append(loc_Order_Supplies_Link_Hover).append("' href=\" ").append(escapeHtml(orderSuppliesURL)).append("\">").append(loc_Order_Supplies_Link).append("</a></td></center>")));
			super.pageContext.getOut().println("  <td width=\"15%\">&nbsp;</td>");
			super.pageContext.getOut().println("  </center>");
			super.pageContext.getOut().println("</tr>");
			// Closes the caller's table, draws a rule and opens a fresh table, so each alert sits
			// in its own table separated by horizontal lines.
			super.pageContext.getOut().println("</table>" +
					"<hr>" +
					"<table width=\"100%\" border=\"0\">");
		 }
		 catch( IOException e) {
			 LogFile.msg("AlertsSummaryTag " + String.valueOf(e.toString()));
		 }
	}

	/**
	 * Replaces the five HTML-special characters; a null input returns null. For example, a<b & "c"
	 * becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml( String text ) {
		// Null comes back unchanged rather than as an empty string.
		if ( text == null )
			return null;
		// Starts with the input's length as capacity; each entity added makes the result longer,
		// and the buffer grows as needed.
		StringBuffer sb = new StringBuffer( text.length() );
		for ( int k = 0; k < text.length(); k++ ) {
			char c = text.charAt( k );
			switch ( c ) {
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '&': sb.append( "&amp;" ); break;
				case '"': sb.append( "&quot;" ); break;
				// Some attributes in this output are delimited by single quotes, so an apostrophe
				// is also turned into a character reference.
				case '\'': sb.append( "&#39;" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	}
} 
//com.hp.webapp.tablerock.AlertsSummaryTag
