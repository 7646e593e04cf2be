package com.hp.webapp.tablerock.synthesizer;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

/**
 * Servlet of the synthesizer keyword, whose requests are handled by ProcessAdvancedRequest.
 */
public class AdvancedServlet extends DispatcheeServlet {

    public Dispatchee getDispatchee() {
	// A new handler is returned on every call.
	return new ProcessAdvancedRequest();
    }
}
