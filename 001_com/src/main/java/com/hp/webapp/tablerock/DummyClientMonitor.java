/*
 * Stubs the client alert listener: new and cleared alerts each just print a console line, and
 * every device's spooler reports empty.
 */
package com.hp.webapp.tablerock;

public class DummyClientMonitor implements IClientAlertsListener
{

	public void newAlert(AlertInfo newAlert, String deliveryMechanism)
	{
		System.out.println("Got a new alert");
	}

	public void clearedAlert(AlertInfo clearedAlert)
	{
		System.out.println("Alert cleared");
	}

	public boolean isSpoolerEmpty(String deviceAddress)
	{
		return true;
	}

}
