/*
 * Connects the dispatch framework to administrative settings requests: each getDispatchee call
 * returns a new ProcessAdministrativeSettingsRequest.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class AdministrativeSettingsServlet extends DispatcheeServlet
{
    public void init() throws ServletException
    {
        super.init();
    }

    public Dispatchee getDispatchee()
    {
        return new ProcessAdministrativeSettingsRequest();
    }
}
