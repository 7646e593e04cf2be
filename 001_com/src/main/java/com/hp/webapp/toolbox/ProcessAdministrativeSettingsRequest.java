package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.IAlertsConstants;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.PersistenceManager;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *This Class is for processing the request for the administrative settings (hidden page)
 */
public class ProcessAdministrativeSettingsRequest extends ComboDispatchee
    implements IToolBoxConstants, IAlertsConstants, IDevKitConstants, IHWEPConstants
{
   // variables set by initializeParameters method
  private HttpServletRequest m_request = null;
  /**
   * initializeParameters reassigns m_request, m_response and the parameter-derived fields on every
   * request, so an instance holds one request's values at a time.
   */
  private HttpServletResponse m_response = null;
  private String m_remoteHost = null;
  private String m_requestHeaders;
  private String m_queryString = null;
  private String m_requestURI = null;
  private ServletContext m_servletContext = null;
  private HttpSession m_sessionContext = null;
  private Device m_device = null;
  private String m_position;
  private String m_category = null;
  private Client m_client;
  private String device;
  private String m_hostAddress;

    /**
     * doRequest - process the request and implement the dispatchee interface
     *
     * @param request - servlet type request
     * @param response - servlet type response
     *
     * @exception EnumerationException if device enumeration fails
     * @exception IOException if response cannot be redirected
     * @exception ServletException if response cannot be redirected
     */
    public void doRequest(HttpServletRequest request, HttpServletResponse response) throws EnumerationException, IOException, ServletException {

      // initialize required variables and objects
      initializeParameters(request, response);

      // modify the administrative preferences as required
      if (gatherAndSetAdminPreferences())
      {
        // The forward path is rebuilt only after an accepted poll rate. A rejected value leaves it
        // as it was.
        setForwardPath();
      } // end if all the data is valid
    }

   /**
    * initializeParameters
    *
    * @param request - servlet type request
    * @param response - servlet type response
    */
    private void initializeParameters(HttpServletRequest request, HttpServletResponse response)
        throws EnumerationException, IOException
    {
      // initialize the instance variables
      m_request = request;
      m_response = response;
      // The raw parameter value is also the persistence key below. Without it m_device stays null,
      // and gatherAndSetAdminPreferences then dereferences null.
      device = request.getParameter("adminSettingsDevice");
      m_category = request.getParameter("cat");
      m_position = request.getParameter("pos");

      if (device != null)
      {
        m_device = this.getDevice(device);
      }

      // The "DeviceManager" session attribute must be a Client. If it is missing, this throws
      // NullPointerException.
      m_client = (Client)m_request.getSession().getAttribute("DeviceManager");
      m_hostAddress = (String)m_client.getElement("ClientName");
  } // end of method - initializeParameters

   /**
    * setForwardPath
    */
    private void setForwardPath()
    {
      // construct the path to the resource
      String resource = this.getResourceURI( true, true, false );
      // The resource is resolved under the device's baseProductURI, e.g. base "/prodA" and
      // resource "admin.html" give "/prodA/admin.html".
      StringBuffer resourceURI = new StringBuffer( (String)m_device.getElement( "baseProductURI") ).append( "/" ).append( resource );

      // If the file represented as a device and file name mapping
      // exists on the local filesystem, send through to the client.
      // Else, send to the error page.
      if ( !doesResourceExistLocally( resourceURI,
                                      m_request.getSession().getServletContext() ) )
      {
        // Set the URL to the error page.
        m_forwardPath.delete(0, m_forwardPath.capacity());
        m_forwardPath.append("/ErrorPage.jsp")
          .append("?param=nouse").append("&")
          .append("message").append("=")
          .append("res_err_file_not_found");

        // Pass the missing resource along to the error page as extra info.
        ((ServletRequest)m_request).setAttribute( "additionalInfo", resourceURI);
      }
      else
      {
        // create path to be forwarded
        m_forwardPath.delete(0, m_forwardPath.capacity());

        // get the application's context path
        String baseServerURI = m_request.getContextPath();
        // A path from here looks like
        // <context>/toolboxcontroller/<address>/DeviceContent.jsp?param=nouse&device=<address>&cat=..&pos=..
        // .
        m_forwardPath.append(baseServerURI).append("/").append("toolboxcontroller")
                     .append("/").append(m_device.getElement("address"));

        String textMapFlag = ((ServletRequest)m_request).getParameter("textMap");
        if (textMapFlag == null)
        {
          // In this branch, a null m_category or m_position is appended as the text "null".
          m_forwardPath.append("/DeviceContent.jsp")
                       .append("?param=nouse").append("&")
                       .append("device").append("=").append(m_device.getElement("address"))
                       .append("&") .append("cat").append("=").append(m_category).
                       append("&").append("pos").append("=").append(m_position);
        }
        else
        {
          // The text map path includes cat and pos only when cat is present; pos then defaults to
          // "0".
          m_forwardPath.append("/DeviceTextMap.jsp")
                       .append("?param=nouse").append("&")
                       .append("device").append("=").append(m_device.getElement("address"));

          if (m_category != null)
          {
            if (m_position == null) {
              m_forwardPath.append("&").append("cat").append("=").append(m_category).append("&")
                           .append("pos").append("=").append("0");
            }
            else {
              m_forwardPath.append("&").append("cat").append("=").append(m_category).append("&")
                           .append("pos").append("=").append(m_position);
            }
          }
          if (textMapFlag != null) {
            m_forwardPath.append("&").append("textMap").append("=").append(textMapFlag);
          }
        }

        // Only the branch that found the resource sets m_returnType. The error branch leaves it
        // unchanged.
        m_returnType = RETURN_TYPE_REDIRECT;
        // set the reqeust attributes for the target resource
        ((ServletRequest)m_request).setAttribute("device", m_device.getElement("address"));
      } // end else
    }

   /**
    * gatherAndSetAdminPreferences
    */
    private boolean gatherAndSetAdminPreferences()
    {
      // define local variables
      String pollRate = ((ServletRequest)m_request).getParameter( "pollrate" );

      // define a local copy of the device language attribute object
      Attribute devLangAttrib = (Attribute)m_device.getElement("DeviceLanguageAttribute");

      // check to see that the selection is a valid selection
      if ( pollRate.equals( "15000") ||
           pollRate.equals( "8000") ||
           pollRate.equals( "4000") )
      {
        // set polling rate
        devLangAttrib.setElement( ":::PollRate", new Integer(pollRate) );

        // save to persistence
        String aprKey = "alertsPollRate";
        // The file stores the string form under "alertsPollRate", keyed by the raw device
        // parameter. The in-memory attribute holds an Integer.
        PersistenceManager.SaveObject(aprKey, pollRate, device);    // write poll rate to file

        return true;
      }

      // Any value other than 15000, 8000 or 4000 changes nothing. A missing pollrate parameter
      // throws NullPointerException at the first equals before this point.
      return false;
    }
} // end ProcessAdministrativeSettingsRequest class
