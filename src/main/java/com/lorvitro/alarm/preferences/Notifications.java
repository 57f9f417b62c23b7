/*
 * Describes one reminder as listed and edited: its name, icon resource, time text, enabled flag
 * and description. The index is its slot from 0 to 3 in NotificationsManager's parallel arrays,
 * and saveChanges uses it to pick the preference keys and the task class.
 */
package com.lorvitro.alarm.preferences;

public class Notifications {

	private int NotificationIcon = 0;
	private String NotificationName = "";
	/**
	 * Boxed Boolean that defaults to false. A setter can make it null, and saveChanges unboxes it.
	 */
	private Boolean NotificationIsEnabled = false;
	private String NotificationTime = "";
	private String NotificationDescription = "";
	private int index = 0;

	public Notifications() {

	}

	/**
	 * Days is stored as the description. The index is not set here and stays 0.
	 */
	public Notifications(String Name, int Icon, String Time, String Days,
			Boolean Enabled) {
		this.NotificationIcon = Icon;
		this.NotificationTime = Time;
		this.NotificationIsEnabled = Enabled;
		this.NotificationName = Name;
		this.NotificationDescription = Days;

	}

	public int getNotificationIcon() {
		return NotificationIcon;
	}

	public void setNotificationIcon(int notificationIcon) {
		NotificationIcon = notificationIcon;
	}

	public String getNotificationName() {
		return NotificationName;
	}

	public void setNotificationName(String notificationName) {
		NotificationName = notificationName;
	}

	public Boolean getNotificationIsEnabled() {
		return NotificationIsEnabled;
	}

	public void setNotificationIsEnabled(Boolean notificationIsEnabled) {
		NotificationIsEnabled = notificationIsEnabled;
	}

	public String getNotificationTime() {
		return NotificationTime;
	}

	public void setNotificationTime(String notificationTime) {
		NotificationTime = notificationTime;
	}

	public String getNotificationDescription() {
		return NotificationDescription;
	}

	public void setNotificationDescription(String notificationDesc) {
		NotificationDescription = notificationDesc;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
