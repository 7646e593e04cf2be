package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.dispatch.Dispatchee;
import com.hp.webapp.tablerock.dispatch.DispatcheeServlet;

import javax.servlet.ServletException;

/**
 * Class PrintStreamServlet.java
 *
 * A special instance of <code>DispatcheeServlet</code>. This servlet
 * exists so that the <code>DispatcheeServlet</code> needs to know
 * nothing about the Dispatchee it is loading. Instead, a Dispatchee
 * such as <code>ProcessPrintStreamRequest</code> is given to the
 * servlet.
 */
public class PrintStreamServlet extends DispatcheeServlet
{

    public void init()
        throws ServletException
    {
        super.init();
    } // init

    public Dispatchee getDispatchee()
    {
        return new ProcessPrintStreamRequest();
    } // getDispatchee

} // PrintStreamServlet
