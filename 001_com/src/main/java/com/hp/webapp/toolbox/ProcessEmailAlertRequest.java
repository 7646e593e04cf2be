package com.hp.webapp.toolbox;

import com.borland.primetime.util.Debug;
import com.hp.webapp.tablerock.EmailAlertsMonitor;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class retrieves any changes made on the client regarding the functional operation
 * of the Email Alerts subsystem.  It posts the alert settings to the device, sets the SMTP
 * information into the device's EmailAlertsMonitor object, optionally sends test e-mails, and
 * sets the return path back to the content.
 */
public class ProcessEmailAlertRequest extends ComboDispatchee implements IToolBoxConstants, IHWEPConstants
{
	public ProcessEmailAlertRequest()
	{
		Debug.addTraceCategory( this.toString() );
	}

	/**
	 * Obtains relevant parameters from the request, performs a post to the device
	 * according to the data obtained and the associated context, then sets the
	 * forwarding path according to whether or not the resource exists.
	 *
	 * @param request A request object for retriving parameters of interest (as well as
	 * the session object.).
	 * @param response A response object for returning output (especially error output)
	 *
	 * @exception EnumerationException  This device is not in the device collection.
	 * @exception IOException   A generic I/O issue occurred.
	 * @exception ServletException  A problem has occurred.
	 */
	public void doRequest( HttpServletRequest request, HttpServletResponse response ) throws EnumerationException, IOException, ServletException
		{
		// Initialize all inbound parameters.
		initializeParameters(request, response);

		// Gather and set the global server information.
		gatherAndSetServerInformation();

		// If the state information was successfully gather, successfully transmitted to the device, then
		// return true indicating that the subsequent information should continue.
		boolean result = gatherAndSetAlertInformation();
		if( result )
			// Use and set the return path to a local resource for displaying the current state
			// of the Email Alerts subsystem.
			setForwardPath(); //set into m_forwardPath

		// Send a test email according to the information provided by the user.
		gatherTestInformation();
		} // END doRequest()

   /**
    * This method initializes certain parameters in this calls attributes
    * for general use.
    *
    * @param request   The request object.
    * @param response  The response object.
    *
	 * @exception EnumerationException  This device is not in the device collection.
	 * @exception IOException   A generic I/O issue occurred.
    */
   private void initializeParameters(HttpServletRequest request, HttpServletResponse response)
   		throws EnumerationException, IOException
	{
		// initialize the request and response parameters
		m_request = request;
		m_response = response;

		// get the device
		String device = request.getParameter( "emailAlertDevice" );

		// store the category and position so that they may be persisted into the next loading of the resource.
		m_category = request.getParameter( "cat" );
		m_position = request.getParameter( "pos" );
		m_textOnlyParam = request.getParameter( "textMap" );

		// Obtain the current StringFactory object corresponding to the current session context.  This will be used to send the
		// necessary, localized notification message and subject line.
		m_sf = ( StringFactory )m_request.getSession().getAttribute("GlobalStrings");
		if( m_sf == null )
		{
			DebugOutput.println( "ProcessEmailAlertsRequest:  null StringFactory object received.", 1 );
		}

		if (device != null)
		{
			m_device = this.getDevice(device);
		}
	} // END initializeParameters()

   /**
    * Method to determine and set the return path according to whether or not the resource designated by
    * the output of this class (and associated classes) exists and is accessible.  If the resource is accessible,
    * then return a path that causes the Device Content JSP container to be loaded for displaying the
    * default device configuration page.
    */
   private void setForwardPath()
   {
      // determine the resource URI to check for existence
      String resource = this.getResourceURI(true, true, false);
      StringBuffer resourceURI = new StringBuffer((String)m_device.getElement("baseProductURI"));
      resourceURI.append("/").append(resource);

      if (!doesResourceExistLocally(resourceURI, m_request.getSession().getServletContext()))
      {
         // The requested resource was not found locally on the JavaToolbox server,
         // the user should be notified of this error with a descriptive message.
         m_forwardPath.delete(0,m_forwardPath.capacity());

         m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                      .append("&")
                      .append("message")
                      .append("=")
                      .append("res_err_file_not_found");

         // We want to return some additional information to the user about this error, and
         // we place that information into the request so the error JSP will be able to use it.
         m_request.setAttribute("additionalInfo", resourceURI);
      }
      else
      {
         m_forwardPath.delete(0,m_forwardPath.capacity());
         String baseServerURI = m_request.getContextPath();

         // The Device Content JSP is the page that gets returned by the DeviceStatus JHTML files.
         // This page is also used as the standard device content displayer.
         m_forwardPath.append(baseServerURI)
                   .append("/")
                   .append("toolboxcontroller")
                   .append("/")
                   .append(m_device.getElement("address"))
                   .append("/DeviceContent.jsp?param=nouse")
                   .append("&")
                   .append("device")
                   .append("=")
                   .append(m_device.getElement("address"))
                   .append("&")
                   .append("cat")
                   .append("=")
                   .append(m_category)
                   .append("&")
                   .append("pos")
                   .append("=")
                   .append(m_position);

		   // add the TextOnly request parameter if contained in the input set
			if( m_textOnlyParam != null )
			{
				m_forwardPath.append( "&" )
				             .append( "textMap" )
				             .append( "=" )
				             .append( m_textOnlyParam );
			}

         m_returnType = RETURN_TYPE_REDIRECT;

         // Pass the device address along to the content page.
         m_request.setAttribute("device", m_device.getElement("address"));
      }
   }

   /**
		Method to create the posting string associate with the setting of alert properties per
		e-mail address.  Then, process the device request to post that information to the device for
		returned feedback.  If the information was successfully posted, then the method returns true
		indicating that the process may continue.
   */
   private boolean gatherAndSetAlertInformation()
   {
		int email1AlertCollection = 0;
		int email2AlertCollection = 0;

		// Collect the selected alerts for each e-mail address into bit masks.
		if( m_request.getParameter( "InsufficientMemoryAlertAddr1" ) != null )
			email1AlertCollection |= 0x1;
		if( m_request.getParameter( "InsufficientMemoryAlertAddr2" ) != null )
			email2AlertCollection |= 0x1;
		if( m_request.getParameter( "PrinterMispickAlertAddr1" ) != null )
			email1AlertCollection |= 0x2;
		if( m_request.getParameter( "PrinterMispickAlertAddr2" ) != null )
			email2AlertCollection |= 0x2;
		if( m_request.getParameter( "PaperJamAlertAddr1" ) != null )
			email1AlertCollection |= 0x4;
		if( m_request.getParameter( "PaperJamAlertAddr2" ) != null )
			email2AlertCollection |= 0x4;
		if( m_request.getParameter( "CloseDoorAlertAddr1" ) != null )
			email1AlertCollection |= 0x8;
		if( m_request.getParameter( "CloseDoorAlertAddr2" ) != null )
			email2AlertCollection |= 0x8;
		if( m_request.getParameter( "PaperOutAlertAddr1" ) != null )
			email1AlertCollection |= 0x10;
		if( m_request.getParameter( "PaperOutAlertAddr2" ) != null )
			email2AlertCollection |= 0x10;
		if( m_request.getParameter( "CartridgeMissingAlertAddr1" ) != null )
			email1AlertCollection |= 0x40;
		if( m_request.getParameter( "CartridgeMissingAlertAddr2" ) != null )
			email2AlertCollection |= 0x40;
		if( m_request.getParameter( "ManualFeedAlertAddr1" ) != null )
			email1AlertCollection |= 0x80;
		if( m_request.getParameter( "ManualFeedAlertAddr2" ) != null )
			email2AlertCollection |= 0x80;
		if( m_request.getParameter( "CartridgeLowAlertAddr1" ) != null )
			email1AlertCollection |= 0x100;
		if( m_request.getParameter( "CartridgeLowAlertAddr2" ) != null )
			email2AlertCollection |= 0x100;
		if( m_request.getParameter( "NonHP_SupplyDetectedAlertAddr1" ) != null )
			email1AlertCollection |= 0x200;
		if( m_request.getParameter( "NonHP_SupplyDetectedAlertAddr2" ) != null )
			email2AlertCollection |= 0x200;

		// Obtain both email addresses, form-encoded as the device reads them.  If there is a similar
		// field in the device that contains information not displayed here, it will be overwritten.
		String EMailAlertAddrFieldOne = "EmailAddr1";
		String EMailAlertAddrOne = m_request.getParameter( EMailAlertAddrFieldOne );
		if( EMailAlertAddrOne != null )
		{
			EMailAlertAddrOne = URLEncoder.encode( EMailAlertAddrOne, StandardCharsets.ISO_8859_1 );
		}
		String EMailAlertAddrFieldTwo = "EmailAddr2";
		String EMailAlertAddrTwo = m_request.getParameter( EMailAlertAddrFieldTwo );
		if( EMailAlertAddrTwo != null )
		{
			EMailAlertAddrTwo = URLEncoder.encode( EMailAlertAddrTwo, StandardCharsets.ISO_8859_1 );
		}

		// Construct the request to pass to the device, including the new information, via the
		// set_config.html method, and forward it to the appropriate object for processing.
		StringBuffer devSettingsRequest = new StringBuffer( EMailAlertAddrFieldOne )
						.append( "=" )
						.append( EMailAlertAddrOne )
						.append( "&" )
						.append( EMailAlertAddrFieldTwo )
						.append( "=" )
						.append( EMailAlertAddrTwo )
						.append( "&" )
						.append( "EmailAddr1Alerts" )
						.append( "=" )
						.append( new Integer( email1AlertCollection ).toString() )
						.append( "&" )
						.append( "EmailAddr2Alerts" )
						.append( "=" )
						.append( new Integer( email2AlertCollection ).toString() );

		return processDevice( createDeviceSetRequest( devSettingsRequest.toString() ) );
	} // END gatherAndSetAlertInformation()

   /**
    * Method that creates a SET request string that is eventually sent to the device.
    *
    * @param settings A string containing the alert settings (subscribe/unsubscribe) of the e-mail
    * addresses currently configured.
    *
    * @return the request string for the set_config.html command.
    */
   private String createDeviceSetRequest( String settings )
   {
      // create the request to the device
      HttpRequest deviceRequest = new HttpRequest( m_request, settings );

      // return the request string with the set command URI, this request will
      // be processed by process device.
      return deviceRequest.createRequest( "/hp/device/set_config.html" );
   } // END createDeviceSetRequest()

   /**
    * Process the device request.
    * This method submits the request (encapsulated within the string passed in as the single parameter) to the device to be processed.
    */
   private boolean processDevice( String deviceRequest )
   {
		// flag indicating if the write to the device content was successful
		boolean writeSuccess = false;

		// Get language attribute buffer.
		Attribute langAttribute = ( Attribute )m_device.getElement( "DeviceLanguageAttribute" );
		if( langAttribute != null )
		{
			// Update the device.
			writeSuccess = langAttribute.update( "Complete", deviceRequest );

			if( !writeSuccess )
			{
				// Since the post operation failed, there is an error in the result string that needs processing.
				processError( langAttribute );
			}
		}
		else
		{
			m_forwardPath.delete(0,m_forwardPath.capacity());

			m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                      .append("&")
                      .append("message")
                      .append("=")
                      .append("res_err_no_device_language_attrib")
                      .append("&")
                      .append("device")
                      .append("=")
                      .append(m_device.getElement("address"));
		} // END if()

		return writeSuccess;
	} // END processDevice()

   /**
    * Processes an error from the device request by obtaining extra information about the last error,
    * then augmenting the error page forwarding string with the given parameters in a format suitable
    * to the error page processing machinery.  If no further information is available, then the
    * "UnknownError" message is displayed.
    *
    * @param attrib    The buffer attribute object, containing the error.
    */
	private void processError( Attribute attrib )
	{
		// Reset the error page processing path.
		m_forwardPath.delete( 0, m_forwardPath.capacity() );

		// Obtain a more distinct error source for augmenting the paramters of the DebugOutput.
		String err = attrib.getLastError();

		// If a very specific error could not be obtained, then use the Unknown error message instead.
		if( err == null )
		{
			m_forwardPath.append( "/ErrorPage.jsp?param=nouse" )
			             .append( "&" )
			             .append( "message" )
			             .append( "=" )
			             .append( "res_err_unknown" )
			             .append( "&" )
			             .append( "device" )
			             .append( "=" )
			             .append( m_device.getElement( "address" ) );
		} // if( err == null )
		else
		{
			// Use the more specific error obtained from the last error file.
			m_forwardPath.append( "/ErrorPage.jsp?param=nouse" )
			             .append( "&" )
			             .append( "message" )
			             .append( "=" )
			             .append( err )
			             .append( "&" )
			             .append( "device" )
			             .append( "=" )
			             .append( m_device.getElement( "address" ) );
		}
	} // END processError()

	/**
		Sets the SMTP server and domain name from the request into the email alerts monitor
		of the device.
	*/
	private void gatherAndSetServerInformation()
	{
		// Read in the SMTP server and domain name parameters; either may be null.
		String SMTPServerLabel = "SMTP_Server";
		String SMTPServer = m_request.getParameter( SMTPServerLabel );
		String DomainNameLabel = "DomainName";
		String DomainName = m_request.getParameter( DomainNameLabel );

		if( SMTPServer != null )
		{
		}
		if( DomainName != null )
		{
		}

		// Set the SMTP information into the email alerts monitor associated with this device.
		try
		{
			EmailAlertsMonitor eam = ( EmailAlertsMonitor )m_device.getElement( "EmailAlerts" );
			Locale serverLocal = new Locale( m_sf.getLanguage(), m_sf.getCountry() );
			eam.setSMTPInfo( SMTPServer, DomainName, serverLocal );
		}
		catch ( Exception e )
		{
			LogFile.msg("ProcessEmailAlertRequest: " + e.toString());
			Debug.trace( this.toString(), "EmailAlertsMonitor object was returned as null." );

		}
	} // END gatherAndSetServerInformation()
	/**
		Get the two email addresses if any and test them.
		This method operates in step two of the two-step email alerts system method.  All values which
		could be set have been set, and these values are used to send a generic notification message
		to each address.
	*/
	private void gatherTestInformation()
	{
		// Obtain the status of the TestEmail flag, which defines whether or not the user asked for a test
		// email.
		String statusFlag = m_request.getParameter( "TestEmail" );
		if( statusFlag != null )
		{
			// If the flag is true (independent of case), get the strings specified as email addresses
			// and fire them off as test email messages.
			if( statusFlag.compareToIgnoreCase( "true" ) == 0 )
			{
				String emailAddress1 = m_request.getParameter( "EmailAddr1" );
				String emailAddress2 = m_request.getParameter( "EmailAddr2" );
				EmailAlertsMonitor eam = ( EmailAlertsMonitor )m_device.getElement( "EmailAlerts" );
				if( emailAddress1 != null )
				{
					// Attempt to send the test email.
					eam.sendTestEMail( emailAddress1, m_sf );
				} // if( emailAddress1 != null )
				if( emailAddress2 != null )
				{
					// Attempt to send the test email.
					eam.sendTestEMail( emailAddress2, m_sf );
				} // if( emailAddress2 != null )
			} // if( statusFlag.compareToIgnoreCase( "true" ) == 0 )
		} // if( statusFlag != null )
	} // END gatherTestInformation()

   //**********************
   // Private attributes
   //**********************

   /**
    *  The current request object.
    */
   private HttpServletRequest m_request;

   /**
    *  The current response object.
    */
   private HttpServletResponse m_response;

   /**
    *  The hostname or IP of the client.
    */
   private String m_remoteHost;

   /**
    *  A string representing important, otherwise not noted request headers.
    */
   private String m_requestHeaders;

   /**
    *  The query string present on the request.
    */
   private String m_queryString;

   /**
    *  The URI of the request.
    */
   private String m_requestURI;

   /**
    *  A reference to the servlet context object.
    */
   private ServletContext m_servletContext;

   /**
    * A copy of the reference to the current session.
    */
   private HttpSession m_sessionContext;

   /**
    * This is the device object that designates the external requirement, obtained from the
    * device collection.
    */
   private Device m_device;

   /**
    * This is the saved position so that re-runs of the page rendering have a method of
    * regenerating themselves.
    */
   private String m_position;

   /**
    * This is the saved category so that re-runs of the page rendering have a method of
    * regenerating themselves.
    */
   private String m_category;

   /**
    * This is the saved text only parameter so that re-runs of the page rendering have a method of
    * regenerating themselves.
    */
   private String m_textOnlyParam;

	/**
		Save the string factory for localized e-mail content.
	*/
	private StringFactory m_sf;
} // END ProcessEmailAlertRequest
