/*
 * Renders, as a JSP custom tag, a full HTML index page for one device. It looks up the device
 * named by the request attribute "device" through the DeviceEnumerator stored in the session under
 * "DeviceManager", then uses the cat and pos request parameters to pick a category and a position
 * in that device's "SynthesizerAttribute" layout. The page is a banner, three tabs, a left menu
 * and a content area filled by including SynIndexContent.jsp, all printed line by line to the
 * page's JspWriter. Each servlet.toolboxcontroller link is built from the device's "address"
 * element, and escapeHtml is applied to cat and pos wherever they are echoed into an href. Lookup
 * failures and later exceptions become an include of ErrorPageInclude.jsp with a message key, and
 * each return of doStartTag gives EVAL_BODY_INCLUDE.
 */
package lorsaVel;

import com.hp.webapp.tablerock.CategoryAttribute;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.LayoutAttribute;
import com.hp.webapp.tablerock.PositionAttribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.toolbox.IToolBoxConstants;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Keeps no fields of its own, so each doStartTag call reads everything fresh from pageContext and
 * nothing carries over from one request to the next.
 */
public class IndexContentTag extends TagSupport
    implements IToolBoxConstants, IHWEPConstants, IDevKitConstants
{
	/**
	 * Writes the index page of the requested category and position,
	 * embedding SynIndexContent.jsp as the content area.
	 */
	public int doStartTag()
    {
    // Any Exception thrown from here on, including a ClassCastException from a wrong element type,
    // goes to the catch at the end, which shows res_err_unknown.
    try
    {
      Integer selectedCategory = null;
      Integer selectedPosition = null;
      String cat=null,pos = null;
      Device currentDevice = null;
		// This inner try handles only EnumerationException from getDevice. If the session holds no
		// "DeviceManager", client is null, and the resulting NullPointerException skips this
		// handler and reaches the outer catch.
		try{
			// The device name is read as a request attribute, not as a request parameter, and the
			// cast expects a String.
			String devName = (String)super.pageContext.getRequest( ).getAttribute("device");
			DeviceEnumerator client = (DeviceEnumerator) super.pageContext.getSession().getAttribute("DeviceManager");
			currentDevice = client.getDevice(devName);
		}catch(EnumerationException ee){
			try{
				// The built path is "//ErrorPageInclude.jsp?param=nouse&message=res_err_v1". If
				// this include itself throws, the exception is dropped, so nothing may be shown
				// for this failure.
				super.pageContext.include(new StringBuffer("/").append("/ErrorPageInclude.jsp?param=nouse")
				.append("&").append("message").append("=").append("res_err_v1").toString());
			}catch(Exception e){}
			// Ends the tag without writing the index page; the tag body is still evaluated.
			return EVAL_BODY_INCLUDE;
		}
      cat = super.pageContext.getRequest().getParameter("cat");
      pos = super.pageContext.getRequest().getParameter("pos");
      // devResponse is only tested for presence below; its value takes no further part in building
      // the page.
      String deviceResponse = super.pageContext.getRequest().getParameter("devResponse");
      // A missing device, cat or devResponse ends the tag quietly, with no output and no error
      // page. pos is not checked here, so a null pos goes on to catAttrib.getElement(pos).
      if ((currentDevice == null) || (cat==null) || (deviceResponse==null))

      {
        return EVAL_BODY_INCLUDE;
      }

      // If the device has no "SynthesizerAttribute" element, the block below is skipped and
      // control falls through to the final return, again writing nothing.
      LayoutAttribute layoutAttrib = (LayoutAttribute) currentDevice.getElement("SynthesizerAttribute");
      if (layoutAttrib != null)
          {
		  String baseProductURI=(String)currentDevice.getElement("baseProductURI");
          // This is a two-level lookup: the category by cat, then the position by pos. If either
          // getElement returns null, the next dereference throws NullPointerException before any
          // HTML is written, so the error page appears on its own.
          CategoryAttribute catAttrib = (CategoryAttribute) layoutAttrib.getElement(cat);
          PositionAttribute posAttribs = (PositionAttribute) catAttrib.getElement(pos);
          // title becomes the visible text of the selected menu entry further down.
          String title = (String) posAttribs.getElement("title");
          String url = (String) posAttribs.getElement("contentURL");

          // From here on, output streams straight to the JspWriter. An exception partway through
          // leaves a partial page, and the error include from the catch is appended after it.
          super.pageContext.getOut().println("<HTML><HEAD><TITLE>hp LaserJet Formula1</TITLE>");
          super.pageContext.getOut().println("<META http-equiv=Content-Type content=\"text/html; charset=windows-1252\">");
          super.pageContext.getOut().println("<META content=\"MSHTML 6.00.2713.1100\" name=GENERATOR></HEAD>");
          super.pageContext.getOut().println("<BODY bgColor=#ffffff><!-- Banner Bar -->");
		  super.pageContext.getOut().println("<TABLE style=\"HEIGHT: 77px\" cellSpacing=0 cellPadding=0 border=0>");
		  super.pageContext.getOut().println("  <TBODY>");
		  super.pageContext.getOut().println("  <TR>");
		  super.pageContext.getOut().println("    <TD style=\"WIDTH: 140px\" vAlign=center align=middle bgColor=#ffffff><A ");
		  super.pageContext.getOut().println("      href=\"http://www.printer-vendor.example/\"><IMG height=52 alt=\"hp logo\" ");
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
          // cat and pos are raw request parameters placed inside a double-quoted href, so they are
          // escaped. For example, cat = 1"x becomes 1&quot;x. This selected tab links back to the
          // current cat and pos.
          super.pageContext.getOut().println(""+new StringBuffer("      href=\"servlet.toolboxcontroller?device=").append(currentDevice.getElement("address")).append("&synthesizer=Advanced.jsp")
			  .append("&cat=").append(escapeHtml(cat)).append("&pos=").append(escapeHtml(pos)).append("\"><FONT "));
          super.pageContext.getOut().println("      size=3>Information</FONT></A> </TD>");
          super.pageContext.getOut().println("    <TD noWrap align=left width=6 ");
          super.pageContext.getOut().println("      background=images/selected_tab_right.gif>&nbsp; </TD><!-- Tab #2 -->");
          super.pageContext.getOut().println("    <TD noWrap align=right width=6 ");
          super.pageContext.getOut().println("    background=images/Unselected_tab_left.gif>&nbsp; </TD>");
          super.pageContext.getOut().println("    <TD noWrap align=middle ");
          super.pageContext.getOut().println("      background=images/Unselected_tab_middle.gif><A ");
          super.pageContext.getOut().println("      style=\"COLOR: rgb(0,0,0); TEXT-DECORATION: none\" ");
          // The Settings and Networking tabs link to fixed cat/pos pairs, 1/0 and 2/0. Only the
          // Information tab and the selected menu entry reflect the request's own cat and pos.
          super.pageContext.getOut().println(""+new StringBuffer("      href=\"servlet.toolboxcontroller?device=").append(currentDevice.getElement("address")).append("&synthesizer=Advanced.jsp")
			  .append("&cat=1").append("&pos=0").append("\"><FONT "));
          super.pageContext.getOut().println("      face=Arial color=#000000 size=3>Settings</FONT></A> </TD>");
          super.pageContext.getOut().println("    <TD noWrap align=left width=6 ");
          super.pageContext.getOut().println("    background=images/Unselected_tab_right.gif height=22>&nbsp; </TD><!-- Tab #3 -->");
          super.pageContext.getOut().println("    <TD noWrap align=right width=6 ");
          super.pageContext.getOut().println("    background=images/Unselected_tab_left.gif>&nbsp; </TD>");
          super.pageContext.getOut().println("    <TD noWrap align=middle ");
		  super.pageContext.getOut().println("      background=images/Unselected_tab_middle.gif><A ");
		  super.pageContext.getOut().println("      style=\"COLOR: rgb(0,0,0); FONT-FAMILY: Arial; TEXT-DECORATION: none\" ");
		  super.pageContext.getOut().println(""+new StringBuffer("      href=\"servlet.toolboxcontroller?device=").append(currentDevice.getElement("address")).append("&synthesizer=Advanced.jsp")
			  .append("&cat=2").append("&pos=0").append("\"><FONT "));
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
          // The selected menu entry repeats the escaped cat and pos, like the Information tab. For
          // example, cat=0 and pos=1 give "&cat=0&pos=1".
          super.pageContext.getOut().println(""+new StringBuffer("            href=\"servlet.toolboxcontroller?device=").append(currentDevice.getElement("address")).append("&synthesizer=Advanced.jsp")
			  .append("&cat=").append(escapeHtml(cat)).append("&pos=").append(escapeHtml(pos)).append("\"><B><FONT "));
		  // The title is appended exactly as stored in the PositionAttribute, without going
		  // through escapeHtml.
		  super.pageContext.getOut().println(""+new StringBuffer("            style=\"FONT-SIZE: 12px\" face=Arial>").append(title).append("</FONT></B></A> "));
          super.pageContext.getOut().println("        </TD></TR>");
          super.pageContext.getOut().println("        <TR>");
          super.pageContext.getOut().println("          <TD style=\"TEXT-INDENT: 10px\" noWrap width=140 ");
          super.pageContext.getOut().println("          background=images/MenuItemUnSelectedBkgrnd.gif height=20><A ");
          super.pageContext.getOut().println("            style=\"COLOR: rgb(0,0,0); TEXT-DECORATION: none\" ");
          // The remaining menu entries are fixed links into category 0: Configuration is pos 1,
          // Event Log is pos 2 and Special Pages is pos 3. They are written whatever the current
          // cat and pos are.
          super.pageContext.getOut().println("      "+new StringBuffer("href=\"servlet.toolboxcontroller?device=").append(currentDevice.getElement("address")).append("&synthesizer=Advanced.jsp")
			  .append("&cat=").append("0").append("&pos=").append("1").append("\"><B><FONT "));
          super.pageContext.getOut().println("            style=\"FONT-SIZE: 12px\" face=Arial>Configuration ");
          super.pageContext.getOut().println("        </FONT></B></A></TD></TR>");
		  super.pageContext.getOut().println("        <TR>");
		  super.pageContext.getOut().println("          <TD style=\"TEXT-INDENT: 10px\" noWrap width=140 ");
		  super.pageContext.getOut().println("          background=images/MenuItemUnSelectedBkgrnd.gif height=20><A ");
		  super.pageContext.getOut().println("            style=\"COLOR: rgb(0,0,0); TEXT-DECORATION: none\" ");
          super.pageContext.getOut().println("      "+new StringBuffer("href=\"servlet.toolboxcontroller?device=").append(currentDevice.getElement("address")).append("&synthesizer=Advanced.jsp")
			  .append("&cat=").append("0").append("&pos=").append("2").append("\"><B><FONT "));
          super.pageContext.getOut().println("            style=\"FONT-SIZE: 12px\" face=Arial>Event Log</FONT></B></A> </TD></TR>");
          super.pageContext.getOut().println("        <TR>");
          super.pageContext.getOut().println("          <TD ");
          super.pageContext.getOut().println("          style=\"FONT-WEIGHT: bold; FONT-SIZE: 12px; TEXT-INDENT: 10px; FONT-FAMILY: Arial\" ");
          super.pageContext.getOut().println("          noWrap width=140 background=images/MenuItemUnSelectedBkgrnd.gif ");
          super.pageContext.getOut().println("          height=20><A style=\"COLOR: rgb(0,0,0); TEXT-DECORATION: none\" ");
          super.pageContext.getOut().println("      "+new StringBuffer("href=\"servlet.toolboxcontroller?device=").append(currentDevice.getElement("address")).append("&synthesizer=Advanced.jsp")
			  .append("&cat=").append("0").append("&pos=").append("3").append("\">Special "));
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
          super.pageContext.getOut().println("                height=16><A id=lnkHardLink1 href=\"http://www.printer-vendor.example/\" ");
          super.pageContext.getOut().println("                  target=_blank>Order Supplies</A> </TD></TR>");
          super.pageContext.getOut().println("              <TR>");
          super.pageContext.getOut().println("                <TD style=\"FONT-SIZE: 11px; TEXT-INDENT: 11px\" width=140 ");
          super.pageContext.getOut().println("                height=16><A id=lnkHardLink2 href=\"http://www.printer-vendor.example/\" ");
          super.pageContext.getOut().println("                  target=_blank>Product Support</A> ");
          super.pageContext.getOut().println("        </TD></TR></TBODY></TABLE></TD></TR></TBODY></TABLE><!-- End of Navigation Menu --></TD>");
          super.pageContext.getOut().println("    <TD width=5>&nbsp;&nbsp; </TD><!-- Separater between Navigation Menu and Content Area --><!-- Content Area -->");
          super.pageContext.getOut().println("    <TD vAlign=top width=640>");
          // SynIndexContent.jsp writes into the open content cell, between the menu markup above
          // and the closing tags below. It runs on the same request, so it sees the same cat, pos
          // and device values.
          super.pageContext.include("SynIndexContent.jsp");
          // These closing tags are written only if the include returns normally. An exception from
          // the include skips them and goes to the catch.
          super.pageContext.getOut().println("              </TD></TR></TBODY></TABLE></FORM></BODY></HTML>");
        }
      }
      catch (Exception e)
      {
        // Every failure ends here: the message is printed to standard output (for a
        // NullPointerException it may be null, and then "null" is printed) and the error is shown.
        System.out.println(e.getMessage());
        // This follows the same pattern as the enumeration failure but with a different message
        // key. A failure of this include is also swallowed, so the catch itself cannot throw an
        // Exception.
        try
        {
          // The concatenation yields "//ErrorPageInclude.jsp?param=nouse&message=res_err_unknown".
          super.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse" + "&" + "message" + "=" + "res_err_unknown");
        }
        catch (Exception ex) {}
        return EVAL_BODY_INCLUDE;
      }
      // This is the normal end, reached after a full page is written or when the device has no
      // layout. It gives the same result as the early and error returns.
      return EVAL_BODY_INCLUDE;
  }

  /**
   * Returns the literal 1, which equals EVAL_BODY_INCLUDE in the JSP tag API, instead of
   * TagSupport's SKIP_BODY (0).
   */
  public int doAfterBody()
  {
    return 1;
  }

  /**
   * Replaces the five characters that can end or alter an HTML attribute or text: & < > " '. For
   * example, a&b"c becomes a&amp;b&quot;c. Returns null for null, and an empty string for an empty
   * string. Any other character is copied unchanged.
   */
  private static String escapeHtml(String s)
  {
    // A null argument comes back as null. If it is then appended to a StringBuffer, as in the href
    // builders, the link gets the four characters "null", for example "&pos=null".
    if (s == null)
    {
      return null;
    }
    // The initial capacity equals the input length, which is exact when nothing needs escaping.
    // Each replacement makes the buffer grow: for example, "<a>" (3 chars) becomes "&lt;a&gt;" (9
    // chars).
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      // Each character is handled on its own with no lookahead, so text that is already escaped is
      // escaped again. For example, "&amp;" becomes "&amp;amp;".
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        // The single quote is written as the numeric reference &#39;, so a value also cannot close
        // a single-quoted attribute.
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

}
