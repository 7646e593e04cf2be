package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

/**********************************************************************************************************
 * TextOnlyLink class generates a URL that will take the user to the text only version of the current 
 * page on the specified device.
 * 
 **********************************************************************************************************/
public class TextOnlyLink implements IHWEPConstants, IDevKitConstants, IToolBoxConstants
{
  /*******************************************************************************************************
   * Constructor
   ******************************************************************************************************/
  public TextOnlyLink()
  {
  }

//---------------------------------------------------------------------------------------------------------  
    
  /*******************************************************************************************************
   * Creates the URL for the text only mapping file of the device
   ******************************************************************************************************/
  public static String getTextOnlyURL(String baseServerURI, Device currentDevice)
  {
    String address    = null;
    String baseDeviceURI  = null;
    String baseProductURI = (String) currentDevice.getElement("baseProductURI");
    baseDeviceURI         = (String) currentDevice.getElement("baseDeviceURI");
    address               = (String) currentDevice.getElement("address");

    return baseServerURI + "/" + baseDeviceURI + "/" + "DeviceTextMap.jsp" + "?" + "device" + "=" + address + "&" + "textMap" + "=" + "true";
       
  }
}
