/*
 * Decides whether the tag body renders. The body is skipped when an alSummary or alPrefs request
 * parameter is present, or when the session already holds a DeviceManager. In every other case the
 * body is included.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.devkit.DeviceEnumerator;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Displays the Device Alerts Summary and Email Alert Preferences links.
 *
 */
public class DevicesAchievedTag extends TagSupport
{
    public int doStartTag()
    {
		DeviceEnumerator client = (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");
		
		String alSummaryParam = super.pageContext.getRequest().getParameter("alSummary");
		String preferencesParam = super.pageContext.getRequest().getParameter("alPrefs");
		if ((alSummaryParam != null) || (preferencesParam != null) || (client != null))
			return SKIP_BODY;
		else 
			return EVAL_BODY_INCLUDE;
    }
}
