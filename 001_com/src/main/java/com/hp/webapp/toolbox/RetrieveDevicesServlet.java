/*
 * Servlet whose getDispatchee hands the dispatch base class a new RetrieveDevices on each call;
 * init adds nothing of its own.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class RetrieveDevicesServlet extends DispatcheeServlet
{
   public void init()
      throws ServletException
   {
      super.init();
   }

   public Dispatchee getDispatchee()
   {
      return new RetrieveDevices();
   }
}
