/*
 * Looks up which name in a device enumeration carries a given entry number, and writes that name's
 * display text to the page. The device comes from the "device" request attribute or else the
 * "advDevice" parameter, and is resolved through the session's DeviceManager. Matching names are
 * read from the device's DeviceInformationAttribute. The last dot-separated token of the match is
 * mapped through DeviceStringMap and, unless noLocalize is "true", localized through the session's
 * GlobalStrings.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagSupport;

/** 
 * This Tag takes an enumeration and an enumeration entry number and 
 * outputs the entry.
 * 
 *
 *****************************************************************************
 */
public class EnumEntryMapperTag extends TagSupport implements IToolBoxConstants, IHWEPConstants, IDevKitConstants {

    // Rendered JSP Attributes
    String enumeration = "Default";

    public void setEnumeration(String newEnumeration)
    {
        enumeration = newEnumeration;
    }
    /**
     * Matched as a string against each stored value, so "3" does not match "03".
     */
    String entryNumber = "Default";

    public void setEntryNumber(String newEntryNumber)
    {
        entryNumber = newEntryNumber;
    }
    /**
     * Case-sensitive: only "true" skips localization, and "TRUE" still localizes.
     */
    String noLocalize = "false";     // when true, enums are converted, not localized

    public void setNoLocalize(String newNoLocalize)
    {
        noLocalize = newNoLocalize;
    }
    // Class members.
    private Device m_currentDevice;
    private StringFactory m_sf;
    private DeviceStringMap m_dsm;

    public int doStartTag() {
        DeviceEnumerator client;
        String device = (String) super.pageContext.getRequest().getAttribute("device");

        // The request attribute wins over the advDevice parameter; with neither, nothing is
        // written and the body is skipped.
        if (device == null) {
            device = super.pageContext.getRequest().getParameter("advDevice");
            if (device == null) {
                return SKIP_BODY;
            }
        }

        try {
            client = (DeviceEnumerator) super.pageContext.getSession().getAttribute("DeviceManager");
            m_currentDevice = client.getDevice(device);
        } catch (EnumerationException | NullPointerException ee) {
            // a failed lookup, or a session without its device manager
            LogFile.msg("EnumEntryMapperTag: doStartTag: " + ee.toString());
            try {
                super.pageContext.include(
                        "/" + "/ErrorPageInclude.jsp?param=nouse" + "&" +
                        "message" + "=" + "res_err_v1");
            } catch (Exception e) {
            }
            // nothing is mapped without the device
            return SKIP_BODY;
        }

        // Both lookups are refreshed on each call, and m_sf is only consulted when noLocalize is
        // not "true".
        m_sf = (StringFactory) super.pageContext.getSession().getAttribute("GlobalStrings");
        m_dsm = new DeviceStringMap();
        
        String loc_outputText = "";

        // get the enumeration
        Attribute staticXMLData = (Attribute) m_currentDevice.getElement("DeviceInformationAttribute");
        // Stays null without a DeviceInformationAttribute or a name iterator, and in that case an
        // empty line is written.
        Iterator iter = null;
        if (staticXMLData != null) {
            iter = staticXMLData.getNameIterator(enumeration);
        }

        // get the entry value
        try {
            StringBuffer entryName = new StringBuffer();
            String fullEnumEntry = null;
            String enumEntryNum = null;
            String entryText = null;

            if ((staticXMLData != null) && (iter != null)) {

                while (iter.hasNext()) {
                    // Deleting up to capacity clears the whole buffer, because delete clamps the
                    // end index to the current length.
                    entryName.delete(0, entryName.capacity());
                    entryName.append(iter.next());                   
                    fullEnumEntry = entryName.toString();

                    // A missing value throws on the compareTo below and lands in the outer catch,
                    // so nothing is written.
                    enumEntryNum = (String) staticXMLData.getElement(fullEnumEntry);

                    //check if the entryName matches the entryNumber
                    if (enumEntryNum.compareTo(entryNumber) == 0) {
                        // Keeps the last token, so a matching name a.b.Ready yields Ready.
                        // Scanning continues after a match, so the last matching name wins.
                        StringTokenizer rawEntry = new StringTokenizer(fullEnumEntry, ".");
                        // get the portion after the last "."
                        while (rawEntry.hasMoreTokens()) {
                            entryText = rawEntry.nextToken();
                        }

                    }
                }
                // ok have we found an entry?
                if (entryText != null) {
                    if (noLocalize.compareTo("true") == 0) 
                    {
                        loc_outputText = m_dsm.getString(entryText);
                    } else {
                        loc_outputText = m_sf.getString(m_dsm.getString(entryText));
                    }
                } else {
                    // Without a match the failure is printed, and an empty line is still written
                    // below.
                    System.out.println("EnumEntryMapperTag: " +
                            " Unable to map Enum Entry.  Bad Enum or Bad number.  enumeration = " + enumeration +
                            ". entryNumber = " + entryNumber + ".");
                }
            }
            super.pageContext.getOut().println(loc_outputText);

        } catch (Exception e) {
            System.out.println("Exception writing EnumEntryMapperTag: " +
                    "Bad data Static XML tree?" +
                    e.getMessage());
        }


        // Reached whenever the device resolved, whether an entry was mapped or not; only a missing
        // or unresolved device skips the body.
        return EVAL_BODY_INCLUDE;
    }
}
