/*
 * Renders a form for setting how often the current printer's status is checked, as a JSP tag that
 * writes HTML straight to the page. doStartTag looks up the device, reads its current poll rate
 * and localized labels from session objects, and builds a post link back to AdminPreferences.jsp.
 * It then writes three radio buttons and preselects the one whose value equals the stored rate.
 * Two private helpers share the instance maps: getPrinterDeviceNames fills them from the device
 * enumerator, and printOutPrinterDeviceNames writes m_userDevices as option elements, so it needs
 * the first one to have run.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.LayoutAttribute;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.tagext.TagSupport;

public class AdminPrefContentTag extends TagSupport implements IToolBoxConstants,IHWEPConstants,IDevKitConstants
{
    private String m_baseServerURI;
    private String m_baseProductURI;
    private String m_base;


    private String m_baseDeviceURI;

	/**
	 * Set by doStartTag from the session's device enumerator; it supplies the device address for
	 * the link and the attribute that holds the poll rate.
	 */
	private Device m_currentDevice;

	private LayoutAttribute m_synthesizerAttrib;
    private Attribute m_languageAttribute;
	/**
	 * Taken from the session on each doStartTag call; getPrinterDeviceNames checks it for null
	 * because doStartTag may not have set it yet.
	 */
	private StringFactory m_sf;

    /**
     * Either empty or one space, placed between the Rate label and its colon, so French output
     * reads "label :" and every other language reads "label:".
     */
    private String m_preColonSpace;


	// Keys are the friendly names and values are the device addresses they belong to
    private Map m_friendlyNameDevAddr = new HashMap(); 


	// Keys are the option numbers and values are the names shown in the choice list
    private Map m_userDevices = new HashMap(); 


    /**
     * Always returns EVAL_BODY_INCLUDE, both after writing the form and after the error-page path,
     * so the tag body is still evaluated.
     */
    public int doStartTag()
    {
        // Never changes later, so the normal exit returns the same value as the early error exit.
        int retVal = super.EVAL_BODY_INCLUDE;
		
		// The session must hold the string factory under GlobalStrings, because its language is
		// read on the next line without a null check.
		m_sf = (StringFactory) super.pageContext.getSession().getAttribute( "GlobalStrings" );
		// Reset on every call so that a space set for an earlier French request on the same tag
		// instance does not carry over.
		m_preColonSpace = "";

		// The comparison ignores case, so "fr", "FR" and "Fr" all add the space; any other
		// language keeps the empty string.
		String req_language =  m_sf.getLanguage();
		if( req_language.compareToIgnoreCase("fr") == 0 )
			m_preColonSpace = " ";

        /* --------------------------------------------------------------------------*/
        /* Get current device from request                                           */
        /* --------------------------------------------------------------------------*/
        String devName = (String) super.pageContext.getRequest().getAttribute("device");

		// A request attribute set by a forwarding page takes priority, and the device request
		// parameter is used only when no attribute is present.
		if( devName == null ) 
			devName = super.pageContext.getRequest().getParameter("device");

		try
		{
			// Devices are resolved through the enumerator stored in the session under
			// DeviceManager.
			DeviceEnumerator client = (DeviceEnumerator) super.pageContext.getSession().getAttribute( "DeviceManager" );
			
			m_currentDevice = client.getDevice(devName);
		}
		catch( EnumerationException ee )
		{
			// On a failed lookup the error page is included with message key res_err_v1 and no
			// form is written; any failure of the include itself is ignored.
			try
			{
				super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse"
										 + "&" + "message" + "=" + "res_err_v1");
			}
			catch (Exception e) {}
			
			return super.EVAL_BODY_INCLUDE;
		}
        
		// Sent back with the form as adminSettingsDevice, so the request that handles the form
		// knows which printer to change.
		String address = (String) m_currentDevice.getElement("address");

        // Both values are only passed through to the link; a missing parameter is concatenated as
        // the text "null", for example cat=null.
        String cat = super.pageContext.getRequest().getParameter("cat");
        String pos = super.pageContext.getRequest().getParameter("pos");        
        
        String textMapParam = super.pageContext.getRequest().getParameter("textMap");


        String pollRate;

        // The poll rate is kept on the device's language attribute under the key ":::PollRate".
        Attribute devLangAttrib = (Attribute) m_currentDevice.getElement("DeviceLanguageAttribute"); 

        Integer pollRateInt = (Integer) devLangAttrib.getElement(":::PollRate");

        // String.valueOf turns an Integer of 8000 into "8000", which the radio buttons compare
        // against; a null rate becomes "null" and matches no button.
        pollRate = String.valueOf( pollRateInt );

		// Each label is looked up by resource key in the session string factory, so the page text
		// follows the session language.
		String loc_AdminSettings = m_sf.getString( "res_Administrative_Settings_title" );
		String loc_ptrStatCheckrateText = m_sf.getString( "res_Printer_Status_Check" );
		String loc_setFor = m_sf.getString ( "res_Set_for" );
        String loc_rate = m_sf.getString ( "res_Rate" );
		String loc_seconds = m_sf.getString ( "res_seconds" );
		String loc_oncePerMinute = m_sf.getString ( "res_Once_per_minute" );
        String loc_2perMinute = m_sf.getString ( "res_Twice_per_minute" );
        String loc_20perMinute = m_sf.getString ( "res_Twenty_per_minute" );
        String loc_every60S = m_sf.getString ( "res_Every_60_sec" );
        String loc_every30S = m_sf.getString ( "res_Every_30_sec" );
        String loc_every3S = m_sf.getString ( "res_Every_3_sec" );
		String loc_Never = m_sf.getString ( "res_Never" );
        String loc_leastOften = m_sf.getString ( "res_Least_Often" );
        String loc_lessOften = m_sf.getString ( "res_Less_Often" );
        String loc_normal = m_sf.getString ( "res_Normal" );
        String loc_moreOften = m_sf.getString ( "res_More_Often" );
        String loc_mostOften = m_sf.getString ( "res_Most_Often" );
		String loc_checkPtrStatVerbiage = m_sf.getString("res_Check_printer_status2");
		String loc_setAlertsFor = m_sf.getString ( "res_set_alerts_all" );
		String loc_apply = m_sf.getString( "res_Button_Apply" );
		String loc_cancel = m_sf.getString( "res_Button_Cancel" );
        

		// Example: with address A, cat 2 and pos 1 the link is
		// AdminPreferences.jsp?adminSettingsDevice=A&cat=2&pos=1.
		String actionLink = "AdminPreferences.jsp" + "?" + "adminSettingsDevice" 
		                            + "=" + address 
			  			    		+ "&" + "cat" + "=" + cat
									+ "&" + "pos" + "="  + pos;

		// textMap is appended only when present, so it is left out of the link instead of
		// appearing as "null".
		if( textMapParam != null)
        {
			actionLink += "&" + "textMap" + "=" + textMapParam;
        }
       
       
        // All output is written in one try block; on an exception, whatever was already written
        // stays in the page and the rest of the form is not written.
        try
        {
            super.pageContext.getOut().println("<table width=\"100%\" border=\"0\">");
            super.pageContext.getOut().println("  <tr>");
            super.pageContext.getOut().println("    <td >");
            // The link carries request and device values, so it is escaped to stay inside the
            // double-quoted action attribute. The "&" separators become "&amp;", which the browser
            // reads back as "&".
            super.pageContext.getOut().println("      <form name=\"form1\" method=\"post\" action=\"" + escapeHtml(actionLink) + "\">");
            super.pageContext.getOut().println("        <table width=\"100%\" cellpadding=0 cellspacing=0>");
            super.pageContext.getOut().println("          <tr> ");
            super.pageContext.getOut().println("            <td> ");
            super.pageContext.getOut().println("              <table style=\"WIDTH: 100%\">");
            super.pageContext.getOut().println("                <tr> ");
            super.pageContext.getOut().println("                  <td width=\"100%\" height=\"20\" bgcolor=\"#3366CC\">");
            // The heading carries the StatusRate anchor so other links can jump to this section.
            super.pageContext.getOut().println("                    <p align=\"left\"><a name=\"StatusRate\"><font class=\"shf\">"
					 + loc_ptrStatCheckrateText);
            super.pageContext.getOut().println("                    </font></a></p>");
            super.pageContext.getOut().println("                  </td>");
            super.pageContext.getOut().println("                </tr>");
            super.pageContext.getOut().println("                <tr> ");
            super.pageContext.getOut().println("                  <td width=\"100%\" >");
            super.pageContext.getOut().println("                  </td>");
            super.pageContext.getOut().println("                </tr> ");
            super.pageContext.getOut().println("                <tr> ");
            super.pageContext.getOut().println("                  <td width=\"100%\" >");
			super.pageContext.getOut().println("                    <p align=\"left\"><font class=\"if\">" 
					 + loc_checkPtrStatVerbiage);
            super.pageContext.getOut().println("                    </font></p>");
            super.pageContext.getOut().println("                  </td>");
            super.pageContext.getOut().println("                </tr> ");
            super.pageContext.getOut().println("                <tr> ");
            super.pageContext.getOut().println("                  <td width=\"100%\" >");
            super.pageContext.getOut().println("                  </td>");
            super.pageContext.getOut().println("                </tr> ");
			super.pageContext.getOut().println("              </table>");

            // This table holds two spacer rows, then the rate row with its three choices, then
            // more spacer rows.
            super.pageContext.getOut().println("              <table width=\"100%\" border=\"0\">");
            super.pageContext.getOut().println("                <tr> ");
            super.pageContext.getOut().println("                  <td width=\"25%\"> ");
            super.pageContext.getOut().println("                    <p><font face=\"Arial, Helvetica, sans-serif\"><font size=\"2\"><b>");
            super.pageContext.getOut().println("                      </b></font></p>");
            super.pageContext.getOut().println("                  </td>");
            super.pageContext.getOut().println("                  <td colspan=\"6\"><font face=\"Arial, Helvetica, sans-serif\"> ");
            super.pageContext.getOut().println("                    </font></td>");
            super.pageContext.getOut().println("                  <td>&nbsp;</td>");
            super.pageContext.getOut().println("                </tr>");
            super.pageContext.getOut().println("                <tr> ");
            super.pageContext.getOut().println("                  <td width=\"25%\">&nbsp;</td>");
            super.pageContext.getOut().println("                  <td colspan=\"6\">&nbsp;</td>");
            super.pageContext.getOut().println("                  <td>&nbsp;</td>");
            super.pageContext.getOut().println("                </tr>");
           
		   
		   
		   // <rate> row begins here. 
		   
 
           super.pageContext.getOut().println("                <tr> ");
            // The label cell combines the Rate text, the optional French space and the colon.
            super.pageContext.getOut().println("                  <td width=\"25%\"> ");          
            super.pageContext.getOut().println("                    <p><font face=\"Arial, Helvetica, sans-serif\"><font size=\"2\"><b>"
					 + loc_rate + m_preColonSpace + ":</b></font></font></p>");
            super.pageContext.getOut().println("                  </td>");          
		    super.pageContext.getOut().println("                  <td width=\"125\"> ");
			super.pageContext.getOut().println("                    <div align=\"center\"> ");
			super.pageContext.getOut().println("                      <p><font face=\"Arial, Helvetica, sans-serif\" size=\"2\">" 
					 + loc_lessOften);
			super.pageContext.getOut().println("                         </font></p>");
            super.pageContext.getOut().println("                      <p><font face=\"Arial, Helvetica, sans-serif\"> ");
            // The opening input tag is printed with println, so "checked" and ">" land on the next
            // line inside the same tag; for a rate of "15000" this gives value="15000" followed by
            // checked>.
            super.pageContext.getOut().println("                        <input type=\"radio\" name=\"pollrate\" value=\"15000\"");

			// The match is an exact string comparison, so only a stored rate of exactly 15000,
			// 8000 or 4000 preselects a button.
			if( pollRate.equals("15000") )
				super.pageContext.getOut().print("checked");
			
			super.pageContext.getOut().print(">");

			super.pageContext.getOut().println("                        </font></p>");
            super.pageContext.getOut().println("                    </div>");
            super.pageContext.getOut().println("                  </td>");           
			super.pageContext.getOut().println("                  <td width=\"125\"> ");
            super.pageContext.getOut().println("                    <div align=\"center\"> ");
            super.pageContext.getOut().println("                      <p><font face=\"Arial, Helvetica, sans-serif\" size=\"2\">" 
					 + loc_normal);
            super.pageContext.getOut().println("                         </font></p>");	
            super.pageContext.getOut().println("                      <p><font face=\"Arial, Helvetica, sans-serif\"> ");
            // The Normal choice carries the value 8000; it is printed the same way as the other
            // two.
            super.pageContext.getOut().println("                        <input type=\"radio\" name=\"pollrate\" value=\"8000\"");

			if( pollRate.equals("8000") )
				super.pageContext.getOut().print("checked");
			
			super.pageContext.getOut().print(">");
			
            super.pageContext.getOut().println("                        </font></p>");
            super.pageContext.getOut().println("                    </div>");
            super.pageContext.getOut().println("                  </td>");		   
			super.pageContext.getOut().println("                  <td width=\"125\"> ");
            super.pageContext.getOut().println("                    <div align=\"center\"> ");
            super.pageContext.getOut().println("                      <p><font face=\"Arial, Helvetica, sans-serif\" size=\"2\">" 
					 + loc_moreOften);
            super.pageContext.getOut().println("                         </font></p>");
            super.pageContext.getOut().println("                      <p><font face=\"Arial, Helvetica, sans-serif\"> ");
            // More Often carries the smallest value, 4000, next to 8000 for Normal and 15000 for
            // Less Often.
            super.pageContext.getOut().println("                        <input type=\"radio\" name=\"pollrate\" value=\"4000\"");


			if( pollRate.equals("4000") )
				super.pageContext.getOut().print("checked");

			super.pageContext.getOut().print(">");
            
            super.pageContext.getOut().println("                        </font></p>");
            super.pageContext.getOut().println("                    </div>");
            super.pageContext.getOut().println("                  </td>");		  
			
			
			
            super.pageContext.getOut().println("                  <td>&nbsp;</td>");
            super.pageContext.getOut().println("                </tr>");
            super.pageContext.getOut().println("                <tr> ");
            super.pageContext.getOut().println("                  <td width=\"25%\"><font face=\"Arial, Helvetica, sans-serif\" size=\"2\">");
            super.pageContext.getOut().println("                     </font></td>");
            super.pageContext.getOut().println("                  <td colspan=\"6\">&nbsp;</td>");
            super.pageContext.getOut().println("                  <td>&nbsp;</td>");
            super.pageContext.getOut().println("                </tr>");
            // A nested table adds a blank row of 40 pixels before the buttons.
            super.pageContext.getOut().println("                <tr>");
			super.pageContext.getOut().println("                      <table border=0 cellpadding=0 cellspacing=0 width=\"100%\">");
			super.pageContext.getOut().println("                        <tr>");
			super.pageContext.getOut().println("                          <td height=\"40\" width=\"100%\" nowrap>&nbsp;");
			super.pageContext.getOut().println("                          </td>");
			super.pageContext.getOut().println("                          <td>&nbsp;");
			super.pageContext.getOut().println("                          </td>");
			super.pageContext.getOut().println("                        </tr>");
			super.pageContext.getOut().println("                      </table>");
			super.pageContext.getOut().println("                </tr>");
			super.pageContext.getOut().println("              </table>");
			super.pageContext.getOut().println("              <table width=\"100%\">");
			super.pageContext.getOut().println("                <tr> ");
			super.pageContext.getOut().println("                  <td align=\"right\"><a href=#TheMenu style=\"text-decoration: none\"> ");
			super.pageContext.getOut().println("                    &nbsp;</a> ");
			// Submitting posts the chosen pollrate value to the action link, and the reset button
			// returns the radios to the choice that was preselected when the page was written.
			super.pageContext.getOut().println("                    <input type=\"submit\" value=\"" + loc_apply + "\" name=\"submit2\">");
			super.pageContext.getOut().println("                    &nbsp; ");
			super.pageContext.getOut().println("                    <input type=\"reset\" value=\"" + loc_cancel + "\" name=\"reset2\">");
			
			super.pageContext.getOut().println("                  </td>");
			super.pageContext.getOut().println("                </tr>");
			super.pageContext.getOut().println("              </table>");
			super.pageContext.getOut().println("            </td>");
			super.pageContext.getOut().println("          </tr>");
			super.pageContext.getOut().println("        </table>");
			super.pageContext.getOut().println("      </form>");
			super.pageContext.getOut().println("    </td>");
			super.pageContext.getOut().println("  </tr>");
			super.pageContext.getOut().println("</table>");  
			 
		}
		catch (Exception e)
		{
			// The error goes to both the console and the log file and is not rethrown, so the
			// method still returns normally.
			System.out.println( "Exception writing the Administrative Preferences Toolbox page: " + e.getMessage() );
			LogFile.msg( "Exception writing the Administrative Preferences Toolbox page: " + e.getMessage() );	   

		}//end catch
		
		return retVal;

    }//end dostarttag

		
	/**
	 * Returning SKIP_BODY means the body included by doStartTag is evaluated once and not
	 * repeated.
	 */
	public int doAfterBody()
	{
		return super.SKIP_BODY;
	}


	/* -------------------------------------------------------------------- */
	/* Escapes text for use inside an HTML attribute value.                 */
	/* -------------------------------------------------------------------- */
	private static String escapeHtml( String text )
	{
		StringBuffer escaped = new StringBuffer();

		// text must be non-null. Both quote kinds are escaped, so the result fits single- or
		// double-quoted attributes. Example: a&b"c becomes a&amp;b&quot;c.
		for( int i = 0; i < text.length(); i++ )
		{
			char c = text.charAt(i);

			// Each input character is examined once and its replacement is appended to the buffer,
			// so the & inside an emitted entity is never escaped a second time.
			if( c == '&' )
				escaped.append("&amp;");
			else if( c == '<' )
				escaped.append("&lt;");
			else if( c == '>' )
				escaped.append("&gt;");
			else if( c == '"' )
				escaped.append("&quot;");
			else if( c == '\'' )
				escaped.append("&#39;");
			else
				escaped.append(c);
		}

		return escaped.toString();
	}


	/* -------------------------------------------------------------------- */
								
	private void getPrinterDeviceNames()
	{
		String loc_allPrinters;
		String loc_selectPrinter;

		// English defaults are used when no string factory has been set on this instance.
		if( m_sf != null )
		{
			loc_allPrinters = m_sf.getString( "res_All_Printers" );
			loc_selectPrinter = m_sf.getString( "res_Select_a_Printer" );
		}
		else //Default locale in case the session var goes awry
		{
			loc_allPrinters = "All Printers";
			loc_selectPrinter = "Select a Printer";
		}

		String hostAddr = "";

		try
		{
			DeviceEnumerator client = (DeviceEnumerator) super.pageContext.getSession().getAttribute( "DeviceManager" );
		
			// The requester's remote address decides which devices are enumerated.
			hostAddr = super.pageContext.getRequest().getRemoteAddr();

			Iterator devEnumItor = client.Enumerate( hostAddr );
			
			Iterator friendlyNamesItor =(client.getFriendlyNames( hostAddr ));
			
			Object devObject;										//Per IP a/ses, there may be multiple devices

			// Keys 0 and 1 are kept for the select prompt and All Printers, and each friendly name
			// gets the next number: a first device with two names takes keys 2 and 3.
			int devCount = 0; //used to get the key value for the hash table

			//Init this value			
			m_userDevices.put( String.valueOf(devCount), loc_selectPrinter );
			devCount++;

			//Init this value also
			m_userDevices.put( String.valueOf(devCount), loc_allPrinters );

			//loop through and get all the dev names and friendly names
			while( devEnumItor.hasNext() )
			{	
				devObject = devEnumItor.next();	
				
				// Each device's friendly names are fetched with the device object's string form as
				// the key.
				friendlyNamesItor = (client.getFriendlyNames( devObject.toString() )); 

				// A device may have several friendly names; record each of them.
				while( friendlyNamesItor.hasNext() )
				{	
					devCount++;

					String friendlyName = friendlyNamesItor.next().toString();

					// If two devices share a friendly name, the later device's address replaces
					// the earlier one here, while m_userDevices still gets a separate numbered
					// entry for each.
					m_friendlyNameDevAddr.put( friendlyName, devObject.toString() );

					m_userDevices.put( String.valueOf(devCount), friendlyName );         
				}
			} //end devices loop

        } //end Try

        catch( EnumerationException ee )
        {
			// If Enumerate fails, nothing is added to the maps; a failure inside the loop keeps
			// the entries added up to that point.
			LogFile.msg( "AdminPrefContentTag: " + ee.toString() );
			
			try
			{
				super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse"
										 + "&" + "message" + "=" + "res_err_v1");
			}
			catch (Exception e) {}
        } 
        
	} //end getPrinterDeviceNames() Method
	
	
	
	/* -------------------------------------------------------------------- */		
	/* Writes an option element for each entry in m_userDevices, in the    */
	/* order of their numeric keys.                                         */
	/* -------------------------------------------------------------------- */
	private void printOutPrinterDeviceNames()
	{
		String optionValue = "";
		String selectStr = "";

		// The key iterator only counts entries, and lookups use the counter 0, 1, 2 and so on, so
		// options come out in numeric order and not in HashMap order; this relies on the keys
		// running from 0 without gaps, as getPrinterDeviceNames numbers them.
		Iterator optionValItor = m_userDevices.keySet().iterator();

		int count = 0;

		while( optionValItor.hasNext()  )
		{	
			optionValItor.next();

			optionValue = String.valueOf( count );            

			selectStr = (String)m_userDevices.get( optionValue );

			count++;

			try
			{
				// Each option's value is its numeric key and its text is the stored name; with
				// four entries the values are 0 through 3.
				super.pageContext.getOut().println("<option value=" + optionValue +">" + selectStr +"</option>");

			}
			catch( Exception e )
			{
				// A write failure is logged for that option only, and the loop moves on to the
				// next entry.
				System.out.println( "Exception writing the Friendly Names within the " +
									 "Administrative Preferences Toolbox page: "
									 + e.getMessage() );

				LogFile.msg( "Exception writing the Friendly Names within the " +
									 "Administrative Preferences Toolbox page: "
									 + e.getMessage() );

			}
		} //end while loop

	} //end printOutPrinterDeviceNames() method

}
