package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.ExactNameIterator;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.NameIterator;

import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagSupport;

/**
*<P>This class writes a select list on a JSP page, with its options taken
* from the device information attribute of the current device.
*<P>Attributes:
*<P>    <SELECTEDITEM = String/Integer> sets the item to be selected.
* It will be compared to the value in the XML tree to find a match.
*<P>    <NOLOCALIZE = String/true/false> sets whether the option texts are
* written without localization. Default is false.
*<P>    <LISTCONTENTS = String> sets where, in the iterator of the
* device, the select list should get its data. This is simply an
* iterator/element combination in string form.
*<P>    <SELECTNAME = String> sets the name of this select list.
* Default is DefaultName.
*<P>    <SELECTID = String> sets the id of this select list.
* Default is DefaultId.
*<P>    <SELECTACCESSKEY = String> sets the accesskey of this select list.
* Default is DefaultAccesskey.
*/

public class SelectListBoxTag
    extends TagSupport
    implements IToolBoxConstants,
               IHWEPConstants,
               IDevKitConstants
{
    String listContents = "DefaultContents";

    public void setListContents(String newListContents)
    {
        listContents = newListContents;
    }

    String selectedItem = "DefaultSelected";

    public void setSelectedItem(String newSelectedItem)
    {
      selectedItem = newSelectedItem;
    }

    String selectName = "DefaultName";

    public void setSelectName(String newSelectName)
    {
      selectName = newSelectName;
    }

    String selectId = "DefaultId";

    public void setSelectId(String newSelectId)
    {
      selectId = newSelectId;
    }

    String selectAccesskey = "DefaultAccesskey";

    public void setSelectAccesskey(String newSelectAccesskey)
    {
      selectAccesskey = newSelectAccesskey;
    }

    String noLocalize = "false";
    private Device m_currentDevice;
    private StringFactory m_sf;
    private DeviceStringMap m_dsm;

    public void setNoLocalize(String newNoLocalize)
    {
      noLocalize = newNoLocalize;
    }
   /**
   * <P>Writes the select list with one option for each entry found under
   * listContents, marking the selected item.
   */

    public int doStartTag()
    {
        String devName =(String)super.pageContext.getRequest().getAttribute("device");

        if (devName == null)
        {
            devName = super.pageContext.getRequest().getParameter("advDevice");
        }
        if (devName == null)
        {
            return SKIP_BODY;
        }
        try
        {
            DeviceEnumerator client =
                (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");
            m_currentDevice = client.getDevice(devName);
        }
        catch (EnumerationException ee)
        {
            LogFile.msg("SelectListBoxTag: doStartTag: " + ee.toString());
            try
            {
               super.pageContext.include("/" +
                  "/ErrorPageInclude.jsp?param=nouse" +
                  "&" + "message" + "=" +
                  "res_err_v1"
               );
            } catch (Exception ex) {}
            // no list without the device
            return SKIP_BODY;
        }

        m_sf = (StringFactory)
                    super.pageContext.getSession().getAttribute("GlobalStrings");
        m_dsm = new DeviceStringMap();

        Attribute staticXMLData = (Attribute)m_currentDevice.getElement("DeviceInformationAttribute");

        ExactNameIterator iter = null;

        if (staticXMLData != null)
        {
            iter = new ExactNameIterator(
                (NameIterator)staticXMLData.getNameIterator(
                listContents));
        }

        try
        {
            StringBuffer entryName = new StringBuffer();
            String entryText = null;
            String entryNum = null;
            String loc_entryText = null;

            super.pageContext.getOut().println("<select id=" + '"' + selectId + '"' + " name="
            + '"' + selectName + '"' + " accesskey=" + '"' + selectAccesskey + '"' + " >");

            if (staticXMLData != null && iter != null)
            {
               while (iter.hasNext())
               {
                  entryName.delete(0, entryName.capacity());
                  entryName.append(iter.next());
                  String listBoxEntry =  entryName.toString();
                  StringTokenizer rawEntry = new StringTokenizer(listBoxEntry, ".");

                  while (rawEntry.hasMoreTokens())
                  {
                      entryText = rawEntry.nextToken();
                  }

                  entryNum = (String)staticXMLData.getElement(
                      listContents.toString() + "." + entryText.toString());

                  // Use the String from the Device String Map as is if
                  // noLocalize is true, otherwise localize it
                  if (noLocalize.compareTo("true")==0)
                  {
                      loc_entryText = m_dsm.getString(entryText);
                  }
                  else
                  {
                      loc_entryText = m_sf.getString(m_dsm.getString(entryText));
                  }

                  // Don't write these two to the pull-down list box
                  if ((entryText.compareTo("dataType")!= 0)
                      && (entryText.compareTo("dataLength")!= 0))
                  {
                      super.pageContext.getOut().print(
                          "  <option value=" + entryNum);
                      if (entryNum.compareTo(selectedItem)==0)
                      {
                          super.pageContext.getOut().print(
                            " selected");
                      }
                      super.pageContext.getOut().println('>' + loc_entryText +
                        "</option>");
                  }
               }
            }
            super.pageContext.getOut().println("</select>");
        }
        catch (Exception e)
        {
           System.out.println("Exception writing SelectListBoxTag: Bad data Static XML tree?"
                                    + e.getMessage());
        }
        return EVAL_BODY_INCLUDE;
    }
}
