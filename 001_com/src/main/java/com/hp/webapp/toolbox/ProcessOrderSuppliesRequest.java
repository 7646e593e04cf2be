package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

 /**
  * This class sets up the return destination for the ordering supplies request
  * that is implied by the characteristics of the inbound request.  It never
  * returns a value indicating failure.
  */
public class ProcessOrderSuppliesRequest extends ComboDispatchee implements IToolBoxConstants
{
	public ProcessOrderSuppliesRequest() {
   }

	/**
	 * Navigation destination selection method, called once to determine the return palce.
	 *
	 * @param request A request object describing the inbound request.
	 * @param response A response object for returning output.
	 */
	public void doRequest(HttpServletRequest request, HttpServletResponse response)
               throws IOException, EnumerationException
	{
         // initialize the parameters needed to process order supplies requests
         initializeParameters(request, response);

         // send the request to the device after processing
         if(processDevice(m_orderSuppliesXMLFile)) {
            // check the results of processing, now that it has occurred
            determineOrderSuppliesInfo(request, response);
         }
	}

   /**
    * This method initializes certain parameters in this calls attributes
    * for general use.
    *
    * @param request   The request object.
    * @param response  The response object.
    *
    * @exception EnumerationException  The device for the order supplies request
    *                                  was not found in the device collection.
    * @exception IOException   An IO Problem.
    */
   private void initializeParameters(HttpServletRequest request,
                                     HttpServletResponse response)
               throws EnumerationException, IOException {
      // Obtain the request and response data structures.
      m_request = request;
      m_response = response;

      // Retrieve a reference to the servlet context.
      m_servletContext = request.getSession().getServletContext();

      // Obtain the request parameters.
      m_requestURI = request.getRequestURI();
      m_orderSuppliesJSPFile = request.getParameter("orderSupplies");
      m_orderSuppliesDevice = request.getParameter("osDev");

      // Determine the correct device.
      this.m_device = this.getDevice(m_orderSuppliesDevice);
   
      // Determine the correct order supplies device XML file.
      m_orderSuppliesXMLFile = request.getParameter("osXMLFile");
   }

	/**
	 * This method takes the device object retrieved from the device collection
	 * and determines the information regarding the order supplies file, as
	 * specified by the user in the HTTP request.
	 *
	 * @param request The request object for use in setting error string
	 *        parameters.
	 * @param response The response object which is used for I/O.
	 *
	 * @exception IOException   A problem with the I/O occured.
	 * @exception EnumerationException  A problem with the order supplies file.
	 */
	public void determineOrderSuppliesInfo(HttpServletRequest request, HttpServletResponse response)
               throws IOException, EnumerationException {
		// If this value exists, then the forwarding address MAY be determined.
		// Otherwise, that cannot be done as no file was specified.  Return the
		// JSP file forwarding indicator if the request did not fail.
		if( m_orderSuppliesJSPFile != null )
		{
			// Obtain the parameters of the device.
			m_baseProductURI = ( String )m_device.getElement( "baseProductURI" );
			m_baseServerURI = request.getContextPath();

			// Determine the resource URI to check for existence.
			StringBuffer resourceURI = new StringBuffer( m_baseProductURI + "/" + m_orderSuppliesJSPFile );

         
			// If the order supplies JSP file was not in the directory specified,
         // or names a file outside it, return an error page.
			if( !isInside( new File( m_baseProductURI ), new File( resourceURI.toString() ) )
				|| !doesResourceExistLocally(resourceURI, request.getSession().getServletContext()) )
			{
				// The requested resource was not found locally on the JavaToolbox
            // server, the user should be notified of this error with a
            // descriptive message.
				m_forwardPath.delete( 0, m_forwardPath.capacity() );
				m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                         .append("&")
                         .append("message")
                         .append("=")
                         .append("res_err_file_not_found");

				// We want to return some additional information to the user
            // about this error, and we place that information into the
            // request so the error JSP will be able to use it.
				m_request.setAttribute( "additionalInfo", resourceURI );
			}
			else
			{
				// Otherwise, reset the forwarding path and use a forward to the
            // allocated directory.
				m_forwardPath.delete( 0, m_forwardPath.capacity() );
				m_forwardPath.append( "/" + resourceURI );

				// Pass the device address along to the order supplies page.
				request.setAttribute( "device", m_device.getElement( "address" ) );
			}
		}
		else
		{
			// If this determination cannot be made, then do not load the file.
			// Obtain the parameters.
			m_forwardPath.delete( 0, m_forwardPath.capacity() );
			m_forwardPath.append( "/ErrorPage.jsp?param=nouse" )
                   .append( "&" )
                   .append( "message" )
                   .append( "=" )
                   .append( "res_err_invalid_device_request" );
		}
   }

   /**
    * Process the order supplies device.
    */
   private boolean processDevice(String resourceURI)
   {
      // flag indicating request has successfully processed
      boolean success = false;

      // create the request to send to the control
      HttpRequest deviceRequest = new HttpRequest(m_request, m_device);
      String requestHeaders = deviceRequest.createRequest(resourceURI);
      
      // send the request and store the response
      if (deviceRequest.SendRequest(requestHeaders)) {
         // send the device response back to the client
         new String(deviceRequest.getResponse());
         m_request.setAttribute("devResponse", deviceRequest.getResponse());

         // set the flag to indicate success
         success = true;
      }
      else {
         // unsuccessful, process the error message from request
         processError(deviceRequest.getLastError());
      }

      return success;
   }

   /**
    * Process an error from the device.
    *
    * @param err The error string received
    */
   private void processError(String err)
   {
      // clear the previous forward path
      m_forwardPath.delete(0,m_forwardPath.capacity());

      // obtain the string for displaying up to the user
      StringFactory sf = (StringFactory) m_request.getSession().getAttribute("GlobalStrings");
      String loc_err_plug_in_device = sf.getString("res_err_v2");
      if (err == null)
      {
         // the error is not found, and should never be
         m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                      .append("&")
                      .append("message")
                      .append("=")
                      .append("res_err_unknown")
                      .append("&")
                      .append("device")
                      .append("=")
                      .append(m_device.getElement("address"));
         // send the additional information request parameter
         m_request.setAttribute("additionalInfo", loc_err_plug_in_device);
      }
      else
      {
         // send the error message to the client
         m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                      .append("&")
                      .append("message")
                      .append("=")
                      .append(err)
                      .append("&")
                      .append("device")
                      .append("=")
                      .append(m_device.getElement("address"));
                      
         // send the additional information request parameter
         m_request.setAttribute("additionalInfo", loc_err_plug_in_device);
      }
   }

   //**********************
   // Private attributes
   //**********************

   /**
    * The return resource URI upon request completion.
    */
   private String m_orderSuppliesJSPFile;

   /**
    * Device identifier, as supplied by the user in the HTTP request.
    */
   private String m_orderSuppliesDevice;

   /**
    * Device order supplies XML identifier, to pass to the Device Control.
    */
   private String m_orderSuppliesXMLFile;
   
   /**
    * A reference to the current servlet context.
    */
   private ServletContext m_servletContext;

   /**
    * This is the device object that designates the external requirement,
    * obtainedfrom the device collection.
    */
   private Device m_device;

   /**
    * The device base product URI.
    */
   private String m_baseProductURI;

   /**
    * The server base Uniform Resource Identifier (URI).
    */
   private String m_baseServerURI;

   /**
    * The local request object.
    */
   private HttpServletRequest m_request;

   /**
    * The local response object.
    */
   private HttpServletResponse m_response;

   /**
    * The current URI to the particular resource in use.
    */
   private String m_requestURI;
}
