/*
 * Handles a dispatched request that sends posted special-page settings to a device and then picks
 * where the response goes. doRequest first copies the request parameters into fields and looks up
 * the device. It then builds a device request from the posted parameters that are not in the query
 * string, and writes it through the device's language attribute. Only when that write succeeds
 * does setForwardPath replace the inherited m_forwardPath with the device page. On failure,
 * m_forwardPath keeps the error page that processDevice or processError wrote.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The fields are overwritten on each doRequest call and carry that request's data between the
 * private steps.
 */
public class ProcessSpecialPagesRequest
    extends ComboDispatchee
    implements IToolBoxConstants

{
   private HttpServletRequest m_request;
   private HttpServletResponse m_response;
   private String m_remoteHost;
   private String m_requestHeaders;
   private String m_queryString;
   private String m_requestURI;
   private ServletContext m_servletContext;
   private HttpSession m_sessionContext;
   /**
    * Set only when the specialPagesDevice parameter is present; every later step reads the
    * device's address and elements from it.
    */
   private Device m_device;
   private String m_position;
   private String m_category;
   private String m_textOnlyParam;
   private String m_devRequest;

   public void doRequest(HttpServletRequest request,
                         HttpServletResponse response)
                  throws
                     EnumerationException,
                     IOException,
                     ServletException
 
   {
      // Must run first, because createAndProcessRequest and processDevice read m_request,
      // m_devRequest and m_device set here.
      initializeParameters(request, response);
      // On a failed write, m_forwardPath already holds an error page, so it is left alone.
      if (createAndProcessRequest())
      {
         setForwardPath();
      }
   }

   private void initializeParameters(HttpServletRequest request,
                                     HttpServletResponse response)

                  throws
                     EnumerationException,
                     IOException
   {
      m_request = request;
      m_response = response;
      String device = request.getParameter("specialPagesDevice");
      m_devRequest = request.getParameter("devRequest");
      m_category = request.getParameter("cat");
      m_position = request.getParameter("pos");
      m_textOnlyParam = request.getParameter("textMap");

      if (device != null)
      {
         m_device = getDevice(device);
      }
   }

   /**
    * Checks that the device resource exists under its baseProductURI. If it is missing, the method
    * forwards to the error page. Otherwise it builds a redirect to the device content page, or to
    * the text map page, with the layout parameters.
    */
   private void setForwardPath()
   {
      /**
      * Check that the resource exists on the server before forwarding to it
      */
      String resource = getResourceURI(true, true, false);
      StringBuffer resourceURI = new StringBuffer(
         (String) m_device.getElement("baseProductURI")
      ).append("/").append(resource);

      if (!super.doesResourceExistLocally(
            resourceURI,
            m_request.getSession().getServletContext()))
      {
         // Deleting up to capacity clears the whole buffer, since StringBuffer.delete clamps the
         // end index to the length.
         m_forwardPath.delete(0, m_forwardPath.capacity());
         m_forwardPath.append("/ErrorPage.jsp?param=nouse").
            append("&").
            append("message").
            append("=").
            append("res_err_file_not_found");

         // Lets the error page show which resource path was checked.
         m_request.setAttribute("additionalInfo", resourceURI);

      }
      else
      {
         m_forwardPath.delete(0, m_forwardPath.capacity());

         // This branch sets m_returnType to redirect, so the path starts with the context path;
         // the error paths stay context-relative and leave m_returnType unchanged.
         String baseServerURI = m_request.getContextPath();

         m_forwardPath.append(baseServerURI).
            append("/").append("toolboxcontroller").
            append("/"). append(
                m_device.getElement("address"));

         // Any value of textMap, even an empty one, selects the text map page.
         if (m_textOnlyParam != null)
         {
            m_forwardPath.append("/DeviceTextMap.jsp?param=nouse");
         }
         else
         {
            m_forwardPath.append("/DeviceContent.jsp?param=nouse");
         }

         // For address dev1, cat 2 and pos 3, the path ends
         // DeviceContent.jsp?param=nouse&device=dev1&cat=2&pos=3&altContent=syn_info_specialPages_result.jsp;
         // values are appended unencoded, and a null appends "null".
         m_forwardPath.append("&").
            append("device").
            append("=").append(
              m_device.getElement("address")).
            append("&").append("cat").
            append("=").append(m_category).
            append("&").append("pos").
            append("=").append(m_position).
            append("&").append("altContent").
            append("=").append("syn_info_specialPages_result.jsp");

         if (m_textOnlyParam != null)
         {
            m_forwardPath.append("&").
               append("textMap").
               append("=").
               append(m_textOnlyParam);
         }

         m_returnType = RETURN_TYPE_REDIRECT;
         m_request.setAttribute("device", m_device.getElement("address"));
      }
   }

   /**
    * Joins the posted settings as key=value pairs separated by &. For query devRequest=x with
    * posted a=1 and Demo=on, devRequest=x is found in the query, Demo is excluded, and the post
    * becomes a=1.
    */
   private boolean createAndProcessRequest()
   {
      HashMap postMap = new HashMap();
      Enumeration settingNames = null;
      String key = null;
      String value = null;

      settingNames = m_request.getParameterNames();
      StringBuffer postSettings = new StringBuffer();

      // Collect the parameters that are not part of the query string,
      // leaving out the special page selections
      while (settingNames.hasMoreElements())
      {
         key = (String)settingNames.nextElement();
         value = m_request.getParameter(key);

         // Substring match on the raw query text and case-insensitive key match; only the first
         // value of a multi-valued key is tested.
         if (
            (m_request.getQueryString().indexOf(new String(key + "=" + value)) == -1)
            && !key.equalsIgnoreCase("Configuration")
            && !key.equalsIgnoreCase("Demo")
            && !key.equalsIgnoreCase("PCL_Font")
            && !key.equalsIgnoreCase("PS_Font")
            && !key.equalsIgnoreCase("Supplies"))
         {
               postSettings.append(key + "=" + value);
               postSettings.append("&");
         }
      }

      // drop the last "&"; with no settings left the post is empty
      if (postSettings.length() > 0)
         postSettings.deleteCharAt(postSettings.length() - 1);

      // The request built from the devRequest parameter is the text written to the device.
      HttpRequest deviceRequest = new HttpRequest(m_request,
         postSettings.toString());

      return processDevice(deviceRequest.createRequest(m_devRequest));
   }

   /**
    * Returns true only if the language attribute accepted the write. A missing attribute or a
    * failed update leaves an error page in m_forwardPath.
    */
   private boolean processDevice(String deviceRequest)
   {
      boolean writeSuccess = false;

      Attribute langAttribute = (Attribute)m_device.getElement("DeviceLanguageAttribute");

      if (langAttribute != null)
      {
         writeSuccess = langAttribute.update("Complete", deviceRequest);

         if (!writeSuccess)
         {
            processError(langAttribute);
         }
      }
      else
      {
         // writeSuccess stays false here, so doRequest skips setForwardPath and this error page is
         // kept.
         m_forwardPath.delete(0, m_forwardPath.capacity());

         m_forwardPath.append("/ErrorPage.jsp?param=nouse").append("&").append("message").
            append("=").append("res_err_no_device_language_attrib").
            append("&").append("device").append("=").
            append(m_device.getElement("address"));
      }

      return writeSuccess;
   }

   /**
    * Uses the attribute's last error as the message key, falling back to res_err_unknown when
    * there is none.
    */
   private void processError(Attribute attrib)
   {
      m_forwardPath.delete(0, m_forwardPath.capacity());
      String err = attrib.getLastError();

      if (err == null)
      {
         m_forwardPath.append("/ErrorPage.jsp?param=nouse").append("&").append("message").
            append("=").append("res_err_unknown").append("&").
            append("device").append("=").
            append(m_device.getElement("address"));
      }
      else
      {
         m_forwardPath.append("/ErrorPage.jsp?param=nouse").append("&").
            append("message").append("=").append(err).
            append("&").append("device").append("=").
            append(m_device.getElement("address"));
      }
   }
}
