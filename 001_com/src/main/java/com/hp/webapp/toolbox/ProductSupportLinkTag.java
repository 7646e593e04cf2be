/*
 * Writes a product support link into a JSP page. doStartTag takes the device name from the device
 * or advDevice parameter and looks it up through the DeviceManager session attribute to read its
 * productSupportName. It also reads language and country from the GlobalStrings session attribute,
 * and writeProductSupportLink then builds the link from those fields. A lookup failure is logged
 * and an error include is written instead of the link. The body is evaluated in every case.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.tagext.TagSupport;

/**
* The ProductSupportLinkTag creates a product support link from the product
* support name. For now, the link is just the link to the support home-page
* for a given product.
*/

public class ProductSupportLinkTag
    extends TagSupport
    implements IToolBoxConstants,
               IHWEPConstants,
               IDevKitConstants

{
    /**
     * Falls back to a fixed default name when there is no device name or the device lacks
     * productSupportName.
     */
    private String m_prodSuppName;
    private String m_address;
    private Device  m_currentDevice;
    private String m_language;
    private String m_country;
    private StringFactory m_sf;

    /**
     * Looks up the product support name of the current device and writes
     * the product support link.
     */

    public int doStartTag()
    {
        // The device parameter wins; advDevice is read only when it is absent.
        String devName = super.pageContext.getRequest().getParameter("device");

        if (devName == null)
        {
            devName = super.pageContext.getRequest().getParameter("advDevice");
        }
        try
        {
            if (devName == null)
            {
                // Without a device the link is still written, using the default name.
                m_prodSuppName = "QxxxxA";
            }
            else
            {
                DeviceEnumerator client =
                    (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");
                m_currentDevice = client.getDevice(devName);
                m_prodSuppName = (String) m_currentDevice.getElement(
                    "productSupportName");
                if (m_prodSuppName == null)
                {
                    m_prodSuppName = "QxxxxA";
                }
            }
            // Language and country are read on every call and go into the link's query.
            m_sf = (StringFactory)
                    super.pageContext.getSession().getAttribute("GlobalStrings");
            m_language = m_sf.getLanguage();
            m_country = m_sf.getCountry();
            writeProductSupportLink();
        }
        catch (EnumerationException ee)
        {
            LogFile.msg("ProductSupportLinkTag: doStartTag: " + ee.toString());
            // Exceptions from the include are swallowed so the tag still returns normally.
            try
            {
               super.pageContext.include("/" +
                  "/ErrorPageInclude.jsp?param=nouse" +
                  "&" + "message" + "=" +
                  "res_err_v1"
               );
            } catch (Exception ex) {}
        }
        return EVAL_BODY_INCLUDE;
    }

    private void writeProductSupportLink()
    {
        // Localized link text and hover text both come from the session's string factory.
        String loc_productSupportText = m_sf.getString("res_prodSupportText");
        String loc_productSupportHover = m_sf.getString("res_prodSupportHover");
        try
        {
            String link = null;

            // Parameter values are concatenated without URL encoding.
            link = "http://productfinder.support.hp.com/tps/Hub" + "?"
                   + "h_product" + "=" + m_prodSuppName + "&"
                   + "h_language" + "=" + m_language + "&"
                   + "h_cc" + "=" + m_country + "&"
                   + "h_tool" + "=" + "prodhomes";

            // The anchor calls the page's launchNew JavaScript function with the link in single
            // quotes. Any write failure is only printed to standard output.
            super.pageContext.getOut().println("<a href="+'"' + "Javascript:launchNew" + "("+"'" 
                                        + link + "'"+");"+'"' + "title="+'"' + loc_productSupportHover + '"' + "> " 
                                        + loc_productSupportText );
            super.pageContext.getOut().println("              </a><br>");
        }
        catch(Exception e)
        {
            System.out.println("Exception writing Product Support Link: " + e.getMessage());
        }
    }
}
