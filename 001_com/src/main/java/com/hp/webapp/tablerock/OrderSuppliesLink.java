/*
 * Builds the URL of a device's order-supplies page from values stored on a Device object. The
 * three-argument method appends fixed query parameters to the device's base URI and can put a
 * server URI in front. The one-argument form supplies a fixed local server URI and always asks for
 * that prefix.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

/** 
 * Static accessor to get a link to the order supplies toolbox page.
 */
public class OrderSuppliesLink implements IHWEPConstants, IDevKitConstants
{

    /**
     * Builds the order supplies link for the device.
     */
    public static String getOrderSuppliesLink (Device currentDevice, 
                                               Boolean prependServerInfo,
                                               String baseServerURI)
    {
        String address= null;
        String baseDeviceURI = null;
        String connection = null;
        String orderSuppliesXMLFile = null;
        String orderSuppliesJSPFile = null;
        String baseOrderSuppliesLink = null;
        String orderSuppliesLink = null;

        // Each element is cast to String. Any element that comes back null is written into the
        // link as the text "null" by the string concatenation below.
        baseDeviceURI = (String) currentDevice.getElement("baseDeviceURI");
        connection = (String) currentDevice.getElement("Connection");
        address = (String) currentDevice.getElement("address");
        orderSuppliesXMLFile = "/hp/device/osp.xml";
        orderSuppliesJSPFile = "OrderSupplies.jsp";
        
        // Example: with baseDeviceURI "dev.jsp" and address "A", the result is
        // "dev.jsp?orderSupplies=OrderSupplies.jsp&osDev=A&osXMLFile=/hp/device/osp.xml". The
        // values are concatenated as they are, without URL encoding.
        baseOrderSuppliesLink = baseDeviceURI + "?" + 
                                OrderSuppliesParameter + "=" +
                                orderSuppliesJSPFile + "&" +
                                OrderSuppliesDeviceParameter + "=" +
                                address + "&" + 
                                OrderSuppliesXMLFileParameter + "=" +
                                orderSuppliesXMLFile;
        
        // A null prependServerInfo throws NullPointerException here. When the flag is true, a
        // single "/" joins the two parts, so a baseServerURI ending in "/" would produce a double
        // slash.
        if (prependServerInfo.booleanValue())
        {
            orderSuppliesLink =  baseServerURI + "/" + baseOrderSuppliesLink;
        }
        else
        {
            orderSuppliesLink =  baseOrderSuppliesLink;
        }
        
        DebugOutput.println("OrderSuppliesLink = ".concat(String.valueOf(orderSuppliesLink)), 5);
        
        return orderSuppliesLink;
    }

    public static String getOrderSuppliesLink (Device currentDevice)
    {
        // The Toolbox is assumed to run on localhost:5225
        String hostName = "http://localhost";
        String port = "5225";
        String webAppName = "Toolbox";
        String baseServerURI = hostName + ":" + port + "/" + webAppName;
        
        return getOrderSuppliesLink(currentDevice, Boolean.TRUE, baseServerURI);
    }
}
