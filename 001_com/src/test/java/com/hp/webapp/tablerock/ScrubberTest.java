package com.hp.webapp.tablerock;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

import com.hp.webapp.TestToolbox;

import standin.StatusClient;

/**
 * The scrubbers the controller and the client manager start remove an idle client, then
 * the idle devices no client uses. Their threads sleep 2 hours, so the test runs their scrub step
 * on the application's containers with a short idle time.
 */
public class ScrubberTest {

	@Test
	public void scrubbersRemoveIdleClientThenItsDevices() throws Exception {
		TestToolbox.start();
		StatusClient sc = TestToolbox.statusClient();
		assertTrue(TestToolbox.get("/Toolbox/ToolBox.jsp").body.contains("Office"));
		assertTrue(Thread.getAllStackTraces().keySet().toString().matches(".*DeviceScrubber.*ClientScrubber.*|.*ClientScrubber.*DeviceScrubber.*"));
		Map clients = (Map) TestToolbox.contextAttribute("deviceManagerContainer");
		Map devices = (Map) TestToolbox.contextAttribute("devContainer");
		Object client = clients.get("127.0.0.1");
		assertNotNull(client);
		assertTrue(devices.containsKey("127.0.0.2"));

		DeviceScrubber deviceScrubber = new DeviceScrubber(devices);
		deviceScrubber.setIdleTime(300);
		ClientScrubber clientScrubber = new ClientScrubber(clients);
		clientScrubber.setIdleTime(300);
		Thread.sleep(600);
		deviceScrubber.executeScrubber();
		assertTrue("a device the client uses stays", devices.containsKey("127.0.0.2"));
		clientScrubber.executeScrubber();
		assertFalse(clients.containsKey("127.0.0.1"));
		deviceScrubber.executeScrubber();
		assertTrue(devices.toString(), devices.isEmpty());

		// the next visit builds the client and its devices again
		TestToolbox.newSession();
		assertTrue(TestToolbox.get("/Toolbox/ToolBox.jsp").body.contains("Office"));
		assertNotSame(client, clients.get("127.0.0.1"));
		assertTrue(devices.containsKey("127.0.0.2"));
		sc.close();
	}
}
