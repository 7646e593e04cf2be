package com.hp.webapp.tablerock.synthesizer;

import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ProcessAdvancedRequest extends ComboDispatchee {

	private HttpServletRequest m_request;
	private HttpServletResponse m_response;
	private String m_remoteHost;
	private String m_requestHeaders;
	private String m_queryString;
	private ServletContext m_servletContext;
	private HttpSession m_sessionContext;
	private String m_synthesizer;
	private Device m_device;
	private String m_deviceRequest;
	private String m_position;
	private String m_category;
	private String m_altContent = null;
	private String	   m_propFilename;
	
	
	/**
	 *
	 * @param	HttpServletRequest Servlet request object constructed by the servlet
	 * @param	HttpServletResponse Servlet response object constructed by the servlet
	 * @return	void
	 */
	public void doRequest(HttpServletRequest request, HttpServletResponse response) throws EnumerationException, IOException, ServletException {

		try {
			initializeParameters(request, response);
		} catch(IOException ioe) {
			m_forwardPath.delete(0,m_forwardPath.capacity()) ;
			m_forwardPath.append("/ErrorPage.jsp?param=nouse").append("&").append("message").append("=").append(ioe.getMessage());
			m_request.setAttribute("additionalInfo", request.getParameter("device"));
			LogFile.msg("dorequest: " + ioe.toString());
			return;
		}

		// send the device request
		if (!constructForwardPath()) {
			processDevice(m_deviceRequest);
		}
	}

	/**
	 *
	 * @param	HttpServletRequest Servlet request object constructed by the servlet
	 * @param	HttpServletResponse Servlet response object constructed by the servlet
	 * @return	void
	 * @exception	EnumerationException enumeration exception to be used for any semantic
	 *				errors that occur
	 * @exception	IOException exception to be used if unable to read application's
	 *				properties file
	 */
	private void initializeParameters(HttpServletRequest request, HttpServletResponse response) throws EnumerationException, IOException {
		String device;

		m_request = request;
		m_response = response;
		m_remoteHost = request.getRemoteHost();
		m_queryString = request.getQueryString();
		m_sessionContext = request.getSession();
		m_servletContext = request.getSession().getServletContext();
		m_synthesizer = request.getParameter("synthesizer");
		device = request.getParameter("advDevice");
		m_deviceRequest = request.getParameter("devRequest");
		m_category = request.getParameter("cat");
		m_position = request.getParameter("pos");
		m_altContent = request.getParameter("altContent");
		m_device = getDevice(device);

		// get the localization for content here.
		if (m_device != null) {
			m_propFilename = (String)m_device.getElement("localizationBaseName");
			setStringFactory( request, m_propFilename );
		}

		// indicate to the client that this content may be cached.
		m_response.setHeader("Cache-Control", "public, max-age=3600");
	}

	/**
	 *
	 * @return	true if an error occurred while constructing the forward path
	 *			corresponding to the request.
	 */
	private boolean constructForwardPath() throws IOException, ServletException {
		boolean errOccurred = false;

		// clear the forward path buffer
		m_forwardPath.delete(0,m_forwardPath.capacity());

		if (!(m_device != null)) {
			// invalid device
			// construct forward path and send error
			m_forwardPath.append("/ErrorPage.jsp?param=nouse").append("&").append("message").
				append("=").append("res_err_invalid_device_request");

			errOccurred = true;

		} else if (!(m_deviceRequest != null)) {
			//invalid device request
			// send invalid device error
			StringBuffer resource = new StringBuffer("/" + m_synthesizer);
			if (!doesResourceExistLocally(resource,m_servletContext)) {
				// construct forward path and send error
				m_forwardPath.append("/ErrorPage.jsp?param=nouse").append("&").append("message").
					append("=").append("res_err_file_not_found").append("&").append("device").append("=").append(m_device.getElement("address"));
				m_request.setAttribute("additionalInfo", resource);
			}
			errOccurred = true;

		} else {
			String baseURI = (String)m_device.getElement("baseProductURI");
			StringBuffer resource = new StringBuffer("/" + m_synthesizer);
			if (doesResourceExistLocally(resource,m_servletContext)) {
				// construct forward path to coordenate jsp invocation of local jsp files
				m_forwardPath.append("?").append("device").append("=").
					append(m_device.getElement("address"));

				if (m_category == null && m_position == null) {
					m_forwardPath.append("&").append("cat").append("=").append("0").
						append("&").append("pos").append("=").append("0");

				} else if (m_category != null){
					if (m_position == null) {
						m_forwardPath.append("&").append("cat").append("=").append(m_category).
							append("&").append("pos").append("=").append("0");
					} else {
						m_forwardPath.append("&").append("cat").append("=").append(m_category).
							append("&").append("pos").append("=").append(m_position);

						if (m_altContent != null) {
							m_forwardPath.append("&").append("altContent").append("=").append(m_altContent);
						}
					}
				}

				// set the device as an attribute for use with later requests
				m_request.setAttribute("device", m_device.getElement("address"));

			} else {
				// construct forward path and send error
				m_forwardPath.append("/ErrorPage.jsp?param=nouse").append("&").append("message").
					append("=").append("res_err_file_not_found").append("&").append("device").append("=").append(m_device.getElement("address"));
				m_request.setAttribute("additionalInfo", resource);

				errOccurred = true;
			}
		}
		return errOccurred;
	}
	/**
	 * Sends the request to the device and adds its response to the forward path.
	 *
	 * @param	resourceURI resource requested from the device
	 */
	private void processDevice(String resourceURI) {
		boolean theReturn;
		Attribute langAttribute;

		// create the HttpRequest object for conenction to the device
		HttpRequest deviceRequest = new HttpRequest(m_request);

		// send the actual device request
		m_requestHeaders = deviceRequest.createRequest(resourceURI);

		langAttribute = (Attribute)m_device.getElement("DeviceLanguageAttribute");
		if (langAttribute != null) {
			theReturn = langAttribute.update("Complete", m_requestHeaders);

			if (theReturn) {
				// update the request with a duplicate of the instance variable
				if (!(m_request.getMethod().equals("POST"))) {
					m_request.setAttribute("deviceResponse", langAttribute.duplicate());

					// send the attribute down the servlet calling a jsp

					m_forwardPath.append("&").append("devResponse").
						append("=").append("deviceResponse");

				}

			} else {
				//get last error
				processError(langAttribute);
			}

		} else {
			// construct the forward path with error
			m_forwardPath.delete(0,m_forwardPath.capacity()) ;
			m_forwardPath.append("/ErrorPage.jsp?param=nouse").append("&").append("message").
				append("=").append("res_err_no_device_language_attrib").append("&").append("device").append("=").append(m_device.getElement("address"));
		}

		// Force page to expire
		m_response.setHeader("Expires", "Thu, 01 Jan 1970 00:00:00 GMT");

		//make sure page isn't cached

		m_response.setHeader("Cache-Control", "no-cache");

		// HTTP/1.0 support
		m_response.setHeader("Pragma", "no-cache");

		return;
	}

	/**
	 *
	 * @param	Attribute containing attribute with device communication or parsing
	 *			chain error
	 * @return	void
	 */

	private void processError(Attribute attrib) {
		 //construct the forward path with error from device
		m_forwardPath.delete(0,m_forwardPath.capacity()) ;

		String err = attrib.getLastError();
		StringFactory sf = (StringFactory)m_request.getSession().getAttribute("GlobalStrings");
		String loc_err_plug_in_device = sf.getString("res_err_v2");
		if (err == null) {
			m_forwardPath.append("/ErrorPage.jsp?param=nouse").append("&").append("message").
				append("=").append("res_err_unknown").append("&").append("device").append("=").append(m_device.getElement("address"));
			m_request.setAttribute("additionalInfo", loc_err_plug_in_device);
		} else {
			m_forwardPath.append("/ErrorPage.jsp?param=nouse").append("&").append("message").
				append("=").append(err).append("&").append("device").append("=").append(m_device.getElement("address"));
			m_request.setAttribute("additionalInfo", loc_err_plug_in_device);
		}

		return;
	}

}
