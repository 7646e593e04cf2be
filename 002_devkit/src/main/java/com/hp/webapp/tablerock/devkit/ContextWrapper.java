package com.hp.webapp.tablerock.devkit;

import javax.servlet.ServletContext;

/** Holds the servlet context so that a definition file can pass it to a constructor. */
public class ContextWrapper
{
	private ServletContext m_context;

	public ContextWrapper(ServletContext c)
	{
		m_context = c;
	}

	public ServletContext getContext()
	{
		return m_context;
	}
}
