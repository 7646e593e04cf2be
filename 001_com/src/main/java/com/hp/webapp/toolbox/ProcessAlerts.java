package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessAlerts extends ComboDispatchee
{
    /**
     * doRequest
     *
     * @param request - servlet type request
     * @param response - servlet type response
     */
    public void doRequest(HttpServletRequest request, HttpServletResponse response)
    {
        // init forward path
        m_forwardPath.delete(0, m_forwardPath.capacity());

        // read the request parameters
        String alSummaryParam = ((ServletRequest)request).getParameter( "alSummary" );
        // alSummary takes precedence. When it is present, alDlgTester is ignored even if alSummary
        // is not "display".
        String alDlgTesterParam = ((ServletRequest)request).getParameter( "alDlgTester" );
        if (alSummaryParam != null)
        {
           // determine where to go from here
           if ( alSummaryParam.equals("display") )
           {
              determineAlertsSummary(request, response);
           }
       }
       else if ( alDlgTesterParam != null )
       {
         // alSummary must equal "display" exactly, while alDlgTester matches ignoring case. When
         // neither matches, the forward path stays empty after the reset.
         if (alDlgTesterParam.equalsIgnoreCase("display"))
         {
            determineAlertsPrefs(request, response);
         }
       }
    }

    /**
     * determineAlertsSummary
     *
     * @param request - servlet type request
     * @param response - servlet type response
     */
  public void determineAlertsSummary(HttpServletRequest request, HttpServletResponse response)
  {
    // construct resource name and perform test
    StringBuffer resourceURI = new StringBuffer(getResourceURI(true, false, false));

    // Only a missing resource changes the path. When called from doRequest, a found resource
    // leaves the just-cleared path empty.
    if (!doesResourceExistLocally(resourceURI, request.getSession().getServletContext()))
    {
      // Set the URL to the error page.
        m_forwardPath.delete(0, m_forwardPath.capacity());
        m_forwardPath.append("/ErrorPage.jsp").append("?param=nouse").append("&").append("message").append("=").append("res_err_file_not_found");

      // Pass the missing resource along to the error page as extra info.
      ((ServletRequest)m_request).setAttribute( "additionalInfo", resourceURI);
    }
  }

    /**
     * determineAlertsPrefs
     *
     *
     * @param request - servlet type request
     * @param response - servlet type response
     */
    public void determineAlertsPrefs(HttpServletRequest request, HttpServletResponse response)
    {
      // construct resource name and perform test
        StringBuffer resourceURI = new StringBuffer(getResourceURI(true, false, false));
        if (!doesResourceExistLocally(resourceURI, request.getSession().getServletContext()))
        {
          // Set the URL to the error page.
            m_forwardPath.delete(0, m_forwardPath.capacity());
            m_forwardPath.append("/ErrorPage.jsp").append("?param=nouse").append("&").append("message").append("=").append("res_err_file_not_found");

          // Pass the missing resource along to the error page as extra info.
          ((ServletRequest)m_request).setAttribute( "additionalInfo", resourceURI);
        } // end if
        else
        {
          // forward path: already set to the page, without a query. add a parameter to it
          m_forwardPath.append("?").append("alSelect").append("=").append("alDialogTester");
          DebugOutput.println(m_forwardPath.toString(), 1);
        }
    }
} // end ProcessAlerts class
