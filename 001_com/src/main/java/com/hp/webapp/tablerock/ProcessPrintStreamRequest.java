package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.proxy.ConnectionStream;
import com.hp.webapp.tablerock.devkit.proxy.EIOConnectionStream;
import com.hp.webapp.tablerock.devkit.proxy.StreamsInterface;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//------------------------------------------------------------------------------------------
//
// ProcessPrintStreamRequest is a dispatchee that handles print stream requests.
// When a print stream request is made to the web server, 
// this object is created and the print file is streamed to the device.
//
//------------------------------------------------------------------------------------------
public class ProcessPrintStreamRequest extends ComboDispatchee implements Runnable
{

	private String m_fileName = null;
	private String m_streamConnection = null;
	private BufferedInputStream m_bisIn = null;
	private String m_connectionType = null;
	private StreamsInterface m_si = null;
	private EIOConnectionStream m_eio = null;
	private HttpServletRequest m_request = null;
	private HttpServletResponse m_response = null;
	private String m_requestHeaders;
	private String m_queryString;
	private String m_requestURI;
	private String m_propFilename;
	private ServletContext m_servletContext;
	private String m_remoteHost;
	private HttpSession m_sessionContext;
	private Device m_device;

	public ProcessPrintStreamRequest() {
		super();
		m_remoteHost = null;
		m_queryString = null;
		m_requestURI = null;
		m_servletContext = null;
		m_sessionContext = null;
		m_device = null;
	}
	/**
	 * This method determines the connection type - Network or Direct.
	 * It then calls the correct StreamFile method.
	 */
	public void run() {

		if (m_connectionType.startsWith("Network")) {

			if (!StreamFile(m_eio, m_streamConnection)) {
				String debugMsg = "Unable to write bytes to port: " 
				               + m_streamConnection;
				DebugOutput.println(debugMsg, 5);
			}

			try {
				m_eio.closeConnection();
			} catch (IOException e) {
				String debugMsg = "Unable to close EIO connection: " 
										   + m_streamConnection;
				DebugOutput.println(debugMsg, 5);
			}
		}
		else if (m_connectionType.startsWith("Direct")) {
				if (!StreamFile(m_si, m_streamConnection)) {
				String debugMsg = "Unable to write bytes to port: "
				                     + m_streamConnection;
				DebugOutput.println(debugMsg, 5);
			}
		}
	}
	/**
	 * doRequest - This is the core processing method of this class.
	 * The print stream data is taken from a data file and streamed in its
	 * entirety to the specified device's output stream on a separate thread.
	 * @param request javax.servlet.http.HttpServletRequest
	 * @param response javax.servlet.http.HttpServletResponse
	 * @exception java.io.IOException
	 * @exception javax.servlet.ServletException
	 */
	public void doRequest( HttpServletRequest request, HttpServletResponse response )
				throws EnumerationException,IOException, ServletException 
				{

		File tmpFile = null;
		long cbFile = 0L;
		boolean retbool = true;

		m_forwardPath.delete( 0, m_forwardPath.capacity() );
	
		try {
			initializeParameters( request, response );
		}
		catch ( IOException ioException ) {

		}
		

		//
		// Return with an error message if there is no file at this file path.
		//
		String basePath = request.getSession().getServletContext().getRealPath( "/" ) + "/";
		m_fileName = basePath;
		m_fileName += request.getParameter( "printStreamFile" );

		try {

			if ( !isWithinBase( basePath, m_fileName ) ) {
				throw new FileNotFoundException( m_fileName );
			}
			m_bisIn = new BufferedInputStream( new FileInputStream( m_fileName ));
		} catch (FileNotFoundException fnfe) {
			String debugMsg = "File Not Found: " + m_fileName;
			DebugOutput.println(debugMsg , 5);
			ChangeForwardPageToError( "res_err_file_not_found", m_fileName );
			retbool = false;
		}

		if ( retbool ) {
			m_streamConnection = request.getParameter("printStreamDevice");
			DeviceEnumerator client = (DeviceEnumerator)request.getSession().getAttribute( "DeviceManager" );
			Device de = null;
			
			try{
				de = client.getDevice( m_streamConnection );
			} catch (EnumerationException ee) {
				ChangeForwardPageToError ( "res_err_invalid_device", m_streamConnection );
				retbool = false;
			}

			if ( retbool ) {
				m_connectionType = (String) de.getElement( "Connection" );
			}
		}

		if ( retbool ) {
	
			if ( m_connectionType.startsWith( "Network" ) ) {

				m_eio = new EIOConnectionStream
											( m_streamConnection, 
											new Integer( 9100 ), 
											new Integer( 30000 ) );
				
				try {
						m_eio.openConnection();
					}
				catch( IOException io ) {
						ChangeForwardPageToError ( "res_err_no_connection", m_streamConnection );
						retbool = false;
					}
					
			}

			else if ( m_connectionType.startsWith("Direct") ) {

				try {
					m_si = new StreamsInterface( m_streamConnection, "PRINT" );
				}
				catch (IOException ioe) {
					String debugMsg = "Unable to connect to device on port: " 
				    			   + m_streamConnection;
					DebugOutput.println( debugMsg, 5 );

					ChangeForwardPageToError ( "res_err_no_connection", m_streamConnection );
					retbool = false;
				}					
			}

		}
	
		if ( retbool &&  (( m_eio != null) || ( m_si != null) ) ) {
			Thread th = new Thread(this, "ProcessPrintStreamRequest");
			th.start();
		}
		else if ( m_bisIn != null ) {
			// nothing will stream the opened file
			m_bisIn.close();
		}


		if ( retbool ) {
			buildForwardPath();
		}

	}
	/**
	 * This method streams the data in the print file to the specified Direct device.
	 * @param si com.hp.webapp.tablerock.devkit.proxy.StreamsInterface
	 * @param address java.lang.String
	 * @return boolean true if successful, false if unsuccessful
	 */
	public boolean StreamFile( StreamsInterface si, String address ) {

		boolean retbool = false;
		byte[] fileIn = null;

		fileIn = new byte[ (int) new File( m_fileName ).length() ];

		try {

			if ( m_bisIn.read( fileIn, 0, fileIn.length) != -1) {
				retbool = si.writeByteArray(fileIn);
			} 

		} catch (IOException ioe) {
			String debugMsg = "IOException Raised: " + ioe;
			DebugOutput.println( debugMsg, 5 );

		} finally {
			// closed whether or not the data went out
			try {
				si.close();
				m_bisIn.close();
			} catch (IOException ioe) {
				DebugOutput.println( "IOException Raised: " + ioe, 5 );
			}
		}

		return retbool;
	}
	/**
	 * This method streams the data in the print file to the specified Network device.
	 * @param eio com.hp.webapp.tablerock.devkit.proxy.EIOConnectionStream
	 * @param address java.lang.String
	 * @return boolean true if successful, false if unsuccessful
	 */
	public boolean StreamFile ( EIOConnectionStream eio, String address ) {

		boolean retbool = false;
		OutputStream os = ((ConnectionStream)eio).getOutputStream();
		byte[] fileIn = null;

		fileIn = new byte[(int) new File( m_fileName ).length()];

		try {

			if (m_bisIn.read(fileIn, 0, fileIn.length) != -1) {
				os.write (fileIn);
				retbool = true;
			}

			os.close();
			m_bisIn.close();

		} catch (IOException ioe) {
			String debugMsg = "IOException Raised: " + ioe;
			DebugOutput.println( debugMsg, 5 );

		}

		return retbool;
	}
	/**
	 * ChangeForwardPageToError loads the ErrorPage.jsp page with the error
	 * message and some additional optional info.
	 */
	private void ChangeForwardPageToError( String title, String message )
	{
		m_forwardPath.append("/ErrorPage.jsp");
		m_forwardPath.append("?");
		m_forwardPath.append("param=nouse");
		m_forwardPath.append("&");
		m_forwardPath.append("message");
		m_forwardPath.append("=");
		m_forwardPath.append(title);
		m_forwardPath.append("&");
		m_forwardPath.append("additionalInfo");
		m_forwardPath.append("=");
		m_forwardPath.append(message);
		m_request.setAttribute("additionalInfo",message);
	}

	private static boolean isWithinBase( String base, String path )
	{
		try {
			String baseCanon = new File( base == null ? "" : base ).getCanonicalPath();
			String target = new File( path ).getCanonicalPath();
			String prefix = baseCanon.endsWith( File.separator ) ? baseCanon : baseCanon + File.separator;
			return target.equals( baseCanon ) || target.startsWith( prefix );
		} catch ( IOException e ) {
			return false;
		}
	}

	private void initializeParameters( HttpServletRequest request, HttpServletResponse response )
										throws EnumerationException, IOException
	{

		m_request = request;
		m_response = response;
		m_requestURI = request.getRequestURI();
		m_remoteHost = request.getRemoteHost();
		m_queryString = request.getQueryString();
		m_sessionContext = request.getSession();
		m_servletContext = request.getSession().getServletContext();
		String device = request.getParameter( "printStreamDevice" );
		if ( device != null ) {

		  	 m_device = getDevice( device );
		} 

	
		// If needed, update the parameters on the jsp page.
		if ( m_device != null ) {
			m_propFilename = (String) m_device.getElement ("localizationBaseName");
			setStringFactory ( request, m_propFilename );
		
		}
	}

	private void buildForwardPath ()
	throws IOException, ServletException {

		String resource = getResourceURI( true, true, false );

		StringBuffer resourceURI = new StringBuffer("/").append(resource);
		if (!doesResourceExistLocally( resourceURI, 
								       m_request.getSession().getServletContext() ))	
		{
			m_forwardPath.delete( 0, m_forwardPath.capacity() );
			m_forwardPath.append("/ErrorPage.jsp");
			m_forwardPath.append("?");
			m_forwardPath.append("param=nouse");
			m_forwardPath.append("&");
			m_forwardPath.append("message");
			m_forwardPath.append("=");
			m_forwardPath.append("res_err_file_not_found");
			m_request.setAttribute("additionalInfo", resourceURI.toString());
		}
		else {

			m_forwardPath.delete( 0, m_forwardPath.capacity() );
			m_forwardPath.append( resource );
			m_forwardPath.append( "?" );
			m_forwardPath.append( m_queryString );

			//---------------------------------------//
			// Pass the device address on as a request attribute.
			//---------------------------------------//

			m_request.setAttribute( "device", m_device.getElement( "address" ) );

		}

	}

}
