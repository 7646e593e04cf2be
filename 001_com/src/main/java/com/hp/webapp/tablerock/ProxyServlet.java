/*
 * Plugs ProxyDispatchee into the DispatcheeServlet framework: init only defers to the parent, and
 * getDispatchee builds a new ProxyDispatchee bound to the inherited servlet context m_theContext.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

//------------------------------------------------------
// Class ProxyServlet extends DispatcheeServlet
// ProxyServlet is an implementation for a DispatcheeServlet.
//------------------------------------------------------
public class ProxyServlet extends DispatcheeServlet{

	public void init() throws ServletException {
		super.init();
	}
	
	public Dispatchee getDispatchee(){
		return new ProxyDispatchee(m_theContext);
	}
}
