package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * Handles viewing Email Alerts Summary and modifying Email Alert Preferences.
 *
 */
public class EmailAlertsServlet extends DispatcheeServlet
{
    /**
     * Initializes the servlet.
     */
    public void init() throws ServletException
    {
	    super.init();
    }

    /**
     * Each call returns a new ProcessEmailAlertRequest rather than a shared instance.
     */
    public Dispatchee getDispatchee()
    {
	return new ProcessEmailAlertRequest();
    }

}
