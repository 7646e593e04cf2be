/*
 * Holds the arguments needed to build a Client again; ClientManager keeps a set of these and
 * persists it so clients are recreated after restart.
 */
package com.hp.webapp.tablerock;

import java.io.Serializable;
import java.util.Map;

/**
 * The <code>ClientParams</code> class is used to store client parameters.
 */
class ClientParams implements Serializable {
	String clientAddress;
	String docPath;
	String defFile;
	Map substitutions;

	public ClientParams(String clientAddress, String docPath, String defFile, Map substitutions) {
		this.clientAddress = clientAddress;
		this.docPath = docPath;
		this.defFile = defFile;
		this.substitutions = substitutions;
	}
}
