/*
 * Writes one left-navigation anchor that opens the alerts preferences page with the dialog tester
 * selected. The link is built from the request's baseServerURI attribute, the text and hover title
 * are fixed English strings, and the tag body is always skipped.
 */
package com.hp.webapp.toolbox.alertDialogTester;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.DebugOutput;

import javax.servlet.jsp.tagext.TagSupport;

/**
 *  This util displays links for the Left Nav
 */
public class AlertDialogTesterLinkTag extends TagSupport implements IHWEPConstants{
	/**
  *  write out the link to the page
  *
  *@return    The startTag value
  */
	public int doStartTag() {
		String device = super.pageContext.getRequest().getParameter("device");
		final StringFactory m_sf = (StringFactory) super.pageContext.getSession().getAttribute("GlobalStrings");
		String loc_graphicsText = "Test Localized Alerts Dialogs";
		String loc_graphicsHover = "For testing the localized alerts dialogs";
		String linkBegin = "<a href=\"";
		String linkMid = "><font class=\"olf\">";
		String linkEnd = "</font></a>";
		String paramsCatPos = "";

		String alertsPrefsLink = "";

		// When the request has no baseServerURI attribute, StringBuffer.append writes the text
		// "null", which gives a link starting "null/toolboxcontroller/...".
		String baseServerURI = (String)super.pageContext.getRequest().getAttribute("baseServerURI");
 
		StringBuffer alertsPrefsSB = new StringBuffer(alertsPrefsLink);
		alertsPrefsSB.append(baseServerURI);
		alertsPrefsSB.append("/toolboxcontroller/AlertsPreferences.jsp?alPrefs=display&alSelect=alDialogTester");
		alertsPrefsLink = String.valueOf(alertsPrefsSB);
		String devLink = "&device=";

		device = super.pageContext.getRequest().getParameter("device");
		
		try {
			// The title attribute is closed here, and linkMid then supplies the anchor's closing
			// bracket.
			super.pageContext.getOut().println(linkBegin + alertsPrefsLink + "\"" + " title=\"" + loc_graphicsHover+ "\""+
																					   linkMid + loc_graphicsText + linkEnd);
		}
		catch (Exception e) {
			// A write failure is only logged, and the tag still returns SKIP_BODY.
			DebugOutput.println(e.getMessage(), 1);
		}

		System.out.println("LeftNavLinks: alertsPrefsLink = "+alertsPrefsLink);
		return(SKIP_BODY);
	}
}
