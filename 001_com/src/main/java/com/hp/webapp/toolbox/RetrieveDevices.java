package com.hp.webapp.toolbox;

import com.borland.primetime.util.Debug;
import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RetrieveDevices
    extends ComboDispatchee
    implements IToolBoxConstants

{

   private ServletContext m_servletContext;
   private String m_remoteHost;
   private HttpSession m_sessionContext; //set, not used

   public RetrieveDevices()
   {
      m_remoteHost = null;
      m_servletContext = null;
      m_sessionContext = null;
   }

   public void doRequest(HttpServletRequest request, HttpServletResponse response)
         throws EnumerationException, IOException, ServletException
   {
      m_servletContext = request.getSession().getServletContext();
      m_sessionContext = request.getSession();
      m_remoteHost = request.getRemoteHost();
      retrieveAndStoreDevices(request, response);
   }
    /**
    *This function checks to see if a device enumerator has been stored
    *to the session.  If not, it asks the controller for a client using
    *the client's address.  If exactly one device is found, that device is
    *added to the forward path as the current view.
    */

    public void retrieveAndStoreDevices(HttpServletRequest request, HttpServletResponse response)
                                          throws EnumerationException, IOException, ServletException
    {
        String modelFilter = null;

        /**
        * Check to see if the client object has been stored in the session.
        * If not, we need to get the Client object through the controller.
        */

        DeviceEnumerator client =
                (DeviceEnumerator)request.getSession().getAttribute("DeviceManager");

        if(client == null)
        {
            /*Send the user's address via an attribute and then include the
            * controller with a query string to obtain the client.
            */

            try
            {
             ((ServletRequest)request).setAttribute("clientAddress",
                 m_remoteHost);
             RequestDispatcher rd = ((ServletRequest)request).getRequestDispatcher(
                 "servlet.toolboxcontroller?clientMgr=getClient");
             rd.include(request, response);
            }
            catch (ServletException se)
            {
             String debugMsg = "RetrieveDevices retrieveAndStoreDevices(): ServletException: " + se.toString();
             Debug.println(debugMsg);
             LogFile.msg(debugMsg);
            }
            catch (IOException ioe)
            {
             String debugMsg = "RetrieveDevices retrieveAndStoreDevices(): IOException: " + ioe.toString();
             Debug.println(debugMsg);
             LogFile.msg(debugMsg);
            }

            String clientAddr =
               (String)((ServletRequest)request).getAttribute("clientAddress");

            if (clientAddr != null)
            {
               /*Get it off the session where it should have been set by the
               * included servlet.
               */
               client =
                  (Client) request.getSession().getAttribute("DeviceManager");
            }
        }
        try
        {
            Iterator devIter = client.Enumerate(null);
            if(client.getDevCount() == 1)
            {
                Device dev = getDevice((String)devIter.next());
                activateCurrentView(dev, "0", "0");
            }
        }
        catch (EnumerationException ex)
        {
            LogFile.msg("RetrieveDevices: " + ex.toString());
        }

        m_forwardPath.append("&").append("devicesRetrieved").
                    append("=").append("true");
    }

   /**
    * Adds the device and the layout (category and position) that will be
    * viewed to the forward path.
    */

    private void activateCurrentView(Device dev, String cat, String pos)
                    throws IOException, ServletException
    {
        m_forwardPath.append("&").append("device").append("=").
                    append(dev.getElement("address"));

        if(cat == null && pos == null)
               m_forwardPath.append("&").append("layout").append("=").
                           append("0").append(",").append("0");

        else if(cat != null)
        {
            if(pos == null)
                m_forwardPath.append("&").append("layout").append("=").
                           append(cat).append(",").append("0");
            else
                m_forwardPath.append("&").append("layout").append("=").
                           append(cat).append(",").append(pos);
        }
    }
}
