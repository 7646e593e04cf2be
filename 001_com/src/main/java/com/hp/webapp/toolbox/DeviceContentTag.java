package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.CategoryAttribute;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.LanguageConstants;
import com.hp.webapp.tablerock.LayoutAttribute;
import com.hp.webapp.tablerock.PositionAttribute;
import com.hp.webapp.tablerock.ProxyAttribute;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.Preferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagSupport;

/**
	Writes the category tabs, the position menu and the content area
	for the selected device.
*/

public class DeviceContentTag extends TagSupport implements IToolBoxConstants, IHWEPConstants, IDevKitConstants
{
	private String  m_model;
	private String  m_address;
	private String  m_baseProductURI;
	private String  m_baseDeviceURI;
	private Device  m_currentDevice;

	// The layout attribute that will be used throughout this page
	private LayoutAttribute m_layoutAttrib;

	// The selected layout (e.g., 0,1 where 0 is category num and 1 is the position number)
	private String m_layout;

	// The currently selected category and position
   private Integer m_selectedCategory = null;
   private Integer m_selectedPosition = null;

	// The content URL of the selected position
	private String m_contentURL;

	// If there's a URL passed in the parameters, 
	// then this is used instead of the normal positions'
	private String m_altContentURLParam = null;

	// The model's string factory
	private StringFactory m_sf;

	// The language supported by the string factory
	private String m_language;

	public int doStartTag() 
	{
		// Request parameters take precedence over request attributes
		String devName = super.pageContext.getRequest().getParameter("device");
		if (devName == null)
		{
			devName  = (String)
				super.pageContext.getRequest().getAttribute("device");
		}
            
	   try
		{
         DeviceEnumerator client = (DeviceEnumerator)super.pageContext.getSession().
					getAttribute("DeviceManager");

		   m_currentDevice = client.getDevice(devName);

			// Without a layout parameter, build the layout from the category and position parameters
			String layout = super.pageContext.getRequest().getParameter("layout");
			if (layout == null)
			{
            String cat = super.pageContext.getRequest().getParameter("cat");
            String pos = super.pageContext.getRequest().getParameter("pos");
				if (cat != null && pos != null)
				{
					layout = new String(cat + "," + pos);
				}
			}

			// Is the content URL being overridden via a parameter?
			m_altContentURLParam =
			super.pageContext.getRequest().getParameter("altContent");

			if (m_currentDevice != null && layout != null)
			{
				// Get the string factory now so that the strings can be eventually looked up
				m_sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");

				// Get the layout attribute and other attributes associated with this layout
				m_layoutAttrib =
					(LayoutAttribute)m_currentDevice.getElement("LayoutAttribute");

                       m_language = m_sf.getLanguage();
				// Now we have the layout attribute and the current device, proceed
				if (m_layoutAttrib != null)
				{
					m_baseProductURI =
						(String) m_currentDevice.getElement("baseProductURI");

					StringTokenizer currentLayout = new StringTokenizer(layout, ",");

					// Parse the layout string to its components
					String cat = currentLayout.nextToken();
					String pos = currentLayout.nextToken();

					try
					{
				   	// Parse the category and position numbers from their string format
						m_selectedCategory = new Integer(cat);
						m_selectedPosition = new Integer(pos);
					}
					catch (Exception e)
					{
						System.out.println("Exception processing category & position: " + e.getMessage());
					}

					String contentDir = "documentation";

					writeJavaScriptLinkToAlternateContent(contentDir);

					// Print category tabs horizontally as specified in the layout attribute
					writeCategoryTabs();
				}
				return SKIP_BODY;
			}
		}
		catch (EnumerationException ee)
		{
			LogFile.msg("DeviceContentTag: " + ee.toString());

         // Include the DevKit error page
         try
         {
            // Package up the message for the error page
                       String includeStr = "/" + "/ErrorPageInclude.jsp?param=nouse" + "&" +
						"message" + "=" + "res_err_v1";
            super.pageContext.include(includeStr);
         }
         catch (Exception e1) {};					
		}
		return EVAL_BODY_INCLUDE;
	}

   private void writeCategoryTabs()
   {
		String link, targetString;
		String cat_tab_width = "6";
		String left_bg = "", right_bg = "", mid_bg = "";
		String beg_strong = "", end_strong = "";

      ((Attribute)m_layoutAttrib).getNameIterator(null);
      Integer numCats =
         m_layoutAttrib.getNumCategories();

		String loc_title = null;
		String loc_descr = null;

		// Write out the tabs for upper navigation
		try
		{
   		super.pageContext.getOut().println("<!-- Category Tabs -->");

     		// Get the number of categories in this layout attrib & write html accordingly
			super.pageContext.getOut().println("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" height=\"22\"><tr bgcolor=\"#CCCCFF\">");
         for (int catCount = 0; catCount < numCats.intValue(); catCount++)
         {
         	Integer catNum = new Integer(catCount);

				// Get the category title, description strings and tab type from the category attribute
            CategoryAttribute catAttribs =
                  (CategoryAttribute)((Attribute)m_layoutAttrib).getElement(catNum.toString());

            String title = (String)((Attribute)catAttribs).getElement("title");
            String descr = (String)((Attribute)catAttribs).getElement("description");

				if (m_sf != null)
				{
					loc_title = m_sf.getString(title);
					loc_descr = m_sf.getString(descr);
				}

				// Look for tabType, which will indicate if this is an advanced tab
            String tabType =
                  (String)((Attribute)catAttribs).getElement("tabType");

				// Title has to be defined, at least
				if (title == null)
				{
					title = "No Category Title Provided";
					descr = "";
				}
				
				// If we have strings in the StringFactory use them
				if (loc_title != null) 
				{ 
					title = loc_title.toString(); 
				}

				if (loc_descr != null) 
				{ 
					descr = loc_descr.toString(); 
				}

	       	link = "servlet.toolboxcontroller?" + "device" + "=" +
					m_currentDevice.getElement("address") + "&" + "cat" + "=" + catCount + "&" + "pos" + "=" + "0";
				targetString = "";

				cat_tab_width = "6";

				// Decide which set of tab backgrounds to use
      	   if (catCount == m_selectedCategory.intValue())
   	      {
	         	// Use the selected tab images
         		left_bg = "images/Selected_tab_left.gif";
         		mid_bg = "images/Selected_tab_middle.gif";
         		right_bg = "images/Selected_tab_right.gif";
         		beg_strong = "<strong>";
         		end_strong = "</strong>";
         	}
         	else
         	{
	         	// Use the unselected tab images
         		left_bg = "images/Unselected_tab_left.gif";
         		mid_bg = "images/Unselected_tab_middle.gif";
         		right_bg = "images/Unselected_tab_right.gif";
         		beg_strong = "";
         		end_strong = "";
         	}
				// Handle special advanced category (eg. advanced settings, advanced web jetadmin)
				String advanced = null;
	   		if (tabType != null && tabType.equals("advanced"))
	   		{
					// Advanced tabs have their own, wider backgrounds
					cat_tab_width = "80";
					left_bg = "images/Advanced_tab_left.gif";
					mid_bg = "images/Advanced_tab_middle.gif";
					right_bg = "images/Advanced_tab_right.gif";

               // Take the link from the category's content URL
               CategoryAttribute catAdvAttrib = (CategoryAttribute)((Attribute)m_layoutAttrib).getElement(catNum.toString());
               advanced = (String)((Attribute)catAdvAttrib).getElement("contentURL");
					if (advanced.startsWith("/") == true)
					{
						advanced = advanced.substring(1,advanced.length());
					}

					Attribute langAttribute = (Attribute)m_currentDevice.getElement("DeviceLanguageAttribute");
					if(langAttribute != null && !(langAttribute instanceof ProxyAttribute))
					{
						advanced = "servlet.toolboxcontroller" + "?" +
							"synthesizer" + "=" + advanced + "&" +
							"advDevice" + "=" + m_currentDevice.getElement("address") + "&" +
							"cat" + "=" + "1" + "&" +
							"pos" + "=" + "0";
					}
	   		}

		      super.pageContext.getOut().println("<td width=\"" + cat_tab_width + "\" align=\"right\" nowrap background=\"" + left_bg + "\"><p align=\"right\">&nbsp;</td>");

	   		super.pageContext.getOut().print(
							"<td align=\"center\" background=\"" +
                     mid_bg + "\" nowrap> <a href=\"");

				// Advanced tabs open their link in a new window
				if (tabType != null && tabType.equals("advanced"))
				{
        			super.pageContext.getOut().println(advanced + "\"");
					super.pageContext.getOut().println(" target=\"_blank\" ");
				}
				else
				{
        			super.pageContext.getOut().println(link + "\" " + targetString);
				}

				// Normal tabs get an unstyled link and a padded title
				if (tabType != null && tabType.equals("advanced"))
				{
					super.pageContext.getOut().print(" ");
				}
				else
				{
     			   super.pageContext.getOut().println("style=\"text-decoration: none; color: rgb(0,0,0)\"");
					title = "&nbsp;&nbsp;&nbsp;" + title.toString() + "&nbsp;&nbsp;&nbsp;";
				}

        		super.pageContext.getOut().println("title =\"" + descr + "\">" + beg_strong +
               "<font face=\"Helvetica,Arial\" size=\"3\">" + title + "</font>" + end_strong + "</a>" +
           		"</td>");

         	// Print another slanted background following each category
         	super.pageContext.getOut().println("<td width=\"" + cat_tab_width + "\" nowrap background=\"" + right_bg + "\">&nbsp; " + "</td>");
      	}

		// Determine which platform we're running on so we can extend the tabs acordingly
		super.pageContext.getOut().println(
			"<script language=\"JavaScript\">" +
			"  if ((navigator.appVersion.indexOf(\"(X11\") != -1) &&" +
			"  (navigator.userAgent.indexOf(\"Linux\") == -1))" +
			"  {document.writeln('<td width=\"92%\" background=\"images/Tab_extender_right.gif\">');}" +
			"  else" + 
			"  {document.writeln('<td width=\"60%\" background=\"images/Tab_extender_right.gif\">');}" +
			"</script>");
      super.pageContext.getOut().println("&nbsp; </tr></table>");

		// Write out the tab horizontal base
      super.pageContext.getOut().println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" height=\"20\">"
                        + "<tr><td width=\"171\" nowrap bgcolor=\"#CCCCFF\" background=\"images/Tab_base1.gif\">&nbsp; </td>"
                        + "<td nowrap bgcolor=\"#CCCCFF\" background=\"images/Tab_base2.gif\">&nbsp; </td></tr></table>");

		// Get the selected category object
		CategoryAttribute selectedCategoryAttribs = (CategoryAttribute)((Attribute)m_layoutAttrib).getElement(m_selectedCategory.toString());

      	// Start the left menu table
		super.pageContext.getOut().println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"160\" bgcolor=\"#CCCCFF\" summary=\"Information category menu options\">");

		// If there are positions in this category, write out the buttons, otherwise, write out the 
		// default content as specified in the categories contentURL.
		if (selectedCategoryAttribs.getNumPositions().intValue() > 0)
		{
			writePositionButtons(selectedCategoryAttribs);
		}
		else
		{
			if (m_altContentURLParam != null)
				m_contentURL = m_altContentURLParam;
			else
				m_contentURL = (String)((Attribute)selectedCategoryAttribs).getElement("contentURL");

			writeLowerPositionButtonBar(howIsContentToBeProcessed(selectedCategoryAttribs));
		}

		}
		catch (Exception e)
		{
			System.out.println("Exception writing Device Content category tabs: " + e.getMessage());
			LogFile.msg("Exception writing Device Content category tabs: " + e.getMessage());
		}
   }

	private Integer howIsContentToBeProcessed(
		Attribute attrib)
	{
		Integer processPage = new Integer(PROCESS_TOMCAT);
		String synthesize = (String)attrib.getElement("synthesize");
		String proxy = (String)attrib.getElement("proxy");

		if (attrib == null)
			return processPage;
		else if (synthesize != null)
			processPage = new Integer(PROCESS_SYNTHESIZER);
		else if (proxy != null)
			processPage = new Integer(PROCESS_PROXY);

		return processPage;
	}

	private void writePositionButtons(CategoryAttribute catAttr)
	{
		String link, title, descr;
		String item_bg = "";
		String item_height = "21", item_width = "160"; 

      ((Attribute)m_layoutAttrib).getNameIterator(null);
      Integer numPos = catAttr.getNumPositions();
		String loc_title = null;
		String loc_descr = null;
		int titleLength = 0;
		int singleLineLength = LanguageConstants.getSingleLineStringLength(m_language);
		int doubleLineLength = LanguageConstants.getDoubleLineStringLength(m_language);

		try
		{		
			super.pageContext.getOut().println("<!-- Position Buttons -->");

	      String posURL = "";	 // default contentURL will be blank
	      Integer processPage = new Integer(PROCESS_TOMCAT); // default to processing as regular page
    		PositionAttribute posAttribs = null;

         for (int posCount = 0; posCount < numPos.intValue(); posCount++)
         {
         	Integer posNum = new Integer(posCount);

         	// Retrieve the position attributes for this particular position
            posAttribs = (PositionAttribute)((Attribute)catAttr).getElement(posNum.toString());
            
	      	// Get the position title and description
	      	title = (String)((Attribute)posAttribs).getElement("title");
	      	descr = (String)((Attribute)posAttribs).getElement("description");

				if (m_sf != null)
				{
					loc_title = m_sf.getString(title);
					loc_descr = m_sf.getString(descr);
				}

				// Title has to be defined, at least
				if (title == null)
				{
					title = "No Position Title Provided";
					descr = "";
				}

				// If we have strings in the StringFactory use them
				if (loc_title != null) 
				{ 
					title = loc_title.toString(); 
					titleLength = title.length();
				}

				if (loc_descr != null) 
				{ 
					descr = loc_descr.toString(); 
				}

	       	link = "servlet.toolboxcontroller?" + "device" + "=" + 
					m_currentDevice.getElement("address") + "&" + "cat" + "=" + m_selectedCategory.toString() +
				 	"&" + "pos" + "=" + posCount;

			   if (posCount == m_selectedPosition.intValue())
	   	   {
	         	// Use the selected background
					if (titleLength <= singleLineLength)
					{
	         		item_bg = "images/Menu_header_selected.gif";
						item_height = "21";
					}
					else if (titleLength > singleLineLength && titleLength <= doubleLineLength)
					{
	         		item_bg = "images/Menu_header_selected_2line.gif";
						item_height = "42";
					}
					else
					{
	         		item_bg = "images/Menu_header_selected_3line.gif";
						item_height = "63";
					}
	         	posURL = (String)((Attribute)posAttribs).getElement("contentURL");
					processPage = howIsContentToBeProcessed(posAttribs);

	      	}
	      	else
	      	{
	         	// Use the unselected background
					if (titleLength <= singleLineLength)
					{
	         		item_bg = "images/Menu_header.gif";
						item_height = "21";
					}
					else if (titleLength > singleLineLength && titleLength <= doubleLineLength)
					{
	         		item_bg = "images/Menu_header_2line.gif";
						item_height = "42";
					}
					else
					{
	         		item_bg = "images/Menu_header_3line.gif";
						item_height = "63";
					}
	      	}

        		String valign_val = "middle";

				// Korean and Simplified Chinese titles are aligned to the bottom
        		if( (m_sf.getLanguage().compareToIgnoreCase("ko") == 0) ||
					((m_sf.getLanguage().compareToIgnoreCase("zh") == 0) && (m_sf.getCountry().compareToIgnoreCase("cn") == 0)) )
        		{
            		valign_val = "bottom";
        		}

	      	super.pageContext.getOut().println("<tr><td width=\"" + item_width + "\" height=\"" + item_height + "\" valign=\"" + valign_val + "\" " + 
									"background=\"" + item_bg  + "\" >");

			   super.pageContext.getOut().println("<p style=\"margin-left: 18\"><a href=\"" + link + "\"");

	      	super.pageContext.getOut().println("style=\"text-decoration: none;\" title=\"" + descr + "\">");
	      	super.pageContext.getOut().println("<font class=\"mif\" >" + title + "</font></a>");

	      	super.pageContext.getOut().println("</td><tr>");
      	}

   		// Either write out the alternate content or the position's content
			if (m_altContentURLParam != null)
				m_contentURL = m_altContentURLParam;
			else
				m_contentURL = posURL;

			writeLowerPositionButtonBar(processPage);
		}
		catch (Exception e)
		{
			System.out.println("Exception writing Position buttons: " + e.getMessage());
			LogFile.msg("Exception writing Position buttons: " + e.getMessage());
		}
	}

	private void writeLowerPositionButtonBar(Integer processPage)
	{
		try
		{
			super.pageContext.getOut().println("<!-- Lower portion of the left menu -->");
	   
		   // Links to other pages
      	super.pageContext.getOut().println("<tr><td width=\"160\" height=\"15\" nowrap align=\"center\"" + 
										"style=\"margin-left: 7; margin-right: 7\">&nbsp;");
			super.pageContext.include("/LeftNavLinks.jsp");
      	super.pageContext.getOut().println("</td></tr>");

      	// Draw the base of the menu
			super.pageContext.getOut().println("<tr><td width=\"160\"  bgcolor=\"#CCCCFF\" nowrap valign=\"top\" >");
			super.pageContext.getOut().println("<img border=\"0\" src=\"images/Menu_base_background.gif\" height=\"19\" width=\"160\" align=\"top\">");
			super.pageContext.getOut().println("</td></tr></table>");

      	// Separater row for content area
			super.pageContext.getOut().println("<table><tr><td height=\"15\" bgcolor=\"#FFFFFF\">&nbsp;</td></tr></table>");

       	// Add additional custom links
			super.pageContext.include(m_baseProductURI + "/DeviceOtherLinks.jsp");

			// Content area, this is where the content URL is actually called (or an instance of the page to
				// another TableRock-enabled product is pulled)
				super.pageContext.getOut().println("<div class=\"contentarea\">");
				super.pageContext.getOut().println("<!-- Main Content Area -->");
				if (isStaticHTML(m_contentURL))
				{
					writeStaticHTMLToBrowser();
				}
				else  // it's presumed that the include is itself a java servlet
				{
               String includeStr = "contentDevice" + 
									"?" + "contentDevice" + "=" + m_currentDevice.getElement("address") + "&" +
                                        "processPage" + "=" + processPage.toString() + "&" + 
									"contentURL" + "=" + m_contentURL + "&" +
									"cat" + "=" + m_selectedCategory + "&" +
									"pos" + "=" + m_selectedPosition;
               super.pageContext.include(includeStr);
				}
				super.pageContext.getOut().println("</div>");
		}
   	catch (Exception e)
   	{
		System.out.println("Exception writing Lower part of the Position button bar: " + e.getMessage());
		LogFile.msg("Exception writing Lower part of the Position button bar: " + e.getMessage());
    	}
   }

   private void writeJavaScriptLinkToAlternateContent(String contentDirectory)
   {
   	// Assume that the contentDirectory starts from the UI jsp, i.e., the path starts below
   	// the 'pages' level

     	String linkPath = "servlet.toolboxcontroller?" + "device"
				+ "=" + m_currentDevice.getElement("address") + "&" + "cat" + "="
            + m_selectedCategory.toString() + "&" + "pos" + "=" + m_selectedPosition.toString()
				+ "&" + "altContent" + "=" + contentDirectory + "/";

		try
		{
			super.pageContext.getOut().println("<script language=\"JavaScript\">");
      	super.pageContext.getOut().println("function toolboxLink(URL) {");
			super.pageContext.getOut().println("window.location.href=\"" + linkPath + "\" + URL;");
			super.pageContext.getOut().println("}");
			super.pageContext.getOut().println("</script>");
		}
		catch (Exception e)
		{
			System.out.println("Exception writing out the JavaScript: " + e.getMessage());
			LogFile.msg("Exception writing out the JavaScript: " + e.getMessage());
		}
   }

	private void writeStaticHTMLToBrowser()
	{
		File inputFile = null;		
		String includeFileName = null;

		try
		{
			// Read in the raw html from the file
			includeFileName = Preferences.getValue("HomePath") + m_baseProductURI +
				"/" + m_contentURL.toString();

			inputFile = new File(includeFileName);

			// The file has to lie inside the product's folder
			File baseDir = new File(Preferences.getValue("HomePath") + m_baseProductURI + "/");
			if (!isInsideFolder(baseDir, inputFile))
			{
				throw new FileNotFoundException(includeFileName);
			}

			// Read the file as UTF-8 regardless of the platform's default encoding
			FileInputStream fis = new FileInputStream (inputFile);
			BufferedReader in =
				new BufferedReader(new InputStreamReader (fis,"UTF-8"));

			StringBuffer fileBuf = new StringBuffer();
			String str;
			while ((str = in.readLine()) != null)
			{
				fileBuf.append(str).append('\n');	// keep the file's line breaks
			}
			in.close();

			super.pageContext.getOut().print(fileBuf.toString());
		}
		catch (Exception e)
		{
			System.out.println("Exception writing Static HTML to browser: " + e.getMessage());
			LogFile.msg("Exception writing Static HTML to browser: " + e.getMessage());
            try
            {
				// Pass the file name on to the error page
				super.pageContext.getRequest().setAttribute("additionalInfo", inputFile.toString());
                // Include the DevKit error page
                String includeStr = "/" + "/ErrorPageInclude.jsp?param=nouse" + "&" +
	    				"message" + "=" + "res_err_file_not_found";
                super.pageContext.include(includeStr);
                    
                }
                catch (Exception e1) {};					
		}
	}

	private static boolean isInsideFolder(File baseDir, File file) throws IOException
	{
		String base = baseDir.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

   private boolean isStaticHTML(String fileToInclude)
   {
   	// This method will determine if the file to include is a static HTML file or 
		// a java-based file, by looking at the extension
		boolean returnValue = false;
		String fileExtension = null;

		// Extract the extension of the file, i.e., after the period
		StringTokenizer includeFileName = new StringTokenizer(fileToInclude, ".");
	   while (includeFileName.hasMoreTokens())
	   {
		   fileExtension = includeFileName.nextToken();
	   }

		// See if the extension matches some variant of 'htm' ('html', 'HTM', etc.)
		if (fileExtension.toLowerCase().startsWith("htm"))
			returnValue = true;

		return returnValue;
   } 
}
