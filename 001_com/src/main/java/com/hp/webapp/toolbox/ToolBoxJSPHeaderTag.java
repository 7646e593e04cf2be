/*
 * A JSP custom tag that writes the start of an HTML page: the head section, with title, charset
 * and language meta tags, stylesheets and a script, and then, unless the page is in text-only
 * mode, a banner with titles, device friendly names, one navigation link and a text-only link. The
 * container calls the setters with the tag's attribute values, and then doStartTag reads them from
 * the fields. doStartTag also reads the request attribute baseServerURI, the session objects
 * GlobalStrings (a StringFactory) and DeviceManager (a DeviceEnumerator), and several request
 * parameters. printOutFriendlyNames and escapeHtml are helpers called while the banner is written.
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

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag attributes arrive as strings, and the flags are tested by exact, case-sensitive comparison
 * with "true" or "false", so a value such as "TRUE" counts as neither.
 */
public class ToolBoxJSPHeaderTag
  extends TagSupport
  implements IToolBoxConstants, IHWEPConstants, IDevKitConstants
{
  /**
   * These defaults apply when the page leaves an attribute out, so an untitled page shows the
   * literal default titles.
   */
  String title1 = "Title One";
  String secondTitle1 = "";
  String title2 = "Title Two";
  String includeGlobal = "false";
  /**
   * Only the exact value "true" selects the back link; any other value selects the About link.
   */
  String showBack = "false";
  /**
   * Any value other than exactly "false" suppresses the navigation link, because headerLink then
   * stays empty.
   */
  String noLink = "false";
  private String m_baseServerURI;
  public void setTitle1(String newTitle1) { this.title1 = newTitle1; }

  public void setTitle2(String newTitle2)
  {
    this.title2 = newTitle2;
  }
  public void setIncludeGlobal(String newIncludeGlobal) {
    this.includeGlobal = newIncludeGlobal;
  }
  public void setShowBack(String newShowBack) {
    this.showBack = newShowBack;
  }
  public void setNoLink(String newNoLink) {
    this.noLink = newNoLink;
  }
  public void setSecondTitle1(String newSecondTitle1) {
    // The separator is stored with the value so that it can be printed straight after title1; for
    // example, "Status" is stored as "&nbsp;-&nbsp;Status". The default empty string adds nothing.
    this.secondTitle1 = ("&nbsp;-&nbsp;" + newSecondTitle1);
  }

  /**
   * Holds the encoding the response reports after its content type is set, and it is echoed into
   * the Content-Type meta tag.
   */
  private String m_characterEncoding = "";

  private StringFactory m_sf = null;
  private String m_contentLanguage;
  private String m_contentCountry;
  /**
   * These raw request parameters are tested only for null; their values are never read.
   */
  private String m_textOnlyParam = null;
  private String m_deviceParam = null;
  private String m_synthesizeParam = null;
  private String m_orderSuppliesParam = null;
  private Device m_currentDevice = null;

  public int doStartTag() {
    String address = null;
    String textOnlyURL = null;

    this.m_baseServerURI = ((String)this.pageContext.getRequest().getAttribute("baseServerURI"));

    this.m_sf = ((StringFactory)this.pageContext.getSession().getAttribute("GlobalStrings"));

    this.m_contentLanguage = this.m_sf.getLanguage();
    this.m_contentCountry = this.m_sf.getCountry();
    String contentLang = this.m_contentLanguage;

    // A non-empty country is appended with a hyphen, so language "en" with country "US" gives
    // "en-US", while an empty country leaves "en".
    if (this.m_contentCountry.compareTo("") != 0) {
      contentLang = contentLang + '-' + this.m_contentCountry;
    }

    // The device address is the first non-null of the parameters device, advDevice and osDev,
    // checked in that order. It may still be null.
    address = this.pageContext.getRequest().getParameter("device");
    if (address == null) {
      address = this.pageContext.getRequest().getParameter("advDevice");
    }

    if (address == null) {
      address = this.pageContext.getRequest().getParameter("osDev");
    }

    this.m_deviceParam = address;

    this.m_textOnlyParam = this.pageContext.getRequest().getParameter("textMap");

    this.m_synthesizeParam = this.pageContext.getRequest().getParameter("synthesizer");
    this.m_orderSuppliesParam = this.pageContext.getRequest().getParameter("orderSupplies");
    try {
      // The device is looked up through the session's DeviceEnumerator using the address found
      // above.
      DeviceEnumerator client = (DeviceEnumerator)this.pageContext.getSession().getAttribute("DeviceManager");
      this.m_currentDevice = client.getDevice(address);
    }
    catch (EnumerationException ee) {
      LogFile.msg("DeviceContentTag: " + ee.toString());
      this.m_currentDevice = null;	// not an earlier request's device
      try {
        // The include writes the error fragment into the output ahead of the header markup. Any
        // failure of the include itself is ignored so that the header is still written.
        this.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse" + "&" + "message" + "=" + "res_err_v1");
      } catch (Exception e) {
      }
    }
    if (this.m_currentDevice != null) {
      DynXMLAttribute staticXMLData = (DynXMLAttribute)this.m_currentDevice.getElement("DeviceInformationAttribute");

      // Retry the static device data once if the last fetch reported an error
      if ((staticXMLData != null) && (((Attribute)staticXMLData).getLastError() != null)) {
        DebugOutput.println("ToolBoxJSPHeaderTag:  Error in Static XML Data.  Updating the attribute...", 5);

        // The update uses the attribute's own full request. The element is then fetched again so
        // that the error check reads what the device holds after the update.
        staticXMLData.update("Complete", staticXMLData.m_fullRequest);

        staticXMLData = (DynXMLAttribute)this.m_currentDevice.getElement("DeviceInformationAttribute");

        // The outcome is only logged, and rendering goes on whether the retry worked or not.
        if (((Attribute)staticXMLData).getLastError() != null) {
          DebugOutput.println("ToolBoxJSPHeaderTag::  Error in Static XML Data after update.  The update didn't work.", 5);
        }
        else
        {
          DebugOutput.println("ToolBoxJSPHeaderTag::  SUCCESS: Static XML Data has been updated.", 5);
        }
      }

    }

    // With no device, textOnlyURL stays null, and that null later hides the text-only link.
    if (this.m_currentDevice != null) {
      textOnlyURL = TextOnlyLink.getTextOnlyURL(this.m_baseServerURI, this.m_currentDevice);
    }
    try
    {
      // The content type is set before the encoding is read, so the encoding written into the meta
      // tag follows from this call.
      this.pageContext.getResponse().setContentType("text/html; charset=UTF-8");
      this.m_characterEncoding = this.pageContext.getResponse().getCharacterEncoding();
      DebugOutput.println("ToolBoxJSPHeaderTag.java:", 4);
      DebugOutput.println("  HTTP Response:  Character Encoding = " + this.m_characterEncoding, 4);
      DebugOutput.println("                  Locale = " + this.pageContext.getResponse().getLocale(), 4);

      DebugOutput.println("  String factory: Language = \"" + this.m_contentLanguage + "\"", 4);
      DebugOutput.println("                  Country = " + this.m_contentCountry, 4);
    }
    catch (Exception e)
    {
      // On failure the problem is only logged, and the meta tag uses whatever value
      // m_characterEncoding held at that point.
      DebugOutput.println("Exception setting Response Content Type: " + e.getMessage(), 1);
    }

    String aboutToolboxLink = this.m_baseServerURI + "/toolboxcontroller/AboutToolbox.jsp?about=true";
    String backLink = "JavaScript:goBack();";
    String headerLink = "";
    String headerLinkText = "";
    String headerLinkHover = "";

    // Link texts and tooltips are looked up by key in the session's localized string table.
    String loc_hp_web_site = this.m_sf.getString("res_hp_web_site");
    String loc_aboutToolboxText = this.m_sf.getString("res_About_Toolbox");
    String loc_aboutToolboxHover = this.m_sf.getString("res_Displays_the_software");
    String loc_backLinkText = this.m_sf.getString("res_back");
    String loc_backLinkHover = this.m_sf.getString("res_back_descr");
    String loc_textOnlyText = this.m_sf.getString("res_Text_only_page");

    // With noLink "false" and showBack "true", the header uses the JavaScript back link. With
    // noLink "false" and any other showBack, it uses the About page. Any other noLink leaves all
    // three header strings empty.
    if (this.noLink.equals("false")) {
      if (this.showBack.equals("true"))
      {
        headerLink = backLink;
        headerLinkText = loc_backLinkText;
        headerLinkHover = loc_backLinkHover;
      } else {
        headerLink = aboutToolboxLink;
        headerLinkText = loc_aboutToolboxText;
        headerLinkHover = loc_aboutToolboxHover;
      }
    }
    // All markup is written inside one try, so a write failure partway through is logged and the
    // rest of the header is skipped.
    try
    {
      this.pageContext.getOut().println("<html>");
      this.pageContext.getOut().println("<head>");
      this.pageContext.getOut().println("<!--  ");
      this.pageContext.getOut().println("  hp Toolbox: Copyright (c) 2002 - Hewlett-Packard Company.");
      this.pageContext.getOut().println("  All rights reserved.");
      this.pageContext.getOut().println("-->");
      // The page title puts title2 first, then " - ", then title1; with the defaults it ends
      // "Title Two - Title One".
      this.pageContext.getOut().println("<title>hp " + this.title2 + " - " + this.title1 + "</title>");
      this.pageContext.getOut().println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + this.m_characterEncoding + "\">");

      this.pageContext.getOut().println("<meta http-equiv=\"Content-Language\" content=\"" + contentLang + "\">");

      // The script checks the browser's appVersion: those containing "X11" load both stylesheets
      // with media screen, and all others load them with media all.
      this.pageContext.getOut().println("<script language=\"JavaScript\">");
      this.pageContext.getOut().println("  if (navigator.appVersion.indexOf(\"X11\") != -1)");
      this.pageContext.getOut().println("    {");
      this.pageContext.getOut().println("      document.writeln('<LINK REL=StyleSheet HREF=\"" + this.m_baseServerURI + "/jsfiles/formatting.css\" TYPE=\"text/css\" MEDIA=screen>');");

      this.pageContext.getOut().println("      document.writeln('<LINK REL=StyleSheet HREF=\"" + this.m_baseServerURI + "/jsfiles/styles.css\" TYPE=\"text/css\" MEDIA=screen>');");

      this.pageContext.getOut().println("    }");
      this.pageContext.getOut().println("  else ");
      this.pageContext.getOut().println("    {");
      this.pageContext.getOut().println("      document.writeln('<LINK REL=StyleSheet HREF=\"" + this.m_baseServerURI + "/jsfiles/formatting.css\" TYPE=\"text/css\" MEDIA=all>');");

      this.pageContext.getOut().println("      document.writeln('<LINK REL=StyleSheet HREF=\"" + this.m_baseServerURI + "/jsfiles/styles.css\" TYPE=\"text/css\" MEDIA=all>');");

      this.pageContext.getOut().println("    }");
      this.pageContext.getOut().println("</script>");
      // The script file is declared as ISO-8859-1, whatever encoding the page itself uses.
      this.pageContext.getOut().println("<script language=\"JavaScript\" charset=\"ISO-8859-1\" src=\"" + this.m_baseServerURI + "/jsfiles/toolbox.js\" type=\"text/javascript\"></script>");

      this.pageContext.getOut().println("</head>");
      this.pageContext.getOut().println("<body>");
      // The banner tables are written only when the textMap parameter is absent. In text-only mode
      // the output stops after the opening body tag.
      if (this.m_textOnlyParam == null) {
        this.pageContext.getOut().println("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" height=\"57\">");

        this.pageContext.getOut().println("  <tr> ");
        this.pageContext.getOut().println("    <td width=\"160\" height=\"5\">&nbsp; </td>");
        this.pageContext.getOut().println("    <td width=\"100%\" height=\"5\">&nbsp; </td>");
        this.pageContext.getOut().println("    <td height=\"5\">&nbsp; </td>");
        this.pageContext.getOut().println("  </tr>");
        this.pageContext.getOut().println("  <tr> ");
        // The logo links to an external site in a new window, and the same localized text is used
        // for its tooltip and alt text.
        this.pageContext.getOut().println("    <td width=\"160\" align=\"center\" valign=\"middle\"> <a href=\"http://www.hp.com\" target=\"_blank\" title=\"" + loc_hp_web_site + "\"> ");
        this.pageContext.getOut().println("      <img border=\"0\" src=\"");
        this.pageContext.getOut().println(this.m_baseServerURI);
        this.pageContext.getOut().println("/images/hp_invent_logo.gif\" width=\"160\" height=\"52\" alt=\"" + loc_hp_web_site + "\"> ");
        this.pageContext.getOut().println("      </a> </td>");

        this.pageContext.getOut().println("    <td width=\"100%\" valign=\"middle\" nowrap bgcolor=\"#3366CC\" style=\"margin-left: 5; margin-right: 5\"> ");

        this.pageContext.getOut().println("      <p style=\"margin-left: 5; margin-right: 5\"> <font face=\"Arial,Helvetica\" color=\"#FFFFFF\"  size=\"2\">");

        // The friendly names follow the titles on the same line. They are printed whenever an
        // address was given, even if the device lookup failed.
        this.pageContext.getOut().println(this.title1 + this.secondTitle1);
        if (address != null) {
          printOutFriendlyNames(address);
        }
        this.pageContext.getOut().println("        <br>");
        this.pageContext.getOut().println("        </font><font face=\"Arial,Helvetica\" color=\"#FFFFFF\"  size=\"5\">");
        this.pageContext.getOut().println(this.title2);
        this.pageContext.getOut().println("        </font></p>");
        this.pageContext.getOut().println("    </td>");
        this.pageContext.getOut().println("    <td valign=\"middle\" bgcolor=\"#3366CC\" style=\"margin-left: 5; margin-right: 5\"> ");

        this.pageContext.getOut().println("    </td>");
        this.pageContext.getOut().println("  </tr>");
        this.pageContext.getOut().println("</table>");
        this.pageContext.getOut().println("<table border=\"0\" cellspacing=\"0\" width=\"100%\" height=\"28\">");
        this.pageContext.getOut().println("  <tr> ");

        this.pageContext.getOut().println("    <td width=\"140\" valign=\"top\" align=\"center\" style=\"margin-left: 5; margin-right: 5\"> ");

        // This holds for any non-empty headerLink, which happens only when noLink was exactly
        // "false".
        if (headerLink.compareToIgnoreCase("") != 0) {
          this.pageContext.getOut().println("        <a href=\"" + headerLink + "\" title=\"" + headerLinkHover + "\">");

          this.pageContext.getOut().println("        <font face=\"Helvetica,Arial\" style=\"font-size: 11px\">" + headerLinkText);
          this.pageContext.getOut().println("        </font></a>");
        }
        this.pageContext.getOut().println("    </td>");
        this.pageContext.getOut().println("    <td valign=\"top\">");
        // The text-only link appears only for the page of a device that was found, and that is
        // not already text-only, synthesized or an order-supplies page.
        if ((this.m_deviceParam != null) && (textOnlyURL != null) && (this.m_textOnlyParam == null) && (this.m_synthesizeParam == null) && (this.m_orderSuppliesParam == null))
        {
          DebugOutput.println("Text Only URL = " + textOnlyURL, 5);

          this.pageContext.getOut().println("      <a href=\"" + textOnlyURL + "\" ><font color=\"#FFFFFF\" style=\"font-size: 6px\">" + loc_textOnlyText + "</font></a>");
        }
        this.pageContext.getOut().println("    </td>");
        this.pageContext.getOut().println("  </tr>");
        this.pageContext.getOut().println("</table>");
      }
    }
    catch (Exception e)
    {
      DebugOutput.println("Exception writing ToolBox JSP header table: " + e.getMessage(), 1);

      LogFile.msg("Exception writing ToolBox JSP header table: " + e.getMessage());
    }

    // The tag body is rendered after this header.
    return EVAL_BODY_INCLUDE;
  }

  /**
   * Gets the address's friendly names from the session's DeviceEnumerator and writes each one,
   * HTML-escaped, as " - name ", so the names "Lab" and "Floor 2" give " - Lab  - Floor 2 ". It
   * returns false after a lookup failure, once the error fragment has been included, and true
   * otherwise. doStartTag ignores the result.
   */
  private boolean printOutFriendlyNames(String address) {
    String friendlyName = "";
    Iterator friendlyNamesItor = null;

    DeviceEnumerator client = (DeviceEnumerator)this.pageContext.getSession().getAttribute("DeviceManager");

    try
    {
      friendlyNamesItor = client.getFriendlyNames(address);
    } catch (EnumerationException ee) {
      LogFile.msg("ToolBoxJSPHeaderTag: printOutFriendlyNames: " + ee.toString());
      try {
        this.pageContext.include("/" + "/ErrorPageInclude.jsp?param=nouse" + "&" + "message" + "=" + "res_err_v1");
      } catch (Exception e) {
      }
      return false;
    }

    while (friendlyNamesItor.hasNext()) {
      // Each element is turned into text with toString, so any object type the enumerator yields
      // can be printed.
      friendlyName = friendlyNamesItor.next().toString();
      try {
        // Names come from device data, so they are escaped before going into the page. A failed
        // write is logged and the loop goes on to the next name.
        this.pageContext.getOut().println(" - " + escapeHtml(friendlyName) + " ");
      } catch (Exception e) {
        DebugOutput.println("Exception writing the Friendly Names: " + e.getMessage(), 1);
      }
    }

    return true;
  }

  /**
   * Replaces the five HTML-special characters with entities. "a<b & 'c'" becomes "a&lt;b &amp;
   * &#39;c&#39;". The buffer starts at the input length and grows as entities are added.
   */
  private static String escapeHtml(String text) {
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        // Every other character is copied unchanged, including non-ASCII ones, and an empty input
        // gives an empty result.
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
