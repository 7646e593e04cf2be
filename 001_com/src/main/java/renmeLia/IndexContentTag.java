/*
 * Renders a full HTML page for one device, with a banner, three tabs, a side menu, a links box and
 * a content area that comes from including SynIndexContent.jsp. The device is found by the name in
 * the request attribute "device", using the enumerator kept in the session. The layout element is
 * then walked by the cat and pos request parameters to get the selected entry's title. Markup is
 * written only when a device is found, both cat and devResponse are present, and the device has a
 * layout element; otherwise doStartTag writes nothing. encodeParam URL-encodes cat and pos
 * wherever they are echoed back into links.
 */
package renmeLia;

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

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag that renders the Information page frame for the current device.
 * It extends the tagext.TagSupport class.
 */
public class IndexContentTag extends TagSupport implements IToolBoxConstants, IHWEPConstants, IDevKitConstants
{

     /**
      * Every path through this method returns EVAL_BODY_INCLUDE, so the tag's body is evaluated
      * after any page markup or error include that was written here.
      */
     public int doStartTag()
     {
        try {
            Integer selectedCategory = null;
            Integer selectedPosition = null;

            String cat = null;
            String pos = null;

            Device currentDevice = null;

            // This inner try catches only EnumerationException from the device lookup; anything
            // else thrown here, such as a failed cast or a missing session attribute, reaches the
            // outer catch and gets the generic error include instead.
            try {
                // The device name is read as a request attribute, not a parameter, so it must
                // already have been set on the request before this tag runs.
                String devName = (String) super.pageContext.getRequest().getAttribute("device");
                // The enumerator is expected in the session under the key "DeviceManager"; without
                // it the lookup cannot run.
                DeviceEnumerator client = (DeviceEnumerator)
                super.pageContext.getSession().getAttribute("DeviceManager");
                currentDevice = client.getDevice(devName);

            }catch (EnumerationException ee) {
              try{
                  // The StringBuffer builds the path
                  // "//ErrorPageInclude.jsp?param=nouse&message=res_err_v1", and the included page
                  // receives the message key as a request parameter.
                  super.pageContext.include(
                             new StringBuffer("/").append("/ErrorPageInclude.jsp?param=nouse")
                                 .append("&").append("message").append("=").append("res_err_v1")
                                 .toString());
              } catch (Exception e) {}
              // Returning here means no page markup follows the error include, because the device
              // could not be resolved.
              return EVAL_BODY_INCLUDE;
            }

            // Both values are used as raw strings: cat keys the category element inside the
            // layout, and pos keys the position element inside that category.
            cat = super.pageContext.getRequest().getParameter("cat");
            pos = super.pageContext.getRequest().getParameter("pos");

            // Only whether devResponse is present matters; its value is not read anywhere else.
            String deviceResponse = super.pageContext.getRequest().getParameter("devResponse");



            // All three checks must pass, and a missing device, cat or devResponse leaves the
            // response empty apart from the tag body.
            if (currentDevice != null && ((cat != null) && (deviceResponse != null)))
            {

              // The layout tree is stored on the device under "SynthesizerAttribute"; when it is
              // null, the whole page is skipped.
              LayoutAttribute layoutAttrib = (LayoutAttribute)
                                              currentDevice.getElement("SynthesizerAttribute");

              if (layoutAttrib != null)
              {
                String baseProductURI = (String) currentDevice.getElement("baseProductURI");

                // Walks the lookup chain from layout to category to position using the request
                // strings as keys, so cat=0 and pos=2 select the position element stored under "2"
                // in the category stored under "0".
                CategoryAttribute catAttrib = (CategoryAttribute) layoutAttrib.getElement(cat);
                PositionAttribute posAttribs = (PositionAttribute) catAttrib.getElement(pos);

                // This title becomes the label of the selected entry at the top of the side menu.
                String title = (String) posAttribs.getElement("title");
                String url = (String) posAttribs.getElement("contentURL");

    // Each line is written with println through the page's JspWriter, and an IOException from the
    // writer goes to the outer catch.
    super.pageContext.getOut().println("<HTML><HEAD><TITLE>hp LaserJet Formula1</TITLE>");
super.pageContext.getOut().println("<META http-equiv=Content-Type content=\"text/html; charset=windows-1252\">");

super.pageContext.getOut().println("<META content=\"MSHTML 6.00.2713.1100\" name=GENERATOR></HEAD>");

super.pageContext.getOut().println("<BODY bgColor=#ffffff><!-- Banner Bar -->");

super.pageContext.getOut().println("<TABLE style=\"HEIGHT: 77px\" cellSpacing=0 cellPadding=0 border=0>");

super.pageContext.getOut().println("  <TBODY>");

super.pageContext.getOut().println("  <TR>");

super.pageContext.getOut().println("    <TD style=\"WIDTH: 140px\" vAlign=center align=middle bgColor=#ffffff><A ");

super.pageContext.getOut().println("      href=\"http://www.hp.com/\"><IMG height=52 alt=\"hp logo\" ");

super.pageContext.getOut().println("      src=\"images/hp_logo.gif\" border=0></A> </TD>");

super.pageContext.getOut().println("    <TD style=\"MARGIN-LEFT: 5px; MARGIN-RIGHT: 5px\" vAlign=bottom align=left ");

super.pageContext.getOut().println("    width=640 bgColor=#003399>");

super.pageContext.getOut().println("");

super.pageContext.getOut().println("      <TABLE style=\"FONT-FAMILY: arial\">");

super.pageContext.getOut().println("        <TBODY>");

super.pageContext.getOut().println("        <TR>");

super.pageContext.getOut().println("          <TD style=\"FONT-SIZE: x-small; COLOR: #ffffff\">Friendly Name ");

super.pageContext.getOut().println("            (Formula1)/IP Address </TD></TR>");

super.pageContext.getOut().println("        <TR>");

super.pageContext.getOut().println("          <TD style=\"FONT-SIZE: large; COLOR: #ffffff\">hp LaserJet ");

super.pageContext.getOut().println("        Formula1</TD></TR></TBODY></TABLE></TD></TR>");

super.pageContext.getOut().println("  <TR>");

super.pageContext.getOut().println("    <TD height=12></TD></TR></TBODY></TABLE><!-- Category Tab #1 -->");

super.pageContext.getOut().println("<TABLE cellSpacing=0 cellPadding=0 width=\"100%\" bgColor=#ffcc66 border=0>");

super.pageContext.getOut().println("  <TBODY>");

super.pageContext.getOut().println("  <TR>");

super.pageContext.getOut().println("    <TD noWrap align=right width=6 ");

super.pageContext.getOut().println("    background=images/Selected_tab_left.gif>&nbsp;</TD>");

super.pageContext.getOut().println("    <TD noWrap align=middle background=images/selected_tab_middle.gif><A ");

super.pageContext.getOut().println("      style=\"FONT-WEIGHT: bold; COLOR: rgb(0,0,0); FONT-FAMILY: Arial; TEXT-DECORATION: none\" ");

// The selected Information tab links back to the current request's cat and pos, passed through
// encodeParam. Every link targets servlet.toolboxcontroller with synthesizer=Advanced.jsp and the
// device's "address" element.
super.pageContext.getOut().println("      href=\"servlet.toolboxcontroller?device=" + 
				   currentDevice.getElement("address") +
				   "&synthesizer=Advanced.jsp" +
				   "&cat=" + encodeParam(cat) +
				   "&pos=" + encodeParam(pos) +
                                            "\"><FONT ");

super.pageContext.getOut().println("      size=3>Information</FONT></A> </TD>");

super.pageContext.getOut().println("    <TD noWrap align=left width=6 ");

super.pageContext.getOut().println("      background=images/selected_tab_right.gif>&nbsp; </TD><!-- Tab #2 -->");

super.pageContext.getOut().println("    <TD noWrap align=right width=6 ");

super.pageContext.getOut().println("    background=images/Unselected_tab_left.gif>&nbsp; </TD>");

super.pageContext.getOut().println("    <TD noWrap align=middle ");

super.pageContext.getOut().println("      background=images/Unselected_tab_middle.gif><A ");

super.pageContext.getOut().println("      style=\"COLOR: rgb(0,0,0); TEXT-DECORATION: none\" ");

// Unlike the selected tab, the Settings tab uses the fixed pair cat=1, pos=0.
super.pageContext.getOut().println("      href=\"servlet.toolboxcontroller?device=" +
				   currentDevice.getElement("address") +
				   "&synthesizer=Advanced.jsp" +
				   "&cat=" + "1" +
				   "&pos=" + "0" +
                                            "\"><FONT ");

super.pageContext.getOut().println("      face=Arial color=#000000 size=3>Settings</FONT></A> </TD>");

super.pageContext.getOut().println("    <TD noWrap align=left width=6 ");

super.pageContext.getOut().println("    background=images/Unselected_tab_right.gif height=22>&nbsp; </TD><!-- Tab #3 -->");

super.pageContext.getOut().println("    <TD noWrap align=right width=6 ");

super.pageContext.getOut().println("    background=images/Unselected_tab_left.gif>&nbsp; </TD>");

super.pageContext.getOut().println("    <TD noWrap align=middle ");

super.pageContext.getOut().println("      background=images/Unselected_tab_middle.gif><A ");

super.pageContext.getOut().println("      style=\"COLOR: rgb(0,0,0); FONT-FAMILY: Arial; TEXT-DECORATION: none\" ");

// The Networking tab uses the fixed pair cat=2, pos=0.
super.pageContext.getOut().println("      href=\"servlet.toolboxcontroller?device=" +
				   currentDevice.getElement("address") +
				   "&synthesizer=Advanced.jsp" +
				   "&cat=" + "2" +
				   "&pos=" + "0" +
                                            "\"><FONT ");

super.pageContext.getOut().println("      color=#000000 size=3>Networking</FONT></A> </TD>");

super.pageContext.getOut().println("    <TD noWrap align=left width=6 ");

super.pageContext.getOut().println("    background=images/Unselected_tab_right.gif>&nbsp; </TD>");

super.pageContext.getOut().println("    <TD width=\"90%\" ");

super.pageContext.getOut().println("  background=images/Tab_extender_right.gif></TD></TR></TBODY></TABLE>");

super.pageContext.getOut().println("<TABLE cellSpacing=0 cellPadding=0 width=796 border=0>");

super.pageContext.getOut().println("  <TBODY>");

super.pageContext.getOut().println("  <TR>");

super.pageContext.getOut().println("    <TD noWrap width=151 background=images/Tab_base1.gif ");

super.pageContext.getOut().println("      bgColor=#ffcc66>&nbsp; </TD>");

super.pageContext.getOut().println("    <TD noWrap width=846 background=images/Tab_base2.gif ");

super.pageContext.getOut().println("      bgColor=#ffcc66>&nbsp; </TD></TR></TBODY></TABLE><!-- Navigation Menu -->");

super.pageContext.getOut().println("<TABLE cellSpacing=0 cellPadding=0 width=740 border=0>");

super.pageContext.getOut().println("  <TBODY>");

super.pageContext.getOut().println("  <TR>");

super.pageContext.getOut().println("    <TD vAlign=top width=140><!-- Menu Selections -->");

super.pageContext.getOut().println("      <TABLE cellSpacing=0 cellPadding=0 width=140 bgColor=#ffcc66 ");

super.pageContext.getOut().println("      summary=\"Information category menu options\" border=0>");

super.pageContext.getOut().println("        <TBODY>");

super.pageContext.getOut().println("        <TR>");

super.pageContext.getOut().println("          <TD style=\"TEXT-INDENT: 10px\" noWrap width=140 ");

super.pageContext.getOut().println("          background=images/MenuItemSelectedBkgrnd.gif height=20><A ");

super.pageContext.getOut().println("            style=\"COLOR: rgb(0,0,0); TEXT-DECORATION: none\" ");

// The first menu entry is the selected one: it has the selected background, carries the position's
// title and links to the current cat and pos.
super.pageContext.getOut().println("            href=\"servlet.toolboxcontroller?device=" +
				   currentDevice.getElement("address") +
				   "&synthesizer=Advanced.jsp" +
				   "&cat=" + encodeParam(cat) +
				   "&pos=" + encodeParam(pos) +
                                                           "\"><B><FONT ");

super.pageContext.getOut().println("            style=\"FONT-SIZE: 12px\" face=Arial>" + title + "</FONT></B></A> ");

super.pageContext.getOut().println("        </TD></TR>");

super.pageContext.getOut().println("        <TR>");

super.pageContext.getOut().println("          <TD style=\"TEXT-INDENT: 10px\" noWrap width=140 ");

super.pageContext.getOut().println("          background=images/MenuItemUnSelectedBkgrnd.gif height=20><A ");

super.pageContext.getOut().println("            style=\"COLOR: rgb(0,0,0); TEXT-DECORATION: none\" ");

// The remaining entries link to fixed positions 1, 2 and 3 of category 0 (Configuration, Event
// Log, Special Pages), whatever pos was requested.
super.pageContext.getOut().println("      href=\"servlet.toolboxcontroller?device=" +
				   currentDevice.getElement("address") +
				   "&synthesizer=Advanced.jsp" +
				   "&cat=" + "0" +
				   "&pos=" + "1" +
                                           "\"><B><FONT ");

super.pageContext.getOut().println("            style=\"FONT-SIZE: 12px\" face=Arial>Configuration ");

super.pageContext.getOut().println("        </FONT></B></A></TD></TR>");

super.pageContext.getOut().println("        <TR>");

super.pageContext.getOut().println("          <TD style=\"TEXT-INDENT: 10px\" noWrap width=140 ");

super.pageContext.getOut().println("          background=images/MenuItemUnSelectedBkgrnd.gif height=20><A ");

super.pageContext.getOut().println("            style=\"COLOR: rgb(0,0,0); TEXT-DECORATION: none\" ");

super.pageContext.getOut().println("      href=\"servlet.toolboxcontroller?device=" +
				   currentDevice.getElement("address") +
				   "&synthesizer=Advanced.jsp" +
				   "&cat=" +  "0" +
				   "&pos=" +  "2" +
                                           "\"><B><FONT ");

super.pageContext.getOut().println("            style=\"FONT-SIZE: 12px\" face=Arial>Event Log</FONT></B></A> </TD></TR>");

super.pageContext.getOut().println("        <TR>");

super.pageContext.getOut().println("          <TD ");

super.pageContext.getOut().println("          style=\"FONT-WEIGHT: bold; FONT-SIZE: 12px; TEXT-INDENT: 10px; FONT-FAMILY: Arial\" ");

super.pageContext.getOut().println("          noWrap width=140 background=images/MenuItemUnSelectedBkgrnd.gif ");

super.pageContext.getOut().println("          height=20><A style=\"COLOR: rgb(0,0,0); TEXT-DECORATION: none\" ");

super.pageContext.getOut().println("      href=\"servlet.toolboxcontroller?device=" +
				   currentDevice.getElement("address") +
				   "&synthesizer=Advanced.jsp" +
				   "&cat=" + "0" +
				   "&pos=" + "3" +
                                           "\">Special ");

super.pageContext.getOut().println("            Pages</A> </TD></TR>");

super.pageContext.getOut().println("        <TR>");

super.pageContext.getOut().println("          <TD><IMG height=20 src=\"images/MenuBaseBkgrnd.gif\" ");

super.pageContext.getOut().println("        width=140></TD></TR></TBODY></TABLE>&nbsp; ");

super.pageContext.getOut().println("      <TABLE borderColor=#0000ff cellSpacing=0 cellPadding=0 width=140 ");

super.pageContext.getOut().println("        border=1><TBODY>");

super.pageContext.getOut().println("        <TR>");

super.pageContext.getOut().println("          <TD>");

super.pageContext.getOut().println("            <TABLE style=\"FONT-FAMILY: Arial\" width=\"100%\">");

super.pageContext.getOut().println("              <TBODY>");

super.pageContext.getOut().println("              <TR>");

super.pageContext.getOut().println("                <TD style=\"FONT-WEIGHT: bold; FONT-SIZE: 16px\" bgColor=#cccccc ");

super.pageContext.getOut().println("                height=16>Other Links </TD></TR>");

super.pageContext.getOut().println("              <TR>");

super.pageContext.getOut().println("");

super.pageContext.getOut().println("                <TD style=\"FONT-SIZE: 11px; TEXT-INDENT: 11px\" width=\"100%\" ");

super.pageContext.getOut().println("                height=16><A id=lnkHardLink1 href=\"http://www.hp.com/\" ");

super.pageContext.getOut().println("                  target=_blank>Order Supplies</A> </TD></TR>");

super.pageContext.getOut().println("              <TR>");

super.pageContext.getOut().println("                <TD style=\"FONT-SIZE: 11px; TEXT-INDENT: 11px\" width=140 ");

super.pageContext.getOut().println("                height=16><A id=lnkHardLink2 href=\"http://www.hp.com/\" ");

super.pageContext.getOut().println("                  target=_blank>Product Support</A> ");

super.pageContext.getOut().println("        </TD></TR></TBODY></TABLE></TD></TR></TBODY></TABLE><!-- End of Navigation Menu --></TD>");

super.pageContext.getOut().println("    <TD width=5>&nbsp;&nbsp; </TD><!-- Separater between Navigation Menu and Content Area --><!-- Content Area -->");

super.pageContext.getOut().println("    <TD vAlign=top width=640>");

			// The content area is filled by including SynIndexContent.jsp inside the open cell. It
			// runs after everything above has been written, and the line after it closes the cell,
			// the tables and the page.
			super.pageContext.include("SynIndexContent.jsp");

super.pageContext.getOut().println("              </TD></TR></TBODY></TABLE></FORM></BODY></HTML>");


                } 
            }

            // This is the normal exit, reached whether or not the page was rendered.
            return EVAL_BODY_INCLUDE;
          
          } catch (Exception e) {
              // Only the exception's message reaches standard output; the stack trace is not
              // printed.
              System.out.println(e.getMessage());
              // the failure is shown, not only printed
              try {
                  // Builds the path "//ErrorPageInclude.jsp?param=nouse&message=res_err_unknown".
                  // Any exception from this include is swallowed so the method can still return.
                  super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse" + "&" + "message" + "=" + "res_err_unknown");
              } catch (Exception ex) {}
          }
          // Reached only after the outer catch has run.
          return EVAL_BODY_INCLUDE;
     }
     
     /**
      * The container repeats the body only when this returns EVAL_BODY_AGAIN, so returning
      * EVAL_BODY_INCLUDE lets the body run once.
      */
     public int doAfterBody()
     {
          return EVAL_BODY_INCLUDE;
     }

     /**
      * Turns a request value into a query-string value, so characters such as spaces or ampersands
      * in cat or pos cannot break the generated link. A thrown UnsupportedEncodingException would
      * reach the outer catch in doStartTag.
      */
     private static String encodeParam(String value) throws UnsupportedEncodingException
     {
          // A null input, such as an absent pos parameter, returns null, and string concatenation
          // writes that as the text "null" in the link.
          if (value == null) {
              return null;
          }
          // Uses form encoding with UTF-8: a space becomes "+" and other reserved bytes become
          // percent escapes, so "a b&c" becomes "a+b%26c".
          return URLEncoder.encode(value, "UTF-8");
     }
     

}
