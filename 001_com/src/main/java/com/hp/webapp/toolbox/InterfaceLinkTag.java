/*
 * Writes one anchor that switches a device's view. From the text map page it links to
 * DeviceContent.jsp; from any other page it links to DeviceTextMap.jsp with textMap=true. The
 * device name comes from the device parameter or else the request attribute. The link is built
 * from the request's baseServerURI, the device's baseDeviceURI and its address, and its text and
 * hover title are localized through the session's GlobalStrings. The tag body is always skipped.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Writes the link that switches between the graphics page and the
 * text-only page of a device.
 */
public class InterfaceLinkTag extends TagSupport implements IToolBoxConstants, IHWEPConstants  {

public int doStartTag()
{
    Device currentDevice;
    DeviceEnumerator client;
    String devParam;
    String textMapParam;
    String catParam;
    String posParam;
    StringFactory sf;
    
    // Define localized interface menu strings.
    String loc_textOnlyText;
    String loc_textOnlyHover;
    String loc_graphicsText;
    String loc_graphicsHover;
    
    // Define HTML output string components.
    String linkBegin = "<a href=\"";
    String linkMid = ">";
    String linkEnd = "</a>";
    String paramsCatPos = "";
    
    // Taken from a request attribute, not the session, so it has to be set on this request before
    // the tag runs.
    String baseServerURI = (String) super.pageContext.getRequest().getAttribute("baseServerURI");
    // Retrieve form data from rendered JSP.
    devParam = super.pageContext.getRequest().getParameter("device");
    if( devParam == null)
        devParam = (String) super.pageContext.getRequest().getAttribute("device");
    textMapParam = super.pageContext.getRequest().getParameter("textMap");
    catParam = super.pageContext.getRequest().getParameter("cat");
    posParam = super.pageContext.getRequest().getParameter("pos");
    
    // GlobalStrings must be in the session: these lookups run before the try, so the catch below
    // does not cover them.
    sf = (StringFactory) super.pageContext.getSession().getAttribute("GlobalStrings");
    loc_textOnlyText = sf.getString ("res_Text_only_page");
    loc_textOnlyHover = sf.getString ("res_Click_on_this_link_to");
    loc_graphicsText = sf.getString ("res_Graphics_page");
    loc_graphicsHover = sf.getString ("res_Returns_to_view_the");
    
    try {
        // Make sure there are devices.
        if( devParam != null )
        {
            client = (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");
            currentDevice = client.getDevice(devParam);
            // An unknown device also writes nothing.
            if( currentDevice == null )
                return SKIP_BODY;
            // retrieve necessary address fragments from the device.
            
            String address = (String) currentDevice.getElement("address");
            String baseProductURI = (String) currentDevice.getElement("baseProductURI");
            String baseDeviceURI = (String) currentDevice.getElement("baseDeviceURI");
            
            // Check for text mode to decide which link to write.
            if( textMapParam != null && textMapParam.equals("true") )
            {
                // write graphics link.
                 super.pageContext.getOut().println( 
                     		linkBegin + baseServerURI
                            + "/" + baseDeviceURI + "/"
                            + "DeviceContent.jsp" + "?" 
                            + "device" + "=" + currentDevice.getElement("address") 
                            + "\"" + " title=\"" + loc_graphicsHover + "\"" + linkMid 
                            + loc_graphicsText + linkEnd);
            }
            else
            {
                // write text-map only link.
                super.pageContext.getOut().println( 
                    linkBegin + baseServerURI 
                        + "/" + baseDeviceURI + "/" 
                        + "DeviceTextMap.jsp" + "?" 
                        + "device" + "=" + currentDevice.getElement("address") + "&textMap=true" 
                        + "\"" + " title=\"" + loc_textOnlyHover + "\"" + linkMid
                        + loc_textOnlyText + linkEnd);
            }
        }
    }
    catch (Exception e) {
        // Any failure, including a session without a DeviceManager, is printed, logged and
        // swallowed, and the tag still skips its body.
        System.out.println( "Exception writing out interface link: " +
            e.getMessage() );
        LogFile.msg("Exception writing out interface link: " + e.getMessage());
    }
    return SKIP_BODY;
} // doStartTag()


} // class
