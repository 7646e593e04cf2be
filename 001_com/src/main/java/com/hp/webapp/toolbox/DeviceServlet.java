/*
 * Dispatch servlet whose getDispatchee hands the framework a new ProcessDeviceRequest on every
 * call.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class DeviceServlet extends DispatcheeServlet {

    public void init() throws ServletException {
	super.init();
    }

    public Dispatchee getDispatchee() {
	return new ProcessDeviceRequest();
    }
}
