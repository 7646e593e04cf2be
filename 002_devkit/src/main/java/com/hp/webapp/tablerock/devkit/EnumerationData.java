package com.hp.webapp.tablerock.devkit;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * The enumeration text last received for each client address, kept whether or not a Client
 * exists for that address yet.
 */
public class EnumerationData {

	private static Map s_enumerations = Collections.synchronizedMap(new HashMap());
	private static ServletContext s_context = null;

	public EnumerationData(ServletContext ctx) {
		s_context = ctx;
	}

	public static String getEnumeration(String clientAddress) {
		return (String) s_enumerations.get(clientAddress);
	}

	/**
	 * Stores the text (null clears it). If a Client exists for the address it is enumerated
	 * again and returned, otherwise null is returned.
	 */
	public static Client addEnumeration(String clientAddress, String data) throws EnumerationException {
		s_enumerations.put(clientAddress, data);
		Map clients = (s_context == null) ? null : (Map) s_context.getAttribute("deviceManagerContainer");
		Object client = (clients == null) ? null : clients.get(clientAddress);
		if (!(client instanceof Client))
			return null;
		((Client) client).ReEnumerate(null);
		return (Client) client;
	}
}
