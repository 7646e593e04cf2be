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
*<P>This class writes a select list on a JSP page with an option for each
* number from RANGEBEGIN to RANGEEND.
*<P>Attributes:
*<P>    <SELECTEDITEM = String/Integer> sets the number to be selected.
*<P>    <RANGEBEGIN = String/Integer> sets the first number on the list of items.
* Default is 0.
*<P>    <RANGEEND = String/Integer> sets the last number on the list of items.
* Default is 255.
*<P>    <SELECTNAME = String> sets the name of this select list.
* Default is DefaultName.
*<P>    <SELECTID = String> sets the id of this select list.
* Default is DefaultId.
*<P>    <SELECTACCESSKEY = String> sets the accesskey of this select list.
* Default is DefaultAccesskey.
*/

public class RangeSelectListBoxTag
    extends TagSupport
    implements IToolBoxConstants,
               IHWEPConstants,
               IDevKitConstants
{
    String selectedItem = null;	// no selection given: item 1, below

    public void setSelectedItem(String newSelectedItem)
    {
      selectedItem = newSelectedItem;
    }

    String rangeBegin = "0";

    public void setRangeBegin(String newRangeBegin)
    {
        rangeBegin = newRangeBegin;
    }

    String rangeEnd = "255";

    public void setRangeEnd(String newRangeEnd)
    {
        rangeEnd = newRangeEnd;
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
    private Device m_currentDevice;
    private StringFactory m_sf;

    public void setSelectAccesskey(String newSelectAccesskey)
    {
        selectAccesskey = newSelectAccesskey;
    }

   /**
   * <P>Writes the select list with one option for each number in the range,
   * marking the selected item.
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
            LogFile.msg("RangeSelectListBoxTag: doStartTag: " + ee.toString());
            try
            {
               super.pageContext.include("/" +
                  "/ErrorPageInclude.jsp?param=nouse" +
                  "&" + "message" + "=" +
                  "res_err_v1"
               );
            } catch (Exception ex) {}
        }

        try
        {
            super.pageContext.getOut().println("<select id=" + '"' + selectId + '"' + " name="
            + '"' + selectName + '"' + " accesskey=" + '"' + selectAccesskey + '"' + " >");

            Integer rangeBeginNum = new Integer(rangeBegin);
            int rangeBeginInt = rangeBeginNum.intValue();
            Integer rangeEndNum = new Integer(rangeEnd);
            int rangeEndInt = rangeEndNum.intValue();
            if(selectedItem == null)
                selectedItem = "1";
            Integer selectedItemNum = new Integer(selectedItem);
            int selectedItemInt = selectedItemNum.intValue();

            for (int rangeCounter = rangeBeginInt;
                rangeCounter <= rangeEndInt; rangeCounter++)
            {
                super.pageContext.getOut().print(
                  "  <option value=" + rangeCounter);
                if (rangeCounter == selectedItemInt)
                {
                    super.pageContext.getOut().print(
                      " selected");
                }
                super.pageContext.getOut().println(
                  ">" + rangeCounter + "</option>");
            }
            super.pageContext.getOut().println("</select>");
        }
        catch (Exception e)
        {
           System.out.println("Exception writing RangeSelectListBoxTag: "  
                                    + e.getMessage());
        }
        return EVAL_BODY_INCLUDE;
    }
}
