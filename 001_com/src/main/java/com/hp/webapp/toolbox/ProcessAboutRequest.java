package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
*This class implements the dispatchee interface of this servlet for handling Toolbox details pane requests.
* This is only handling req's at the combination level.
*/
public class ProcessAboutRequest extends ComboDispatchee implements IToolBoxConstants
{
    /**
    * doRequest For the Combination level.  This page merely checks to see if the associated file exists.
    *
    * @param request - servlet type request
    * @param response - servlet type response
    */
    public void doRequest(HttpServletRequest request, HttpServletResponse response)
    {
        // For simplicity, just check local files.
        // The About HTML file is only local, not even inside a device.
        determineAboutInfo(request, response);
        //If no problems, forward on to the about.html file, unmodified.
        //If there are problems, the page will be the error page set in determineAboutInfo.
    }

    /**
     * determineAboutInfo - checks to see that the About info file exists
     *                             The values of the forwardPath object are modified accordingly.
     * @param request - servlet type request
     * @param response - servlet type response
     */
    public void determineAboutInfo(HttpServletRequest request, HttpServletResponse response)
    {
        // Set up About HTML page.
        StringBuffer resourceURI = new StringBuffer(getResourceURI(true, false, false));

        // Check if the file exists.
        if (!doesResourceExistLocally(resourceURI, request.getSession().getServletContext()))
        {
            // Set the URL to the error page.
            m_forwardPath.delete(0, m_forwardPath.capacity());
            // Deleting up to the capacity clears the whole buffer, because delete clamps the end
            // to the current length. When the file exists, the forward path is left exactly as it
            // was before this call.
            m_forwardPath.append("/ErrorPage.jsp").append("?param=nouse").append("&").append("message").append("=").append("res_err_file_not_found");

            // Pass the missing resource along to the error page as extra info.
            ((ServletRequest)m_request).setAttribute("additionalInfo", resourceURI);
        }

        // Else, resource does exist, so forward it on
    }

} // ProcessAboutRequest class
