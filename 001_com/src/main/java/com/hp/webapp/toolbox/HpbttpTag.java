/*
 * Writes a full HTML page showing a single image when the request has showteam=true, then lets the
 * tag body render in every case.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Writes the HP Tool Box Team Welcome Message.
 *
 *****************************************************************************
 */
public class HpbttpTag extends TagSupport implements IToolBoxConstants, IHWEPConstants {
    
    public int doStartTag()
    {
        int retVal = EVAL_BODY_INCLUDE;
        
        try {
            String teamParam = super.pageContext.getRequest().getParameter("showteam");
            // compareTo demands an exact, case-sensitive "true"; a missing parameter throws here
            // and is handled by the catch below.
            if(teamParam.compareTo("true")== 0){
            super.pageContext.getOut().println("<html><head><title>Untitled Document</title>" +
                    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\"></head>");
            super.pageContext.getOut().println("<body bgcolor=\"#FFFFFF\" text=\"#000000\">" +
                    "<div align=\"center\">" +
                    "<img src=\"../images/hptt.jpg\" width=\"667\" height=\"500\" align=\"absmiddle\"></div>");
            super.pageContext.getOut().println("</body></html>");
         }
            
        } catch (Exception e) {
            // Failures are logged twice, to debug output at level 5 and to the log file. The body
            // is still included because retVal never changes.
            DebugOutput.println("Exception writing the Toolbox Team page: "
            + e.getMessage(), 5);
            LogFile.msg("Exception writing the Toolbox Team page: "
            + e.getMessage());
        }
        return retVal;
    }
    
    public int doAfterBody() {
        return EVAL_BODY_INCLUDE;
    }
}
