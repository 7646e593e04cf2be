package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class sets up the return destination for the Device Status request that
 * is implied by the characteristics of the inbound request.  It never returns
 * a value indicating failure.
 */
public class ProcessDeviceStatusRequest extends ComboDispatchee implements IToolBoxConstants
{
   public ProcessDeviceStatusRequest()
   {
   };

	/**
	 * Destination selection method, called once to determine the return
	 * location.
	 *
	 * @param request A request object describing the inbound request.
	 * @param response A response object for returning output.
	 */
	public void doRequest( HttpServletRequest request, HttpServletResponse response ) throws EnumerationException, IOException, ServletException
		{
         initializeParameters(request, response);
         if(createAndProcessRequest()) {
            setForwardPath(); //set into m_forwardPath
         }
		}

   /**
    * This method initializes certain parameters in this calls attributes
    * for general use.
    *
    * @param request   The request object.
    * @param response  The response object.
    *
    * @exception EnumerationException  The device is not in the device collection.
    * @exception IOException   An IO Problem.
    */
   private void initializeParameters(HttpServletRequest request,
                                     HttpServletResponse response)
               throws EnumerationException, IOException {
      // initialize the request and response parameters
      m_request = request;
      m_response = response;

      // get all other field from the request
      String device = request.getParameter("deviceStatusDevice");

      m_devRequest = request.getParameter("devRequest");
      m_category = request.getParameter("cat");
      m_position = request.getParameter("pos");
      m_displayTextMapParam = request.getParameter("textMap");

      if (device != null) {
         // get the device
         m_device = this.getDevice(device);
      }
   }

   /**
    * Determine Device Status request is specified by the request structure.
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

         // we want to return some additional information to the user about this error, and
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
         if (m_displayTextMapParam != null)
            m_forwardPath.append("&")
                         .append("textMap")
                         .append("=")
                         .append(m_displayTextMapParam);

         m_returnType = RETURN_TYPE_REDIRECT;

         // Pass the device address along to the content page.
         m_request.setAttribute("device", m_device.getElement("address"));
      }
   }

   /**
    * Method that creates the request string that is eventually sent to the device and processes it.
    *
    * @return a boolean indicating if the device request was successfully processed.
    */
   private boolean createAndProcessRequest()
   {
      HttpRequest deviceRequest = new HttpRequest(m_request);

      // send the device request after processing
      return processDevice(deviceRequest.createRequest(m_devRequest));
   }

   /**
    * Process the device request.
    */
   private boolean processDevice(String deviceRequest)
   {
      // flag indicating if the write to the device content was successful
      boolean writeSuccess = false;

      // Get language attribute buffer
      Attribute langAttribute = (Attribute)m_device.getElement("DeviceLanguageAttribute");

      if (langAttribute != null)
      {
         // update the device
         writeSuccess = langAttribute.update("Complete", deviceRequest);

         if (!writeSuccess)
            processError(langAttribute);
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
      }

      return writeSuccess;
   }

   /**
    * Process an error from the device request
    */
   private void processError(Attribute attrib)
   {
      m_forwardPath.delete(0,m_forwardPath.capacity());

      String err = attrib.getLastError();

      if (err == null)
         m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                      .append("&")
                      .append("message")
                      .append("=")
                      .append("res_err_unknown")
                      .append("&")
                      .append("device")
                      .append("=")
                      .append(m_device.getElement("address"));
      else
         m_forwardPath.append("/ErrorPage.jsp?param=nouse")
                      .append("&")
                      .append("message")
                      .append("=")
                      .append(err)
                      .append("&")
                      .append("device")
                      .append("=")
                      .append(m_device.getElement("address"));
   }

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
   private String m_displayTextMapParam;

   /**
    * This is the device request to be used by the control to process the
    * request.
    */
   private String m_devRequest;
}
