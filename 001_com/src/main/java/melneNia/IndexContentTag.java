/*
 * Renders a full device status page from a JSP custom tag. It finds the requested device through
 * an enumerator held in the session, then walks the device's layout attributes to the entry named
 * by the cat and pos request parameters. That entry's title labels the selected menu item.
 * Everything around it is written straight to the page's JspWriter: a fixed banner, three tabs, a
 * side menu and a links box. The content cell is filled by including SynIndexContent.jsp partway
 * through the output, so the markup before and after that include must stay balanced around it.
 */
package melneNia;

import com.hp.webapp.tablerock.CategoryAttribute;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.LayoutAttribute;
import com.hp.webapp.tablerock.PositionAttribute;
import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.toolbox.IToolBoxConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Apart from the inherited pageContext, which the container sets before doStartTag runs, no state
 * is kept between calls.
 */
public class IndexContentTag extends TagSupport implements
    IToolBoxConstants, IHWEPConstants, IDevKitConstants
{
    /**
     * Returns Tag.EVAL_BODY_INCLUDE on every path: after writing the page, after skipping it for
     * missing parameters, and after including an error page. The tag's body is therefore always
     * processed after this output.
     */
    public int doStartTag()
    {
   
	
        try
        {

            Integer selectedCategory = null;
            Integer selectedPosition = null;
        
            String cat = null;
            String pos = null;
          
            // Stays null unless the enumerator lookup below completes; the render guard checks it
            // before any use.
            Device currentDevice = null;
           
            
            try
            {
                // The device name comes from a request attribute, not a parameter, so whatever
                // forwarded to this page must have set "device" first.
                String devName = (String)
                pageContext.getRequest().getAttribute("device");
 	        // If the "DeviceManager" session attribute is missing, enumerator is null. The
 	        // resulting NullPointerException is not an EnumerationException, so it skips the inner
 	        // handler and lands in the outer catch, which shows res_err_unknown instead of
 	        // res_err_v1.
 	        DeviceEnumerator enumerator = (DeviceEnumerator)
                pageContext.getSession().getAttribute( "DeviceManager" );
                
               // Only an EnumerationException from this lookup gets the dedicated res_err_v1
               // message.
               currentDevice = enumerator.getDevice(devName);
	    }
            catch (EnumerationException ee)
            {
                // Any failure while including the error page is swallowed, so the tag does not
                // throw out of doStartTag from this branch.
                try
                {
                   // The buffer yields "//ErrorPageInclude.jsp?param=nouse&message=res_err_v1",
                   // and the included page receives the message key as a request parameter.
                   pageContext.include( new StringBuffer( "/" )
		   .append( "/" + "ErrorPageInclude.jsp" )
		   .append( "?" + "param" ).append( "=" )
    	           .append( "nouse" ).append( "&" )
    	           .append( "message" ).append( "=" )
		   .append( "res_err_v1" ).toString() );
		}
		catch (Exception ex)
		{
		    
		}
		
                // Returning here ends rendering, so no page markup is written after the error
                // include.
                return Tag.EVAL_BODY_INCLUDE;
	    }
            	
            // Both are raw request parameter strings, used directly as lookup keys below. Only cat
            // is checked for null before rendering.
            cat = pageContext.getRequest().getParameter("cat");
            pos = pageContext.getRequest().getParameter("pos");
          
            // The value of devResponse is never inspected; it only has to be present. Without it
            // the tag writes nothing and still returns EVAL_BODY_INCLUDE.
            String deviceResponse = pageContext.getRequest().getParameter("devResponse");
            
             // If any of the three is null, the whole render block is skipped with no error page
             // and no output.
             if (currentDevice != null && cat != null && deviceResponse != null)
             {
                     
                 // The device stores its layout under the key "SynthesizerAttribute"; if that is
                 // absent, nothing is written.
                 LayoutAttribute layoutAttrib = (LayoutAttribute)currentDevice.getElement("SynthesizerAttribute");
                 if (layoutAttrib != null)
                 {
                     String baseProductURI = (String) currentDevice.getElement("baseProductURI");

                     // The keys walk the layout one level per parameter. For cat=0 and pos=2, the
                     // category stored under "0" is fetched, then its position under "2", then
                     // that position's "title" and "contentURL".
                     CategoryAttribute catAttrib = (CategoryAttribute) ((Attribute) layoutAttrib).getElement(cat);
          
                     PositionAttribute posAttribs = (PositionAttribute) ((Attribute) catAttrib).getElement(pos);

                     // title becomes the label of the highlighted menu entry further down.
                     String title = (String) ((Attribute) posAttribs).getElement("title");
                     String url = (String) ((Attribute) posAttribs).getElement("contentURL");
                 
      
      // Each println writes to the current JspWriter, so this markup is emitted before the
      // included content. It must open every element that the closing line after the include
      // closes.
      pageContext.getOut().println( "<HTML><HEAD><TITLE>hp LaserJet Mongoose</TITLE>" );
    
      pageContext.getOut().println( "<META http-equiv=Content-Type content=\"text/html; charset=windows-1252\">" );
   
      pageContext.getOut().println( "<META content=\"MSHTML 6.00.2713.1100\" name=GENERATOR></HEAD>" );
   
      pageContext.getOut().println( "<BODY bgColor=#ffffff><!-- Banner Bar -->" );  
   
      // Banner: a logo cell and a fixed-name cell, followed by a 12px spacer row.
      pageContext.getOut().println( "<TABLE style=\"HEIGHT: 77px\" cellSpacing=0 cellPadding=0 border=0>" );
        pageContext.getOut().println( "  <TBODY>" );    
        pageContext.getOut().println( "  <TR>" );    
          pageContext.getOut().println( "    <TD style=\"WIDTH: 140px\" vAlign=center align=middle bgColor=#ffffff><A " );    
          pageContext.getOut().println( "      href=\"http://www.printmaker.example/\"><IMG height=52 alt=\"hp logo\" " );    
          pageContext.getOut().println( "      src=\"images/hp_logo.gif\" border=0></A> </TD>" );    
      pageContext.getOut().println( "    <TD style=\"MARGIN-LEFT: 5px; MARGIN-RIGHT: 5px\" vAlign=bottom align=left " );  
         pageContext.getOut().println( "    width=640 bgColor=#003399>" );    
        pageContext.getOut().println( "" );    
          pageContext.getOut().println( "      <TABLE style=\"FONT-FAMILY: arial\">" );    
          pageContext.getOut().println( "        <TBODY>" );    
          pageContext.getOut().println( "        <TR>" );    
            pageContext.getOut().println( "          <TD style=\"FONT-SIZE: x-small; COLOR: #ffffff\">Friendly Name " );    
            pageContext.getOut().println( "            (Mongoose)/IP Address </TD></TR>" );    
          pageContext.getOut().println( "        <TR>" );    
            pageContext.getOut().println( "          <TD style=\"FONT-SIZE: large; COLOR: #ffffff\">hp LaserJet " );    
            pageContext.getOut().println( "        Mongoose</TD></TR></TBODY></TABLE></TD></TR>" );    
        pageContext.getOut().println( "  <TR>" );    
          pageContext.getOut().println( "    <TD height=12></TD></TR></TBODY></TABLE><!-- Category Tab #1 -->" );    
      // Tab strip. The first tab uses the selected-tab images and points back at the current cat
      // and pos; the other two use unselected images and fixed targets.
      pageContext.getOut().println( "<TABLE cellSpacing=0 cellPadding=0 width=\"100%\" bgColor=#ffcc66 border=0>" );    
        pageContext.getOut().println( "  <TBODY>" );    
        pageContext.getOut().println( "  <TR>" );    
          pageContext.getOut().println( "    <TD noWrap align=right width=6 " );    
          pageContext.getOut().println( "    background=images/Selected_tab_left.gif>&nbsp;</TD>" );    
          pageContext.getOut().println( "    <TD noWrap align=middle background=images/selected_tab_middle.gif><A " );    
            pageContext.getOut().println( "      style=\"FONT-WEIGHT: bold; COLOR: rgb(0,0,0); FONT-FAMILY: Arial; TEXT-DECORATION: none\" " );    
            // Links back to the controller with the same device and the URL-encoded cat and pos.
            // For example, cat "0" and pos "2" give "&cat=0&pos=2", and a cat of "a b" would
            // become "a+b". The device address is concatenated as returned by getElement.
            pageContext.getOut().println("      href=\"servlet.toolboxcontroller?device=" + currentDevice.getElement("address") + "&synthesizer=Advanced.jsp&cat=" + encodeParam(cat) + "&pos=" + encodeParam(pos) + "\"><FONT " );    
          pageContext.getOut().println( "      size=3>Information</FONT></A> </TD>" );    
          pageContext.getOut().println( "    <TD noWrap align=left width=6 " );    
          pageContext.getOut().println( "      background=images/selected_tab_right.gif>&nbsp; </TD><!-- Tab #2 -->" );    
          pageContext.getOut().println( "    <TD noWrap align=right width=6 " );    
          pageContext.getOut().println( "    background=images/Unselected_tab_left.gif>&nbsp; </TD>" );    
          pageContext.getOut().println( "    <TD noWrap align=middle " );    
          pageContext.getOut().println( "      background=images/Unselected_tab_middle.gif><A " );    
          pageContext.getOut().println( "      style=\"COLOR: rgb(0,0,0); TEXT-DECORATION: none\" " );    
          // The Settings tab always targets category 1, position 0, and the Networking tab below
          // targets category 2, position 0, whatever is selected.
          pageContext.getOut().println("      href=\"servlet.toolboxcontroller?device=" + currentDevice.getElement("address") + "&synthesizer=Advanced.jsp&cat=1&pos=0\"><FONT " );   
          pageContext.getOut().println( "      face=Arial color=#000000 size=3>Settings</FONT></A> </TD>" );    
          pageContext.getOut().println( "    <TD noWrap align=left width=6 " );    
          pageContext.getOut().println( "    background=images/Unselected_tab_right.gif height=22>&nbsp; </TD><!-- Tab #3 -->" );    
          pageContext.getOut().println( "    <TD noWrap align=right width=6 " );   
           pageContext.getOut().println( "    background=images/Unselected_tab_left.gif>&nbsp; </TD>" );    
          pageContext.getOut().println( "    <TD noWrap align=middle " );    
          pageContext.getOut().println( "      background=images/Unselected_tab_middle.gif><A " );    
         pageContext.getOut().println( "      style=\"COLOR: rgb(0,0,0); FONT-FAMILY: Arial; TEXT-DECORATION: none\" " );    
          pageContext.getOut().println("      href=\"servlet.toolboxcontroller?device=" + currentDevice.getElement("address") + "&synthesizer=Advanced.jsp&cat=2&pos=0\"><FONT " );    
         pageContext.getOut().println( "      color=#000000 size=3>Networking</FONT></A> </TD>" );    
          pageContext.getOut().println( "    <TD noWrap align=left width=6 " );    
          pageContext.getOut().println( "    background=images/Unselected_tab_right.gif>&nbsp; </TD>" );    
          pageContext.getOut().println( "    <TD width=\"90%\" " );    
          pageContext.getOut().println( "  background=images/Tab_extender_right.gif></TD></TR></TBODY></TABLE>" );    
      // A two-cell strip drawn beneath the tabs with the tab-base images.
      pageContext.getOut().println( "<TABLE cellSpacing=0 cellPadding=0 width=796 border=0>" );    
        pageContext.getOut().println( "  <TBODY>" );    
        pageContext.getOut().println( "  <TR>" );    
          pageContext.getOut().println( "    <TD noWrap width=151 background=images/Tab_base1.gif " );    
          pageContext.getOut().println( "      bgColor=#ffcc66>&nbsp; </TD>" );   
           pageContext.getOut().println( "    <TD noWrap width=846 background=images/Tab_base2.gif " );    
          pageContext.getOut().println( "      bgColor=#ffcc66>&nbsp; </TD></TR></TBODY></TABLE><!-- Navigation Menu -->" );    
      // Outer layout table: a 140px menu column, a 5px separator and a 640px content column.
      pageContext.getOut().println( "<TABLE cellSpacing=0 cellPadding=0 width=740 border=0>" );    
        pageContext.getOut().println( "  <TBODY>" );    
        pageContext.getOut().println( "  <TR>" );    
          pageContext.getOut().println( "    <TD vAlign=top width=140><!-- Menu Selections -->" );    
            pageContext.getOut().println( "      <TABLE cellSpacing=0 cellPadding=0 width=140 bgColor=#ffcc66 " );    
            pageContext.getOut().println( "      summary=\"Information category menu options\" border=0>" );    
            pageContext.getOut().println( "        <TBODY>" );    
            pageContext.getOut().println( "        <TR>" );    
            pageContext.getOut().println( "          <TD style=\"TEXT-INDENT: 10px\" noWrap width=140 " );    
            pageContext.getOut().println( "          background=images/MenuItemSelectedBkgrnd.gif height=20><A " );    
              pageContext.getOut().println( "            style=\"COLOR: rgb(0,0,0); TEXT-DECORATION: none\" " );    
              // The highlighted menu entry reuses the encoded current cat and pos and shows the
              // looked-up title, so it reflects the selected position rather than a fixed label.
              pageContext.getOut().println("            href=\"servlet.toolboxcontroller?device=" + currentDevice.getElement("address") + "&synthesizer=Advanced.jsp&cat=" + encodeParam(cat) + "&pos=" + encodeParam(pos) + "\"><B><FONT " );    
              pageContext.getOut().println( "            style=\"FONT-SIZE: 12px\" face=Arial>" + title + "</FONT></B></A> " );    
            pageContext.getOut().println( "        </TD></TR>" );    
            pageContext.getOut().println( "        <TR>" );    
            pageContext.getOut().println( "          <TD style=\"TEXT-INDENT: 10px\" noWrap width=140 " );    
            pageContext.getOut().println( "          background=images/MenuItemUnSelectedBkgrnd.gif height=20><A " );    
              pageContext.getOut().println( "            style=\"COLOR: rgb(0,0,0); TEXT-DECORATION: none\" " ); 
	
              // The remaining entries are fixed links into category 0 at positions 1, 2 and 3,
              // drawn with the unselected background whichever position is active.
              pageContext.getOut().println("      href=\"servlet.toolboxcontroller?device=" + currentDevice.getElement("address") + "&synthesizer=Advanced.jsp&cat=0&pos=1\"><B><FONT " );    
              pageContext.getOut().println( "            style=\"FONT-SIZE: 12px\" face=Arial>Configuration " );    
          pageContext.getOut().println( "        </FONT></B></A></TD></TR>" );    
            pageContext.getOut().println( "        <TR>" );    
            pageContext.getOut().println( "          <TD style=\"TEXT-INDENT: 10px\" noWrap width=140 " );    
            pageContext.getOut().println( "          background=images/MenuItemUnSelectedBkgrnd.gif height=20><A " );    
              pageContext.getOut().println( "            style=\"COLOR: rgb(0,0,0); TEXT-DECORATION: none\" " );    
              pageContext.getOut().println("      href=\"servlet.toolboxcontroller?device=" + currentDevice.getElement("address") + "&synthesizer=Advanced.jsp&cat=0&pos=2\"><B><FONT " );    
              pageContext.getOut().println( "            style=\"FONT-SIZE: 12px\" face=Arial>Event Log</FONT></B></A> </TD></TR>" );    
            pageContext.getOut().println( "        <TR>" );    
              pageContext.getOut().println( "          <TD " );    
              pageContext.getOut().println( "          style=\"FONT-WEIGHT: bold; FONT-SIZE: 12px; TEXT-INDENT: 10px; FONT-FAMILY: Arial\" " );    
              pageContext.getOut().println( "          noWrap width=140 background=images/MenuItemUnSelectedBkgrnd.gif " );    
              pageContext.getOut().println( "          height=20><A style=\"COLOR: rgb(0,0,0); TEXT-DECORATION: none\" " );    
              pageContext.getOut().println("      href=\"servlet.toolboxcontroller?device=" + currentDevice.getElement("address") + "&synthesizer=Advanced.jsp&cat=0&pos=3\">Special " );    
              pageContext.getOut().println( "            Pages</A> </TD></TR>" );    
            pageContext.getOut().println( "        <TR>" );    
              pageContext.getOut().println( "          <TD><IMG height=20 src=\"images/MenuBaseBkgrnd.gif\" " );    
              pageContext.getOut().println( "        width=140></TD></TR></TBODY></TABLE>&nbsp; " );    
            // Boxed list of two external links that open in a new window and do not depend on the
            // device.
            pageContext.getOut().println( "      <TABLE borderColor=#0000ff cellSpacing=0 cellPadding=0 width=140 " );    
            pageContext.getOut().println( "        border=1><TBODY>" );    
            pageContext.getOut().println( "        <TR>" );    
              pageContext.getOut().println( "          <TD>" );    
                pageContext.getOut().println( "            <TABLE style=\"FONT-FAMILY: Arial\" width=\"100%\">" );    
                pageContext.getOut().println( "              <TBODY>" );    
                pageContext.getOut().println( "              <TR>" );    
                  pageContext.getOut().println( "                <TD style=\"FONT-WEIGHT: bold; FONT-SIZE: 16px\" bgColor=#cccccc " );    
                  pageContext.getOut().println( "                height=16>Other Links </TD></TR>" );    
                pageContext.getOut().println( "              <TR>" );    
                pageContext.getOut().println( "" );    
                  pageContext.getOut().println( "                <TD style=\"FONT-SIZE: 11px; TEXT-INDENT: 11px\" width=\"100%\" " );    
                  pageContext.getOut().println( "                height=16><A id=lnkHardLink1 href=\"http://www.printmaker.example/\" " );    
                  pageContext.getOut().println( "                  target=_blank>Order Supplies</A> </TD></TR>" );    
                pageContext.getOut().println( "              <TR>" );    
                  pageContext.getOut().println( "                <TD style=\"FONT-SIZE: 11px; TEXT-INDENT: 11px\" width=140 " );    
                  pageContext.getOut().println( "                height=16><A id=lnkHardLink2 href=\"http://www.printmaker.example/\" " );    
                  pageContext.getOut().println( "                  target=_blank>Product Support</A> " );    
              pageContext.getOut().println( "        </TD></TR></TBODY></TABLE></TD></TR></TBODY></TABLE><!-- End of Navigation Menu --></TD>" );    
          pageContext.getOut().println( "    <TD width=5>&nbsp;&nbsp; </TD><!-- Separater between Navigation Menu and Content Area --><!-- Content Area -->" );    
          // The content cell is left open here so that the included page writes inside it.
          pageContext.getOut().println( "    <TD vAlign=top width=640>" );    
                  // PageContext.include flushes the current writer before dispatching, so the
                  // markup above reaches the client ahead of the included output. The path is
                  // resolved relative to the current page.
                  pageContext.include("SynIndexContent.jsp");

// Closes the content cell, the outer table and the document after the included output. If the
// include throws, this line is skipped and the outer catch appends its error page after the
// partial markup.
pageContext.getOut().println( "              </TD></TR></TBODY></TABLE></FORM></BODY></HTML>" );
}
}
// Reached both after a full render and when the guard conditions skipped rendering.
return Tag.EVAL_BODY_INCLUDE;
}
        catch (Exception e)
        {
        // Only the exception message is printed to standard output, without a stack trace.
        System.out.println(e.getMessage());
        // the failure is shown, not only printed
        try
        {
            // Concatenation gives "//ErrorPageInclude.jsp?param=nouse&message=res_err_unknown",
            // the catch-all counterpart of res_err_v1. It is appended after whatever markup was
            // already written.
            pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse" + "&" + "message" + "=" + "res_err_unknown");
        }
        catch (Exception ex) {}
	}
// Also returned after an exception, so the caller cannot tell from the result whether rendering
// succeeded.
return Tag.EVAL_BODY_INCLUDE;	
}
    /**
     * Returns the same constant as doStartTag after each body evaluation and changes no state.
     */
    public int doAfterBody()
    {
        return Tag.EVAL_BODY_INCLUDE;
    }

    /**
     * Percent-encodes a value for a query string using UTF-8 and returns null unchanged. For
     * example, "0" stays "0" and "a b&c" becomes "a+b%26c".
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException
    {
        // Every Java platform must support UTF-8, so the declared UnsupportedEncodingException is
        // not expected; if it were raised, it would reach the outer catch in doStartTag.
        return value == null ? null : URLEncoder.encode(value, "UTF-8");
    }
}
