/*
 * Wraps an IP*Works Ipdaemon as a status-monitor endpoint. The constructor sets the port and
 * buffer sizes with listening off, and setIsListeningOnPort turns listening on or off later.
 * createStatusClientTxtEnum turns a status-client text file into device enumeration text, and
 * sendDataToMonitor pushes text into the daemon's inbound data event. Setting errors are logged
 * and swallowed, so construction still succeeds if the daemon rejects a value.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import ipworks.IPWorksException;
import ipworks.Ipdaemon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class StatusClientServer extends Ipdaemon
{
	// maximum message length (size of buffer in which incoming requests must be processed)
	public static final int MAX_LINE_LENGTH = 32768;
	private int listeningPort = 5226;						// Port from which Status Monitor queries can arrive
	private boolean isListenOnPort = false;
	
	public StatusClientServer()
	{
		DebugOutput.println("Enter - StatusClientServer constructor >", 1);
		try
		{
			setLocalPort(listeningPort);
			// isListenOnPort starts false, so no connections are accepted until
			// setIsListeningOnPort(true) is called.
			setListening(isListenOnPort);
			setMaxLineLength(MAX_LINE_LENGTH);
			setInBufferSize(MAX_LINE_LENGTH);
			setOutBufferSize(MAX_LINE_LENGTH);
			
			DebugOutput.println("StatusClientServer constructor: completed try block", 1);
		}
		catch(IPWorksException ipwe)
		{
			DebugOutput.printStackTrace(ipwe, 1);
			DebugOutput.println(ipwe.getLocalizedMessage(), 1);
		}
		DebugOutput.println("Exit - StatusClientServer constructor <", 1);
	}
	
	//
	//	Read statusclient.txt and build the device enumeration text from it
	//

	public String createStatusClientTxtEnum()
	{
		File fileName = new File("c:/statusclient.txt");
		String line = null;
		boolean isResEnum = false;
		boolean isData = false;
		BufferedReader br = null;
		StringBuffer enumBuf = new StringBuffer();		
		try 
		{
			br = new BufferedReader(new FileReader(fileName));
		}
		catch(IOException ioe)				
		{
			DebugOutput.println("StatusClientServer.init(): BufferedReader error", 1);
		}
		
		DebugOutput.println("StatusClientServer:", 1);
		// A file that cannot be opened yields null, the same result as a file with no data lines.
		if(br == null)
			return null;
		try
		{		
			if(true == br.ready())
			{
				// Example: the lines Response:Enumerate, addr1, end, finished give "ENUM
				// DEVICE\r\naddr1\r\n\r\n". The marker only arms the header, addr1 writes the
				// header and then itself, end is dropped, and finished adds an empty line.
				while((line = br.readLine()) != null)
				{
					DebugOutput.println(line, 1);
					
					// check to see if next line has device addresses in it
					
					if(line.trim().equalsIgnoreCase("Response:Enumerate"))
					{
						isResEnum = true;
					}
					else if(line.equalsIgnoreCase("finished"))
					{
						enumBuf.append("\r\n");
					}
					else if(line.trim().equalsIgnoreCase("end") || line.equalsIgnoreCase("finished"))
					{
						// do nothing
					}
					else
					{
						if(true == isResEnum)
						{
							enumBuf.append("ENUM DEVICE\r\n");
							isResEnum = false;
						}
						enumBuf.append(line.trim() + "\r\n");
						isData = true;
					}
				}
			}
			br.close();
		}
		catch(IOException ioe)
		{
			DebugOutput.println(" StatusClientServer.init(): error reading statusclient.txt", 1);
		}

		// isData is set only by a line that reaches the final else branch, so a file holding only
		// markers returns null.
		if(true == isData)
			return enumBuf.toString();
		else
			return null;
	}
	
	protected void sendDataToMonitor(String dataStr)
	{
		// Null and whitespace-only text is ignored, and encoding or dispatch errors are logged and
		// dropped.
		if((dataStr != null) && (dataStr.trim().length() > 0))
		{
			try
			{
				fireDataIn(0, dataStr.getBytes("UTF-8"), true);
			}
			catch(Exception e)
			{
				DebugOutput.println(e.getLocalizedMessage(), 1);
				return;
			}
		}
	}

	public void setIsListeningOnPort(boolean isListening)
	{
		isListenOnPort = isListening;
		try
		{
			// The field is updated before this call, so it keeps the new value even if the daemon
			// throws.
			setListening(isListenOnPort);
			DebugOutput.println("StatusClientServer: setIsListeningOnPort():", 1); 		
		}
		catch(IPWorksException ipwe)
		{
			DebugOutput.printStackTrace(ipwe, 1);
			DebugOutput.println(ipwe.getLocalizedMessage(), 1);
	 	}
	}
}
