package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.StatusClientMonitor;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessServerStatusRequest extends ComboDispatchee implements IToolBoxConstants
{
	public ProcessServerStatusRequest()
	{
   }

   public void doRequest(HttpServletRequest request,
                         HttpServletResponse response)
   {
      // shutdown the toolbox if instructed by the client
      String sStatusParam = request.getParameter( "serverstatus" );
      if( ( sStatusParam != null ) && ( sStatusParam.compareTo( "shutdown" ) == 0 ) )
      {
         // obtain a reference to the current servlet context.
         ServletContext servletContext = request.getSession().getServletContext();

         // obtain the status client monitor object
         StatusClientMonitor scm = ( StatusClientMonitor )servletContext.getAttribute("StatClientMonitor");

         // get the IP address of the status client
         String clientAddress = request.getRemoteAddr();

         if (scm != null)
         {
            // send a quit command to the status client, and shutdown the server
            DebugOutput.println("Shutting down StatusClient ..", 1);
            
            DebugOutput.println("ProcessServerStatusRequest: clientAddress = " + clientAddress, 1);
            scm.sendDataToClient(clientAddress, "QUIT\r\n");
         }
            
         // terminate the server
         System.exit(0);
      }
      
   }

} // END class ProcessServerStatusRequest
