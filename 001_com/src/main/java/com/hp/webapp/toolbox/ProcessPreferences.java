package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessPreferences extends ComboDispatchee implements IToolBoxConstants
{
   public void doRequest(HttpServletRequest request,
                         HttpServletResponse response)
   {
      determinePreferencesInfo(request, response);
   }

   /**
    * This method determines whether the users JSP file, as specified by the
    * user in the HTTP request, exists locally.
    *
    * @param request The request object for use in setting error string
    *        parameters.
    * @param response The response object which is used for I/O.
    */
   public void determinePreferencesInfo(HttpServletRequest request,
                                        HttpServletResponse response)
   {
      // determine the resource URI to check for existence
      StringBuffer resourceURI = new StringBuffer(this.getResourceURI(true, false, false));

      if(!doesResourceExistLocally(resourceURI, request.getSession().getServletContext())){
         // If the resource does not exist, reset the forwarding path and forward to the error page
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
   }
}
