package com.hp.webapp.tablerock;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.hp.webapp.tablerock.devkit.PersistenceManager;

/** A device's saved warnings and supply alerts are tracked again by the next instance (after a restart). */
public class ClientAlertsDeviceTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void savedAlertsAreTrackedAgain() {
		PersistenceManager.SetPath(dir.getRoot().getPath());
		AlertInfo low = new AlertInfo();
		low.setSeverity("WARNING");
		new ClientAlertsDevice(null, "127.0.0.2", "127.0.0.1").addAlert("supplyAlerts", low);
		assertEquals(1, new ClientAlertsDevice(null, "127.0.0.2", "127.0.0.1").getAlerts("supplyAlerts").size());
	}
}
