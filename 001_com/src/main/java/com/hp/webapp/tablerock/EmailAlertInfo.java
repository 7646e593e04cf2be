package com.hp.webapp.tablerock;

public class EmailAlertInfo extends AlertInfo implements Cloneable
{
	private String emailAddress = null;
	private String emailMessage = null;
    private String subject = null;
	
	/**
	 * This method overrides the clone method of the base class
	 * 
	 */
	public Object clone()throws CloneNotSupportedException
	{
		// The copy shares the string fields with the original; the setters replace them rather
		// than change them, so later sets do not leak between copies.
		return super.clone();
	}

	/**
	 * 
	 * @param emailAddress	Address of email recipient
	 */
	public void setEmailAddress(String emailAddress) {
		// A null address throws NullPointerException here, unlike setSubject, which stores null.
		this.emailAddress = new String(emailAddress);
	}

	/**
	 * 
	 * @param emailAlertMsg Message placed into email
	 */
	public void setEmailAlertMsg(String emailAlertMsg) {
		// A null message throws NullPointerException, as in setEmailAddress.
		this.emailMessage = new String(emailAlertMsg);
	}
	
	/**
	 * 
	 * @param emailSubject Subject line of the email
	 */
	public void setSubject(String emailSubject)
	{
		subject = emailSubject;
	}

	/**
	 * 
	 * @return emailAddress
	 */
	public String getEmailAddress() {
		return emailAddress;
	}

	/**
	 * 
	 * @return email message
	 */
	public String getEmailMessage() {
		return emailMessage;
	}
	
	/**
	 * 
	 * @return subject
	 */
	public String getSubject()
	{
		return subject;
	}


}
