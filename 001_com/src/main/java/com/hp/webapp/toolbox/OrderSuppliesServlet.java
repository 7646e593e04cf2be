/*
 * Serves order-supplies requests through the dispatch base, which gets its handler from
 * getDispatchee.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class OrderSuppliesServlet
  extends DispatcheeServlet
{
  public void init()
      throws ServletException
  {
      super.init();
  }

  public Dispatchee getDispatchee()
  {
    // Each call builds a new handler, so the handler's fields are not shared between calls.
    return new ProcessOrderSuppliesRequest();
  }
}
