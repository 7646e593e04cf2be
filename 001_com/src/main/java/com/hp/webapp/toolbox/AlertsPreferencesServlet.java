package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class AlertsPreferencesServlet extends DispatcheeServlet
{
    public void init() throws ServletException
    {
        super.init();
    }

    public Dispatchee getDispatchee()
    {
		// Writes a debug line at level 1, then hands out a new ProcessPreferences on each call.
		DebugOutput.println("AlertsPreferencesServlet:",1);
        return new ProcessPreferences();
    }
}
