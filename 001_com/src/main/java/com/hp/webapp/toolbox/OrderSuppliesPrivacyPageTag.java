package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.nio.charset.Charset;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * OrderSuppliesPrivacyPageTag
 *
 * Prepare the Order Supplies privacy page
 */
public class OrderSuppliesPrivacyPageTag extends TagSupport implements IToolBoxConstants, IHWEPConstants, IDevKitConstants {

    private String m_model;
    private String m_address;
    private String m_baseProductURI;
    private String m_baseDeviceURI;
    private Device m_currentDevice;
    private StringFactory m_sf;
    private String m_suppliesOrderURL;
    private StringBuffer m_suppliesXMLcontent;

    /**
     * doStartTag
     *
     * @return int
     */
    public int doStartTag() {
        // from the request get the Device object
        String devName = (String)super.pageContext.getRequest().getAttribute("device");

        // Only EnumerationException is handled here. A missing session or request attribute leads
        // to a NullPointerException, and a wrong attribute type to a ClassCastException; either
        // one leaves the tag uncaught.
        try {
            // use the device manager to get the current device object
            DeviceEnumerator client = (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");

            // Get the appropriate device from the client
            m_currentDevice = client.getDevice(devName);

            // Get the stringFactory which handles the localization and makes formated static strings available
            // as well
            m_sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");

            // retrieve the URL of the order supplies page to use to submit reorder request for supplies
            Attribute staticData = (Attribute)m_currentDevice.getElement("DeviceInformationAttribute");
            // A response without a reorder URL falls back to the fixed default, so the form below
            // always has an action.
            m_suppliesOrderURL = (String)staticData.getElement("SuppliesReorderURL");
            if (m_suppliesOrderURL == null)
            {
              m_suppliesOrderURL = "https://www.vendor.example/go/ordersupplies-na";
            }

            // Decoded with the response's charset, so the page carries the device's bytes unchanged.
            // A null "devResponse" attribute throws NullPointerException here.
            byte[] XMLFileContent = (byte[])super.pageContext.getRequest().getAttribute("devResponse");
            m_suppliesXMLcontent = new StringBuffer().append(new String(XMLFileContent, Charset.forName(super.pageContext.getResponse().getCharacterEncoding())));

            // dump the contents of the XML supplies to the debug output
            DebugOutput.println("Order Supplies XML data from the device:", 5);
            // This is logged before the trim, so the debug output shows the complete response.
            DebugOutput.println(m_suppliesXMLcontent.toString(), 5);

            // now remove the first 45 characters
            m_suppliesXMLcontent.delete(0, 45);

            // The first 45 characters are already gone at this point. StringBuffer.delete clamps
            // the end to the length, so a response shorter than 45 characters becomes empty
            // instead of throwing.
            DebugOutput.println("Initial 45 characters removed from  Order Supplies XML data to insert into the form:", 5);

            // write the HTML form for the page
            writeOrderSuppliesContent();

        } // end - try


        catch (EnumerationException ee) {
            // On an enumeration failure the form is never written. The error include is the only
            // output.
            LogFile.msg("OrderSuppliesPrivacyPageTag: ".concat(String.valueOf(ee)));

            try {
                // The two leading slashes join into
                // "//ErrorPageInclude.jsp?param=nouse&message=res_err_v1". Failures of the include
                // are swallowed, so the tag still returns normally.
                super.pageContext.include("/".concat("/ErrorPageInclude.jsp").concat("?param=nouse").concat("&").concat("message").concat("=")
                                                                                                                                                                                        .concat("res_err_v1"));
            } // end try
            catch (Exception exSink) {
            } // end catch
        } // end catch

        // The body is included both after a written form and after the error include.
        return TagSupport.EVAL_BODY_INCLUDE;
    } // end doStartTag

    /**
     *  writeOrderSuppliesContent - write HTML for OrderSupplies page
     *
     */
    private void writeOrderSuppliesContent() {
        // Localized strings go into the markup without escaping. The hover text and the button
        // labels sit inside double-quoted attributes, so those resources must not contain a double
        // quote.
        String loc_orderSuppliesP1 = m_sf.getString("res_orderSuppliesP1");
        String loc_orderSuppliesP2 = m_sf.getString("res_orderSuppliesP2");
        String loc_orderSuppliesP3a = m_sf.getString("res_orderSuppliesP3a");
        String loc_orderSuppliesP3b = m_sf.getString("res_orderSuppliesP3b");
        String loc_orderSuppliesP3c = m_sf.getString("res_orderSuppliesP3c");
        String loc_orderSuppliesWebSiteHover = m_sf.getString("res_HP_order_supplies_web");
        String loc_send_info = m_sf.getString("res_Button_Send_Info");
        String loc_cancel = m_sf.getString("res_Button_Cancel");

        try {
            // The Cancel button's onClick calls fncClose, so renaming one requires renaming the
            // other.
            super.pageContext.getOut().println("  <SCRIPT LANGUAGE=\"JavaScript\" TYPE=\"text/javascript\">function fncClose() { close(); } </SCRIPT>");

            // The action is the device-supplied or default reorder URL; it cannot be null at this
            // point. It is escaped like the XML below, so it stays inside the quoted attribute.
            super.pageContext.getOut().println("  <FORM ACTION=\"".concat(escapeAttribute(m_suppliesOrderURL)).concat("\" METHOD=\"POST\">"));

            // order supplies table containing all required elements goes in between the these form tags
            super.pageContext.getOut().println("    <table width=\"480\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
            super.pageContext.getOut().println("      <tr>");
            super.pageContext.getOut().println("        <td colspan=\"4\">&nbsp;</td>");
            super.pageContext.getOut().println("      </tr>");
            super.pageContext.getOut().println("      <tr>");
            super.pageContext.getOut().println("        <td colspan=\"4\" width=\"100%\">");

            super.pageContext.getOut().println("          <div align=\"justify\"> ");

            super.pageContext.getOut().println("<p>".concat(String.valueOf(loc_orderSuppliesP1)).concat("</p>"));
            super.pageContext.getOut().println("<p>".concat(String.valueOf(loc_orderSuppliesP2)).concat("</p>"));
            super.pageContext.getOut().print("<p>".concat(String.valueOf(loc_orderSuppliesP3a)).concat(" "));

            // This link always uses the fixed default address, even when the device supplied its
            // own reorder URL.
            super.pageContext.getOut().print("<a target=\"_blank\" title=\"".concat(String.valueOf(loc_orderSuppliesWebSiteHover)).concat("\" href=\"https://www.vendor.example/go/ordersupplies-na\">"));
            super.pageContext.getOut().print(String.valueOf(loc_orderSuppliesP3b).concat("</a>&nbsp;"));
            super.pageContext.getOut().println(String.valueOf(loc_orderSuppliesP3c).concat("</p>"));

            super.pageContext.getOut().println("          </div>");
            super.pageContext.getOut().println("        </td>");
            super.pageContext.getOut().println("      </tr>");
            super.pageContext.getOut().println("      <tr>");

            // note internal spaces in <TD> string are significant

            super.pageContext.getOut().println("        <td width=\"100%\" colspan=\"4\"> ");
            // Because println is used, the hidden value starts with a line break after the opening
            // quote and ends with one before the closing quote.
            super.pageContext.getOut().println("          <INPUT TYPE=\"hidden\" NAME=\"XMLSupplies\" VALUE=\"");
            // Escaping keeps the device XML inside the quoted attribute. The browser decodes the
            // entities, so the form target receives the original characters.
            super.pageContext.getOut().println(escapeAttribute(m_suppliesXMLcontent.toString()));
            super.pageContext.getOut().println("\">");
            super.pageContext.getOut().println("        </td>");
            super.pageContext.getOut().println("      </tr>");
            super.pageContext.getOut().println("      <tr>");
            super.pageContext.getOut().println("        <td colspan=\"4\">&nbsp;</td>");
            super.pageContext.getOut().println("      </tr>");
            super.pageContext.getOut().println("      <tr> ");
            super.pageContext.getOut().println("        <td colspan=\"2\"> ");

            super.pageContext.getOut().print("          <INPUT TYPE=\"button\" name=\"btnCancel\" onClick=\"fncClose()\" value=\"");
            super.pageContext.getOut().print(loc_cancel);
            super.pageContext.getOut().println("\">");

            super.pageContext.getOut().println("          &nbsp;&nbsp;</td>");
            super.pageContext.getOut().println("        <td colspan=\"2\" align=\"right\">&nbsp;&nbsp;");

            super.pageContext.getOut().print("          <INPUT TYPE=\"submit\" name=\"btnContinue\" value=\"");
            super.pageContext.getOut().print(loc_send_info);
            super.pageContext.getOut().println("\">");

            super.pageContext.getOut().println("        </td>");
            super.pageContext.getOut().println("        <td width=\"25%\">&nbsp;</td>");
            super.pageContext.getOut().println("      </tr>");
            super.pageContext.getOut().println("    </table>");
            super.pageContext.getOut().println("  </form>");
        } catch (Exception e) {
            // log the failure and leave the page as written so far
            System.out.println("Exception writing out OrderSupplies content: ".concat(String.valueOf(e.getMessage())));
            LogFile.msg("Exception writing out OrderSupplies content: ".concat(String.valueOf(e.getMessage())));
        }

    } // end writeOrderSuppliesContent

    /**
     *  escapeAttribute - escape markup characters so the text stays inside a quoted attribute value
     *
     */
    private static String escapeAttribute(String text) {
        // A null text throws NullPointerException. The capacity is only a starting size, and the
        // buffer grows as entities expand, e.g. "a<b" (3 chars) becomes "a&lt;b" (6). Single
        // quotes pass through unchanged, so callers must use double-quoted attributes.
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                // Every character is visited once, so existing entities are escaped again: "&amp;"
                // becomes "&amp;amp;", and after browser decoding the original text comes back
                // unchanged.
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    } // end escapeAttribute
} // end OrderSuppliesPrivacyPageTag
