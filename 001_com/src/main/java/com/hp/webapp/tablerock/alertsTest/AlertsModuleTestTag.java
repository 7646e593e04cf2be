/*
 * Custom JSP tag that logs every request parameter name to standard output and renders its body
 * only when the alTest parameter is exactly true.
 */
package com.hp.webapp.tablerock.alertsTest;

import java.util.Enumeration;

import javax.servlet.jsp.tagext.TagSupport;

public class AlertsModuleTestTag extends TagSupport
{

    public AlertsModuleTestTag()
    {
    }

    public int doStartTag()
    {
        Enumeration paramNames = super.pageContext.getRequest().getParameterNames();
        System.out.println("AlertsModuleTestTag: ParamNames");
        for(; paramNames.hasMoreElements(); System.out.println((String)paramNames.nextElement()));
        String alertsTestParam = super.pageContext.getRequest().getParameter("alTest");
        // equals is case-sensitive, so TRUE or a missing parameter skips the body.
        if(alertsTestParam != null && alertsTestParam.equals("true"))
            return EVAL_BODY_INCLUDE;
        else
            return SKIP_BODY;
    }
}
