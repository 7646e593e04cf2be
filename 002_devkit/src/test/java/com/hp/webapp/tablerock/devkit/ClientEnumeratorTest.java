/*
 * Checks ClientEnumerator against a canned enumeration reply and two local Printer servers. None
 * of the queues in the reply has a driver name listed in modellist.xml. The assertions expect a
 * queue to be kept only when the product name reported at its address is in the manifest, queues
 * sharing an address to merge, and a model filter to apply to that product name as well.
 */
package com.hp.webapp.tablerock.devkit;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Printer;

public class ClientEnumeratorTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Builds one enumeration record of key=value lines ending in "end"; every queue gets the same
	 * driver name, which modellist.xml does not list, and port 9100.
	 */
	private static String printer(String name, String address) {
		return "Response:Enumerate\nPrinterName=" + name + "\nDriverName=Unlisted Driver\nPortName=" + address
				+ "\nPortNumber=9100\nPortType=Network\nisDefault=FALSE\nisShared=FALSE\nend\n";
	}

	/**
	 * An unknown driver name is resolved by the printer's product name; an unknown product is skipped,
	 * a second queue of a printer adds its name, and a model filter holds for the product name too.
	 */
	@Test
	public void unknownDriverIsResolvedByAskingThePrinter() throws Exception {
		File root = dir.getRoot();
		Files.writeString(new File(root, "modellist.xml").toPath(),
				"<modellist><model name=\"hp LaserJet 1300\"><driver>HP LaserJet 1300 PCL 6</driver></model></modellist>");
		// modellist.xml and device.def both live in the temporary root, which is handed to SetPath
		// and to ClientEnumerator alike.
		Files.writeString(new File(root, "device.def").toPath(), "name = hp LaserJet 1300\n");
		PersistenceManager.SetPath(root.getPath());
		Map manifest = new HashMap();
		manifest.put("hp LaserJet 1300", "device.def");
		// A final "finished" record closes the reply; the queue "Known too" repeats address
		// 127.0.0.22.
		EnumerationData.addEnumeration("127.0.0.1", printer("Known", "127.0.0.22") + printer("Other", "127.0.0.23")
				+ printer("Known too", "127.0.0.22")
				+ "Response:Enumerate\nfinished\n");
		Printer known = new Printer("127.0.0.22", "hp LaserJet 1300");
		// This printer reports a product that is absent from the manifest, so its queue is
		// expected to be left out.
		Printer other = new Printer("127.0.0.23", "hp DeskJet 840C");
		known.start();
		other.start();
		try {
			Map devs = new ClientEnumerator("127.0.0.1", manifest, root.getPath(), new HashMap()).Enumerate(null);
			assertEquals(1, devs.size());
			assertEquals("hp LaserJet 1300", ((ClientDevice) devs.get("127.0.0.22")).getDevice().getElement("Model"));
			Iterator names = ((ClientDevice) devs.get("127.0.0.22")).getFriendlyNames();
			// Friendly names come back in reply order.
			assertEquals("Known", names.next());
			assertEquals("Known too", names.next());
			// With a model filter of "1150", which does not occur in "hp LaserJet 1300", nothing
			// is returned.
			assertEquals(0, new ClientEnumerator("127.0.0.1", manifest, root.getPath(), new HashMap()).Enumerate("1150").size());
		} finally {
			known.stop();
			other.stop();
		}
	}
}
