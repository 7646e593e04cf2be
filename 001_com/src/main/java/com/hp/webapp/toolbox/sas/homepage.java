package com.hp.webapp.toolbox.sas;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class homepage extends HttpServlet
{
   /**
    * Content type of the response.
    */
  private static final String CONTENT_TYPE = "text/html";
 

  /*
   * Initialize global variables
   */
  public void init() throws ServletException
  {
  }

  /*
   * Redirect a request on /homepage to the local toolbox controller,
   * using the port and page given in the query string.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException
  {
      response.setContentType(CONTENT_TYPE);
     
      /* pick apart the client request */
      if (request.getQueryString() != null)
      {
          StringBuffer sServer = new StringBuffer("http://localhost:");
          sServer.append(request.getServerPort());
          sServer.append("/Toolbox/toolboxcontroller/");
          
          ArgStrVector av = new ArgStrVector(request.getQueryString());
          if (request.getRequestURI().equals("/homepage"))
          {
             boolean bPort = av.isArgPresent("port");
             if (bPort == true)
             {
                 sServer.append(av.getArgValue("port") + "/hp/device/this.LCDispatcher?dispatch=html");
                 boolean bPage = av.isArgPresent("page");
                 if (bPage == true)
                    sServer.append("&page=" + av.getArgValue("page"));
             }
             System.out.println(sServer.toString());
             response.sendRedirect(sServer.toString());
          }
      }
  }

  /*
   * Clean up resources
   */
  public void destroy()
  {
  }
}
