package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**********************************************************************************************************
 * SpecialPagesServlet hands special page requests to a ProcessSpecialPagesRequest object.
 **********************************************************************************************************/
public class SpecialPagesServlet extends DispatcheeServlet
{
  /*********************************************************************************************************
   * Initializes the servlet.
   ********************************************************************************************************/
  public void init() throws ServletException
  {
    super.init();
  }
  
  /*******************************************************************************************************
   * Called by the superclass to get the object that will handle the request.
   ******************************************************************************************************/
  public Dispatchee getDispatchee()
  {
    return new ProcessSpecialPagesRequest();
  }

}
