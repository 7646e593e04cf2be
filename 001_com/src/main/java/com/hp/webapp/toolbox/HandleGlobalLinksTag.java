package com.hp.webapp.toolbox;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Determines which page to display for the "global" links
 * for the Toolbox footers.
 *
 */
public class HandleGlobalLinksTag extends TagSupport
{
    public int doStartTag()
    {
		// The body is always included; no condition applies.
		return EVAL_BODY_INCLUDE;
    }
}
