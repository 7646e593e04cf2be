/*
 * Custom JSP tag that writes a two-row status table for the device named in the request, showing
 * the text that matches the status code in the devStat attribute. doStartTag resolves the device
 * through the session's device manager and reads its device-information XML attribute, refreshing
 * it once if it reports an error. It then scans the names in that attribute's DeviceStatusSupport
 * group for one whose value equals devStat. The last dot-separated part of a matching name becomes
 * one or two localised lines via DeviceStringMap and the session's string factory. writeHTMLOutput
 * then renders these lines beside a localised status label.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.DynXMLAttribute;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagSupport;

public class DeviceStatusTag extends TagSupport  implements IToolBoxConstants, IHWEPConstants, IDevKitConstants
{
    /**
     * Status code to look up, set from the tag's devStat attribute and compared as a string
     * against each entry's value.
     */
    String          devStat = "DefaultStatus";
    
    private Device          m_currentDevice; // used to manage access to device info.
	private StringFactory   m_sf;           // Language Support for our Application
	private DeviceStringMap m_dsm;

	/**
	 * Either empty or a single space; it is inserted before the colon of the status label.
	 */
	private String          m_preColonSpace;
	
    public void setDevStat(String newDevStat) {
    	devStat = newDevStat;
    }
    
    public int doStartTag() {
		String devName = super.pageContext.getRequest().getParameter("device");
		
		// advDevice is the fallback parameter name; with neither parameter present no device can
		// be looked up, so nothing is written.
		if (devName == null ) {
			devName = super.pageContext.getRequest().getParameter("advDevice");
		}
	
		if (devName == null) {
		    return SKIP_BODY;
		}
		try {
		    DeviceEnumerator client = (DeviceEnumerator) super.pageContext.getSession().getAttribute("DeviceManager");

		    m_currentDevice = client.getDevice(devName);
		
		} catch (EnumerationException ee) {
		
		    LogFile.msg("DeviceStatusTag: doStartTag: " + ee.toString());
		    try {
		        // Errors from the include are ignored; the body is skipped either way.
		        super.pageContext.include("/" + "/ErrorPageInclude.jsp" + "?param=nouse" + "&" + "message" + "=" + "res_err_v1");
		    } 
		    catch (Exception e) {
		    }
		    // no status without the device
		    return SKIP_BODY;
		}
		m_sf = (StringFactory) super.pageContext.getSession().getAttribute("GlobalStrings");
	    m_dsm = new DeviceStringMap();
	    
	    DynXMLAttribute      staticXMLData = (DynXMLAttribute) m_currentDevice.getElement("DeviceInformationAttribute");
	    
	    // Check for errors from the dynamic XML data, and update, if necessary
	    if (staticXMLData != null && staticXMLData.getLastError() != null)
	    {
	        DebugOutput.println("Device Status Tag:  Error in Static XML Data.  Updating the attribute...", 5);
	        
	        // The attribute is fetched again after the refresh; if it still reports an error, that
	        // is only logged and processing continues with whatever data is present.
	        staticXMLData.update("Complete", staticXMLData.m_fullRequest);
	        
	        staticXMLData = (DynXMLAttribute) m_currentDevice.getElement("DeviceInformationAttribute");
	        
	        if (staticXMLData != null && staticXMLData.getLastError() != null)
	        {
	            DebugOutput.println("Device Status Tag:  Error in Static XML Data after update.  The update didn't work.", 5);
	        }
	    }
	    
	    Iterator iter = null;
	    
	    if (staticXMLData != null)
	    {  
	        iter = staticXMLData.getNameIterator("DeviceStatusSupport");
	    }
	    
	    // Only reachable when setDevStat was given null; "0" then becomes the code searched for.
	    if (devStat == null) {
			devStat = "0";
	    }
		//Format display of colons, Fr has spaces between end of word and colon
		
		m_preColonSpace = "";
		String req_language = m_sf.getLanguage();
	    // The comparison ignores case, so "FR" also matches, giving a label such as "Status :"
	    // instead of "Status:".
	    if (req_language.compareToIgnoreCase("fr") == 0) {
	    	m_preColonSpace = " ";
	    }

	    // Gather and output the status label and the 2 possible pieces of status text
	    try
	    {
	        String          rawEnumEntry;
	        StringBuffer      entryName = new StringBuffer();
	        String          entryText;
	        String          entryNum;
			String 		    loc_displayText1;
	        String          loc_displayText2 = "";  // Initialize so it cannot be null
	        String			loc_Status = m_sf.getString("res_Status");

	        rawEnumEntry = null;
		    entryText = null;
		    entryNum = null;
		    loc_displayText1 = null;
		    
	        // Without the XML data or its name iterator nothing is written, yet the body is still
	        // included.
	        if ((staticXMLData != null) && (iter != null))
	        {
	            // Obtain the iterator of value names
	            while(iter.hasNext())
	            {
	                // Empties the reused buffer before each name; delete clamps its end index to
	                // the current length.
	                entryName.delete(0, entryName.capacity());

	                // Get the next value name in the iterator
	                entryName.append(iter.next());
	                
	                rawEnumEntry = entryName.toString(); // ex. :  value_Status.4
	                                
	                entryNum = (String) staticXMLData.getElement(rawEnumEntry);  // ex. 4
	                
	                // The loop does not stop at a match, so if several entries carry the same
	                // value, the last one decides the texts.
	                if (entryNum.compareTo(devStat) == 0)  // Text Number matches requested Status string
	                {
	                    StringTokenizer entryTokenizer = new StringTokenizer(rawEnumEntry, ".");
	                    
	                    // Keeps only the last token: a name "a.b.Ready" yields "Ready", so the
	                    // keys looked up are "Ready_1" and "Ready_2".
	                    while(entryTokenizer.hasMoreTokens()) 
	                    {
	                        entryText = entryTokenizer.nextToken();
	                    }
						loc_displayText1 = m_sf.getString(m_dsm.getString(entryText + "_1"));
					
						// An empty mapping for the "_2" key means there is no second line, and
						// loc_displayText2 stays empty.
						if (m_dsm.getString(entryText + "_2").compareTo("") != 0) {
						    loc_displayText2 = m_sf.getString(m_dsm.getString(entryText + "_2"));
						}
				   }
	            }

	            
				// Edge Case - hit this if entryText is null, which means that
	            // no value matched the requested devStat
				if (entryText == null)
				{
				    loc_displayText1 = m_sf.getString("res_status_Unknown") + "!";
				    
				    DebugOutput.println("DeviceStatusTag: entryText found to be null.  entryNum is invalid.", 4);
				    DebugOutput.println("                 devStat          = " + devStat, 5);
				    DebugOutput.println("                 entryNum         = " + entryNum, 5);
				    DebugOutput.println("                 rawEnumEntry     = " + rawEnumEntry, 5);
				    DebugOutput.println("                 entryText        = " + entryText, 5);
				    DebugOutput.println("                 loc_displayText1 = " + loc_displayText1, 5);
				    DebugOutput.println("                 loc_displayText2 = " + loc_displayText2, 5);
				    
				}
				// Called whether or not a match was found, so the label row always appears once
				// the data is available.
				writeHTMLOutput(loc_displayText1, loc_displayText2, loc_Status);
			}
		}
		catch (Exception e) {
				// Any failure during lookup or output is only logged; the body is still included.
				DebugOutput.println("Exception processing DeviceStatusTag: " + e.getMessage(), 1);
		}
		return EVAL_BODY_INCLUDE;
    }
    
	/**
	 * The first row holds the label, the optional space, a colon and displayText1. The second row
	 * has an empty label cell and displayText2, and it is written even when that text is empty.
	 * Output failures go to standard output.
	 */
	public void writeHTMLOutput(String displayText1, String displayText2, String statusText) {
		try {
			
			super.pageContext.getOut().println("<table border=\"0\" width=\"100%\">");
			super.pageContext.getOut().println("  <tr>");
			super.pageContext.getOut().println("    <td width=\"110\" valign=\"top\" align=\"left\" nowrap>&nbsp;");
			super.pageContext.getOut().println("      <font face=\"Arial,Helvetica\" size=\"3\" color=\"#000000\"><b>" + statusText + m_preColonSpace + ":" + "</b></font></td>");
			super.pageContext.getOut().println("    <td valign=\"top\" align=\"left\" nowrap width=\"400\">");
			super.pageContext.getOut().println("      <font face=\"Arial,Helvetica\" size=\"3\" color=\"#000000\">" + displayText1 + "</font></td>");
			super.pageContext.getOut().println("    <td></td>");
			super.pageContext.getOut().println("  </tr>");
			super.pageContext.getOut().println("  <tr>");
			super.pageContext.getOut().println("    <td width=\"110\" valign=\"top\" align=\"left\" nowrap>&nbsp;</td>");
			super.pageContext.getOut().println("    <td valign=\"top\" align=\"left\" nowrap width=\"400\">");
			super.pageContext.getOut().println("      <font face=\"Arial,Helvetica\" size=\"3\" color=\"#000000\">" + displayText2 + "</font></td>");
			super.pageContext.getOut().println("    <td></td>");
			super.pageContext.getOut().println("  </tr>");
			super.pageContext.getOut().println("</table>");
		}
		catch (Exception e) {
			System.out.println("Exception writing DeviceStatusTag HTML: " + e.getMessage());
		}
		return;
	}  
}
