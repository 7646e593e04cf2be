package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.proxy.ConnectionStream;
import com.hp.webapp.tablerock.devkit.proxy.Dot4ConnectionStream;
import com.hp.webapp.tablerock.devkit.proxy.EIOConnectionStream;
import com.hp.webapp.tablerock.devkit.proxy.HTTPException;
import com.hp.webapp.tablerock.devkit.proxy.IOProxyException;
import com.hp.webapp.tablerock.devkit.proxy.UtilityProxy;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
* The enumeration function used by the Host to build and maintain a client-specific
* list of devices for Device Kit.
* <p>
***/

public class ClientEnumerator
{

// Class Data:
   protected String m_clientName;			//The client name (e.g. host name or IP address) of the device
   protected final String DelimitString = "Response:Enumerate";	//Data delimiting string
   protected final String NewDelimiter = "#";	//New data delimiting string
   protected final String UnknownModel = "ignore";	//Indicates model name could not be determined
   protected Map m_manifest;             //References the internal list of available Driver Names
   protected Map m_devContainer;              //The collection of all Device objects
   protected String m_docPath;                      //Document database file path

   /* The Device objects are kept in m_devContainer, keyed by address, so that
      they can be shared between multiple instances of ClientEnumerator.
	*/

////////////////////////////////////////////////////////////////////////////////

   /**
    *Constructor
    ***/

   public ClientEnumerator(String clientName, Map manifest, String docPath, Map devContainer)
   {
      m_clientName = clientName;
      m_manifest = manifest;
      m_docPath = docPath;
      m_devContainer = devContainer;

   }

   /**
    *Enumerate the Local Device List building a container of available
    * devices for the client.  Build new Device objects for newly available
    * devices, and register a new reference count for previously-known devices.
    * <b>Postcondition:</b> The local device list may be updated.
    * <b>Throws:</b> EnumerationException 
    * @param modelFilter -- Search string filter for getting specific printers.  Use null for no filtering.
    * @return the list of client ClientDevice objects 
    ***/

   public Map Enumerate(String modelFilter) throws EnumerationException
   {
      ModelFinder ModelList = new ModelFinder("modellist.xml"); //The Model-Driver association list
      StringBuffer strBuf = null;			         //Holds the data

      String EnumData = EnumerationData.getEnumeration(m_clientName);		 //Get the output from the spoolers

      //Copy to a string buffer
      if(EnumData != null)
         strBuf = new StringBuffer(EnumData);
      else
         strBuf = new StringBuffer();

      // With null or delimiter-free spooler output the loop never runs, and the method still
      // tokenizes whatever text there is.
      int iStart = strBuf.toString().indexOf(DelimitString);         //Start of bffr with valid data, or -1
      int iSize = DelimitString.length();       //Size of the data

      //Replace every "Response:Enumerate" with "#" so the packets can be split by a StringTokenizer
      while(iStart != -1) {
         try {
            // The 18-character delimiter shrinks to one character, so "Response:EnumerateA=1"
            // becomes "#A=1".
            strBuf.replace(iStart, iStart + iSize, NewDelimiter);
         } catch (StringIndexOutOfBoundsException ex) {
            System.out.println(ex.toString());
            LogFile.msg(ex.toString());
            throw new EnumerationException("ClientEnumerator Error");
         }
         // Each pass rescans from the start. The "#" inserted contains no delimiter, so the loop
         // ends once every occurrence is replaced.
         iStart = strBuf.toString().indexOf(DelimitString);
      }

      //Get all data after the re-parsing
      StringTokenizer printerPackets = new StringTokenizer(strBuf.toString(), NewDelimiter);

      //The entry that is being added to the client list
      ClientDevice TheDev = null;

      //Create map to build the container that is to become the client list
      HashMap ClientDevs = new HashMap();

      //The tokenizer for each individual packet and name-value-pair map
      StringTokenizer packet = null;   //NameValuePairs
      Map tokens = new HashMap();     //Used to hold the tokens

      //Port values
      String PortName = null;       //Name of the port to print to
      String PortNumber = null;         //Port number to print to
      String PortType = null;       //The type of port
      String PrinterName = null;         //The name of the printer

      //Printer info
      String DefaultPrinter = null; //Whether or not this is the default printer
      String Shared = null;         //Whether or not this is a shared printer
      String Model = null;             //The printer's model name
      String DriverName = null;               //The driver this printer is using
      int iIndex = 0;                           //Index on the packet tokens
      String thisToken = null;         //Used to extract the "name" value
      String PrinterAddress = null;    //End device address of printer

        //Iterate though all printer packets checking validity of each one,
        //looking up the model name from the driver name.

        while(printerPackets.hasMoreTokens()) {
           // Each packet is a set of newline-separated name=value lines. Blank lines are dropped,
           // and a repeated name keeps its last value.
           packet = new StringTokenizer(printerPackets.nextToken(), "\n");
           tokens.clear();   // a packet skipped below leaves none of its values to the next
           //Print each of the tokens in a packet
           try {
              while(packet.hasMoreTokens()) {
                 thisToken = packet.nextToken();
                 // A line without '=' becomes both its own key and its value.
                 tokens.put(nameOf(thisToken),valueOf(thisToken));
              }
	
              //A packet without a printer name ends the enumeration
              if(!tokens.containsKey("PrinterName"))
                 break;

                 //Perform name look up by driver name
                 PrinterName = (String) tokens.get("PrinterName");
                 DriverName = (String) tokens.get("DriverName");
                 PortName = (String) tokens.get("PortName");
                 PortNumber = (String) tokens.get("PortNumber");
                 PortType = (String) tokens.get("PortType");
                 DefaultPrinter = (String) tokens.get("isDefault");   
                 Shared = (String) tokens.get("isShared");

                 PrinterAddress = buildAddress(PortName, PortNumber, PortType);
                 // The result is compared against UnknownModel, which marks a driver with no
                 // match.
                 Model = ModelList.getModelName(DriverName);

                 //Do a reverse lookup on driver name to determine Model name
                 if (Model.equals(UnknownModel) || (modelFilter != null && -1 == Model.indexOf(modelFilter))) {
                    DebugOutput.println("Driver name did not map to a model name; call getModelFromDevice()",3);
                    // If get Model by Driver Name failed, then may use slow get Model by Device method.
                    String tmpModel = getModelFromDevice(PortType, PortNumber, PrinterAddress);
                    // A device that yields no product name is skipped rather than failing the
                    // enumeration.
                    if (tmpModel == null) {
                       continue;
                    }
                    // The device's product name goes back through the same model list, so Model is
                    // again either a list entry or UnknownModel.
                    Model = ModelList.getModelName(tmpModel);
                    // The model filter holds for the device's own product name too.
                    if ((Model.equalsIgnoreCase(UnknownModel)) || (modelFilter != null && -1 == Model.indexOf(modelFilter)) ) {
                       DebugOutput.println("getModelNameFromDevice() did not find a match", 3);
                       continue;  // can't make a deviceObject, skip it.
                    } else {
                       DebugOutput.println("getModelNameFromDevice() found a match", 3);
                    }
                 }
                // Skip Direct printers when we know the client is remote.
                InetAddress thisHost = InetAddress.getByName(null);
                String localhostIP = thisHost.getHostAddress();
                if(!localhostIP.equals(m_clientName) && !m_clientName.equals("127.0.0.1") && PortType.equalsIgnoreCase("direct"))
                   continue;  // skip this Direct device since we're remote.

                //Verify type of device for multiple port situations
		if(isDuplicateEntry(ClientDevs, PrinterAddress)) {
                   TheDev = (ClientDevice) ClientDevs.get(PrinterAddress);
                   if(shouldReplace(TheDev, Model, DefaultPrinter)) {
                      // Each makeClientDevice call adds one client reference to the shared Device,
                      // including on replacement. It returns null when the Device cannot be built,
                      // so the map can hold null values.
                      ClientDevs.put(PrinterAddress, makeClientDevice(Model, PrinterAddress, PortNumber, PrinterName, PortType));
                   } else if (shouldSupplement(TheDev, Model)) {
                      TheDev.addFriendlyName(PrinterName);
                   }
                } else {
                   ClientDevs.put(PrinterAddress, makeClientDevice(Model, PrinterAddress, PortNumber, PrinterName, PortType));
                } //End if...else printer address exists (multiple port)
          } catch (Exception ex) {
             System.out.println("ClientEnumerator (" + PrinterName + "): " + ex.toString());
             LogFile.msg("ClientEnumerator (" + PrinterName + "): " + ex.toString());
             throw new EnumerationException("ClientEnumerator Error");
          }
          //Clear the packet out for the next iteration (tokens are cleared as each packet starts)
          packet = null;
          iIndex++;
       }
       printerPackets = null;
       tokens = null;

       //Return the list of ClientDevice objects
       return ClientDevs;
   } //End Enumerate();

   /**
    *Extract the name from a name/value pair -- This is a tokenizer function
    * that will read the "abc=xyz" string and return only the "abc"
    * @param valueLine -- "abc=xyz"
    * @return "abc" or "abc=xyz" -- if there is no "equals" token in the line
    ***/

   protected String nameOf(String valueLine) {
      // The split is at the first '=', so "a=b=c" gives name "a". The name is not trimmed.
      int iEquals = valueLine.indexOf("=");
      if(-1 != iEquals)
         return valueLine.substring(0, iEquals);
      else
         return valueLine;
   }

   /**
    *Extract the value from a name/value pair -- This is a tokenizer function
    * that will read the "abc=xyz" string and return only the "xyz"
    * @param valueLine -- "abc=xyz"
    * @return "xyz" or "abc=xyz" -- if there is no "equals" token in the line
    ***/

   protected String valueOf(String valueLine) {
      // The value is trimmed and keeps any later '=', so "a= b=c " gives "b=c".
      int iIndex = valueLine.indexOf('=');
      if(-1 != iIndex)
         return valueLine.substring(iIndex+1).trim();
      else
         return valueLine;
   }

   /**
    *Formulates an address from this port information. This method is intended to
    * be overriden at the Providers.
    * @param PortName
    * @param PortNumber
    * @param PortType
    * @return port name
    ***/

   protected String buildAddress(String PortName, String PortNumber, String PortType) {
      // The address returned here keys both the client map and the shared device container.
      return PortName;
   }

   /**
     *Determine the printer model from the driver name
     * @param DriverName
     * @param PrinterAddress
     * @return model name
     ***/

   protected String determineModel(String DriverName, String PrinterAddress) {
      // Only the prefix test is upper-cased. extractModel gets the original DriverName, so the
      // model keeps its original case.
      String Driver = DriverName.toUpperCase();   //Case-insensitive
      String Model = UnknownModel;            //Default

      //Find the Model name from the driver
      if(Driver.startsWith("HP COLOR LASERJET")
      && -1 == Driver.indexOf("FAX"))
         Model = extractModel(DriverName, "HP COLOR LASERJET");
      else if(Driver.startsWith("HP LASERJET")
      && -1 == Driver.indexOf("FAX"))
         Model = extractModel(DriverName, "HP LASERJET");
      else if(Driver.startsWith("HP DESKJET")
      && -1 == Driver.indexOf("FAX"))
         Model = extractModel(DriverName, "HP DESKJET");
      else if(Driver.startsWith("HP OFFICEJET")
      && -1 == Driver.indexOf("FAX"))
         Model = extractModel(DriverName, "HP OFFICEJET");

      return Model;
   }

   /**
    *Extract the Model name from the driver
    * @param Driver -- the full driver name
    * @param Keyword -- the marker that precedes the Model number
    * @return the driver name up to the first space after the model number
    ***/

   protected String extractModel(String Driver, String Keyword) {
      // The search starts one past the keyword's end to skip the space after it. For example, "X Y
      // 123 Z" with keyword "X Y" (length 3) searches from 4, finds the space at 7, and returns "X
      // Y 123".
      int Index = Driver.indexOf(" ", Keyword.length() + 1);
      return Driver.substring(0, Index);
   }


   /**
    *Determine if an entry is a duplicate entry
    * @param theMap -- The list of previously-entered device objects
    * @param theKey -- The address of the entry
    * @return true if the entry is a duplicate, false otherwise 
    ***/

   protected boolean isDuplicateEntry(Map theMap, String theKey) {
      return theMap.containsKey(theKey);
   }

   /**
    *Determine if we really should replace the existing client device
    * @param TheDev -- The device object being updated in the list 
    * @param Model -- The model name 
    * @param DefaultPrinter -- Is this the default printer?
    * @return true if the entry should be replaced, false, otherwise
    ***/

   protected boolean shouldReplace(ClientDevice TheDev, String Model, String DefaultPrinter) {
      boolean bReturn = false;

      // The isDefault value is matched case-insensitively against "true", and the existing entry
      // is not consulted.
      if(!Model.equals(UnknownModel)
      && DefaultPrinter.toUpperCase().equals("TRUE"))
         bReturn = true;

      return bReturn;
   }

   /**
    *Determine if we should supplement the existing ClientDevice entry
    * @param TheDev -- The device object being updated in the list
    * @param Model -- The model name
    * @return true if the data is a duplicate, false, otherwise
    ***/

   protected boolean shouldSupplement(ClientDevice TheDev, String Model) {
      // Supplements only when the model string equals the existing entry's device model
      // exactly. An address whose Device could not be built holds no entry to supplement.
      return (TheDev != null) && Model.equals(TheDev.getDevice().getElement("Model"));
   }

   /**
    * Creates our Device objects and ClientDevice objects as we enumerate data.
    * The device devContainer uses <address, deviceObj> key-pairs.  A Device
    * object already in the container is reused and gets another client
    * reference; otherwise a new one is created and added.
    * @param Model
    * @param Address
    * @param PortNumber
    * @param FriendlyName
    * @param PortType
    * @return a [new][existing] ClientDevice object, or null if the Device could not be constructed
    ***/

   protected ClientDevice makeClientDevice(String Model, String Address, String PortNumber, String FriendlyName, String PortType)
   {
      try {
         //See if we already have a Device created for this device from another user application client...
         Device theDev  = (Device) m_devContainer.get(Address);
   
         HashMap addInfo = new HashMap();
         // Underscores replace spaces only in the Device's DeviceName. The ClientDevice gets the
         // unmodified friendly name.
         String fixedFriendly = FriendlyName.replace(' ', '_');
         addInfo.put("DeviceName", fixedFriendly);

         if(theDev == null) {
            //Make a new Device entry if this device has not already been accessed
            theDev = new Device(Model, Address, PortNumber, m_docPath, PortType, m_manifest, addInfo);
            m_devContainer.put(Address, theDev);
         }
         
         // Runs for new and reused Devices alike, so each successful call adds exactly one
         // reference.
         theDev.incClientRef();
         ClientDevice theClientDev = new ClientDevice(theDev, m_clientName, PortType);
         theClientDev.addFriendlyName(FriendlyName);
         return theClientDev;
      
      } catch (DeviceConstructorException ex) {
         // On failure nothing is added to the container and no reference is counted.
         return null;
      }
   } 

   /**
    *Function to retrieve the model name from the device itself.  This is a slow operation,
    *and may not even return a model name, so this should only be called if there is no
    *model name match from the driver name or if the model name is filtered out.
    @param portType Either Direct or IP.  If not Direct, then assume IP.
    @param portNumber The port used for the Dot4 connection if the IP request fails.
    @param deviceAddress The address of this device.
    @return Will return either null or modelName. 
   **/
   protected String getModelFromDevice(String portType, String portNumber, String deviceAddress)
   {
      DebugOutput.println("ClientEnumerator: getModelFromDevice() >",3);
      String productName = null;
      String fullRequest = null;
      String dataReceived = null;

      //Create stream type.
      ConnectionStream connection = null;

      UtilityProxy utilProxy = new UtilityProxy();

      //Need to determine the correct 'connection' object to create.

      int dot4Delay = 30000;

      // A direct port goes straight to Dot4 without the alerts.xml probe.
      if (portType.equalsIgnoreCase("DIRECT")) {
         //Ok, we have a Dot4 connection.  Always assign the interface name
         connection = new Dot4ConnectionStream(deviceAddress,"HP-DC-WEB", new Integer(dot4Delay));
      } else { //Assume this is on IP and probe it with "alerts.xml".
         Map deviceAttributes = new HashMap();
         String port = null;
         String uri = null;
         HttpRequest request = new HttpRequest();
         request.setMethod("GET");
         uri = "/hp/device/alerts.xml";
         fullRequest = request.createRequest(uri);
         int webPort = 80; //Assume TCPIP and webserver port 80.
         Integer ipDelay = new Integer(30000);
         connection = new EIOConnectionStream(deviceAddress,new Integer(webPort), ipDelay);
         byte [] byteData = null;
         try {
            // The alerts.xml reply is only a reachability check. On success the same EIO
            // connection is reused for the status request.
            utilProxy.openConnection(connection);
            utilProxy.sendHttpRequestToDevice(fullRequest);
            byteData = utilProxy.receiveHttpResponseFromDevice();
            try {
               utilProxy.endProcessing();
            } catch (IOProxyException iope) {
               DebugOutput.println(("Exception: " + iope.getMessage()),1);
            }
         } catch (IOProxyException iope) {
            // An I/O failure on the probe gives up with null, while an HTTP error falls back to
            // Dot4 below.
            try {
               utilProxy.endProcessing();
            } catch (IOProxyException iope2) {
               DebugOutput.println(("Exception: " + iope2.getMessage()),1);
            }
            DebugOutput.println(("Exception: " + iope.getMessage()),1);
            return null;
         } catch (HTTPException he) {
            try {
               utilProxy.endProcessing();
            } catch (IOProxyException iope) {
               DebugOutput.println(("Exception: " + iope.getMessage()),1);
            }
            // The fallback parses PortNumber as an integer. A non-numeric port throws
            // NumberFormatException, which reaches Enumerate's catch and aborts the enumeration.
            DebugOutput.println(("Proxy HTTP error(" + deviceAddress + "): " + he.getMessage()),1);
            //If we get an HTTP error, then go ahead and assume this is Dot4.
            connection = new Dot4ConnectionStream(deviceAddress, new Integer(portNumber),"HP-DC-WEB", new Integer(dot4Delay));
         }

      }
      //We've created the connection object, whether it's either EIO or Dot4.
      //Now create the URI to retrieve the product name.
      HttpRequest request = new HttpRequest();
      request.setMethod("GET");
      String uri = "/hp/device/info_device_status.xml";
      fullRequest = request.createRequest(uri);
      // endProcessing is called on every path before leaving, whether the request succeeds or
      // fails.
      try {
         utilProxy.openConnection(connection);
         utilProxy.sendHttpRequestToDevice(fullRequest);
         // The response bytes are decoded with the platform default charset.
         dataReceived = new String(utilProxy.receiveHttpResponseFromDevice());
         DebugOutput.println(("Proxy, " + deviceAddress + ", dataReceived is: " + dataReceived),5);
         utilProxy.endProcessing();
      } catch (IOProxyException iope) {
         DebugOutput.println(("Exception: " + iope.getMessage()),1);
         try {
            utilProxy.endProcessing();
         } catch (IOProxyException iope2) {
            DebugOutput.println(("Exception: " + iope2.getMessage()),1);
         }
         return null;
      } catch (HTTPException he) {
         DebugOutput.println(("Proxy HTTP error(" + deviceAddress + "): " + he.getMessage()),1);
         try {
            utilProxy.endProcessing();
         } catch (IOProxyException iope) {
            DebugOutput.println(("Exception: " + iope.getMessage()),1);
         }
         return null;
      }

      String tagNamePN = "<ProductName>";
      // The result is the text between the first opening tag and the first closing tag, trimmed.
      // For example, "<ProductName> M1 </ProductName>" gives "M1".
      int idx1 = dataReceived.indexOf(tagNamePN);
      int idx2 = dataReceived.indexOf("</ProductName>");
      //No product name in the response
      if (idx1 == -1 || idx2 == -1) {
         return null;
      }
      idx1 += tagNamePN.length();
      productName = dataReceived.substring(idx1, idx2).trim();
      DebugOutput.println(("Device model name (product name) = " + productName), 3);

      DebugOutput.println("ClientEnumerator: getModelFromDevice() <",3);
      return productName;
   } // End getModelFromDevice(String) method.

} //End class ClientEnumerator
