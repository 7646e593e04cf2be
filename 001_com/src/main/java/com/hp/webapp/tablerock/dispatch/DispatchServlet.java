package com.hp.webapp.tablerock.dispatch;

import com.hp.webapp.tablerock.DeviceScrubber;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Initializer;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  Dispatch servlet routes the service request to the appropriate base servlet based on the parameter keyword.
 */
public class DispatchServlet  extends HttpServlet
{
    private static final String DefaultKeyword = "default";

    /**
     * Keys are the property names of the init file, each mapped to itself; only whether a key is
     * present is used.
     */
    protected HashMap m_dispatch;
    protected String m_DefaultKeyword;

	/**
	 * Called by the servlet container to indicate that the servlet is being placed
	 * into service.  Loads the dispatch keywords from the init file and starts
	 * the device scrubber.
	 *
	 * @throws ServletException : Polymorphic servlet exception.
	 * @return void :
	 */
	public void init() throws ServletException {

		ServletConfig config = getServletConfig();
		ServletContext theContext = getServletContext ();
		Initializer initObj = new Initializer(config, theContext, null);

		DebugOutput.println("Entering DispatchServlet init() method", 3 );

		// Find the InitFilename <param-name> value for the Dispatch.txt file
		// If the InitFilename would give no value, then assume "Dispatch.txt"
		String initFilename = config.getInitParameter("InitFilename");
		if ( initFilename == null )
		{
			initFilename = "Dispatch.txt";
		}

		// Resolve the file path
		File theFile = new File(initFilename);
		// An absolute name is used as given. A relative name is tried under the web application
		// root, then under DocumentPath. If neither exists, the bare name is opened relative to
		// the working directory.
		if (!theFile.isAbsolute())
		{
			theFile = new File( theContext.getRealPath("/"), initFilename );
			if ( theFile.exists() )
			{
				initFilename = theFile.getAbsolutePath();
			}
			else
			{
				theFile = new File( (String) theContext.getAttribute("DocumentPath"), initFilename );
				if ( theFile.exists() )
				{
					initFilename = theFile.getAbsolutePath();
				}
			}
		}

		// Create the hash map
		m_dispatch = new HashMap();

        // Load the initFile
        FileInputStream fis = null;
        // A missing or unreadable file is only logged. m_dispatch then stays empty, so no request
        // is forwarded, including the default route.
        try
        {
			fis = new FileInputStream(initFilename);
			Properties prop = new Properties();
			// Property values are ignored; only the keys become routes.
			prop.load(fis);

			Object elem;
			Enumeration pNames = prop.propertyNames();
			while ( pNames.hasMoreElements() )
			{
				elem = pNames.nextElement();
				m_dispatch.put(elem, elem);
			}

		}
		catch (Exception ex)
		{
		    String debugMsg = "Init exception: " + ex.getMessage();
			DebugOutput.println(debugMsg, 5);
			LogFile.msg(debugMsg);
		}
		finally
		{
			// the file is closed whether or not it was read
			try { if (fis != null) fis.close(); } catch (IOException ioe) { }
		}

        m_DefaultKeyword = getInitParameter("DefaultKeyword");
        if ( m_DefaultKeyword == null )
        {
            m_DefaultKeyword = DefaultKeyword;
        }

        DeviceScrubber ds = new DeviceScrubber( (Map) theContext.getAttribute("devContainer") );
        ds.start();

        DebugOutput.println("Leaving DispatchServlet init() method", 3 );

    }

	/*
	 * doGet
	 *
	 * Walks the parameter list, first to last, and forwards to the first parameter keyword that matches
	 *  a dispatch entry.  After a matching keyword the loop ends, whether or not the forward succeeded.
	 *  If nothing was dispatched and a default entry exists, forwards to the default servlet.
	 *
	 */

	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		// The encoding must be set before the first parameter access, because getParameterNames
		// parses the body.
		request.setCharacterEncoding("UTF-8");

		DebugOutput.println("Entering DispatchServlet doGet() method", 3 );

		String paramName;
		boolean bDispatched = false;

		// The first name that matches a route wins, in whatever order the container enumerates
		// parameter names.
		for (Enumeration e = request.getParameterNames(); e.hasMoreElements() ;)
		{
			paramName = (String) e.nextElement();
            try {
				if ( m_dispatch.containsKey(paramName) )
				{
				    try {

						// These two names get a leading '/', so they resolve against the context
						// root. Other keys are passed as given and resolve relative to the current
						// request path.
						if ( paramName.equals("synthesizer") || paramName.equals("orderSupplies") )
						{
						   paramName = "/"+ paramName;
						}

						DebugOutput.println("Forwarding to " + paramName + " servlet", 3 );
						RequestDispatcher rd = request.getRequestDispatcher(paramName);
						rd.forward(request, response);
						bDispatched = true;
					} catch (ServletException se) {
						String debugMsg = "DispatchServlet doGet: ServletException: "+ se.toString();
						DebugOutput.println(debugMsg, 5);
						LogFile.msg(debugMsg);
					} catch (IOException ioe) {
						String debugMsg = "DispatchServlet doGet: IOException: "+ ioe.toString();
						DebugOutput.println(debugMsg, 5);
						LogFile.msg(debugMsg);
					}

					// The loop ends after any match. If the forward threw, bDispatched stays false
					// and the default route below is tried.
					break;
				}
            }
            catch( Exception ex ) {
			    String debugMsg = "Error in Dispatchee: " + ex.getMessage();
				DebugOutput.println(debugMsg,5);
				LogFile.msg(debugMsg);
            }
		}

        if ( !bDispatched && m_dispatch.containsKey(m_DefaultKeyword) )
        {

            try {

				try {
                    DebugOutput.println("Forwarding to default servlet, no paramName existed", 3 );
					// Example: request URI "/ctx/page" gives the relative path
					// "default//ctx/page".
					RequestDispatcher rd = request.getRequestDispatcher(m_DefaultKeyword+"/"+request.getRequestURI());
					rd.forward(request, response);
					bDispatched = true;
				} catch (ServletException se) {
				    String debugMsg = "DispatchServlet doGet: ServletException: "+ se.toString();
					DebugOutput.println(debugMsg, 5);
					LogFile.msg(debugMsg);
				} catch (IOException ioe) {
				    String debugMsg = "DispatchServlet doGet: IOException: "+ ioe.toString();
					DebugOutput.println(debugMsg, 5);
					LogFile.msg(debugMsg);
				}
            }
            catch( Exception ex ) {
			    String debugMsg = "Error in Dispatchee: " + ex.getMessage();
				DebugOutput.println(debugMsg,5);
				LogFile.msg(debugMsg);
            }

        }

		DebugOutput.println("Leaving DispatchServlet doGet() method", 3 );

	}

	/*
	 * doPost
	 *
	 * Walks the parameter list, first to last, and forwards to the first parameter keyword that matches
	 *  a dispatch entry.  After a matching keyword the loop ends, whether or not the forward succeeded.
	 *  If nothing was dispatched and a default entry exists, forwards to the default servlet.
	 *
	 */

	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		request.setCharacterEncoding("UTF-8");

		String paramName;
		boolean bDispatched = false;

		for (Enumeration e = request.getParameterNames(); e.hasMoreElements() ;)
		{
			paramName = (String) e.nextElement();
            try {
				if ( m_dispatch.containsKey(paramName) )
				{
				    try {

						// In doPost only "synthesizer" is prefixed; "orderSupplies" stays relative
						// here.
						if ( paramName.equals("synthesizer") )
						{
						   paramName = "/"+ paramName;
						}

						RequestDispatcher rd = request.getRequestDispatcher(paramName);
						rd.forward(request, response);
						bDispatched = true;
					} catch (ServletException se) {
						String debugMsg = "DispatchServlet doPost: ServletException: "+ se.toString();
						DebugOutput.println(debugMsg, 5);
						LogFile.msg(debugMsg);
					} catch (IOException ioe) {
						String debugMsg = "DispatchServlet doPost: IOException: "+ ioe.toString();
						DebugOutput.println(debugMsg, 5);
						LogFile.msg(debugMsg);
					}

					break;
				}
            }
            catch( Exception ex ) {
			    String debugMsg = "Error in Dispatchee: " + ex.getMessage();
				DebugOutput.println(debugMsg,5);
				LogFile.msg(debugMsg);
            }
		}

        if ( !bDispatched && m_dispatch.containsKey(m_DefaultKeyword) )
        {

            try {

				try {
					RequestDispatcher rd = request.getRequestDispatcher(m_DefaultKeyword+"/"+request.getRequestURI());
					rd.forward(request, response);
					bDispatched = true;
				} catch (ServletException se) {
				    String debugMsg = "DispatchServlet doPost: ServletException: "+ se.toString();
					DebugOutput.println(debugMsg, 5);
					LogFile.msg(debugMsg);
				} catch (IOException ioe) {
				    String debugMsg = "DispatchServlet doPost: IOException: "+ ioe.toString();
					DebugOutput.println(debugMsg, 5);
					LogFile.msg(debugMsg);
				}
            }
            catch( Exception ex ) {
			    String debugMsg = "Error in Dispatchee: " + ex.getMessage();
				DebugOutput.println(debugMsg,5);
				LogFile.msg(debugMsg);
            }

        }

	}

	/**
	 * After destroy, m_dispatch is null until init runs again.
	 */
	public void destroy() {

        m_dispatch.clear();
        m_dispatch = null;

	}

}
