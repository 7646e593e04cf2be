package com.hp.webapp.tablerock;

import com.borland.primetime.util.Debug;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.ElementChangeListenerException;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.PersistenceManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * This class monitors the alerts of a given device to determine when an
 * alert of interest is generated.  When an alert occurs, an email
 * containing a pre-configured message is sent to the email
 * address of the alert recipient.
 * 
 * @see SMTPMail
 */
public class EmailAlertsMonitor implements ElementChangeListener, IAlertsConstants, IHWEPConstants
{

    /**
     * These are the persistence keys; every value is stored per device address.
     */
    public final String SMTP_SERVER = new String("SMTPServer");
    public final String SMTP_DOMAIN = new String("SMTPDomain");
    public final String EMAIL_STRINGFACTORY = new String("EmailStringFactory");
    public final String EMAIL_SERVERLOCALE = "EmailServerLocale";
    public final String EMAIL_ALERTS_ON = "EmailAlertsOn";

    private DeviceAlertsHandler m_deviceAlerts = null;
    private String m_smtpServer = null, m_smtpDomain = null;
    private SMTPMail m_mail = null;
    private String m_fromAddress = null;
    private String m_devAddress = null;
    private StringFactory m_sf = null;
    private Locale m_serverLocale = null;
    private boolean m_alertsOn;
          
    /**
     * EmailAlertsMonitor constructor
     * 
     * @param device Device monitored for alerts 
     */
	public EmailAlertsMonitor(Device device)
	{
		// toString is constant, so all instances share one trace category.
		Debug.addTraceCategory(this.toString());
		DebugOutput.println(this.toString() + " - Entering constructor", 1);

		m_smtpServer = new String("");
		m_smtpDomain = new String("");
		// Strings always come from the German resources, whatever server locale is configured.
		m_sf = new StringFactory("GlobalStrings", Locale.GERMAN);

        m_deviceAlerts = (DeviceAlertsHandler)device.getElement("DeviceAlertsHandler");
		m_devAddress = (String)device.getElement("Address");
		m_alertsOn = false;
	
		try
		{
	        // Use the local host name as the sender's address
	        InetAddress localAddress = null;
			localAddress = InetAddress.getLocalHost();
	        m_fromAddress = localAddress.getHostName();
		}
		catch(UnknownHostException e)
		{
			// Fallback sender name, used when the local host name cannot be resolved.
			m_fromAddress = "hp Toolbox";
			DebugOutput.println("UnknowsHostException caught in EmailAlertsMonitor Constructor", 1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg(this.toString() + ": " + e.toString());
		}

        // The alerts flag is unboxed below whenever a non-empty server and a locale are both
        // stored, so it must be stored with them.
        Boolean alertsOn = (Boolean)PersistenceManager.GetObject(EMAIL_ALERTS_ON, m_devAddress);
		String smtpServer = (String) PersistenceManager.GetObject(SMTP_SERVER, m_devAddress);
		String smtpDomain =	(String) PersistenceManager.GetObject(SMTP_DOMAIN, m_devAddress);
        m_serverLocale = (Locale)PersistenceManager.GetObject(EMAIL_SERVERLOCALE, m_devAddress);
		
		// With no stored server, or no stored locale, the monitor stays idle: no mail object and
		// no listener.
		if ( (null !=smtpServer) && (false == smtpServer.equals("")) )
		{
			if ( null != m_serverLocale )
			{
				setSMTPInfo(smtpServer, smtpDomain, m_serverLocale, alertsOn.booleanValue());                
			}
		}

		DebugOutput.println(this.toString() + " - Exiting constructor", 1);
    }


    
    /**
     * Called to provide server information including the server
     * name and domain.  Email alerts are enabled.
     *  
     */
    public void setSMTPInfo(String smtpServer, String domain, Locale serverLocale)
    {
		setSMTPInfo(smtpServer, domain, serverLocale, true);
    }



    /**
     * Called to provide server information including the server
     * name and domain.  The settings are persisted, and the email
     * monitor is created, or stopped if the server is empty or
     * alerts are disabled.
     *  
     */
    public void setSMTPInfo(String smtpServer, String domain, Locale serverLocale, boolean enabled)
    {
		DebugOutput.println(this.toString() + " - Entering setSMTPInfo(String smtpServer, String domain)", 1);
	
		// Nulls become empty strings or the German locale before saving, so null is never
		// persisted.
		if (null == domain)
		{
			domain = new String("");
		}

		if ( null == smtpServer)
		{
			DebugOutput.println("smtpServer is null", 1);
			smtpServer = new String("");
		}

		if ( null == serverLocale )
		{
			DebugOutput.println("Locale is null", 1);
			serverLocale = Locale.GERMAN;
		}
		
		// The raw, untrimmed values are saved before the checks below. A whitespace-only server is
		// therefore persisted but still stops monitoring.
		PersistenceManager.SaveObject(SMTP_SERVER, smtpServer, m_devAddress);
		PersistenceManager.SaveObject(SMTP_DOMAIN, domain, m_devAddress);
		PersistenceManager.SaveObject(EMAIL_SERVERLOCALE, serverLocale, m_devAddress);
        PersistenceManager.SaveObject(EMAIL_ALERTS_ON, new Boolean(enabled), m_devAddress);  
		m_smtpDomain = domain;
		m_serverLocale = serverLocale;

		try
		{
			smtpServer = smtpServer.trim();
            
			if((true == smtpServer.equals("")) || (false == enabled))
			{
				// Turn off monitoring
				DebugOutput.println(this.toString() + " - Stopping monitoring for Email Alerts", 1);
				stopMonitoring();
			}
			
			// Only recreate if the SMTP server or the enabled state has changed
			else if ( (!smtpServer.equals(m_smtpServer)) || (m_alertsOn != enabled) )
			{
				m_smtpServer = smtpServer;	
				m_alertsOn = enabled;
				
				// Replaces any earlier mail object; the sender address is fixed at construction.
				m_mail = new SMTPMail(smtpServer);
				
				// Register for element change - email alerts attribute changes
				Set texts = new HashSet();
				texts.add("emailAlerts");
				// The listener is registered on every recreate, and a prior registration is not
				// removed first.
				m_deviceAlerts.addElementChangeListener(this, texts);
			}
		}
		catch(ElementChangeListenerException e)
		{
			DebugOutput.println("ElementChangeListenerException caught in EmailAlertsMonitor.setSMTPInfo()", 1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg(this.toString() + ": " + e.toString());
		}
		finally
		{
			DebugOutput.println(this.toString() + " - Exiting setSMTPInfo(String smtpServer, String domain)", 1);
		}
    }



	/**
     * Used to return the string factory associated with the
     * e-mail service.
	 */
	public StringFactory getStringFactory()
	{
		return m_sf;
	}
	
    /**
     * Used to return the server locale specified in the user preferences.
     */
    public Locale getServerLocale()
    {
        return m_serverLocale;
    }


    
	/**
	 * @return Returns the smtpServer.
	 */
	public String getSMTPServer()
	{
		DebugOutput.println(this.toString() + " - getSMTPServer:  Returning SMTP Server", 1);
		return m_smtpServer;
	}
	
	
	
	/**
	 * @return Returns the smtpDomain.
	 */
	public String getSMTPDomain()
	{
		DebugOutput.println(this.toString() + " - getSMTPDomain:  Returning SMTP Domain", 1);    
		
        return m_smtpDomain;
	}



    /**
	 * Do the dirty work... stop sending email alerts.
	 */
	private void stopMonitoring()
	{
		DebugOutput.println(this.toString() + " - Entering stopMonitoring()", 1);

		// Clearing the server makes the next setSMTPInfo with the same server count as a change.
		// Monitoring then restarts and the listener is registered again.
		m_smtpServer = new String("");
		m_mail = null;
		m_deviceAlerts.removeElementChangeListener(this);

		DebugOutput.println(this.toString() + " - Exiting stopMonitoring()", 1);
	}

                
    
    
    /**
     * Sends a test email to the requested user.
     *  
     * @param mailTo - email address to send the test mail
     */
    public void sendTestEMail(String mailTo, StringFactory sfObject)
    {
		DebugOutput.println(this.toString() + " - Entering sendTestEMail(String mailTo)", 1);
        String subj = null;
        String body = null;
        try
		{
	        // A null or empty recipient is ignored without sending.
	        if(null !=mailTo && 0!=mailTo.length())
			{
	            // After construction m_smtpServer is never null, so the mail object is the check
	            // that decides.
	            if(null != m_smtpServer && null !=m_mail)
				{
					if (null != sfObject)
					{
						subj = sfObject.getString("res_test_email_subj");
						body = sfObject.getString("res_test_email_body");
		                m_mail.sendMail(m_fromAddress, mailTo, subj, body);        
					}
					else
					{
						DebugOutput.println("Can't send test email because StringFactory is null.", 1);
						LogFile.msg(this.toString() + ": null String Factory");
					}
				}
				else
				{
					DebugOutput.println("Trying to send test email when smtpServer or mail object is null", 1);
				}
			}
			else
			{
				DebugOutput.println("Empty email address.  Ignoring request to send test email.", 1);
			}
        }
		catch(SMTPException e)
		{
			DebugOutput.println("SMTPException caught in EmailAlertsMonitor.sendTestEmail()", 1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg(this.toString() + ": " + e.toString());
        }
		finally
		{
			DebugOutput.println(this.toString() + " - Exiting sendTestEMail(String mailTo)", 1);
    	}
    }


    
	/**
	 * This implements the elementChange() method in the elementChangeListener
	 * It is called when a new email alert is generated so that a new email
	 * message may be sent.
	 * 
	 * @param event
	 * @see ElementChangeListener
     */

	public void elementChange(ElementChangeEvent event)
	{
		DebugOutput.println(this.toString() + " - Entering elementChange(ElementChangeEvent event)", 1);
		
		try
		{
			String mailTo = null, mailBody = null, subject = null;
			// A new value that is not an EmailAlertInfo throws ClassCastException, which is not
			// caught here.
			EmailAlertInfo alert = (EmailAlertInfo) event.getNewValue();

			if ( null != alert)
			{
				// Status 0 means the alert was cleared
				if (0 == alert.getStatus())
				{
					DebugOutput.println("Ignoring alert cleared notification", 1);
				}
				else
				{
					mailTo = alert.getEmailAddress();
					mailBody = alert.getEmailMessage();
					subject = alert.getSubject();
					
					// m_mail is set while this listener is registered. Registration always follows
					// its creation, and stopMonitoring clears both.
					m_mail.sendMail(m_fromAddress, mailTo, subject, mailBody);
				}
			}
			else
			{
				DebugOutput.println("alert object returned in getNewValue is null", 1);
			}
		}
		catch(SMTPException e)
		{
			DebugOutput.println("SMTPException caught in EmailAlertsMonitor.elementChange()", 1);
			DebugOutput.printStackTrace(e, 1);
			LogFile.msg(this.toString() + ": " + e.toString());
		}
		finally
		{
			DebugOutput.println(this.toString() + " - Exiting elementChange(ElementChangeEvent event)", 1);
		}
	}

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return new String("EmailAlertsMonitor");
    }
}
