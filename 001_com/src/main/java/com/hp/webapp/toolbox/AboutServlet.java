package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * This is the about servlet 
 *
 */

public class AboutServlet extends DispatcheeServlet {

    public void init() throws ServletException {	

        super.init();

    }

    /**
     * Return the object that handles all requests for this servlet.
     */
    public Dispatchee getDispatchee() {
        return new ProcessAboutRequest();
    }

}
