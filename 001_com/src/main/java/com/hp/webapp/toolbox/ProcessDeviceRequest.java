package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *This parses the request from the controller servlet.
 */
public class ProcessDeviceRequest extends ComboDispatchee implements IToolBoxConstants
{

    // variables set by initializeParameters method
    private HttpServletRequest m_request = null;
    private HttpServletResponse m_response = null;
    private String m_remoteHost = null;
    private String m_requestHeaders;
    private String m_queryString = null;
    private String m_requestURI = null;
    private String m_propFilename;
    private ServletContext m_servletContext = null;
    private HttpSession m_sessionContext = null;
    private Device m_device = null;
    private String m_position = null;
    private String m_category = null;
    private String m_displayTextMapParam = null;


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
  public void doRequest(HttpServletRequest request, HttpServletResponse response) throws EnumerationException, IOException, ServletException
    {
        // An unknown device (IOException from initialization) gives the error page with the
        // exception's message key. EnumerationException still reaches the caller.
        try
        {
            // initialize required variables and objects
            initializeParameters(request, response);
        }
        catch (IOException e)
        {
          m_forwardPath.delete(0, m_forwardPath.capacity());
          m_forwardPath.append("/ErrorPage.jsp?param=nouse").append("&").append("message").append("=").append(e.getMessage());
          request.setAttribute("additionalInfo", request.getParameter("device"));
        }

        if (m_device != null)
        {
          processDeviceParameter();
        }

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
        m_requestURI = request.getRequestURI();
        m_remoteHost = request.getRemoteHost();
        m_queryString = request.getQueryString();
        m_sessionContext = request.getSession();
        m_servletContext = request.getSession().getServletContext();


        String device = request.getParameter("device");

        m_category = request.getParameter("cat");
        m_position = request.getParameter("pos");
        m_displayTextMapParam = request.getParameter("textMap");

        if (device != null)
        {
          m_device = this.getDevice(device);
        }

        // initialize string factory for localization support
        if (m_device != null)
        {

          // The string factory is set up only for a resolved device, from its
          // "localizationBaseName" element.
          m_propFilename = (String)m_device.getElement("localizationBaseName");
          setStringFactory(request, m_propFilename);
        }
    }

    /**
        processDeviceParameter()

        Builds the forward path to the device content or the device text map.

    */
    private void processDeviceParameter() throws IOException, ServletException
    {
      // reset the forwarding path
      m_forwardPath.delete(0, m_forwardPath.capacity());

      if (m_displayTextMapParam == null)
      {
        // forward to DeviceContent.jsp.
        m_forwardPath.append("/DeviceContent.jsp")
            .append("?param=nouse")
            .append("&")
            .append("device")
            .append("=")
            .append(m_device.getElement("address"));

        // layout is "cat,pos": with neither given it is "0,0", with cat only it is "cat,0", and
        // with pos but no cat no layout is added at all.
        if (m_category == null && m_position == null)
        {
          m_forwardPath.append("&").append("layout").append("=").append("0").append(",").append("0");
        }
        else
        {
          if (m_category != null)
          {
            if (m_position == null)
            {
              // use 0 for the position
              m_forwardPath.append("&").append("layout").append("=").append(m_category).append(",").append("0");
            }
            else
            {
              m_forwardPath.append("&").append("layout").append("=").append(m_category).append(",").append(m_position);
            }
          }
        }
      }
      else
      {
        // forward the resquest to the DeviceTextMap
        m_forwardPath.append("/DeviceTextMap.jsp")
          .append("?param=nouse")
          .append("&")
          .append("device")
          .append("=")
          .append(m_device.getElement("address"));

        // The text map takes separate cat and pos parameters instead of layout. pos defaults to
        // "0", and both are omitted without cat.
        if (m_category != null)
        {
          if (m_position == null) {
            // use 0 for the position
            m_forwardPath.append("&").append("cat").append("=").append(m_category).append("&").append("pos").append("=").append("0");
          }
          else {
            m_forwardPath.append("&").append("cat").append("=").append(m_category).append("&").append("pos").append("=").append(m_position);
          }
        }
        // pass the text map flag on
        m_forwardPath.append("&").append("textMap").append("=").append(m_displayTextMapParam);
      }

      // set the reqeust attributes for the target resource
      ((ServletRequest)m_request).setAttribute("device", m_device.getElement("address"));
    }
} // end ProcessDeviceRequest
