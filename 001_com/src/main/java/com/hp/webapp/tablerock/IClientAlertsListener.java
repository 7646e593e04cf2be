package com.hp.webapp.tablerock;

/** A listener told about the alerts of a client's devices. */
public interface IClientAlertsListener
{
	public void newAlert(AlertInfo newAlert, String deliveryMechanism);
	public void clearedAlert(AlertInfo clearedAlert);
	public boolean isSpoolerEmpty(String deviceAddress);
}
