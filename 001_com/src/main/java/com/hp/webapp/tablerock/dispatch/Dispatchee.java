package com.hp.webapp.tablerock.dispatch;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base class for those classes that can be invoked from the DispatcheeServlet.
 * Records the forward path, request URI and query string of the request.
 */
public class Dispatchee {
	/** The query string
		from the request. */
	protected String m_queryString = null;


	/** The requestURI
			from the request. */
	protected String m_requestURI = null;

	/** The forward path for the request
		if a forward is to occur. */
	protected StringBuffer m_forwardPath = null;

	/** doGet handler.
	 *
	 * @param theRequest
	 * @param theResponse
	 * @param forwardPath
	 */
	public void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse, StringBuffer forwardPath) throws IOException, ServletException {

		// The caller's buffer is stored by reference, not copied, so subclasses appending to
		// m_forwardPath change the caller's buffer.
		m_forwardPath = forwardPath;

		m_requestURI = theRequest.getRequestURI();
		// getQueryString returns null when the URL has no query; getResourceURI checks for that.
		m_queryString = theRequest.getQueryString();
	}

	/** doPost handler.
	 *
	 * @param theRequest
	 * @param theResponse
	 * @param forwardPath
	 */
	public void doPost(HttpServletRequest theRequest, HttpServletResponse theResponse, StringBuffer forwardPath) throws IOException, ServletException {

		m_forwardPath = forwardPath;

		m_requestURI = theRequest.getRequestURI();
		m_queryString = theRequest.getQueryString();
	}

	public String toString() { return "Dispatchee"; }
}
