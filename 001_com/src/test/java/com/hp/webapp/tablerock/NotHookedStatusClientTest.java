/*
 * Writes one Lab printer enumeration to c:/statusclient.txt, then starts the application with the
 * preferences.txt of the working directory and HOOKED_TO_STATUSCLIENT set to false. start changes
 * nothing once the server is running in this JVM, so these preferences only apply if no earlier
 * test class started it.
 */
package com.hp.webapp.tablerock;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.webapp.TestToolbox;

/** Devices without a status client: HOOKED_TO_STATUSCLIENT=false reads c:/statusclient.txt (relative to the working directory). */
public class NotHookedStatusClientTest {

	static File dir = new File("c:");
	static boolean madeDir;

	@BeforeClass
	public static void start() throws Exception {
		// mkdir gives false when the directory already exists, so cleanUp deletes only a directory
		// made here.
		madeDir = dir.mkdir();
		Files.writeString(new File(dir, "statusclient.txt").toPath(), "Response:Enumerate\nPrinterName=Lab\n"
			+ "DriverName=hp LaserJet 1150\nPortName=127.0.0.3\nPortNumber=9100\nPortType=Network\nisDefault=TRUE\n"
			+ "isShared=FALSE\nend\nResponse:Enumerate\nfinished\n");
		TestToolbox.start(Files.readString(new File("preferences.txt").toPath())
			.replace("HOOKED_TO_STATUSCLIENT=true", "HOOKED_TO_STATUSCLIENT=false"));
	}

	@AfterClass
	public static void cleanUp() {
		new File(dir, "statusclient.txt").delete();
		if (madeDir)
			dir.delete();
	}

	@Test
	public void theSingleDeviceOfTheFileOpensItsPage() throws Exception {
		TestToolbox.Response r = TestToolbox.get("/Toolbox/ToolBox.jsp");
		// With a single device the page answers 302 to that device's page, and get does not follow
		// the redirect.
		assertEquals(302, r.status);
		assertTrue(r.header("Location"), r.header("Location").endsWith(
			"/Toolbox/toolboxcontroller/127.0.0.3/servlet.toolboxcontroller?device=127.0.0.3&cat=0&pos=0"));
		assertTrue(TestToolbox.get(r.header("Location")).body.contains(" - Lab"));
	}
}
