/*
 * Prints a localized label for a value of 0 or 1, or prints the raw value, as a JSP tag set up
 * through three attribute setters. doStartTag first needs a device name from the request and skips
 * the tag entirely without one. It then reads the session string factory. Through a fresh
 * DeviceStringMap it turns the chosen format into resource keys, and the string factory turns
 * those keys into localized text.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.tagext.TagSupport;

public class BooleanMapperTag extends TagSupport implements IToolBoxConstants,IHWEPConstants,IDevKitConstants
{

    /**
     * Only "OffOn" and "NoYes" select labels; any other format leaves both labels null, so an
     * entry of 0 or 1 prints "null".
     */
    String booleanFormat = "DefaultFormat";
    public void setBooleanFormat(String newBooleanFormat)
    {
        booleanFormat = newBooleanFormat;
    }

    
    /**
     * Compared as exact strings, so only "0" and "1" map to a label.
     */
    String entryNumber = "Default";
    public void setEntryNumber(String newEntryNumber)
    {
        entryNumber = newEntryNumber;
    }


	/**
	 * Only the exact, case-sensitive string "true" switches to raw output; "TRUE" does not.
	 */
	String rawOutput = "false";
	public void setRawOutput( String newRawOutput )
	{
		rawOutput = newRawOutput;
	}


    private Device m_currentDevice;

	private StringFactory m_sf;

    private DeviceStringMap m_dsm;





    /**
     * Returns SKIP_BODY when no device name is found, and EVAL_BODY_INCLUDE otherwise, even after
     * a failed device lookup.
     */
    public int doStartTag()
    {
        // The device name comes from the request attribute, falling back to the advDevice parameter
        String devName = (String) super.pageContext.getRequest().getAttribute("device");



		if( devName == null ) 
			devName = super.pageContext.getRequest().getParameter("advDevice");


		// With neither the attribute nor the advDevice parameter present, nothing is written.
		if(devName == null) 
			return super.SKIP_BODY;
		

		try
		{
			DeviceEnumerator client = (DeviceEnumerator) super.pageContext.getSession().getAttribute( "DeviceManager" );
			
			m_currentDevice = client.getDevice(devName);
		}
		catch( EnumerationException ee )
		{
			// After logging and including the error page, the method goes on to write the label,
			// which does not depend on the device.
			LogFile.msg( "BooleanMapperTag: doStartTag: " + ee.toString() );
			
			try
			{
				super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse"
										 + "&" + "message" + "=" + "res_err_v1");
			}
			catch (Exception e) {}
		}


        m_sf = (StringFactory) super.pageContext.getSession().getAttribute( "GlobalStrings" );

        m_dsm = new DeviceStringMap();
    

		try
        {
            String outputText = "";

			String loc_zero = null;
			String loc_one = null;

			
			if( rawOutput.compareTo("true") == 0 )
			{
				outputText = entryNumber;
			}
			else
			{				
				// Each label is found in two steps: the format's key is mapped to a resource key
				// by m_dsm, and that key is localized by m_sf.
				if( booleanFormat.compareTo("OffOn") == 0 )
				{
					loc_zero = m_sf.getString( m_dsm.getString("offOnZero") );
					loc_one = m_sf.getString( m_dsm.getString("offOnOne") );
				}
				else if( booleanFormat.compareTo("NoYes") == 0 )
				{
					loc_zero = m_sf.getString( m_dsm.getString("noYesZero") );
					loc_one = m_sf.getString( m_dsm.getString("noYesOne") );
				}


				if( entryNumber.compareTo("0") == 0 )
				{
					outputText = loc_zero;
				}
				else if( entryNumber.compareTo("1") == 0 )
				{
					outputText = loc_one;				
				}
				else
				{
					// For any other entry value, outputText stays empty, so an empty line is
					// written.
					System.out.println( "Boolean Mapper Tag:  Illegal value received for boolean mapping: " + entryNumber );
				}
			}

            super.pageContext.getOut().println(outputText);

        }
        catch (Exception e)
        {
            System.out.println("Exception writing EnumEntryMapperTag: Bad data Static XML tree?" + e.getMessage());
        }

		return super.EVAL_BODY_INCLUDE;
    }
}
