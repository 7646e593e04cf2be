/*
 * Servlet whose dispatches go to a ProcessDefaultRequest; getDispatchee builds a new one on every
 * call instead of keeping one.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class DefaultServlet extends DispatcheeServlet{

    public DefaultServlet() {
        super();
    }


	public void init() throws ServletException {

		super.init();
	}

    public Dispatchee getDispatchee() {
        return new ProcessDefaultRequest();
    }
}
