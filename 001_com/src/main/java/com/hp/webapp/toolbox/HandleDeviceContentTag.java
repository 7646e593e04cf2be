/*
 * Lets the tag body render only when the request carries both device and layout parameters and no
 * textMap parameter. Any other combination skips the body, whatever the parameter values are.
 */
package com.hp.webapp.toolbox;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Selects content to display for the HP Device content page.
 *
 */
public class HandleDeviceContentTag extends TagSupport
{
    public int doStartTag()
    {
		String deviceParam = super.pageContext.getRequest().getParameter("device");
		String layoutParam = super.pageContext.getRequest().getParameter("layout");
		String textMapParam = super.pageContext.getRequest().getParameter("textMap");
		if ((deviceParam != null) && (layoutParam != null) && (textMapParam == null))
			return EVAL_BODY_INCLUDE;
		else 
			return SKIP_BODY;
    }
}
