package com.hp.webapp.tablerock.dispatch;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * DispatcheeServlet is the base class for all Dispatchee classes.
 * This code provides the post/get interface to that Dispatchee
 * object.
 */
public abstract class DispatcheeServlet extends HttpServlet {

	// The context in which this servlet is running.
	protected ServletContext m_theContext = null;

	// The Dispatchee object created in init (every request obtains its own
	// from getDispatchee).
	protected Dispatchee m_theDispatchee = null;
	/**
	 * Created once in init; every request gets its own copy, so one request's path (or error
	 * page) never carries over to the next.
	 */
	protected StringBuffer m_defaultReturnForwardPath = null;

	public void init() throws ServletException {

		m_defaultReturnForwardPath = new StringBuffer("ToolBox.jsp?param=nouse");

		// Get the raw context for this servlet.
	    m_theContext = getServletContext();

	    // Construct the dispatchee for this servlet.
		m_theDispatchee = getDispatchee();
	}


	/** This is the doGet handler for the servlet. It passes the request,
		the response and the default forward path to the dispatchee.
		The detailed work is done by the Dispatchee class. */
	public void doGet(HttpServletRequest request, HttpServletResponse response  ) {

		// A dispatchee is obtained for every request and kept in a local, so concurrent requests
		// never run through each other's.
		Dispatchee theDispatchee = this.getDispatchee();

		// IOException and ServletException are logged and not rethrown, so the container sees a
		// normal return; runtime exceptions still propagate.
		try {

			theDispatchee.doGet(request, response, new StringBuffer(m_defaultReturnForwardPath.toString()));

		} catch(IOException io) {
		    String debugMsg = "DispatcheeServlet error: DoGet() IOException: "+ io.getMessage();
			DebugOutput.println(debugMsg, 5);
			LogFile.msg(debugMsg);
		} catch(ServletException se) {
		    String debugMsg = "DispatcheeServlet error: DoGet() ServletException: "+ se.getMessage();
			DebugOutput.println(debugMsg, 5);
			LogFile.msg(debugMsg);
		}

	}

	/** This is the POST handler for the servlet. It passes the request,
		the response and the default forward path to the Dispatchee object.
		The details are handled by the dispatchee object. */
	public void doPost(HttpServletRequest request, HttpServletResponse response ) {

		// As in doGet, a dispatchee is obtained for every request.
		Dispatchee theDispatchee = this.getDispatchee();

		try {

			theDispatchee.doPost(request, response, new StringBuffer(m_defaultReturnForwardPath.toString()));

		} catch(IOException io) {
 		    String debugMsg = "DispatcheeServlet error: doPost() IOException: "+ io.getMessage();
			DebugOutput.println(debugMsg, 5);
			LogFile.msg(debugMsg);
		} catch(ServletException se) {
		    String debugMsg = "DispatcheeServlet error: doPost() ServletException: "+ se.getMessage();
			DebugOutput.println(debugMsg, 5);
			LogFile.msg(debugMsg);
		}

	}

	/** Child classes will override this method to
		create an instance of the appropriate child
		of the Dispatchee class to be used to process
		this request. */
	public abstract Dispatchee getDispatchee();


}
