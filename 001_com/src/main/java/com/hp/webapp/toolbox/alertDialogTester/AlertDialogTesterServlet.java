package com.hp.webapp.toolbox.alertDialogTester;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;
import com.hp.webapp.toolbox.ProcessAlerts;

import javax.servlet.ServletException;

/**
 *  It provides a getDispatchee() method that will return a
 *  new ProcessAlerts object to the base
 *  servlet class.
 */
public class AlertDialogTesterServlet extends DispatcheeServlet
{

	public void init() throws ServletException {
		// Only delegates to the base servlet's init.
		super.init();
	}

	/** AlertDialogTesterServlet():getDispatchee() returns the
		dispatchee which is the ProcessAlerts */
	public Dispatchee getDispatchee() {
		// Each call returns a fresh ProcessAlerts, so no dispatchee state is shared between calls.
		DebugOutput.println("AlertDialogTesterServlet:", 1 );
		return new ProcessAlerts();
	}
}
