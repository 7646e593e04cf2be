/*
 * Dispatch servlet that returns a new ProcessAlerts object on each getDispatchee call; init only
 * calls the base class.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class AlertsSummaryServlet extends DispatcheeServlet
{
    public void init() throws ServletException
    {
        super.init();
    }

    public Dispatchee getDispatchee()
    {
        return new ProcessAlerts();
    }
}
