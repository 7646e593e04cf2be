package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.PropAttribute;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//------------------------------------------------------------------------------------------
//
// ProxyDispatchee is the dispatchee class for objects of type ProxyServlet.  
// When a request is made to the web server, 
// this object forwards it to the device and returns the device's response.
//
//------------------------------------------------------------------------------------------
public class ProxyDispatchee extends ComboDispatchee implements IDevKitConstants {

	private boolean debug = true;
	private HttpServletRequest m_request;
	private HttpServletResponse m_response;
	private String m_queryString;
	private ServletContext m_servletContext;
	private Map m_devContainer;
	private HttpSession m_sessionContext;
	
	public ProxyDispatchee(ServletContext theContext) {
		m_servletContext = theContext;
	}
	
	//--------------------------------------------------------------------
	// doRequest
	//
	// This is the core processing method in this class. It is called by
	// the ProxyServlet.  The incoming request information is parsed out
	// of the incoming request and a unique HTTPRequest is formed for that
	// request.
	//--------------------------------------------------------------------	
	public void doRequest( HttpServletRequest request, 
						 HttpServletResponse response )
						 throws IOException,ServletException 
	{

		//----------------------------------------------//
		// Get the device entry.
		//----------------------------------------------//
		String deviceName = "";
		String devReqString = "";
		byte[] responseContent = null;
		
		initializeParameters( request, response );
		String extraPath = m_request.getPathInfo();
		StringTokenizer st = new StringTokenizer(extraPath, "/");

		if( st.hasMoreTokens() )
			deviceName = st.nextToken();
		if( st.hasMoreTokens() )
			deviceName = st.nextToken();

		//----------------------------------------------//
		// Continue the inline initialization logic in case container
		// wasnt available yet
		//----------------------------------------------//
		Device thisDevice =  null;

		synchronized (m_devContainer)
		{
			thisDevice = (Device) m_devContainer.get(deviceName);
			if (thisDevice == null)
			{
				initializeParameters( request, response );
				thisDevice = (Device) m_devContainer.get( deviceName );
			}
			
		}

		
		//----------------------------------------------//
		// Take out the device name portion of the request path
		// so we are left with the actual device request.
		// The query string, if any, is appended to it.
		//----------------------------------------------//
		int start = extraPath.indexOf( deviceName );
		if( start != -1)
		{
			devReqString = extraPath.substring( start );
			// A path that ends with the device name asks for the device's root page.
			devReqString = (devReqString.indexOf("/") == -1) ? "/" : devReqString.substring(devReqString.indexOf("/"));
			if( m_queryString != null )
			{
				devReqString = devReqString + "?" + m_queryString;
			}
		}

		ServletOutputStream out = m_response.getOutputStream();
	
		if( thisDevice != null )
		{
			
			//----------------------------------------------//
			// Create the request and send it to the device.
			//----------------------------------------------//
			HttpRequest theRequest = new HttpRequest( request, thisDevice );
			String req = theRequest.createRequest( devReqString );
			DebugOutput.println("req = " + req, 3);
			if( theRequest.SendRequest( req ) )
			{
				responseContent = theRequest.getResponse();
				m_response.setContentType( determineMimeType( extraPath ) );
			}
			else
			{
				String proxyError = theRequest.getLastError();
				responseContent = proxyError.getBytes();
				m_response.setContentType("text/html");
			}
			m_response.setContentLength( responseContent.length );
			out.write(responseContent);
		 }
		else
		{
			String errorMessage = "\"" 
								+ deviceName
								+ "\" - Invalid device name used or device name missing "
								+ "in request";
			m_response.sendError(HttpServletResponse.SC_NOT_FOUND, errorMessage);	
		}

		out.close();

	}

	private void initializeParameters( HttpServletRequest request, HttpServletResponse response )
	{
		m_request = request;
		m_response = response;
		m_queryString = m_request.getQueryString();
		m_sessionContext = m_request.getSession();
		m_devContainer = (Map) m_servletContext.getAttribute("devContainer");
	}

	private String determineMimeType ( String name )
	{
		String mimeType = null;
		int i = name.lastIndexOf( "." );
		if( i != -1 )
		{
			String ext = name.substring( i + 1 );
			PropAttribute prop = new PropAttribute( m_servletContext.getRealPath( "/" )
													+ "/defaults" + "/" + "mimetypes.txt" );
			mimeType = (String) prop.getElement( ext );
		}
		if( mimeType == null )
			mimeType = "text/html";
			
		return mimeType;
	}
}
