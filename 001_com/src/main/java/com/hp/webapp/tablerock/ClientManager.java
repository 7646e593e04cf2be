package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Client;
import com.hp.webapp.tablerock.devkit.ContextWrapper;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationData;
import com.hp.webapp.tablerock.devkit.PersistenceManager;
import com.hp.webapp.tablerock.devkit.Preferences;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The <code>ClientManager</code> class manages <code>Client</code> objects in
 * the data store. It attempts to create a <code>Client</code> object which
 * should be persisted before servlet engine shutdown. After servlet engine
 * restart the data saved in the persistence container is used to create the
 * <code>Client</code> objects.
 * The <code>Client</code> object reference is stored in the
 * current session.
 * Request processed by the ClientManager must be synchronized.
 *
 */
public class ClientManager extends Manager {

    /** The current request to be handled*/
    private HttpServletRequest m_request;

    /** The current response to be written*/
    private HttpServletResponse m_response;

    /** The query string*/
    private String m_queryString;

    /** A reference to the servlet context*/
    private ServletContext m_servletContext;

    /** A session related to the client*/
    private HttpSession m_session;

    /** Local DocumentPath (if specified) */
    private String m_docPath;

    /** Local Definition File (if specified) */
    private String m_defFile;

    /** Client Address */
    private String m_clientAddress;

    /** The substitutions to be done on ?elements */
    private Map m_substitutions;

    /** A Refernece to the client that's going to be created*/
    private Client m_client;



	// Hook to StatClient code:

	/** The StatusClientMonitor singleton instance */
	private StatusClientMonitor m_statusClientMonitor;

	/** A pointer used to send status-client data to the StatusClientMonitor */
	private StatusClientServer m_statusClientServer;



	/** An object to invoke clean up of <code>Client</code> objects*/
	private ClientScrubber m_clientScrubber = null;

	// Hook to StatClient code:
	// String to use when StatClient is NOT hooked in.
	private String defaultClientAddress = "127.0.0.1";

	/** Collection to hold all <code>Client</code> objects.*/
	protected Map m_allClients = null;

	/** Collection to hold client parameters.*/
	protected Set m_clientParams = null;
	
	

	 /**
    * Creates a new client manager object.
    *
    * @param contextWrapper a wrapper around the HTTP servlet context
    */
	public ClientManager(ContextWrapper contextWrapper) {
		super(contextWrapper.getContext());
		DebugOutput.println("Entering ClientManager constructor", 3);
	    /** Reference to context passed from the servlet.*/
		m_servletContext = contextWrapper.getContext();

		// Hook to StatClient code:
		
		/**
		 * If the StatusClientMonitor exists, the StatusClient object has
		 * been hooked in, so it should have an existing listening on a port. 
		 * But if there is no StatusClientMonitor, there are no listeners so
		 * get some initial objects from the servlet context as needed (the
		 * helpers) and create the StatusClientMonitor.
		 */
		m_statusClientMonitor = (StatusClientMonitor)m_servletContext.getAttribute("StatClientMonitor");

		if (m_statusClientMonitor == null) {

				// Allows persistence objects be saved into a file/database.
				PersistenceManager.SetPath(m_servletContext.getRealPath("/"));

				// This object will be used to communicate with the C++ files
				// that are used to hook into StatusMonitor:
				m_statusClientServer = new StatusClientServer();
				
				// Create the enumeration-data object that maps
				// deviceKey -> printerAddr
				//
				EnumerationData eData = new EnumerationData(m_servletContext);
				
				// Save the object into attribute 'enumerationDataObject' of the 
				// ServletContext, so each ClientManager can access it.
				//
				m_servletContext.setAttribute("enumerationDataObject", eData);

				// Create the StatusClientMonitor.
				//
				m_statusClientMonitor = new StatusClientMonitor(m_statusClientServer, m_servletContext);
				
				// Now, save this object as 'StatClientMonitor' in the ServletContext:
				//				
				m_servletContext.setAttribute("StatClientMonitor", m_statusClientMonitor);
		} else {
				// A later ClientManager talks through the monitor's existing server.
				m_statusClientServer = m_statusClientMonitor.daemonServer;
		}

		// When not hooked to the StatusClient, send the enumeration data
		// to the monitor.
		if ( ( Preferences.getValue("HOOKED_TO_STATUSCLIENT") ).equalsIgnoreCase("false") ) {

			String enumData = m_statusClientServer.createStatusClientTxtEnum();
			m_statusClientServer.sendDataToMonitor(enumData);
		}

		// Load a Map with all existing client objects into memory
		m_allClients = (Map)m_servletContext.getAttribute("deviceManagerContainer");

		// Try to initialize the client manager
		if (m_servletContext != null) {
			   initClientManager(m_servletContext);
		} else {
			   m_clientParams = new HashSet();
		}

		// Create a Scrubber object.
		m_clientScrubber = new ClientScrubber(m_allClients);
		m_clientScrubber.start();

		// Save a copy of this Manager object as attribue of the current
		// Servlet Context.
		m_servletContext.setAttribute("ClientMgrObject", this);

		// Now, kick off the listening on a port.
		DebugOutput.println("ClientManager: call StatusClientServer.setIsListeningOnPort( true )", 1);
		m_statusClientServer.setIsListeningOnPort(true);
		DebugOutput.println("Leaving ClientManager constructor", 3);

	}

    /**
    * Request processor
    *
    * @param req an HTTP request object
    * @param res an HTTP servlet response object
    * @exception IOException if the there was a problem with I/O
    * @exception ServletException if any other problem occurred
    */
    public synchronized void doRequest(HttpServletRequest req, HttpServletResponse res)
        throws IOException, ServletException {

		boolean isHookedToStatusClient = true;

        initRequestParams(req, res);
	    
        DebugOutput.println("DispatchServlet: forwardPath = "+m_forwardPath, 3);

		// Hook to StatClient code:
		isHookedToStatusClient = ( ( Preferences.getValue("HOOKED_TO_STATUSCLIENT") ).equalsIgnoreCase("true") );
		
		if (req.getParameter("clientMgr").equalsIgnoreCase("getClient")) {

			m_client = null;
			if ( isHookedToStatusClient ) {
				m_client = getClient( m_clientAddress, m_docPath, m_defFile, m_servletContext, m_substitutions);
			}
			else {
				m_client = getClient( defaultClientAddress, m_docPath, m_defFile, m_servletContext, m_substitutions);
			}
				
			if(m_client != null) {
				req.setAttribute("clientAddress", isHookedToStatusClient ? m_clientAddress : defaultClientAddress);
			} else {
				req.setAttribute("clientAddress", null);
			}

			m_session.setAttribute( "DeviceManager", m_client );
			
		} else { 
		   	throw new NullPointerException("**** Code should not reach here ****");
		}
    }

	/**
	 * This method initializes request parameters
	 * @param req The request context
	 * @param res The response context
	 */
	private void initRequestParams(HttpServletRequest req, HttpServletResponse res) {

		// Save request
		m_request = req;
		m_response = res;
		m_session = req.getSession();
		m_clientAddress = req.getParameter("clientAddress");
		m_substitutions = (Map)req.getAttribute("Substitutions");

		if (m_clientAddress == null) {
        	// Fall back to the remote address of the request
        	m_clientAddress = req.getRemoteAddr();
		}

		if (m_clientAddress == null) {
			throw new NullPointerException("client address does not exist.");
		}
		
		// Hook to StatClient code:
		// Set the base URI for the "View Settings" link to use.
		m_statusClientMonitor.setBaseServerURI(req.getContextPath());
	}

	/**
	 * This method initializes the <code>ClientManager</code>
	 * parameters
	 */
	private void initCMParams() {
		m_docPath = (String)m_servletContext.getAttribute("DocumentPath");
		m_defFile = (String)m_servletContext.getAttribute("DefinitionFile");
	}



	/**
	 * Returns the <code>Client</code> object for the given client address. If the
	 * <code>Client</code> object does not exist, it creates one and returns
	 * that.
	 *
	 * @return the <code>Client</code> object
	 */
	public synchronized Client getClient(String clientAddress) {

		return getClient( clientAddress, m_docPath, m_defFile, m_servletContext, m_substitutions);
	}

	/**
	 * Returns the <code>Client</code> object for the given client address. If the
	 * <code>Client</code> object does not exist, it creates one and returns
	 * that.
	 *
	 * @param clientAddress Address of the client to search for.
	 * @param docPath Path (on file system) of the client package root.
	 * @param defFile File name (on file system) of the child device definition file.
	 * @param servletContext Application servlet context.
	 * @param substitutions List of elements to be substituted in the ?element forms.
	 * @return the <code>Client</code> object
	 */
	public synchronized Client getClient(String clientAddress, String docPath, String defFile, ServletContext servletContext, Map substitutions) {
		Client newClient = null;

		// If Client Address is null or empty
		if(clientAddress == null || clientAddress.trim().length() == 0) {
			DebugOutput.println("Client Address is null", 1);
			return null;
		}

		// If container containsKey clientaddress
		if(m_allClients != null && !m_allClients.isEmpty()) {
			if ( m_allClients.containsKey(clientAddress) ) {
				return (Client)(m_allClients.get(clientAddress));
			}
		}

		// Create new client object
		newClient = createClient(clientAddress, docPath, defFile, servletContext, substitutions);
		if(newClient != null) {
			// Save client params for persistence
			storeClientParams(clientAddress, docPath, defFile, substitutions);
		}

		// Return client object.
		return newClient;
	}

	/**
	 * Initializes the <code>ClientManager</code>.
	 * @param servletContext Application servlet context.
	 */
	protected void initClientManager(ServletContext servletContext) {

		Iterator cParamItor;
		ClientParams cParams = null;

		// Load parameters from servlet context
		initCMParams();

		// Restore client params from persistence manager
		restoreClientParams();

		if(m_clientParams != null) {
			cParamItor = m_clientParams.iterator();
			// Iterate all client params
			while(cParamItor.hasNext()) {
				cParams = (ClientParams)cParamItor.next();
				// Create new client will automatically add to container
				Client newClient = createClient(cParams.clientAddress, cParams.docPath, cParams.defFile, servletContext, cParams.substitutions);
				// If client could not be created
				if(newClient == null) {
					// Remove from client params
					removeClientParam(cParams);
				}
			}
		} else {
			m_clientParams = new HashSet();
		}
	}

	/**
	 * Saves the <code>Client</code> params for creation on server restart.
	 * @param clientAddress Address of the client to search for.
	 * @param docPath Path (on file system) of the client package root.
	 * @param defFile File name (on file system) of the child device definition file.
	 * @param substitutions List of elements to be substituted in the ?element forms.
	 */
	protected void storeClientParams(String clientAddress, String docPath, String defFile, Map substitutions) {
		// Create a new ClientParams instance
		ClientParams cParams = new ClientParams(clientAddress, docPath, defFile, substitutions);
		// Add it to the collection
		m_clientParams.add(cParams);
		// Persist client params into Persistance Manager
		PersistenceManager.SaveObject("clientMgrPersistenceMgrKey", m_clientParams);
	}

    /**
     * Removes ClientParams object form the Manager, and
     * removes ClientParams from the Persistence manager.
     * @param clientAddress
     */

    public void removeClientFromPersistence(String clientAddress) {
        ClientParams cParam = new ClientParams(clientAddress, m_docPath, m_defFile, m_substitutions);
        removeClientParam(cParam);
    }

    /**
     * @param cParam
     */
    public void removeClientParam(ClientParams cParam) {
        if(cParam != null) {
            // Remove from m_clientParams
            m_clientParams.remove(cParam);
            // Persist updated client params
            PersistenceManager.SaveObject("clientMgrPersistenceMgrKey", m_clientParams);
        }
    }
	/**
	 * Restores the <code>Client</code> params for creation on server restart.
	 */
	protected void restoreClientParams() {
		// De-serialize client params from Persistance Manager
		m_clientParams = (HashSet)PersistenceManager.GetObject("clientMgrPersistenceMgrKey");
	}

    /**
     * This private method is used to create a client.
     * It also does error handling.
     * @param clientAddress
     * @param docPath
     * @param defFile
     * @param servletContext
     * @param substitutions
     * @return newly created client object.
     */
    private Client createClient(String clientAddress, String docPath, String defFile, ServletContext servletContext, Map substitutions) {
        if(clientAddress == null || clientAddress.trim().length() == 0) {
               DebugOutput.println("Client Address is null", 1);
               return null;
        }

       // Create the client
       Client newClient =  new Client(clientAddress, docPath, defFile, servletContext, substitutions);
        // if client created successfully, then store it into the map
        if(newClient != null) {
            // StatusClient Management:
            // Get the data to see if this client uses Status Alerts. Note that 
            // for StatusClients with no data, their value must be true.
            //
            Boolean isSupportsStatusAlerts = (Boolean) m_statusClientMonitor.getStatusClientData(clientAddress, "-SupportsStatusAlerts" );
            if ( isSupportsStatusAlerts != null ) {
                newClient.putInContainer("scSupportsStatusAlerts", isSupportsStatusAlerts);
            }
            else {
                newClient.putInContainer("scSupportsStatusAlerts", Boolean.TRUE);
            }

           // Add new client into container
           m_allClients.put(clientAddress, newClient);
           return newClient;
        } else {
           DebugOutput.println("Client creation failed", 1);
           return null;
        }
    }

	/**
    * This method calls the private createClient Method
    * @param clientAddress
    */

    public void createClient(String clientAddress) {
        if(clientAddress != null && !m_allClients.containsKey(clientAddress) ) {
               createClient(clientAddress, m_docPath, m_defFile, m_servletContext, m_substitutions);
        }
        else return;
    }

   // Returns the device enumerator of the given client, creating the client if needed
   public DeviceEnumerator getDeviceManager( String key ) {

        DeviceEnumerator client = (DeviceEnumerator)m_allClients.get(key);
        if ( client == null ) {
           client =  getClient( key, m_docPath, m_defFile, m_servletContext, null);
        }

        return  client;
    }

}   // End of ClientManager
