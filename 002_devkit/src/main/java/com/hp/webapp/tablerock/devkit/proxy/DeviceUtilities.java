package com.hp.webapp.tablerock.devkit.proxy;

import com.hp.webapp.tablerock.devkit.Device;

public class DeviceUtilities
{
	/**
	 * 0: the device serves its own pages (its DeviceLanguageAttribute is a ProxyAttribute);
	 * 1: pages synthesized from a network device's XML; 2: the same for a Direct device;
	 * -1: no DeviceLanguageAttribute yet.
	 */
	public static int contentDeliveryType(Device device)
	{
		Object language = device.getElement("DeviceLanguageAttribute");
		if (language == null)
			return -1;
		if (language.getClass().getName().equals("com.hp.webapp.tablerock.ProxyAttribute"))
			return 0;
		return String.valueOf(device.getElement("Connection")).startsWith("Direct") ? 2 : 1;
	}
}
