/*
 * Dispatch servlet for device status: each getDispatchee call returns a fresh
 * ProcessDeviceStatusRequest, and init only defers to the base class.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * Servlet to process Device Status requests
 */
public class DeviceStatusServlet extends DispatcheeServlet {

    public void init() throws ServletException {
	super.init();
    }

    public Dispatchee getDispatchee() {
	return new ProcessDeviceStatusRequest();
    }
    
}
