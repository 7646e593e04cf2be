/*
 * Renders the About page as an HTML table from a JSP tag. doStartTag writes label rows using
 * localized strings from the session's "GlobalStrings" StringFactory. The value rows come from the
 * web app's manifest "version" section, the servlet container's server info, the JRE's
 * java.version property and each device listed by the session's "DeviceManager" enumerator. The
 * helper methods print rows straight to the page output, so they must run inside doStartTag's open
 * table and after m_preColonSpace is set. Exceptions are printed or logged rather than rethrown,
 * so a failed section does not stop the page.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.LayoutAttribute;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.Manifest;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class AboutContentTag extends TagSupport implements IToolBoxConstants, IHWEPConstants{

	private StringFactory m_sf;
	private String m_baseServerURI;
	private String m_baseProductURI;
	private String m_base;
	private String m_baseDeviceURI;
	private Device m_currentDevice;
	private LayoutAttribute m_synthesizerAttrib;
	private Attribute m_languageAttribute;
	private String m_layout;
	private Integer m_selectedCategory = null;
	private Integer m_selectedPosition = null;
	/**
	 * Text put before every label colon; doStartTag resets it on each call, so it is empty except
	 * for French.
	 */
	private String m_preColonSpace = null;

	public int doStartTag(){
		// EVAL_BODY_INCLUDE makes the container write the tag's body into the output after this
		// table.
		int retVal = Tag.EVAL_BODY_INCLUDE;;
		// The session must already hold "GlobalStrings", since m_sf is dereferenced on the very
		// next lines.
		m_sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");
		m_preColonSpace = "";
		String loc_Toolbox_version = m_sf.getString("res_toolbox_version_2");
		String loc_Tomcat_version = m_sf.getString("res_Tomcat_server_version");
		String loc_JRE_version = m_sf.getString("res_Java_run_time");
 		String loc_Installed_Device = m_sf.getString("res_Installed_Devices");
 		m_sf.getString("res_version");
		String req_language = m_sf.getLanguage();
		// A French request gets a space before each colon, so a label prints as "Version :"
		// instead of "Version:".
		if ((req_language.compareToIgnoreCase("fr")) == 0){ 
			m_preColonSpace = " ";
		}
	// Any exception while writing is printed and logged here, and retVal is still returned, so the
	// tag body is processed even after a partial table.
	try
	{
		 // build a new table for the about page.
		 super.pageContext.getOut().println("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");

		 // Toolbox Web App Version
 		super.pageContext.getOut().println("  <tr> ");
 		// This row carries only the label; displayToolboxWebAppVersion then writes each manifest
 		// entry as a row of its own, with an empty left cell.
 		super.pageContext.getOut().println("    <td width=\"50%\"> <font class=\"if\">" +loc_Toolbox_version + m_preColonSpace +":</font> ");
 		super.pageContext.getOut().println("    </td>");			
 		super.pageContext.getOut().println("  </tr>");	
		displayToolboxWebAppVersion();
		super.pageContext.getOut().println("  </tr>");	

		// draw a line across the table
             	super.pageContext.getOut().println("  <tr> ");
             	super.pageContext.getOut().println("    <td>");
             	super.pageContext.getOut().println("      <hr>");
             	super.pageContext.getOut().println("    </td>");
             	super.pageContext.getOut().println("    <td> ");
	     	super.pageContext.getOut().println("      <hr>");
             	super.pageContext.getOut().println("\t</td>");
	     	super.pageContext.getOut().println("  </tr>");			

		// Tomcat Version
 		super.pageContext.getOut().println("  <tr> ");
 		super.pageContext.getOut().println("    <td width=\"50%\"> <font class=\"if\">" +loc_Tomcat_version + m_preColonSpace  +":</font> ");
 		super.pageContext.getOut().println("    </td>");			
 		super.pageContext.getOut().println("    <td width=\"50%\"> <font class=\"if\">" +getTomcatServerVersion() + "</font> </td>");
 		super.pageContext.getOut().println("  </tr>");		
	     			
		// draw a line across the table
    	     	super.pageContext.getOut().println("  <tr> ");
             	super.pageContext.getOut().println("    <td>");
             	super.pageContext.getOut().println("      <hr>");
             	super.pageContext.getOut().println("    </td>");
             	super.pageContext.getOut().println("    <td> ");
             	super.pageContext.getOut().println("      <hr>");
             	super.pageContext.getOut().println("\t</td>");
    	     	super.pageContext.getOut().println("  </tr>");			

		// JRE Version
 		super.pageContext.getOut().println("  <tr> ");
 		super.pageContext.getOut().println("    <td width=\"50%\"> <font class=\"if\">" + loc_JRE_version+ m_preColonSpace +":</font> ");
 		super.pageContext.getOut().println("    </td>");			
 		super.pageContext.getOut().println("    <td width=\"50%\"> <font class=\"if\">" + getJREVersion() + "</font> </td>");
 		super.pageContext.getOut().println("  </tr>");		
	     	
		// draw a line across the table
     		super.pageContext.getOut().println("  <tr> ");
     		super.pageContext.getOut().println("    <td>");
     		super.pageContext.getOut().println("      <hr>");
     		super.pageContext.getOut().println("    </td>");
     		super.pageContext.getOut().println("    <td> ");
     		super.pageContext.getOut().println("      <hr>");
     		super.pageContext.getOut().println("\t</td>");
     		super.pageContext.getOut().println("  </tr>");		

		// device names
 		super.pageContext.getOut().println("  <tr> ");
 		// This header row leaves its right cell empty; displayDeviceContentVersions adds one row
 		// per device below it.
 		super.pageContext.getOut().println("    <td width=\"50%\"> <font class=\"if\">" +loc_Installed_Device+m_preColonSpace+":");
 		super.pageContext.getOut().println("      </font> </td>");
 		super.pageContext.getOut().println("    <td width=\"50%\">");
 		super.pageContext.getOut().println("\t</td>");
 		super.pageContext.getOut().println("  </tr>");		

		// version numbers
		displayDeviceContentVersions();
     
		// draw a line across the table
     		super.pageContext.getOut().println("  <tr> ");
     		super.pageContext.getOut().println("    <td>");
     		super.pageContext.getOut().println("      <hr>");
     		super.pageContext.getOut().println("    </td>");
     		super.pageContext.getOut().println("    <td> ");
     		super.pageContext.getOut().println("      <hr>");
     		super.pageContext.getOut().println("\t</td>");
     		super.pageContext.getOut().println("  </tr>");		

		// end the current table
		super.pageContext.getOut().println("</table>");			
		super.pageContext.getOut().println("");			
	}
	catch(Exception e)
	{
		//if there's a exception here, there's nothing much we can do; no reason to
		//throw another exception yet.
		System.out.println("Exception writing the About Toolbox page: " + e.getMessage());
		LogFile.msg("Exception writing the About Toolbox page: " + e.getMessage());

	}
	
		return retVal;
	}

	public int doAfterBody(){
		return Tag.EVAL_BODY_INCLUDE;
	}
	
	/**
	 * Builds the Manifest from "manifest.txt", the app's real root path and the context's
	 * "DocumentPath" attribute, then prints each entry of its "version" section as "key: value".
	 */
	private void displayToolboxWebAppVersion()
	{
		Manifest mManifest = new Manifest("manifest.txt",super.pageContext.getServletContext().getRealPath("/"),(String)super.pageContext.getServletContext().getAttribute("DocumentPath"));
		Hashtable mManifestElements = null;
		Manifest.ManifestElement mElement = null;
		try
		{
			mManifestElements = mManifest.getSection("version");
		}
		catch(Exception e)
		{
			//if there's a exception here, there's nothing much we can do; no reason to
			//throw another exception yet.
			System.out.println("Exception writing the About Toolbox page: " + e.getMessage());
			LogFile.msg("Exception writing the About Toolbox page: " + e.getMessage());
		}

		// If getSection threw, mManifestElements is still null, so this block's catch logs the
		// resulting exception and no version rows are written.
		try
		{
			for(int i=0;i<mManifestElements.size();i++)
			{
			      	super.pageContext.getOut().println("<tr>");
			      	super.pageContext.getOut().println(" <td width=\"50%\"></td>");
			        super.pageContext.getOut().println("<td width=\"50%\"><font class=\"if\">"); 
				// Entries are fetched by Integer keys 0 through size()-1, so the section must be
				// keyed that way; for example, size 2 reads keys 0 and 1.
				mElement = (Manifest.ManifestElement)mManifestElements.get(new Integer(i));
				super.pageContext.getOut().println(mElement.m_sKey + m_preColonSpace + ": " + mElement.m_sValue);
			        super.pageContext.getOut().println("</font></td></tr>");
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception writing the About Toolbox page: " + e.getMessage());
			LogFile.msg("Exception writing the About Toolbox page: " + e.getMessage());
		}
	}

	private String getTomcatServerVersion() 
	{
		String version = null;
		String orig    = null;

		// The server info string is split on "/", and the second token is returned trimmed; for
		// "Name/1.2" the result is "1.2".
		StringTokenizer st =
			new StringTokenizer(super.pageContext.getServletContext().getServerInfo(), "/");

		if (st.hasMoreElements()) 
		{
			orig    = st.nextToken();
			version = st.nextToken();
			
			orig = orig.trim();
			version = version.trim();
		}

		// Stays null when the server info yields no tokens at all.
		return version;
	}

	private String getJREVersion() 
	{
		return System.getProperty( "java.version" );
	}

	
	/**
	 * Asks the session's "DeviceManager" for all device names, with no category or position
	 * filter, and prints each device's "name" and "deviceVersion" elements as one row.
	 */
	private void displayDeviceContentVersions(){
		DeviceEnumerator client;
		Iterator devIter=null;
		Device dev;
		String name;
		
       		client = (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");	
        	try	
        	{	
            		// No devices, no category or position. Just want all devices			
			if(client != null)
           	 		devIter = client.Enumerate(null);
        	}	
        	catch(Exception e)	
        	{	
			System.out.println("Exception writing the device names and versions to the Toolbox About page: " + e.getMessage());
            		LogFile.msg("AboutContentTag: displayDeviceContentVersions: " + e.toString());
		}

		// The loop is skipped when there is no DeviceManager or Enumerate threw, because devIter
		// is then still null.
		while(devIter != null && devIter.hasNext())
        	{
			name = (String)devIter.next();
			// Each device has its own try, so a failed lookup or write skips only that device;
			// this catch prints the error but does not write it to LogFile.
			try
			{	
				dev = client.getDevice(name);			
				// A name for which getDevice returns null produces no row.
				if (dev != null)
				{
			      	super.pageContext.getOut().println("<tr>");
			      	super.pageContext.getOut().println(" <td width=\"50%\"></td>");
			        super.pageContext.getOut().println("<td width=\"50%\"><font class=\"if\">"); 
					super.pageContext.getOut().println(dev.getElement("name") + m_preColonSpace +": " + dev.getElement("deviceVersion"));
			        super.pageContext.getOut().println("</font></td></tr>");
				}
			}
			catch(Exception e)
			{
				System.out.println("Exception writing the device names and versions to the Toolbox About page: " + e.getMessage());
			}
		}



	}


}
