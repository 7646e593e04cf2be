package com.hp.webapp.tablerock.dispatch;

import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.Manager;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IConstants;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  Provide base case routing functionality for deployment scenarios where the controller servlet
 *  is combined with an application package.
 *
 *  Abstract class with default methods for doGet and doPost.
 */
public abstract class ComboDispatchee extends Dispatchee implements IConstants, IDevKitConstants, IHWEPConstants {
    /**
     * The current request, set by callRequestMethod before doRequest runs and read later by
     * getResourceURI, getDevice and the error handlers.
     */
    protected HttpServletRequest m_request;

    /**
     * 1 means forward to the error page built in m_forwardPath, 2 means redirect the client to
     * m_forwardPath, and any other value means forward to m_forwardPath when it is not empty.
     */
    protected int m_returnType = 0;   // default


	/** doGet handler.
	 *  Routes the doGet to a supplied user identified target, when application is combined.
	 *
	 * @param theRequest
	 * @param theResponse
	 * @param forwardPath
	 */
	public void doGet( HttpServletRequest theRequest, HttpServletResponse theResponse, StringBuffer forwardPath ) throws ServletException, IOException {
		// The superclass must run first because it stores forwardPath in m_forwardPath, which the
		// error handlers and the final dispatch below append to and read.
		super.doGet( theRequest, theResponse, forwardPath );

		callRequestMethod( theRequest, theResponse, true);

	}

	/** doPost handler.
	 *  Routes the doPost to a supplied user identified target, when application is combined.
	 *
	 * @param theRequest
	 * @param theResponse
	 * @param forwardPath
	 */
	public void doPost( HttpServletRequest theRequest, HttpServletResponse theResponse, StringBuffer forwardPath ) throws ServletException, IOException {
		super.doPost( theRequest, theResponse, forwardPath );
		
		callRequestMethod( theRequest, theResponse, false);
	}


	/**
	 * m_request must be assigned before setStringFactory, because verifyStringFactory calls
	 * getDevice, which reads m_request.
	 */
	private void callRequestMethod( HttpServletRequest theRequest, HttpServletResponse theResponse, boolean get) throws ServletException, IOException{
		// The class variable m_request is set here and used later, such as in the methods: getDevice(), verifyStringFactory()
		m_request = theRequest;

		// Set the appropriate local string factory for the user request
		setStringFactory( theRequest, null );

		// Failures from doRequest do not propagate: each kind is turned into an error page path
		// with m_returnType 1, and the request is still dispatched below.
		try {
			doRequest(theRequest, theResponse);
		} catch(EnumerationException ee) {
				// gracefully redirect to an HTML error page
			    StringFactory sf = (StringFactory) m_request.getSession().getAttribute("GlobalStrings");
				// GlobalStrings is the factory that setStringFactory placed in the session at the
				// start of this call.
				String loc_err_plug_in_device = sf.getString("res_err_v2");
				// The message parameter carries a resource key rather than text; the localized
				// detail travels in the additionalInfo request attribute.
				m_forwardPath.delete(0, m_forwardPath.capacity());
				m_forwardPath.append("/ErrorPage.jsp?param=nouse")
				.append("&")
				.append("message")
				.append("=")
				.append("res_err_no_connection");

				theRequest.setAttribute("additionalInfo",loc_err_plug_in_device);
				m_returnType = RETURN_TYPE_FORWARD;

				String debugMsg = "";
				if (get) {
					debugMsg = "doGet: " + ee.toString();
				} else {
					debugMsg = "doPost: " + ee.toString();
				}
				DebugOutput.println(debugMsg, 5);
				LogFile.msg(debugMsg);


		} catch(IOException e) {
			// gracefully redirect to an HTML error page
			StringFactory sf = (StringFactory) m_request.getSession().getAttribute("GlobalStrings");
			String loc_err_plug_in_device = sf.getString("res_err_v2");
			m_forwardPath.delete(0, m_forwardPath.capacity());
			m_forwardPath.append("/ErrorPage.jsp?param=nouse")
			.append("&")
			.append("message")
			.append("=")
			.append("res_err_device_not_available");
			theRequest.setAttribute("additionalInfo",loc_err_plug_in_device);
			m_returnType = RETURN_TYPE_FORWARD;

			String debugMsg = "";
			if (get) {
				debugMsg = "doGet: "+ e.toString();
			} else {
				debugMsg = "doPost: " + e.toString();
			}
			DebugOutput.println(debugMsg, 5);
			LogFile.msg(debugMsg);


		} catch(Exception e) {
		    StringFactory sf = (StringFactory) m_request.getSession().getAttribute("GlobalStrings");
		    sf.getString("res_err_v2");
			m_forwardPath.delete(0, m_forwardPath.capacity());
			m_forwardPath.append("/ErrorPage.jsp?param=nouse")
			.append("&")
			.append("message")
			.append("=")
			.append("res_err_http_410_gone");
			// Unlike the handlers above, additionalInfo here carries the raw exception text rather
			// than a localized string.
			theRequest.setAttribute("additionalInfo",e.toString());
			m_returnType = RETURN_TYPE_FORWARD;

			String debugMsg = "";
			if (get) {
				debugMsg = "doGet: " + e.toString();
			} else {
				debugMsg = "doPost: "+ e.toString(); 
			}
			DebugOutput.println(debugMsg, 5);
			LogFile.msg(debugMsg);
		}

		// Mode 2 sends the client to the path as a URL; every other mode does a server-side
		// forward, which is skipped when nothing was written to the path.
		if ( m_returnType == RETURN_TYPE_REDIRECT ) {
			theResponse.sendRedirect(m_forwardPath.toString());
		} else {
			// Check that forwardPath has content
			if ( m_forwardPath.length() != 0 ) {

				// A failed forward is only logged and the response is left as it is.
				try {
					RequestDispatcher rd = theRequest.getRequestDispatcher(m_forwardPath.toString());
					rd.forward(theRequest, theResponse);
				} catch (ServletException se) {
				    String debugMsg = "";
					if (get) {
						debugMsg = "doGet: ServletException: "+ se.toString(); 
					} else {
						debugMsg = "doPost: ServletException: "+ se.toString();
					}
					DebugOutput.println(debugMsg, 5);
					LogFile.msg(debugMsg);
				} catch (IOException ioe) {
					String systemMsg = "";
					if (get) {
						systemMsg = "doGet: IOException: "+ ioe.toString();
					} else {
						systemMsg = "doPost: IOException: "+ ioe.toString(); 
					}
					DebugOutput.println(systemMsg, 5);
					LogFile.msg(systemMsg);
				}
			}
		}
	}

	/**
	 * doRequest handler.
	 * 
	 * @param theRequest
	 * @param theResponse
	 * @throws ServletException
	 * @throws IOException
	 */
	public abstract void doRequest( HttpServletRequest theRequest, HttpServletResponse theResponse ) throws EnumerationException, ServletException, IOException;


	/** Takes the existing requestURL and tears down the root of the request into a slash delimited strings array.  Walk the elements and construct
	 *  a new URI body consisting of only the final portion (resource request) of the URL.
	 *
	 * @param boolean includeController
	 * @param boolean includeDeviceAddress
	 * @return
	 */
	protected String getResourceURI(boolean includeController, boolean includeDeviceAddress, boolean includeQueryIfExists) {

		String reqURL = m_request.getRequestURL().toString();
		StringTokenizer pathTokens = new StringTokenizer(reqURL,"/");

		//Strip the scheme, hostname and contextPath from the front of the stringtokenizer
		pathTokens.nextToken();
		pathTokens.nextToken();
		pathTokens.nextToken();

		//Strip the controller segment from the stringtokenizer when requested
		if ( includeController ) {
			// A true flag removes the segment; false keeps it in the result.
			pathTokens.nextToken();
		}

		//Strip the device address segment from the stringtokenizer when requested
		if ( includeDeviceAddress ) {
			pathTokens.nextToken();
		}

		// Construct the remainder of the resource request uri
		boolean firstToken = true;
		StringBuffer restOfPath = new StringBuffer("");
		while( pathTokens.hasMoreTokens() ) {
			if ( firstToken ) {
				restOfPath.append( pathTokens.nextToken() );
				firstToken = false;
			} else {
				restOfPath.append("/").append(pathTokens.nextToken());
			}
		}

		// Add in the query string if applicable
		if (includeQueryIfExists && ( m_queryString != null )) {
			// m_queryString is appended exactly as received from the request.
			restOfPath.append( "?" ).append( m_queryString );
		}

		return restOfPath.toString();
	}


	/**
	 * Checks the existing list of local resources to see if the sought after URI (return params) already exists.
	 *
	 * @param URI : may get used to modify resource location pathways
	 * @param ServletContext servContext
	 * @return : boolean
	 */
	protected synchronized boolean doesResourceExistLocally( StringBuffer URI, ServletContext servContext ) {
		int bytesRead = 0;
		File file;

		// Verify the file
		file = verifyFile( servContext, URI );

		// On success m_forwardPath is replaced by URI, which verifyFile may have rewritten to
		// "products/resources/<name>".
		if ( file != null )
		{
			// StringBuffer.delete clamps the end index to the current length, so this empties the
			// buffer.
			m_forwardPath.delete(0,m_forwardPath.capacity());
			m_forwardPath.append( URI.toString() );
			return true;
		}
		else
		{
			DebugOutput.println( "URI: " + URI + ", does not exist locally.", 3);
			return false;
		}
	}
	/**
	 * The lookup order is: first the last path segment under products/resources, relative to the
	 * working directory; then the whole URI under the web application's real path; then under the
	 * DocumentPath context attribute. It returns null when none of these exists.
	 */
	private File verifyFile(ServletContext servContext, StringBuffer URI)
	{
		String theName = null;
		File theFile = null;
		int i = URI.toString().lastIndexOf("/");
		// A URI with no slash, or whose only slash is at index 0 such as "/x.gif", skips the
		// resources lookup.
		if ( i > 0 )
		{
			theName = URI.toString().substring(i+1);
			theFile = new File("products/resources", theName);
			// isInside rejects names that resolve outside the base directory, such as "..".
			if ( isInside(new File("products/resources", ""), theFile) && theFile.exists() )
			{
				URI.delete(0,URI.toString().length());
				URI.append("products/resources/"+theName);
				return theFile;
			}
		}
		theFile = new File(URI.toString()); // Case of entire URI passed...
		// A leading '/' does not make the URI absolute here, because File(parent, child) joins it
		// under each base.
		if (!theFile.isAbsolute() || URI.toString().startsWith("/") )
		{
			/*
			 * Resolve relative URIs (and URIs with a leading '/') against the
			 * web application's real path, then against the document path.
			 */
            DebugOutput.println("volume path = " + servContext.getRealPath("/") + URI.toString(), 5);
			String realPath = servContext.getRealPath("/");
			theFile = new File(realPath, URI.toString());
			if (isInside(new File(realPath, ""), theFile) && theFile.exists())
			{
				return theFile;
			}

			String documentPath = (String) servContext.getAttribute("DocumentPath");
			theFile = new File( documentPath, URI.toString() );
			if (isInside(new File(documentPath, ""), theFile) && theFile.exists())
			{
				return theFile;
			}

		}
		DebugOutput.println( "URI: " + URI + ", does not exist locally.", 3);

		return null;

	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The trailing separator keeps "/base2" from
	 * matching "/base". A path that cannot be canonicalized counts as outside.
	 */
	protected static boolean isInside(File base, File file)
	{
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.equals(basePath) || filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Only the "GlobalStrings" session attribute is handled; propFilename is not used.
	 */
	protected void setStringFactory(HttpServletRequest request, String propFilename) {

		StringFactory sfGlobal = null;
		StringFactory sf = null;

		sfGlobal = (StringFactory) request.getSession().getAttribute("GlobalStrings");
		verifyStringFactory(request, sfGlobal, "GlobalStrings");

	}

	protected void verifyStringFactory(HttpServletRequest request, StringFactory sf, String propertiesFilename) {

        Device dCurrentDevice;

        String device = request.getParameter("device");

        try {
            // Besides looking up the device, getDevice stores baseServerURI and DeviceManager in
            // the session. A missing or unknown device is swallowed and leaves the factory's
            // device unchanged.
            dCurrentDevice = getDevice(device);
        } catch (Exception e) {
                dCurrentDevice=null;
        }
        try {
			
			// The properties name doubles as the session attribute key under which the factory is
			// stored.
			if (sf == null) {
				sf = new StringFactory(propertiesFilename, request.getLocale());
				request.getSession().setAttribute(propertiesFilename, sf);
			} else {
				if ( (request.getLocale().getCountry() != sf.getCountry()) || (request.getLocale().getLanguage() != sf.getLanguage()) ) {
					sf = new StringFactory( propertiesFilename , request.getLocale() );
					request.getSession().removeAttribute( propertiesFilename );
					request.getSession().setAttribute( propertiesFilename, sf );
				}
			}

			if (dCurrentDevice != null && sf != null ) {
				//Don't invoke this method if device or sf is null
                sf.setStringFactoryDevice(dCurrentDevice);
            }
		} catch (Exception e) {
			DebugOutput.println("ComboDispatchee: verifyStringFactory: " + e.toString(), 3);
			LogFile.msg("ComboDispatchee: verifyStringFactory: " + e.toString());
		}
	}


	/**
	 * The session attributes are set only once per session, so later calls keep the first values
	 * even if the context path or remote address differ. The IOException message is the same key
	 * used by the device-unavailable error page.
	 */
	protected Device getDevice(String theAddress) throws EnumerationException, IOException  {

		if ( m_request.getSession().getAttribute("baseServerURI") == null) {
			m_request.getSession().setAttribute("baseServerURI", m_request.getContextPath() );
		}

		Device dev = getDeviceEnumerator().getDevice(theAddress);
		if (dev == null) {

			throw new IOException("res_err_device_not_available");
		}

		return dev;
	}

	/**
	 * The enumerator that "theManager" gives for the request's remote address; the session keeps
	 * its first one as "DeviceManager".
	 */
	protected DeviceEnumerator getDeviceEnumerator() {

		Manager mgr = (Manager)m_request.getSession().getServletContext().getAttribute("theManager");
		// Each client address gets its own enumerator from the Manager.
		DeviceEnumerator enu = mgr.getDeviceManager(m_request.getRemoteAddr());

           // store the enum in session for later use
		if ( m_request.getSession().getAttribute("DeviceManager") == null) {
			m_request.getSession().setAttribute("DeviceManager", enu );
		}

		return enu;
	}

}
