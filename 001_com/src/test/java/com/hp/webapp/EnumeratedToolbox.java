package com.hp.webapp;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.StatusClient;

/** Base of the by-use test classes: the web application with the stand-ins, and a status client whose printers are enumerated and listed. */
public abstract class EnumeratedToolbox {

	protected static StatusClient sc;

	@BeforeClass
	public static void connect() throws Exception {
		TestToolbox.start();
		sc = TestToolbox.statusClient();
		TestToolbox.get("/Toolbox/ToolBox.jsp");
	}

	@AfterClass
	public static void disconnect() throws Exception {
		sc.close();
	}
}
