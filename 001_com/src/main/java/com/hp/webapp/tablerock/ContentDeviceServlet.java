package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class ContentDeviceServlet extends DispatcheeServlet {

    public ContentDeviceServlet() {
        super();
    }

    /**
     * Initializes this <code>Servlet</code> object.
     *
     * @throws ServletException the exception to throw on error
     */
    public void init() throws ServletException {

        super.init();
    }

    /**
     * Returns the <code>Dispatchee</code> object used to handle
     * incoming dispatches.
     *
     * @return the <code>Dispatchee</code> for the servlet to use
     */
    public Dispatchee getDispatchee() {
        return new ProcessContentURLRequest();
    }
}
