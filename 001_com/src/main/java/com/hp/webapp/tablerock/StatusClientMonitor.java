package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.ElementChangeHandler;
import com.hp.webapp.tablerock.devkit.EnumerationData;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.PersistenceManager;

import ipworks.IPWorksException;
import ipworks.IpdaemonConnectedEvent;
import ipworks.IpdaemonConnectionRequestEvent;
import ipworks.IpdaemonDataInEvent;
import ipworks.IpdaemonDisconnectedEvent;
import ipworks.IpdaemonErrorEvent;
import ipworks.IpdaemonEventListener;
import ipworks.IpdaemonReadyToSendEvent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletContext;

/**
 * Receives daemon events for status clients. It keeps address and connection maps, answers one
 * blank-line-terminated request per data block, and passes changes on as element change events.
 */
public class StatusClientMonitor extends ElementChangeHandler implements IpdaemonEventListener, IHWEPConstants, IAlertsConstants, IDevKitConstants
{
    /**
     * The maximum number of connected status clients
     */
    public static final int maxStatClients = 16;
    
    /* Warnings / Error constants */
    public static final int ERROR = 0;
    public static final int WARNING = 1;

    /**
     * The current number of connected status clients
     */
    int currentConnectedStatClients = 0;
    
	Map connectionIdClientAddress = null;
	Map clientAddressConnectionId = null;
	Map clientAddressDataString = null;
	
    Set connectionIdReadyToSend = null;
    
    ServletContext servletContext = null;
    
    StatusClientServer daemonServer = null;
    
    String clientAddress = null;
    StringBuffer responseBuf = null;
    String clientVersion = null;
    String monitorVersion = "100";
    
    String baseServerURI = "\\Toolbox";
    String systemPort = "5225";
    
    int errorCode = 0;

    byte[] eolBytes = null;
    
    /**
     * Port line to queue text, filled by ENUM DEVICE and read by QueueStatusTimerTask.
     */
    Map queueStatusMap = new HashMap();

    AlertInfo dummyAI = new AlertInfo();;

    /**
     * The constructor for StatusClientMonitor 
     * <ul>
     *  <li>Initializes class data
     *  <li>Attaches itself to the StatusClientServer as its listener
     *  <li>Generate a dummy alert information object
     * </ul>
     *
     * @param theIpDaemon Reference to the underlying StatusClientServer
     * @param servletContext Reference to the servlet context
     */
    public StatusClientMonitor(StatusClientServer theIpDaemon, ServletContext servletContext)
    {
    	DebugOutput.println("Enter - StatusClientMonitor constructor >", 1);
    
		this.servletContext = servletContext;    	    			

    	daemonServer = theIpDaemon;
		connectionIdClientAddress = new HashMap();
		clientAddressConnectionId = new HashMap();
		clientAddressDataString = new HashMap();
		connectionIdReadyToSend = new HashSet();
		try {
		    // The end-of-line marker is a blank line, so the daemon hands one request over as a
		    // single block of lines ending in an empty line. Every reply built below also ends
		    // with an empty line, so both sides use the same framing.
		    eolBytes = "\r\n\r\n".getBytes("UTF-8");
		} catch (IOException ioe) {
		    DebugOutput.printStackTrace(ioe, 1);
		}


		try
		{
		    // A failure to register is logged, and construction goes on without daemon events.
		    theIpDaemon.addIpdaemonEventListener(this);
		}
		catch( Exception e )
		{
		    DebugOutput.printStackTrace(e, 1);
		}		
		
		createDummyAlertInfo();

		DebugOutput.println("Exit - StatusClientMonitor constructor <", 1);
	} // constructor

	/**
     * Called when a connection has been established or when an attempt failed.
     * <p><b>statusCode:</b> If set to 0, the connection was successful.  Otherwise
     *    this represents an error code.
     *
     */
	public synchronized void connected(IpdaemonConnectedEvent event)
	{
		// The "event" is the result of the call to accept the connection request
		String clientAddress = null;
		if (event.statusCode == 0)
		{
			try
			{
				// Set per connection, before any data arrives, so that dataIn events are split on
				// the blank line and event.EOL is true only when the terminator was seen.
				daemonServer.setEOL(event.connectionId, eolBytes);
				clientAddress = daemonServer.getRemoteHost(event.connectionId);
			}
			catch( Exception e )
			{
				DebugOutput.printStackTrace(e, 1);			
			}
			
			// The two maps are kept as inverses of each other. They are keyed by remote host, so a
			// second connection from the same host replaces the address-to-id entry, and sends go
			// to the newer connection.
			connectionIdClientAddress.put(new Integer(event.connectionId),clientAddress);
			clientAddressConnectionId.put(clientAddress, new Integer(event.connectionId));
		}
		else
		{
			// A failed accept undoes the increment made in connectionRequest.
			currentConnectedStatClients--;
			DebugOutput.println("Error: "+event.statusCode, 1);
			DebugOutput.println("Description: "+event.description, 1);
		}
	} // connected

	/**
     * This event is fired for each pending connection request when Listening is True.
     * <p><b>accept:</b> set to true to accept the connection or false to reject it.</p>
     *
     * @see    IpdaemonConnectionRequestEvent
     */
    public synchronized void connectionRequest(IpdaemonConnectionRequestEvent event)
    {
        DebugOutput.println("StatusClientMonitor - connectionRequest >", 1);
		// The limit is checked against the daemon's own connection count, not against
		// currentConnectedStatClients.
		if (daemonServer.getConnectionCount() < maxStatClients )
		{
		    event.accept = true;
		    currentConnectedStatClients++;

			try
			{
			    // Both buffers use the same size that dataIn uses as its malformed-data threshold.
			    daemonServer.setInBufferSize(StatusClientServer.MAX_LINE_LENGTH);
			    daemonServer.setOutBufferSize(StatusClientServer.MAX_LINE_LENGTH);
			}
			catch( IPWorksException ipwe )
			{
				DebugOutput.printStackTrace( ipwe, 1);
			}
		}
		else
	    {
	        event.accept = false;
	    }

        DebugOutput.println("StatusClientMonitor - connectionRequest <", 1);
    } // connectionRequest
    
    /**
     * This method is called with each packet of data received.
     * Data without a proper EOL that is shorter than the input buffer causes a disconnect.
     *
     * @see    IpdaemonDataInEvent
     */
    public void dataIn(IpdaemonDataInEvent event)
    {
        String clientAddress = null;
        if (!event.EOL)   
        {
            DebugOutput.println("Incoming data does not have proper EOL: ", 1);
            // Input that stopped short of the blank line without filling the input buffer is
            // treated as malformed, and the connection is dropped. A block of MAX_LINE_LENGTH
            // bytes or more with no EOL falls through and is still processed.
            if (StatusClientServer.MAX_LINE_LENGTH > event.text.length)
            {
                try
                {
                    clientAddress = daemonServer.getRemoteHost(event.connectionId);
                    if (clientAddress != null)
                    {
                        DebugOutput.println(" clientAddress = " + clientAddress, 1);
                    }
                    else
                    {
                        DebugOutput.println("clientAddress is null", 1);
                    }
                    daemonServer.disconnect(event.connectionId);
                    DebugOutput.println("Due to malformed data, StatusClientMonitor has disconnected from StatusClient", 1);
                    return;
                }
                catch( IPWorksException ipwe )
                {
                    DebugOutput.printStackTrace(ipwe, 1);
                }
            }
        }
        processStatusClientData(event);
    } // dataIn

    /**
     * This is fired when a connection is broken or refused by the remote party.
     *
     * @see    IpdaemonDisconnectedEvent
     */
    public void disconnected(IpdaemonDisconnectedEvent event)
    {
        String clientAddress = null;
        String eventClientAddr = null;    
        
        try
        {
            clientAddress = daemonServer.getRemoteHost(event.connectionId);
        }
        catch( IPWorksException ipwe )
        {
           DebugOutput.println(ipwe.getLocalizedMessage(), 1);
        }
        
        synchronized(this)
        {
        	// The count drops on every disconnect, whether or not the connection was recorded.
        	currentConnectedStatClients--;
        }

        // Only connections recorded in connected() fire DISCONNECTED and have their map entries
        // removed.
        if (connectionIdClientAddress.containsKey(new Integer(event.connectionId)))
        {
        	eventClientAddr = (String)connectionIdClientAddress.get(new Integer(event.connectionId));

        	if (clientAddress != null && clientAddress.equalsIgnoreCase(eventClientAddr))
        	{
        	    DebugOutput.println("disconnect: clientAddress and event's clientAddress are the same", 1);        	    
        	}
        	else
        	{
        	    DebugOutput.println("disconnect: clientAddress and event's clientAddress are NOT the same", 1);        	    
        	}
        	
		    connectionIdClientAddress.remove(new Integer(event.connectionId));
		    // Removed under the address stored at connect time, and only while it still names this
		    // connection: a newer connection from the same host keeps its entry.
		    clientAddressConnectionId.remove(eventClientAddr, new Integer(event.connectionId));
		    connectionIdReadyToSend.remove(new Integer(event.connectionId));
        	
        	fireElementChangeEvent(eventClientAddr, null, "DISCONNECTED");           	
        }
    } // disconnected
    
    /**
	 * This event is fired in case of various library errors.
	 * <p><b>errorCode:</b> a code describing the error that occurred.</p>
	 * <p><b>description:</b> the text description of the error that occurred.</p>
	 *
     * @see IpdaemonErrorEvent
	 */
	public void error(IpdaemonErrorEvent event) 
	{
		// Only the most recent error code is kept.
		errorCode = event.errorCode;
		DebugOutput.println("Error: " + event.errorCode
			+ " - " + event.description, 1);
	} // error

	public void readyToSend(IpdaemonReadyToSendEvent event)
	{       
        // Marks the connection as writable for isReadyToSend.
        connectionIdReadyToSend.add(new Integer(event.connectionId));
    }
	
	/**
	 * Send alert info to the client
	 */
	public void sendAlert(String clientAddress, AlertInfo alertInfo)
	{
	    byte[] theData = null;
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    BufferedWriter bw = null;
	    String tempStr = null;
	    int tempInt = 0;
	    	    
	    // 1. Build a buffer to be sent back to the StatusClient
	    
	    try
	    {    
	        bw = new BufferedWriter(new OutputStreamWriter(baos,"UTF-8"));	    	    
	        
            // Check the status before sending, if the status is 0, then we need to retract
            // the alert
	        if (alertInfo.getStatus() == 0)
	        {
	            DebugOutput.println("sendAlert: Retracting Alert", 1);            
	        	bw.write("ALERT RETRACT");
	    	    bw.write("\r\n");            
	    	    bw.write("Id=");
	    	    tempInt = alertInfo.getId();
	    	    bw.write(String.valueOf(tempInt));	    	    
	    	    bw.write("\r\n");
	    	    bw.write("\r\n");
	        }
	        else
	        {
	            DebugOutput.println("sendAlert: Sending Alert", 1);            	            
	        	bw.write("ALERT SHOW");
	        	bw.write("\r\n");
	        	bw.write("Id=");
	    	    tempInt = alertInfo.getId();
	    	    bw.write(String.valueOf(tempInt));
	    	    bw.write("\r\n");
		        bw.write("Severity=");     
		        tempStr = alertInfo.getSeverity();
		        bw.write(tempStr);	    	    
		        bw.write("\r\n");
		        bw.write("NotifyBy=");
		        tempStr = alertInfo.getNotifyBy();
		        bw.write(tempStr);
		        bw.write("\r\n");		        
		        bw.write("PrinterName=");
		        tempStr = alertInfo.getFriendlyName();
		        bw.write(tempStr);
		        bw.write("\r\n");
		        bw.write("DriverName=");		        
		        tempStr = alertInfo.getDevModel();
		        bw.write(tempStr);
		        bw.write("\r\n");
		        bw.write("PortName=");		        
		        tempStr = alertInfo.getDevAddress();
		        bw.write(tempStr);		        
		        bw.write("\r\n");		        
		        bw.write("LongDescription=");
		        tempStr = alertInfo.getLongDescription();
		        bw.write(tempStr);
		        bw.write("\r\n");		        
		        bw.write("ShortDescription=");	    	    
		        tempStr = alertInfo.getShortDescription();
		        bw.write(tempStr);
		        bw.write("\r\n");

                // The order supplies entries are only written when both the URL
                // and its text are present
                tempStr = alertInfo.getOrderSuppliesURL();
                // The order-supplies lines are written only when both the URL and its text are
                // non-null.
                if (tempStr != null)
                {
                    tempStr = alertInfo.getOrderSuppliesURLText();
                    if (tempStr != null)
                    {
                        bw.write("OrderSuppliesURLText=");
	    	    	    bw.write(tempStr);
	    	    	    bw.write("\r\n");
	    	    	    tempStr = alertInfo.getOrderSuppliesURL();
	    	    	    bw.write("OrderSuppliesURL=");
	    	    	    bw.write(tempStr);
	    	    	    bw.write("\r\n");
                    }
                }
	    	    bw.write("HelpURLText=");
                tempStr = alertInfo.getHelpURLText();
	    	    bw.write(tempStr);
	    	    bw.write("\r\n");
	    	    bw.write("HelpURL=");
	    	    tempStr = alertInfo.getHelpURL();
	    	    bw.write(tempStr);
	    	    bw.write("\r\n");
	    	    tempStr = alertInfo.getCaption();
	    	    bw.write("Caption=");
	    	    bw.write(tempStr);
	    	    bw.write("\r\n");

			    tempStr = alertInfo.getSeverityText();
			    bw.write("SeverityText");
			    bw.write("=");
			    bw.write(tempStr);
			    bw.write("\r\n");
			    bw.write("\r\n");
        	}
	    }
	    catch( IOException ex )
	    {
	        DebugOutput.println(ex.getLocalizedMessage(), 1);
	    }
	    
	    // 2. Look up the client's connection and send the data back to it
	    
	    try
	    {
	        // The BufferedWriter must be flushed before toByteArray, or buffered characters are
	        // missing from the sent data.
	        bw.flush();
	        theData = baos.toByteArray();
	        Integer connectionId = (Integer)clientAddressConnectionId.get(clientAddress);
			// An address without a connection sends nothing and raises nothing.
			if (connectionId != null)
			{
    			try
    			{
    	            daemonServer.send(connectionId, theData);
    			}
    			catch(Exception e)
    			{
    				DebugOutput.println(e.getMessage(), 1);
    			}
			}
	     }
	    catch( IOException ioe )
	    {
	        DebugOutput.println(ioe.getLocalizedMessage(), 1);
	    }
	 
	}
	
	/**
	 * Returns the trimmed text of a line that follows the given key.
	 * 
	 * @param keyName
	 * @param lineData
	 * @return the value, or an empty string if the line is null or empty
	 */
    public String getValue(String keyName, String lineData)
    {
        String retValue = "";
        
        if( ( lineData != null ) && ( ( lineData = lineData.trim() ).length() > 0 ) )
        {
            // Drops keyName.length() characters from the trimmed line without checking that the
            // key is there. For example, ("Type=", " Type=WIN ") gives "WIN". The trimmed line
            // must be at least as long as keyName.
            retValue = lineData.substring( keyName.length()).trim();
        }
        
        return retValue;
    }

	/**
	 * Sends a string as UTF-8 to the client connected from the given address.
	 * 
	 * @param clientAddress
	 * @param dataStr
	 */
	public void sendDataToClient(String clientAddress, String dataStr)
	{
	    Integer connectionId = (Integer)clientAddressConnectionId.get(clientAddress);
	    // A null string or an address without a connection sends nothing.
	    if( ( dataStr != null ) && ( connectionId != null ) )
	    {
			try
			{
				daemonServer.send(connectionId, dataStr.getBytes("UTF-8"));
			}
			catch (Exception e)
			{
				DebugOutput.println(e.getMessage(), 1);
			}
	    }
	    else
	    {
	        return;
	    }
	}	
	
	private static class QueueStatusTimerTask extends TimerTask
	{
	    boolean isPrinting;
	    StringBuffer buf;
	    
	    private final StatusClientMonitor statusMonitor;
	    
	    private QueueStatusTimerTask(StatusClientMonitor statusMonitor)
	    {
	        this.statusMonitor = statusMonitor;
			isPrinting = false;
			buf = new StringBuffer();
	    }
	    
	    public void run()
		{
			String queueState = null;
			if (isPrinting)
			{
				queueState = "Queue=PRINTING\n";
			}
			else
			{
				queueState = "Queue=IDLE\n";
			}
			
			// One event per stored port entry is fired to the loopback address, each prefixed with
			// the current queue state.
			Iterator queueItor = statusMonitor.queueStatusMap.keySet().iterator();
			
			DebugOutput.println("*** QUEUE STATUS ***", 1);
			while (queueItor.hasNext())
			{
			    buf.append(queueState);
				buf.append(statusMonitor.queueStatusMap.get((String)queueItor.next()));
				statusMonitor.fireElementChangeEvent("127.0.0.1", null, buf.toString());
				DebugOutput.println(buf.toString(), 1);
				// Clears the buffer so the next port's text does not include this one.
				buf.delete(0,buf.capacity());
			}
			
			// The state alternates on each run, so the first run reports IDLE and the second
			// PRINTING.
			isPrinting = !isPrinting;
		}
	}
	
	private void sendTimedQueueStatus(long period)
	{
		Timer theTimer = new Timer();
		
		TimerTask theTask = new QueueStatusTimerTask(this);
		
		// Wait 30 seconds, then do the first queue status, after that
		// send out the queue status for each printer at interval
		theTimer.schedule(theTask, 30000, period);
	}
	
	/**
	 * Process data from the StatusClients.
	 * <p>
	 * Handles ENUM, QUEUE, LOCALE, GET, VERSION and STATUS ALERTS requests.
	 * 
	 * @param event the incoming data event
	 */
	private void processStatusClientData(IpdaemonDataInEvent event)
	{
        int totalDataSize = 0;
        int dataSize = 0;
        int maxDataSize = 0;
        byte theData[] = null;
        String clientAddress = null;
        String strData = null;
        String keyStr = null;
		ByteArrayInputStream bais = null;
		BufferedReader br = null;
		String oneLine = null;
		String iconDriverName = null;
		String iconType = null;
		int connectionId = event.connectionId;
				
		boolean isEnumDevices = false;
		boolean isEnumNoDevice = false;
		boolean isQueueStatus = false;
		boolean isGetIcon = false;
		boolean isSetLocale = false;
		boolean isVersion = false;
		boolean isGetSysTrayText = false;
		boolean isGoodData = true;
		boolean isSetSupportsStatusAlerts = false;
		boolean isGetDummyAlert = false;
		
		String printerName = null;
		String driverName = null;
		String portName = null;
		String portNumber = null;
		String portType = null;
		String isDefault = null;
		String isShared = null;
		String queueStatus = null;
		String locale = null;
		String getWhat = null;

		boolean isSupportsStatusAlerts = true;
		
        theData = event.text;
        totalDataSize = theData.length;
           
    	// responseBuf is an instance field, recreated on every call and set to null at the end.
    	// Its content belongs to the current request only.
    	responseBuf = new StringBuffer();
    	
        if ((theData != null) && (theData.length != 0))
        {
            StringBuffer queueStatusBuf = new StringBuffer();
            boolean isEOF = event.EOL;  // if the EOL indicator is set to true then 
                                        // the data is all there                   
           
            DebugOutput.println("StatusClientData: EOF = "+(isEOF? "true":"false"), 1);
            // Get the client address so we can send info back to him
            try
            {
                clientAddress = daemonServer.getRemoteHost(event.connectionId);
            }
            catch( Exception e )
            {
                DebugOutput.println(e.getLocalizedMessage(), 1);
          }
          
            // The loopback address stands in when the remote host is unknown, so map keys and
            // events still have an address.
            if (clientAddress == null)
            {
   			    DebugOutput.println("Setting clientAddress to 127.0.0.1", 1);
                clientAddress = "127.0.0.1";
            }
  
            DebugOutput.println("ConnectionId: "+event.connectionId+", clientAddress: "+clientAddress, 1);
            
            bais = new ByteArrayInputStream(theData);
            try
            {
                br = new BufferedReader(new InputStreamReader(bais,"UTF-8"));
            }
            catch( UnsupportedEncodingException uee )
            {
               DebugOutput.println(uee.getLocalizedMessage(), 1);
            }
            

            try
            {
                // The first line holds the request keyword. A read failure leaves oneLine null,
                // which is handled as empty data.
                oneLine = br.readLine(); // Here is the first read
            }
            catch(Exception e)
            {                
            }
            
            DebugOutput.println("StatusClientMonitor: processStatusClientData", 1);            

            if (oneLine != null && oneLine.trim().length() > 0)
            {
                DebugOutput.println("StatusClientMonitor: processStatusClientData: SC data (oneLine) is NOT null", 1);                

                // oneLine is not empty - it holds the request keyword
                oneLine = oneLine.trim();
                DebugOutput.println(oneLine, 1);
                // The request keyword is matched case-sensitively with startsWith, in this order,
                // and the first match wins. Its argument is compared without regard to case.
                if (oneLine.startsWith("ENUM"))
                {
                    oneLine = oneLine.substring("ENUM".length()).trim();
                    try
                    {
                        if (oneLine.equalsIgnoreCase("DEVICE"))
                        {
                            isEnumDevices = true;
                            responseBuf.append("Response:Enumerate\n");
                    		oneLine = br.readLine();
                    		while (oneLine != null && oneLine.trim().length() > 0)
                       		{
                        	    // A repeated "ENUM DEVICE" line closes the current section with
                        	    // "end" and opens a new one. The final response reads
                        	    // "Response:Enumerate\n...end\nResponse:Enumerate\n...Response:Enumerate\nfinished\n".
                        	    if (oneLine.trim().equalsIgnoreCase("ENUM DEVICE"))
                        	    {
                        	    	responseBuf.append("end\nResponse:Enumerate\n");
                        	    }
                        	    else
                        	    {
                        			DebugOutput.println(oneLine.trim(), 1);
                        			responseBuf.append(oneLine.trim()+"\n");
                        			if (oneLine.trim().startsWith("PrinterName"))
                        			{
                        				printerName = oneLine.trim()+"\n";
                        			}
                        			else if (oneLine.trim().startsWith("DriverName"))
                        			{
                        				driverName = oneLine.trim()+"\n";
                        			}
                        			else if (oneLine.trim().startsWith("PortName"))

                        			{
                        				portName = oneLine.trim()+"\n";                        				
                        				String temp = new StringBuffer("clientAddress=").append(clientAddress).append("\n").toString();

                        				queueStatusBuf.append(new StringBuffer(String.valueOf(printerName)).append(driverName).append(portName).append(clientAddress).toString());

                        				// The key is the whole trimmed PortName line including its
                        				// trailing newline, so a later device with the same port
                        				// line replaces the earlier entry.
                        				queueStatusMap.put(portName, queueStatusBuf.toString());

                        				// An end index past the length is clamped to the length,
                        				// so this empties the buffer for the next device.
                        				queueStatusBuf.delete(0, queueStatusBuf.capacity());
                        			}
                                }
                                oneLine = br.readLine();                        
                    		}

                       		responseBuf.append("Response:Enumerate\nfinished\n");
                        }
                        else if (oneLine.equalsIgnoreCase("NODEVICE"))
                        {
                            isEnumNoDevice = true;
                        }
                    }
                    catch (EOFException e)
                    {
                    }
                    catch (IOException ioe)
                    {
                        isGoodData = false;
            		    DebugOutput.println(ioe.getMessage(), 1);        		    
                    }
                }
                else if (oneLine.startsWith("QUEUE"))
                {
                    isQueueStatus = true;
                    queueStatus = oneLine.substring("QUEUE".length()).trim();
					responseBuf.append(new StringBuffer("Queue=").append(queueStatus).append("\n"));
                    try
                    {
                        oneLine = br.readLine();
                        while (oneLine != null && oneLine.trim().length() > 0)
                        {
                            DebugOutput.println(oneLine.trim(), 1);
                            responseBuf.append(oneLine.trim()+"\n");
                            oneLine = br.readLine();                        
                        }
                    }
	                catch (EOFException eofe)
	                {
		                    DebugOutput.println(eofe.getMessage(), 1);        				                	
	                }
                    catch (IOException ioe)
                    {
                        isGoodData = false;
            		    DebugOutput.println(ioe.getLocalizedMessage(), 1);        		    
                    }
                }
                else if (oneLine.startsWith("LOCALE"))
                {
                    isSetLocale = true;
                    locale = oneLine.substring("LOCALE".length()).trim();
					responseBuf.append(new StringBuffer("Locale=").append(locale).append("\n"));
                }
                else if (oneLine.startsWith("GET"))
                {
                    getWhat = oneLine.substring("GET".length()).trim();
                    if (getWhat.equalsIgnoreCase("ICON"))
                    {
                        try
                        {
                        	// GET ICON expects the next two lines to be Type= and then
                        	// DriverName=, in that order. The key is cut off by its length and is
                        	// not checked; a missing or short line leaves the request unanswered.
                        	iconType = br.readLine().trim().substring("Type=".length()).trim();
                        	iconDriverName = br.readLine().trim().substring("DriverName=".length()).trim();
                        	isGetIcon = true;
                        }
                        catch (IOException | RuntimeException ioe)
                        {
                            DebugOutput.println(ioe.getLocalizedMessage(), 1);
                        }                        
                    }
                	else if (getWhat.equalsIgnoreCase("SYSTRAY_TEXT"))
                	{
                	    isGetSysTrayText = true;
                	}
                	else if (getWhat.equalsIgnoreCase("DUMMY_ALERT"))
                	{
                	    isGetDummyAlert = true;
                	}
                }
                else if(oneLine.startsWith("VERSION"))
                {
                	// Kept in a single field, so it holds the version of the last client that sent
                	// VERSION.
                	clientVersion = oneLine.substring("VERSION".length()).trim();
                	isVersion = true;
                }
                else if(oneLine.startsWith("STATUS ALERTS"))
                {
                	String supportsStatusAlerts = oneLine.substring("STATUS ALERTS".length()).trim();
                	isSetSupportsStatusAlerts = true;
                	if (supportsStatusAlerts != null)
                	{
                	    // Only "YES", in any case, turns alerts on. Any other argument, including
                	    // an empty one, turns them off.
                	    isSupportsStatusAlerts = supportsStatusAlerts.equalsIgnoreCase("YES");
                	}
                	else
                	{
                	    isSupportsStatusAlerts = false;
                	}
                }
                
                try
                {
                    oneLine = br.readLine();
                }
               catch (EOFException eofe)
               {
    		        DebugOutput.println(eofe.getLocalizedMessage(), 1);        				                	
               }
                catch (IOException ioe)
                {
                    isGoodData = false;
            		DebugOutput.println(ioe.getLocalizedMessage(), 1);        		    
                }
                
                // Only one request flag is set per call, so at most one branch below runs.
                // isGoodData is false only after an IOException while reading the body.
                if (isEnumDevices && isGoodData)
                {
                    // The raw enumeration response is stored under the bare address. Queue status,
                    // locale and alert support use the suffixes "-QueueStatus", "-Locale" and
                    // "-SupportsStatusAlerts".
                    clientAddressDataString.put(clientAddress, responseBuf.toString());
                    try
                    {
                    	AlertsSettingsAttribute alertsSettingsAttribute = null;
                        // addEnumeration returns null when no client object exists for this
                        // address. createClient asks the Manager for one, and the enumeration is
                        // tried exactly once more.
                        Client clientObject = EnumerationData.addEnumeration(clientAddress, responseBuf.toString());
                        
                        // Check to see if client exists in client envelop
                        if (clientObject == null)
                        {
                        	DebugOutput.println("addEnumeration client is NULL - createClient( .. )", 1);        		            	    
                        	createClient(clientAddress);
                        	DebugOutput.println("After createClient(..) .. next .. addEnumeration(..) again", 1);        		                    	    
                        	clientObject = EnumerationData.addEnumeration(clientAddress, responseBuf.toString());
                        	DebugOutput.println("After second call to addEnumertion(..)", 1); 
                        	// Still can't create the client - just return
                        	if (clientObject == null)
                        	{                        		
                        		DebugOutput.println("re-addEnumeration client is still NULL - just return", 1);        		                        	    
                        		// Returning here also skips the logging and stream closing at the
                        		// end of this method.
                        		return;
                        	}
                            DebugOutput.println("createClient(..) successfully created the client", 1);        		                            	    
                        }
                        /*
       			     	 * The following notifies the ClientAlerts environment to get the latest
       			     	 * AlertsSettingsAttribute status.
     			  	 	 */		    
                    	alertsSettingsAttribute = (AlertsSettingsAttribute)clientObject.getElement("AlertsSettingsAttrib");
                    	// ENUMERATION_CHANGED is fired only for clients that carry an
                    	// AlertsSettingsAttrib element, after its settings have been re-read.
                    	if (alertsSettingsAttribute != null)
						{
                    		// Have the attribute refresh its current array of alert settings
                    		alertsSettingsAttribute.enumerateSettings();
							fireElementChangeEvent(clientAddress, null, "ENUMERATION_CHANGED");
						}						
                    }
                    catch (EnumerationException ee)
                    {
                        DebugOutput.println(ee.getMessage(), 1);
                    }
                    
                    isEnumDevices = false;
                }
                else if (isEnumNoDevice)
                {
                    try
                    {
                        // NODEVICE records an enumeration with null data for this address. The
                        // isGoodData flag plays no part here.
                        EnumerationData.addEnumeration(clientAddress, null);
                    }
                    catch (EnumerationException ee)
                    {
                        DebugOutput.println(ee.getMessage(), 1);
                    }
                    isEnumNoDevice = false;
                }
                else if (isQueueStatus && isGoodData)
                {
                    DebugOutput.println("StatusClientMonitor: QueueStatus - fireElementChangeEvent() to ClientAlerts", 1);
                    
            	    // Queue status is both stored under address plus "-QueueStatus" and passed to
            	    // listeners as the event data.
            	    clientAddressDataString.put(clientAddress+"-QueueStatus", responseBuf.toString());
                	fireElementChangeEvent(clientAddress, null, responseBuf.toString());
            	    
                    isQueueStatus = false;
                }
                else if (isSetLocale && isGoodData)
                {
                    // Locale is in the form of x-y or x_y - tokenize it out
                    StringTokenizer stLocale = new StringTokenizer(locale, "_-");
                    String language = null;
                    String country = null;
                    if (stLocale.hasMoreTokens())
                    {
                        language = stLocale.nextToken();
                    }
                    if (stLocale.hasMoreTokens())
                    {
                        country = stLocale.nextToken();
                    }
                    else
                    {
                        // A locale with one token uses it for both fields. For example, "en-US"
                        // and "en_US" give Locale("en", "US"), and "fr" gives Locale("fr", "fr").
                        country = language;
                    }
                    // A LOCALE request without a locale sets nothing.
                    if (language != null)
                    {
                        Locale clientLocale = new Locale(language, country);
                        // The map holds a Locale object here. The SYSTRAY_TEXT request reads it
                        // back to pick its strings.
                        clientAddressDataString.put(clientAddress+"-Locale", clientLocale);
                    }
                    isSetLocale = false;
                }
                else if(isGetIcon && isGoodData)
                {
                    StringBuffer iconPath = new StringBuffer(PersistenceManager.GetAppPath());
                    boolean isIconPathInProducts = true;
                    // Spaces in the driver name become underscores. For example, "LaserJet 4000"
                    // maps to <appPath>products/LaserJet_4000/images/LaserJet_4000.bmp.
                    if (iconType.equalsIgnoreCase("WIN") || iconType.equalsIgnoreCase("BMP"))
                    {
                        iconDriverName = iconDriverName.replace(' ','_');
                        iconPath.append("products/"+iconDriverName+"/images/"+iconDriverName+".bmp");
                    	DebugOutput.println("icon path: "+iconPath.toString(), 1);                            
                        // The canonical icon path must lie under the products folder. A driver
                        // name whose ".." segments lead out of it yields no data, and the client
                        // gets "BINARY 0".
                        isIconPathInProducts = isInsideFolder(new File(PersistenceManager.GetAppPath() + "products/"), new File(iconPath.toString()));
                    }
                    byte iconData[] = isIconPathInProducts ? readBinaryFile(iconPath.toString()) : null;
                    try
                    {
                        if ((iconData != null) && (iconData.length > 0))
                        {
                            int numBytes = iconData.length;
                            
                            ByteArrayInputStream localBais = new ByteArrayInputStream(iconData);                            
                            BufferedInputStream bufInStream = new BufferedInputStream(localBais);                            
                            byte[] tempBuf = new byte[1000];
                            int totalBytesRead = 0;
                            int curBytesRead = 0;
                            int totalBytesSent = 0;
                            int availToRead = 0;
                            int bytesSent = 0;
                            int errorCode = 0;
                            boolean isSendException = false;
                            boolean isReadyToSend = true;

							DebugOutput.println(" ** OutBuffer Size = " + daemonServer.getOutBufferSize(), 1);
							daemonServer.setOutBufferSize(StatusClientServer.MAX_LINE_LENGTH);
                            // Send the icon size to the StatusClient
                           	daemonServer.send(connectionId,("BINARY "+String.valueOf(iconData.length)+"\r\n").getBytes("UTF-8"));
 
                            numBytes = iconData.length;
                            while (totalBytesSent < iconData.length)
                            {
                                availToRead = localBais.available();                               
                                
                                // read in 1000 bytes into "tempBuf"
                                curBytesRead = localBais.read(tempBuf,0,1000);
                                
                                DebugOutput.println("numBytesRead = "+String.valueOf(curBytesRead), 1);
                                bytesSent = sendBytesToClient(connectionId, tempBuf, 0, curBytesRead);
    
                                // If a chunk is accepted with zero bytes, it is retried once. A
                                // second zero abandons the rest of the icon, but the closing
                                // "\r\n" is still sent.
                                if (bytesSent == 0)
                                {
                                    // Client did not accept the data - try once more
                                    
                                    if (isReadyToSend)
                                    {
                             	        bytesSent = sendBytesToClient(connectionId, tempBuf, 0, curBytesRead);
                             	        // Try again - if still 0 - just get out
                             	        if (bytesSent == 0)
                             	        {
                             	            break;
                             	        }                
                                    }
                                    else
                                    {
                                        // This client is not ready for data - we have to just give up
                                        break;
                                    }
                                }
                                else if (bytesSent < curBytesRead)
                                {
                                    int sumBytesSent = bytesSent;
                                    int bytesLeftToSend = 0;
    
                                    // We have to send the rest of the data until all of it is sent - 
                                    // The client is waiting for that number of bytes.
                                    // sumBytesSent is the position in the chunk reached so far.
                                    bytesLeftToSend = curBytesRead - bytesSent;
                                    while (bytesLeftToSend != 0 && bytesSent != 0)
                                   {
                                       bytesSent = sendBytesToClient(connectionId, tempBuf, sumBytesSent, bytesLeftToSend);
                                       sumBytesSent += bytesSent;
                                       bytesLeftToSend -= bytesSent;
                                   } // while
               
                                    if (bytesSent == 0)
                                    {
    
                                        // Client did not accept the data - try the rest once more
                                       if (isReadyToSend)
                                       {
                                            sumBytesSent += sendBytesToClient(connectionId, tempBuf, sumBytesSent, bytesLeftToSend);
                                        }
                                        else
                                        {
                                            // This client is not ready for data - we have to just give up
                                            break;
                                        } // if - ready to send
                                    } // if - bytesSent == 0
                                    // the whole chunk's count is added once, below
                                    bytesSent = sumBytesSent;

                                } // if - bytes sent < numBytesRead  
                                
                                DebugOutput.println("** Bytes sent = "+String.valueOf(bytesSent),1);
                                totalBytesSent += bytesSent;
                            }
                        }
                        else
                        {
                        	daemonServer.send(connectionId,("BINARY "+String.valueOf(0)+"\r\n").getBytes("UTF-8"));
                        }
                     	daemonServer.send(connectionId,"\r\n".getBytes("UTF-8"));
                    }
                    catch (UnsupportedEncodingException uee)
                    {
                        DebugOutput.println(uee.getLocalizedMessage(), 1);
                    }
                   	catch (IPWorksException ipwe2)
                   	{
                   	    DebugOutput.println(ipwe2.getLocalizedMessage(), 1);                   	    
                   	}
                    isGetIcon = false;
                }
                else if (isVersion && isGoodData)
                {
                    // The reply carries monitorVersion, not the version the client sent.
                    String version = new String("VERSION "+monitorVersion+"\r\n");
                	sendDataToClient(clientAddress, version);
                    isVersion = false;
                }
                else if (isGetSysTrayText && isGoodData)
                {
                    // The locale is null unless this address sent LOCALE earlier.
                    Locale scLocale = (Locale)clientAddressDataString.get(clientAddress+"-Locale");
                    StringFactory sf = new StringFactory("GlobalStrings", scLocale);
                    String hostAddr = null;
                    String fSeparator = "/";	// URL separator, whatever the platform's file separator
                    String tempStr = null;
                    try
                    {
                        // The server's own address on this connection, so the default URL points
                        // at the address the client reached.
                        hostAddr = daemonServer.getLocalAddress(connectionId);
                    }
                    catch( IPWorksException ipwe )
                    {
                        DebugOutput.println("Error getting localAddress", 1);
                        ipwe.toString();
                    }
                    
                    // Build the text string that must be sent back to the StatusClient                    
                    responseBuf.append("SYSTRAY_TEXT"+"\r\n");
                    responseBuf.append("HoverText=");
                    tempStr = sf.getString("res_HP_Device_Status_And_Alerts");
                    responseBuf.append(tempStr);
                     
                    responseBuf.append( "\r\n");

                    // Built from systemPort and baseServerURI. baseServerURI can be replaced
                    // through setBaseServerURI.
                    responseBuf.append( new StringBuffer("DefaultURL=http:").append(fSeparator).append(fSeparator).append(hostAddr).append(":").append(systemPort).append(baseServerURI).append(fSeparator).append("ToolBox.jsp" + "\r\n"));
                    
                    responseBuf.append("DialogCaption=");
                    tempStr = sf.getString("res_HP_Device_Status_And_Alerts");
                    responseBuf.append(tempStr+"\r\n");

                    responseBuf.append("DialogQuery=");
                    tempStr = sf.getString("res_WouldYouLikeAutoStart");
                    responseBuf.append(tempStr+"\r\n");

                    responseBuf.append("DialogYes=");
                    tempStr = sf.getString("res_YesStartAutomatically");
                    responseBuf.append(tempStr+"\r\n");

                    responseBuf.append("DialogNo=");
                    tempStr = sf.getString("res_NoDontStartAutomatically");
                    responseBuf.append(tempStr+"\r\n");

                    responseBuf.append("MenuExit=");
                    tempStr = sf.getString("res_Exit");
                    responseBuf.append(tempStr+"\r\n");

                    responseBuf.append("MenuOpen=");
                    tempStr = sf.getString("res_Open");
                    responseBuf.append(tempStr+"\r\n");
                    
                    responseBuf.append("OKButtonText=");
                    tempStr = sf.getString("res_OK");
                    responseBuf.append(tempStr+"\r\n");                    

                    responseBuf.append("CancelButtonText=");
                    tempStr = sf.getString("res_Cancel");
                    responseBuf.append(tempStr+"\r\n");                    
                    
                    responseBuf.append("\r\n");
                    
                    sendDataToClient(clientAddress, responseBuf.toString());
 
                    isGetSysTrayText = false;
                }
                else if (isSetSupportsStatusAlerts && isGoodData)
                {
                	clientAddressDataString.put(clientAddress+"-SupportsStatusAlerts", 
						new Boolean(isSupportsStatusAlerts));
                }
                else if (isGetDummyAlert && isGoodData)
                {
                    // The dummy alert has status 1, so the client gets an ALERT SHOW message.
                    sendAlert(clientAddress, dummyAI);
                    isGetDummyAlert = false;
                }  
            
                DebugOutput.println("Response Buffer: "+responseBuf.toString(), 1);
                DebugOutput.println("clientAddress: "+clientAddress, 1);                

                // Clean up resources
                responseBuf.delete(0,responseBuf.capacity());
                responseBuf = null;

                try
                {
                    bais.close();
                    br.close();
                }
                catch (Exception e)
                {
                    // Couldn't close something - keep going until done.
                	DebugOutput.println(e.getLocalizedMessage(), 1);
                }
                
            } // if - (oneLine != null)
            else
            {
                // Got empty data - nothing to process
                DebugOutput.println("StatusClientMonitor: processStatusClientData: SC data (oneLine) IS null", 1);                

            }
        } // if - theData != null
    } // processStatusClientData
    
    private static boolean isInsideFolder(File baseDir, File file)
    {
        try
        {
            String basePath = baseDir.getCanonicalPath();
            // The trailing separator stops a sibling folder with a longer name from matching. For
            // example, base "/app/products" becomes "/app/products/", so "/app/products2/x" is
            // rejected.
            if (!basePath.endsWith(File.separator))
            {
                basePath = basePath + File.separator;
            }
            // Canonical paths resolve "..", "." and links before the prefix comparison.
            return file.getCanonicalPath().startsWith(basePath);
        }
        catch (IOException ioe)
        {
            DebugOutput.println(ioe.getLocalizedMessage(), 1);
            // A path that cannot be resolved counts as outside the folder.
            return false;
        }
    } // isInsideFolder

    private void createClient(String clientAddress)
    {
    	// The Manager is read from the servlet context attribute "theManager". If it is absent,
    	// nothing is done, and the caller's retry meets the same state.
    	Manager theMgr = (Manager)servletContext.getAttribute("theManager");
    	if( theMgr != null )
    	{
    	   	// Called for its side effect on the client data, and the return value is not used.
    	   	theMgr.getDeviceManager(clientAddress);
    	}
    } // createClient

    /**
	 * Disconnects the status client at the given address when its listener is reported dead.
	 * 
	 * @param clientAddress
	 * @param status
	 */
    public void reportListenerStatus(String clientAddress, int status)
    {
        // Only status 1 disconnects. A failure to disconnect is ignored.
        if( ( clientAddress != null ) && ( 1 == status ) )
        {
            try
            {
            	// An address without a current connection has nothing to disconnect.
            	Integer connectionId = (Integer)clientAddressConnectionId.get(clientAddress);
            	if (connectionId != null)
            	{
                    daemonServer.disconnect(connectionId.intValue());
                    DebugOutput.println("StatusClientMonitor - ClientAlerts - has disconnected from StatusClient", 1);
            	}
            }
            catch( IPWorksException e )
            {
            }
        }

    }
    
    /**
     * 
     * @param clientAddress String
     * @param getKey String
     * @return Object
     */
    public Object getStatusClientData(String clientAddress, String getKey)
    {
    	String key = null;
    	
    	if (clientAddress == null || getKey == null)
    	{
    	    return null;
    	}
    	else
    	{
    	    key = clientAddress + getKey;
    	}
    	
    	return clientAddressDataString.get(key);
    } // getStatusClientData
    
    /**
     * Fills in the alert information used for the dummy alert request
     */
    public void createDummyAlertInfo()
    {
        // Status 1 makes sendAlert send ALERT SHOW. Every field it always writes is filled; the
        // order supplies ones, written only when set, stay unset.
        dummyAI.setStatus(1);
        dummyAI.setId(1);
        dummyAI.setSeverity("ERROR");
        dummyAI.setNotifyBy("POP-UP");
        dummyAI.setFriendlyName("test printer for dummy alert");
        dummyAI.setDevModel("hp LaserJet Formula1");
        dummyAI.setDevAddress("203.0.113.132");
        dummyAI.setLongDescription("Dummy AI - long description");
        dummyAI.setShortDescription("Dummy AI - Short Description");
        dummyAI.setHelpURLText("Just a bogus URL - vendor.example");
        dummyAI.setHelpURL("http://www.vendor.example");
        dummyAI.setCaption("Dummy AI - Caption");
        dummyAI.setSeverityText("Dummy AI - Severity Text");
    } // createDummyAlertInfo
    
    /**
     * Reads a binary file in and returns a byte array containing its data
     *
     * @param filePath String
     * @return byte[] containing the binary file's data, or null if there is an error
     */
    public byte[] readBinaryFile(String filePath)
    {
        File thisFile = null;
        FileInputStream is = null;
        byte[] fileData = null;

        // If filePath is null, return with a null byte array
        if (filePath != null)
        {
            try
            {
                thisFile = new File(filePath);

                is = new FileInputStream(thisFile);
                // Create an array of bytes equal to the size of the file
                fileData = new byte[(int)thisFile.length()];

                // Read from the file and return a byte array of its data               
                is.read(fileData);
                return fileData;
            }
            catch (IOException ioe)
            {
                DebugOutput.println(ioe.getLocalizedMessage(), 1);
            }
            finally
            {
                // The stream is closed whether the read succeeds or fails.
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException ioe)
                    {
                    }
                }
            }
        }
        return null;
    } // readBinaryFile
    
	/**
     * Make sure the connectionId passed in is ready to send data to this connection
     *
     * @param connectionId int The connectionId to check to see if it is ready
     * @return true if it's ready, false if not.
     */
    protected boolean isReadyToSend(int connectionId)
    {
        int count = 0;
        int maxCount = 5;
        boolean isReady = false;

        for (count = 0; count < maxCount; count++)
        {
            // Entries come from readyToSend and are removed only in disconnected.
            isReady = connectionIdReadyToSend.contains(new Integer(connectionId));
            if (true == isReady)
            {
                return true;
            }
            try
            {
                // Up to 5 checks with a 10000 ms sleep after each miss, so a caller can block for
                // about 50 seconds. Interrupts are ignored.
                Thread.sleep(10000);
            }
            catch (InterruptedException ie)
            {
            }
        }
        return false;
    } // isReadyToSend

	protected int sendBytesToClient (int connectionId, byte[] buf, int startByte, int numBytes)
	{
	    int sentBytes = 0;
	    try
	    {
	    	daemonServer.setDataToSend(connectionId, buf, startByte, numBytes);
	    	sentBytes = daemonServer.getBytesSent(connectionId);
	    }
	    catch(IPWorksException ipwe)
	    {
	        DebugOutput.println(ipwe.getLocalizedMessage(), 1);	        
	        ipwe.toString();
	        
	        try
	        {
	                // After a failed setDataToSend, this still reports any bytes the daemon
	                // accepted. It returns 0 if that call also fails.
	                sentBytes = daemonServer.getBytesSent(connectionId);
	        }
	        catch (IPWorksException ipwe2)
	        {
  		        DebugOutput.printStackTrace(ipwe2, 1);	            
 		    }
	    }
	    
	    return sentBytes;	   
	} // sendBytesToClient
	
	/**
	 * Used only in the DefaultURL of the SYSTRAY_TEXT reply.
	 */
	public void setBaseServerURI(String baseServerURI)
	{
	    this.baseServerURI = baseServerURI;
	}
	    
} // StatusClientMonitor
