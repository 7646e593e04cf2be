/*
 * Prints one controller URL that reopens the advanced page at the requested category and position
 * for the device named by the "advDevice" request parameter. The device is looked up through the
 * session's "DeviceManager" enumerator, and its "address" element takes the place of the name in
 * the link. When any needed value is missing, the tag prints an empty line. A failed lookup also
 * includes the shared error page before that line.
 */
package com.hp.webapp.tablerock.synthesizer;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.net.URLEncoder;

import javax.servlet.jsp.tagext.TagSupport;

public class ActionLinkTag extends TagSupport implements IHWEPConstants,
                                                         IDevKitConstants
{
    private String m_baseServerURI;
    private String m_devName;
    private Device m_currentDevice;
    private String m_deviceParam;
    private String m_catParam;
    private String m_posParam;
    private String m_actionLink;
    
    // Writes a link to the device's configuration page for the current
    // position.  The "devRequest" parameter is the path of that page on the
    // device; the "cat" and "pos" values are always carried on the URL.
    public int doStartTag()
    {
        // Reset on every start because the container may reuse a tag handler instance; without
        // this, a link from an earlier use could be printed.
        m_actionLink = "";
        m_devName = pageContext.getRequest().getParameter("advDevice");
        if ( m_devName != null )
        {
            try
            {
                // If the session has no such attribute, client is null and the next call throws
                // NullPointerException, which is handled together with the lookup errors below.
                DeviceEnumerator client = (DeviceEnumerator)pageContext.getSession().getAttribute("DeviceManager");
                
                m_currentDevice = client.getDevice(m_devName);
                
                if ( m_currentDevice != null )
                {
                    m_deviceParam = (String) m_currentDevice.getElement("address");
                    m_catParam = pageContext.getRequest().getParameter("cat");
                    m_posParam = pageContext.getRequest().getParameter("pos");
                    // All three values are required; if any of them is null, the link stays empty.
                    if ( (m_deviceParam != null ) && (m_catParam != null) && (m_posParam != null))
                    {
                        // Only cat and pos are URL-encoded, so a value such as "a b" becomes
                        // "a+b"; the device address is inserted as it is.
                        m_actionLink = "servlet.toolboxcontroller?" + 
                        "synthesizer" + "=" + "Advanced.jsp" + "&" +
                        "advDevice" + "=" + m_deviceParam + "&" +
                        "devRequest" + "=" + "/hp/device/set_config.html" + "&" +
                        "cat" + "=" + URLEncoder.encode(m_catParam) + "&" +
                        "pos" + "=" + URLEncoder.encode(m_posParam);
                    }
                }
            }
            catch ( EnumerationException | NullPointerException ee )
            {
                // a failed lookup, or a session without its device manager
                LogFile.msg("ActionLinkTag: EnumerationException" + ee.toString());
                try
                {
                    // The error page is written ahead of the empty link that follows; any failure
                    // to include it is ignored.
                    pageContext.include("/" + 
                        "/ErrorPageInclude.jsp?param=nouse" + "&" + "message" + 
                        "=" + "res_err_v1");
                }
                catch ( Exception gs )
                {
                }
            }
        }
        try
        {
            pageContext.getOut().println(m_actionLink);
        }
        catch ( Exception e )
        {
          String debugMsg = "Exception writing Action Link: " + e.getMessage();
          DebugOutput.println(debugMsg,5);
          LogFile.msg(debugMsg);
        }
        // The body is evaluated once, because doAfterBody then returns SKIP_BODY.
        return EVAL_BODY_INCLUDE;
    }

    public int doAfterBody()
    {
    return SKIP_BODY;
    }
}
