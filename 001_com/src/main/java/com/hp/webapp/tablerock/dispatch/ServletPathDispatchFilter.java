package com.hp.webapp.tablerock.dispatch;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Gives the servlets the dispatch rules they were written for: a relative dispatcher path
 * resolves against the servlet path only (not the path info), and inside a forward
 * getRequestURL() returns the URL the client asked for.
 */
public class ServletPathDispatchFilter implements Filter {

	public void init(FilterConfig config) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

		chain.doFilter(new HttpServletRequestWrapper((HttpServletRequest) request) {

			public RequestDispatcher getRequestDispatcher(String path) {
				if (!path.startsWith("/")) {
					String servletPath = getServletPath();
					path = servletPath.substring(0, servletPath.lastIndexOf('/') + 1) + path;
				}
				return super.getRequestDispatcher(path);
			}

			public StringBuffer getRequestURL() {
				String uri = (String) getAttribute(RequestDispatcher.FORWARD_REQUEST_URI);
				if (uri == null) {
					return super.getRequestURL();
				}
				return new StringBuffer(getScheme()).append("://").append(getServerName()).append(":").append(getServerPort()).append(uri);
			}
		}, response);
	}

	public void destroy() {
	}
}
