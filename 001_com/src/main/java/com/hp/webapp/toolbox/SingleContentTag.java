package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.CategoryAttribute;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.LayoutAttribute;
import com.hp.webapp.tablerock.PositionAttribute;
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
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagSupport;

/**********************************************************************************************************
 * SingleContentTag is used to process contents from a category position contained in the configuration file.
 * 
 *
 **********************************************************************************************************/
public class SingleContentTag extends TagSupport implements IToolBoxConstants, IHWEPConstants, IDevKitConstants
{
  private String m_baseServerURI;        // This is the JSP servlet engine reference
  private String m_baseProductURI;       // Location of the HW Performance global module
  private String m_base;
  private Device m_currentDevice;        // The device the user is requesting
  private String m_baseDeviceURI;        // Location for the current device module
  private String m_baseAddress;          // Address of the current device
  private LayoutAttribute m_layoutAttrib;// Layout information for the current device
  private Integer m_selectedCategory = null;// Selected category
  private Integer m_selectedPosition = null;// Selected position
  private String m_contentURL        = null;// URL for the selected content
  private String m_layout;
  private StringFactory m_sf;            // For globalization string factory.

  /***************************************************************************************************
   * This method writes out either static HTML text, a URL to content from a server retrieved by proxy 
   * or macro substitutions.
   **************************************************************************************************/
  public int doStartTag()
  {
    String devName = super.pageContext.getRequest().getParameter("device"); // string of the address (ie. device=123)
    if (devName == null)
    {
      devName = (String) super.pageContext.getRequest().getAttribute("device");
    }

    try
    {
      // Get a reference to the DeviceEnumerator object already created in the session
      DeviceEnumerator client = (DeviceEnumerator) super.pageContext.getSession().getAttribute("DeviceManager");
      m_currentDevice = client.getDevice(devName);
      m_sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");
 
      // Read the selected category and position
      String cat = super.pageContext.getRequest().getParameter("cat");
      String pos  = super.pageContext.getRequest().getParameter("pos");

      String altContentParam = super.pageContext.getRequest().getParameter("altContent");

      m_contentURL = altContentParam;   // the tag instance is reused: never keep the last request's URL

      String loc_textOnlyText = m_sf.getString("res_Click_here_to_go_back");
      String loc_textOnlyLable  = m_sf.getString("res_Click_on_this_link_to1");
      String linkBegin = "<a href=\"";
      String linkMid   = "><font face=\"Helvetica,Arial\" style=\" font-size: 11px\">";
      String linkEnd   = "</font></a>";
      
      if (m_currentDevice != null)
      {
        // Grab the layout attribute
        m_layoutAttrib  = (LayoutAttribute) m_currentDevice.getElement("LayoutAttribute");
      }
      else
      {
        return EVAL_BODY_INCLUDE;
      }

      if (m_layoutAttrib != null)
      {
        m_baseServerURI = (String) super.pageContext.getSession().getAttribute("baseServerURI");
        m_baseProductURI = (String) m_currentDevice.getElement("baseProductURI");
        m_baseDeviceURI = (String) m_currentDevice.getElement("baseDeviceURI");
        m_baseAddress  = (String) m_currentDevice.getElement("address");
        m_base = m_baseServerURI + "/" + m_baseProductURI + "/"; 
      }
      else
      {
        return SKIP_BODY;
      }
      
      try
      {
        Integer processPage = new Integer(PROCESS_TOMCAT);// Default setting

        m_selectedCategory = new Integer(cat);
        m_selectedPosition = new Integer(pos);
        
        CategoryAttribute catAttribs = (CategoryAttribute) m_layoutAttrib.getElement(cat);

        String catURL = (String)catAttribs.getElement("contentURL");
        if (m_contentURL == null)// Process only if it is not already set by URL
        {
          if (catURL != null)
          {
            processPage = howIsContentToBeProcessed(catAttribs);
            m_contentURL = catURL;
          }
          else
          {
            PositionAttribute posAttribs = (PositionAttribute) catAttribs.getElement(pos);
            processPage  = howIsContentToBeProcessed(posAttribs);
            String posURL = (String)posAttribs.getElement("contentURL");
            if (posURL != null)
              m_contentURL = posURL;
          }
        }
      
        String includeFileName = "contentDevice"; 
        super.pageContext.getOut().println(
                   linkBegin         + m_baseServerURI  + "/" + m_baseDeviceURI + "/" + "DeviceTextMap.jsp" + 
                   "?"               + "device" + "=" + m_currentDevice.getElement("address") + 
                   "&textMap=true"   + "\"" +
                   " title=\""       + loc_textOnlyLable + "\"" + linkMid +  loc_textOnlyText + linkEnd+"<hr>");
       
        String contentDir = "documentation";
        if (!isStaticHTML(m_contentURL))
        {
          super.pageContext.include(includeFileName + "?" + 
              "contentDevice" + "=" + m_currentDevice.getElement("address") + "&" +
              "processPage" + "=" + processPage.toString() + "&" +
              "contentURL" + "=" + m_contentURL + "&" +
              "cat" + "=" + m_selectedCategory + "&" +
              "pos" + "=" + m_selectedPosition);                
        }
        else
        {
          writeStaticHTMLToBrowser();
        }

        super.pageContext.getOut().println("<table><tr><td>");
        super.pageContext.include("/LeftNavLinks.jsp");
        super.pageContext.getOut().println("</td></tr><tr><td>&nbsp;</td></tr><tr><td>");
        super.pageContext.include(m_baseProductURI + "/DeviceOtherLinks.jsp");
        super.pageContext.getOut().println("</td></tr></table>");
        
        { 
          writeJavaScriptLinkToAlternateContent(contentDir);
        }        
      }
      catch (Exception e)
      {
        System.out.println("Exception processing single content: " + e.getMessage());
        LogFile.msg("Exception processing single content: " + e.toString());
      } 
      return SKIP_BODY;
    }
    catch(EnumerationException ee)
    {
        LogFile.msg("SingleContentTag: " + ee.toString());
      // Show the error page
      try
      {
        super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse" + "&" + "message" + "=" + "res_err_v1");
      }
      catch(Exception e){}
    }

    return EVAL_BODY_INCLUDE;
  }
  
  /*************************************************************************************************************************************************
   * Writes a JavaScript function that navigates to alternate content of this device page; the URL passed to the
   * function is appended to the given content directory.
   * @param contentDirectory directory placed in front of the URL passed to the javascript function
   ************************************************************************************************************************************************/
  private void writeJavaScriptLinkToAlternateContent(String contentDirectory)
  {
    String linkPath = "DeviceTextMap.jsp?device=" + m_currentDevice.getElement("address") +
                      "&" + "cat" + "=" + m_selectedCategory.toString() +
                      "&" + "pos" + "=" + m_selectedPosition.toString() +
                      "&" + "textMap" + "=true" + 
                      "&" + "altContent" + "=" + contentDirectory + "/";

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
  
  private Integer howIsContentToBeProcessed(Attribute attrib)
  {
    Integer processPage = new Integer(PROCESS_TOMCAT);
    
    if (attrib == null)
    {
      return processPage;// Default
    }

    String synthesize = (String)attrib.getElement("synthesize");
    String proxy      = (String)attrib.getElement("proxy");

    if (synthesize != null)// Do macro substitution
    {
      processPage = new Integer(PROCESS_SYNTHESIZER);
    }
    else if (proxy != null)// Process by proxy server
    {
      processPage = new Integer(PROCESS_PROXY);
    }
    
    return processPage;
  }
  
  private void writeStaticHTMLToBrowser()
  {
    try
    {
      String includeFileName = Preferences.getValue("HomePath") +
                               m_baseProductURI + "/" + 
                               m_contentURL.toString();

      String basePath = new File(Preferences.getValue("HomePath") + m_baseProductURI).getCanonicalPath();
      String filePath = new File(includeFileName).getCanonicalPath();
      if (!filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator))
      {
        throw new java.io.IOException("Content file is outside of the product directory: " + m_contentURL);
      }

      FileInputStream fis = new FileInputStream(filePath);

      BufferedReader in = new BufferedReader(
              new InputStreamReader(fis, "UTF-8"));

      String line;
      StringBuffer fileBuf = new StringBuffer();

      while ((line = in.readLine()) != null)
      {
        fileBuf.append(line).append('\n');	// keep the file's line breaks
      }

      in.close();
      super.pageContext.getOut().print(fileBuf.toString());
    }
    catch (Exception e)
    {
      System.out.println("Exception writing Static HTML to browser: " + e.getMessage());
      LogFile.msg("Exception writing Static HTML to browser: " + e.getMessage());
    }
  }
  
  //This method allows us to check if the proposed file to open is a static html file
  private boolean isStaticHTML(String fileToInclude)
  {
    boolean returnValue = false;

    //break up our incoming filename so that we can check the extension
    String fileExtension = null;
    StringTokenizer fileNameParts = new StringTokenizer(fileToInclude, ".");

    while (fileNameParts.hasMoreTokens())
    {
      fileExtension = fileNameParts.nextToken();
    }
    
    if (fileExtension.toLowerCase().startsWith("htm"))
      returnValue = true;
    
    return returnValue;
  }
}
