/*
 * Holds the display and setup data for one alert on one device as a plain mutable bean: names,
 * severity, several descriptions, links with their texts, device address, model and friendly
 * names, a toner-low percentage and two keys. Each setter stores its argument and each getter
 * returns the stored field; only setSeverity and clone do more. The clone can have its
 * friendly-name array changed without touching the source object.
 */
package com.hp.webapp.tablerock;

import java.io.Serializable;

public class AlertInfo implements Cloneable, Serializable {
	/**
	 * Starts at 0 until setStatus is called.
	 */
	private int status = 0;
	private String severity;
	private String alertGrpName;
	private String alertName;
	private String name;
	private String shortDescription;
	private String longDescription;
	private String description;
	private String notifyBy;
	private String helpURLText;
	private String helpURL;
	/**
	 * Starts at 0, like status.
	 */
	private int id = 0;
	private String devAddress;
	private String devModel;
	private String friendlyName;
	/**
	 * Holds the same array that setFriendlyNames received, not a copy, so later writes to that
	 * array by the caller show through getFriendlyNames.
	 */
	private String[] friendlyNames;
	private String orderSuppliesURLText;
	private String orderSuppliesURL;
	/**
	 * Starts at -1 rather than 0, so an object whose setTonerLowPercent was never called reports
	 * -1.
	 */
	private int tonerLowPercent = -1;
	private String sdKey;
	private String ldKey;
	private String caption;
	private String severityText;
	private String alertURLText;
	private String alertURL;

	/**
	 * super.clone copies every field by reference; friendlyNames then gets its own array clone, so
	 * setting an element in one object's array leaves the other's alone. The strings inside stay
	 * shared, which String's immutability allows, and a null array stays null in the copy.
	 */
	public Object clone() throws CloneNotSupportedException {
		AlertInfo ai = (AlertInfo)super.clone();
		if (friendlyNames != null) {
			ai.friendlyNames = friendlyNames.clone();
		}
		return ai;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDevAddress(String deviceAddress) {
		this.devAddress = deviceAddress;
	}

	public void setDevModel(String deviceModel) {
		this.devModel = deviceModel;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	/**
	 * Stores the reference as given; only clone makes a separate array.
	 */
	public void setFriendlyNames(String[] friendlyNames) {
		this.friendlyNames = friendlyNames;
	}

	public void setOrderSuppliesURLText(String suppliesURLText) {
		this.orderSuppliesURLText = suppliesURLText;
	}

	public void setOrderSuppliesURL(String suppliesURL) {
		this.orderSuppliesURL = suppliesURL;
	}

	public void setHelpURLText(String helpURLText) {
		this.helpURLText = helpURLText;
	}

	public void setHelpURL(String helpURL) {
		this.helpURL = helpURL;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public void setNotifyBy(String notifyBy) {
		this.notifyBy = notifyBy;
	}

	public void setAlertName(String alertName) {
		this.alertName = alertName;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Copies the text through new String, so a null severity throws NullPointerException here
	 * instead of being stored, unlike every other String setter in this class.
	 */
	public void setSeverity(String severity) {
		this.severity = new String(severity);
	}

	public void setTonerLowPercent(int tonerPercent) {
		this.tonerLowPercent = tonerPercent;
	}

	public void setAlertGrpName(String alertGrpName) {
		this.alertGrpName = alertGrpName;
	}

	public void setSDKey(String sdKey) {
		this.sdKey = sdKey;
	}

	public void setLDKey(String ldKey) {
		this.ldKey = ldKey;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setAlertURLText(String alertURLText) {
		this.alertURLText = alertURLText;
	}

	public void setAlertURL(String alertURL) {
		this.alertURL = alertURL;
	}

	public void setSeverityText(String severityText) {
		this.severityText = severityText;
	}

	public int getStatus() {
		return status;
	}

	public int getId() {
		return id;
	}

	public String getSeverity() {
		return severity;
	}

	public String getDevAddress() {
		return devAddress;
	}

	public String getDevModel() {
		return devModel;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	/**
	 * Returns the stored array itself, so element writes by the caller change this object.
	 */
	public String[] getFriendlyNames() {
		return friendlyNames;
	}

	public String getOrderSuppliesURLText() {
		return orderSuppliesURLText;
	}

	public String getOrderSuppliesURL() {
		return orderSuppliesURL;
	}

	public String getHelpURLText() {
		return helpURLText;
	}

	public String getHelpURL() {
		return helpURL;
	}

	public String getDescription() {
		return description;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public String getNotifyBy() {
		return notifyBy;
	}

	public String getAlertName() {
		return alertName;
	}

	public String getName() {
		return name;
	}

	public int getTonerLowPercent() {
		return tonerLowPercent;
	}

	public String getAlertGrpName() {
		return alertGrpName;
	}

	public String getSDKey() {
		return sdKey;
	}

	public String getLDKey() {
		return ldKey;
	}

	public String getCaption() {
		return caption;
	}

	public String getAlertURLText() {
		return alertURLText;
	}

	public String getAlertURL() {
		return alertURL;
	}

	public String getSeverityText() {
		return severityText;
	}
}
