/*
 * Renders a JSP tag as an HTML select with two options, valued 0 and 1, whose labels depend on
 * listFormat. The container sets the attribute fields through the setters, then calls doStartTag.
 * That method takes the device name from the request, resolves the device through the session's
 * DeviceManager, and looks up the labels through DeviceStringMap and the session's GlobalStrings
 * factory. It then prints the markup and lets the tag body be evaluated.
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

// a tag that provides boolean choices according to the given format
// "NoYes"    - No, Yes
// "OffOn"    - Off, On
// anything else - 0, 1

public class BooleanSelectListBoxTag extends javax.servlet.jsp.tagext.TagSupport 
   implements IToolBoxConstants, IHWEPConstants, IDevKitConstants
{
   // format of the option texts
   String listFormat = "DefaultFormat";
   /**
    * The comparison is exact and case-sensitive, so only "OffOn" or "NoYes" select text labels;
    * the default "DefaultFormat" and any other value keep the literal labels 0 and 1.
    */
   public void setListFormat(String newListFormat) { listFormat = newListFormat; }

   // value ("0" or "1") of the preselected option
   String selectedItem = "DefaultSelected";
   /**
    * Compared exactly with "0" and "1"; any other value, including the default, leaves neither
    * option marked selected.
    */
   public void setSelectedItem(String newSelectedItem) { selectedItem = newSelectedItem; } 

   // name attribute of the <select>
   String selectName = "DefaultName";
   /**
    * These attribute values are printed verbatim between double quotes in the select tag.
    */
   public void setSelectName(String newSelectName) { selectName = newSelectName; } 

   // id attribute of the <select>
   String selectId = "DefaultId";
   public void setSelectId(String newSelectId) { selectId = newSelectId; } 

   // accesskey attribute of the <select>
   String selectAccesskey = "DefaultAccesskey";
   public void setSelectAccesskey(String newSelectAccesskey) { selectAccesskey = newSelectAccesskey; } 


   // the session's global string factory
   private StringFactory m_sf; 
   private DeviceStringMap m_dsm;

   public int doStartTag()
   {

      // The request attribute "device" wins; the "advDevice" parameter is read only when that
      // attribute is absent.
      String devName = (String)super.pageContext.getRequest().getAttribute("device");
      if (devName == null)
      {
         devName = super.pageContext.getRequest().getParameter("advDevice");
      }
      // With no device name, nothing is written and the body is skipped.
      if(devName == null) return SKIP_BODY;

      // resolve the device for this request
      try
      {
         DeviceEnumerator client = 
            (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");   
         m_currentDevice = client.getDevice(devName);
      }
      catch(EnumerationException ee)
      {           
         // After logging, an error page is included and execution still falls through to render
         // the select.
         LogFile.msg("BooleanSelectListBoxTag: doStartTag: "+ee.toString());

         try 
         {                      
           StringBuffer errorURL=new StringBuffer();
           errorURL.append("/").append("/ErrorPageInclude.jsp?param=nouse").append("&");
           errorURL.append("message").append("=").append("res_err_v1");

           // Any exception from including the error page is swallowed.
           super.pageContext.include(errorURL.toString());
         } 
         catch(Exception ignore) { }
       }

       // grab the global string object
       m_sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");
       // Labels come from a two-step lookup: the map turns a key into a string id, and the factory
       // turns that id into text. For example, "NoYes" uses the keys noYesZero and noYesOne.
       m_dsm = new DeviceStringMap();

       String loc_zeroText = "0"; 
       String loc_oneText = "1";
       
       if(listFormat.compareTo("OffOn")==0) {
          loc_zeroText = m_sf.getString(m_dsm.getString("offOnZero"));
          loc_oneText = m_sf.getString(m_dsm.getString("offOnOne"));
       }
       else
         if(listFormat.compareTo("NoYes")==0) {
            loc_zeroText = m_sf.getString(m_dsm.getString("noYesZero"));
            loc_oneText = m_sf.getString(m_dsm.getString("noYesOne"));
         }
      // else use the default "0" and "1"

      try 
      { 
         // The <select> tag 
         super.pageContext.getOut().println("<select id=\""+selectId+"\" name=\""+selectName+"\" accesskey=\""+selectAccesskey+"\" >");

         // The value False 
         super.pageContext.getOut().print("  <option value=0");
         // Example: with selectedItem "1", this check adds nothing, and only the second option
         // gets " selected".
         if(selectedItem != null)
            if(selectedItem.compareTo("0")==0)
               super.pageContext.getOut().print(" selected");  
         super.pageContext.getOut().println(">"+loc_zeroText+"</option>");

         // The value True
         super.pageContext.getOut().print("  <option value=1");
         if(selectedItem != null) 
            if(selectedItem.compareTo("1")==0)
               super.pageContext.getOut().print(" selected");
         super.pageContext.getOut().println(">"+loc_oneText+"</option>");

         // The close </select> tag 
         super.pageContext.getOut().println("</select>");
      } 
      catch( Exception e )
      {
         // Write failures are only printed to standard output; the method still returns
         // EVAL_BODY_INCLUDE.
         System.out.println("Exception writing BooleanSelectListBoxTag: "+e.getMessage());
      }
      // The tag body is evaluated after the select markup has been written.
      return EVAL_BODY_INCLUDE;
   }  
   
   private Device m_currentDevice;      
}
