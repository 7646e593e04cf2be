package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

public class BaseDeviceManagerServlet extends DispatcheeServlet {

public BaseDeviceManagerServlet() {
}


	/** 
	* Initialize the servlet.
	*/
	public void init() throws ServletException {

		super.init();
	}

	/** 
	* Return the existing Dispatchee, or create a new one if there is none.
	* 
	* @return the dispatchee
	*/
	public Dispatchee getDispatchee() {

		// While m_theDispatchee is null, every call builds a new BaseDeviceManager, and this
		// method does not store it.
		if (m_theDispatchee != null) {
			return m_theDispatchee;
		}

		return new BaseDeviceManager( m_theContext );

	}
}
//com.hp.webapp.tablerock.BaseDeviceManagerServlet
