package com.hp.webapp.tablerock;

/**
 * The <code>ClientMonitor</code> class is a client alerts listener that
 * reports new and cleared alerts on the console.
 */
public class ClientMonitor implements IClientAlertsListener{

	public void newAlert( AlertInfo newAlert, String deliveryMechanism ) {

		System.out.println("Got a new alert");

		return;

	}

	public void clearedAlert( AlertInfo clearedAlert ) {

		System.out.println("Alert cleared");

		return;

	}

	public boolean isSpoolerEmpty(String deviceAddress) {

		return true;

	}

}
