package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Device;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A strings class that is returned by calling getString with the name of the property you want. This
 * StringFactory handles the fact that some properties are on a per device basis. It looks in the RessourceBundle
 * first and if it is not found there it will look in the Device resourceBundle if there is one.
 *
 */public class StringFactory
{
	private ResourceBundle m_res;
	private String m_DeviceLocation;
	private String m_PropertiesFilename;
	private Locale m_browserLocale = null;
	
	public StringFactory(String propertiesFilename, Locale browserLocale) 
	{
		m_PropertiesFilename = new String(propertiesFilename);
		// A status client that never sent LOCALE has no locale: use the server's.
		m_browserLocale = (browserLocale == null) ? Locale.getDefault() : new Locale(browserLocale.getLanguage(), browserLocale.getCountry());
		m_res = ResourceBundle.getBundle(propertiesFilename, m_browserLocale);
		m_DeviceLocation=null;
	}
	
	public String getString(String element)
	{
		String sLocalizedString = null;
		try
		{
			sLocalizedString = m_res.getString(element);
			if(sLocalizedString == null) 
				return new String("");
			return sLocalizedString;
		}
		catch (Exception e) 
		{
			if(m_DeviceLocation != null) return (searchDeviceProperties(element));
			return new String("Key "+ element + " not found.");
		}
	}

	public String getLanguage()
	{
		return m_browserLocale.getLanguage();
	}
	public String getCountry()
	{
		return m_browserLocale.getCountry();
	}
	
	public void setStringFactoryDevice(Device dCurrentDevice)
	{
		// need to set m_deviceLocation to a different name from the  main properties name
		if( dCurrentDevice != null) m_DeviceLocation =(String)dCurrentDevice.getElement("localizationBaseName");
	}
	
	public String searchDeviceProperties(String element)
	{
		ResourceBundle rbDeviceRes = null;
		String sLocalizedString = null;
		try 
		{
			rbDeviceRes = ResourceBundle.getBundle(m_DeviceLocation, m_browserLocale);
			sLocalizedString = rbDeviceRes.getString(element);
			if(sLocalizedString == null) 
				return new String("");
			return sLocalizedString;
		}
		catch (Exception e) { return new String("Key "+ element + " not found."); }
	}
}
