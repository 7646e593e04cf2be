package com.hp.webapp.tablerock;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain text mails (UTF-8) through an SMTP server given as "host" or "host:port" (port 25
 * by default).
 */
public class SMTPMail
{
	private static final String TIMEOUT = "20000";	// ms, for connecting and for each reply
	private String m_server;

	public SMTPMail(String smtpServer)
	{
		m_server = smtpServer.trim();
	}

	/**
	 * Sends one mail. A sender without '@' gets "@" and the local host name appended; a null subject
	 * or body is sent empty.
	 */
	public void sendMail(String from, String to, String subject, String body) throws SMTPException
	{
		String localHost;
		try
		{
			localHost = InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			localHost = "localhost";
		}
		String host = m_server;
		String port = "25";
		int colon = m_server.lastIndexOf(':');
		if (colon > 0)
		{
			host = m_server.substring(0, colon).trim();
			port = m_server.substring(colon + 1).trim();
		}
		Properties props = new Properties();
		props.setProperty("mail.smtp.host", host);
		props.setProperty("mail.smtp.port", port);
		props.setProperty("mail.smtp.localhost", localHost);
		props.setProperty("mail.smtp.connectiontimeout", TIMEOUT);
		props.setProperty("mail.smtp.timeout", TIMEOUT);
		props.setProperty("mail.smtp.writetimeout", TIMEOUT);
		try
		{
			MimeMessage msg = new MimeMessage(Session.getInstance(props));
			msg.setFrom(new InternetAddress(from.indexOf('@') < 0 ? from + "@" + localHost : from));
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			msg.setSubject(subject == null ? "" : subject, "UTF-8");
			msg.setText(body == null ? "" : body, "UTF-8");
			msg.setSentDate(new Date());
			Transport.send(msg);
		}
		catch (MessagingException e)
		{
			throw new SMTPException("Cannot send mail through " + m_server + ": " + e.getMessage(), e);
		}
	}
}
