/*
 * Gives the dispatch framework a ClientManager to handle client-lookup requests, handing back the
 * dispatchee already held when there is one.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.ContextWrapper;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
   * The <code>ClientManagerServlet</code> servlet instantiates
   * ClientManager objects.
   */
public class ClientManagerServlet extends DispatcheeServlet{

    public ClientManagerServlet() {
        super();
    }

    public void init() throws ServletException {

        super.init();

    }

    public Dispatchee getDispatchee() {
        if (m_theDispatchee!=null) {
            DebugOutput.println("Inside ClientManagerServlet: ClientManager != null, returning instance", 3);
            return m_theDispatchee;
        } else {
            DebugOutput.println("Inside ClientManagerServlet: ClientManager == null, being initialized", 3);
            // While m_theDispatchee is null, each call builds a fresh ClientManager, whose
            // constructor starts another scrubber thread and registers itself in the context as
            // ClientMgrObject.
            return new com.hp.webapp.tablerock.ClientManager(new ContextWrapper(m_theContext ));
        }
    }
}
