/*
 * Describes a task category with its ID, its icon drawable name and its text in both languages.
 * getText returns the Arabic text when the language ID is 1, and the English text otherwise.
 */
package com.lorvitro.ramadan;

import com.lanvenor.constants.ApplicationConstants;

public class TaskType {
	
	private int ID;
	private String TextAr;
	private String TextEn;
	private String IconName;
	
	public void setTextEn(String textEn) {
		TextEn = textEn;
	}
	public void setTextAr(String textAr) {
		TextAr = textAr;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getIconName() {
		return IconName;
	}
	public void setIconName(String iconName) {
		IconName = iconName;
	}
	public String getText() {
		return ApplicationConstants.APPLICATION_LANGUAGE_ID == 1 ? TextAr : TextEn;
	} 
	
}
