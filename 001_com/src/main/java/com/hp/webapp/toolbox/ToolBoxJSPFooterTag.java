/*
 * JSP tag that writes the closing footer of a toolbox page: a full-width table with at most one
 * link, followed by the closing body and html tags. The showBack and noLink attributes, set
 * through their setters before doStartTag runs, choose between no link, a JavaScript back link or
 * an About Toolbox link. That link is built from the request attribute baseServerURI, and its text
 * and hover labels come from the session string factory stored as GlobalStrings.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.tagext.TagSupport;

/**********************************************************************************************************
 * ToolBoxJSPFooter provides a footer for the toolbox JSP pages which provides location for the navigation
 * 
 *
 **********************************************************************************************************/
public class ToolBoxJSPFooterTag extends TagSupport implements IToolBoxConstants, IHWEPConstants
{
  /**
   * Only the exact string "true" selects the back link; any other value, including the default,
   * gives the About Toolbox link.
   */
  String showBack = "false"; // Determines if "About Toolbox" should say "Back" instead
  /**
   * Only the exact string "false" keeps a link, so any other value such as "true" or "yes" leaves
   * the footer cell without one.
   */
  String noLink   = "false"; // Indicates if a link should be excluded
  private String m_baseServerURI;
  private StringFactory m_sf;

  /*****************************************************************************************************
   * Provide a way to set the showBack variable from outside the class.
   ****************************************************************************************************/
  public void setShowBack(String newShowBack)
  {
    showBack = newShowBack;
  }

  /*****************************************************************************************************
   * Provide a way to set the noLink variable from outside the class.
   ****************************************************************************************************/
  public void setNoLink(String newNoLink)
  {
    noLink = newNoLink;
  }

//---------------------------------------------------------------------------------------------------------

  /*****************************************************************************************************
   * Write out toolbox JSP footer 
   ****************************************************************************************************/
  public int doStartTag()
  {
    m_baseServerURI = (String) super.pageContext.getRequest().getAttribute("baseServerURI");
    m_sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");
    
     String aboutToolboxLink   = m_baseServerURI + "/toolboxcontroller/AboutToolbox.jsp?about=true"; 
     // The link runs a goBack() script function, so it works only on pages that define one.
     String backLink           = "JavaScript:goBack();";
    
     // These stay empty when noLink is not "false", which the length check below uses to leave out
     // the anchor.
     String footerLink       = "";
     String footerLinkText   = "";
     String footerLinkHover  = "";
    // Get the localized versions of the labels
    
     String loc_aboutToolboxText  = m_sf.getString("res_About_Toolbox");
     String loc_aboutToolboxHover = m_sf.getString("res_Displays_the_software");
     String loc_backLinkText      = m_sf.getString("res_back");
     String loc_backLinkHover     = m_sf.getString("res_back_descr");
    
    // For example, noLink="false" with showBack="true" gives the back link, while noLink="true"
    // gives no link whatever showBack holds.
    if (noLink.equals("false"))
    {
      if (showBack.equals("true"))
      {
        footerLink = backLink;
        footerLinkText = loc_backLinkText;
        footerLinkHover = loc_backLinkHover;
      }
      else
      {
        footerLink = aboutToolboxLink;
        footerLinkText = loc_aboutToolboxText;
        footerLinkHover = loc_aboutToolboxHover;
      }
    }


    try
    {
      super.pageContext.getOut().println("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" height=\"57\">");
      super.pageContext.getOut().println("  <tr> ");
      super.pageContext.getOut().println("    <td width=\"100%\"></td>");
      super.pageContext.getOut().println("  </tr>");
      super.pageContext.getOut().println("  <tr> ");
      super.pageContext.getOut().println("    <td width=\"140\" >&nbsp");
      super.pageContext.getOut().println("    </td>");
      super.pageContext.getOut().print("    <td width=\"640\" height=\"5\">&nbsp; ");
      if (footerLink.length() > 0)
      {
        super.pageContext.getOut().print("<a href=\"" + footerLink + "\" title=\"" + footerLinkHover + "\">" + footerLinkText + "</a>");
      }
      super.pageContext.getOut().println("</td>");
      super.pageContext.getOut().println("    <td>&nbsp; </td>");
      super.pageContext.getOut().println("  </tr>");
      super.pageContext.getOut().println("</table>");
      // Closing body and html here means this tag has to be the last output on the page.
      super.pageContext.getOut().println("</body>");
      super.pageContext.getOut().println("</html>");

    }
    catch(Exception e)
    {
      // Write failures are only logged, so the browser may get a partial footer table.
      System.out.println("Exception writing ToolBox JSP footer table: " + e.getMessage());
      LogFile.msg("Exception writing ToolBox JSP footer table: " + e.getMessage());
    }

    // Any body of the tag is still evaluated and written after the closing html tag.
    return EVAL_BODY_INCLUDE;
  }
}
