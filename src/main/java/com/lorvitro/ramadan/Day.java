/*
 * A plain holder filled through setters. Only the id has a getter, and the name is chosen when
 * read, so it follows later language changes.
 */
package com.lorvitro.ramadan;

import com.lanvenor.constants.ApplicationConstants;

/**
 * One row of the Days table.
 */
public class Day {

	private int ID;
	private String NameAr;
	private String NameEn;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public void setNameAr(String nameAr) {
		NameAr = nameAr;
	}

	public void setNameEn(String nameEn) {
		NameEn = nameEn;
	}

	/**
	 * Language ID 1 selects the Arabic name, and any other value selects English.
	 */
	public String getName() {
		return ApplicationConstants.APPLICATION_LANGUAGE_ID == 1 ? NameAr : NameEn;
	}
}
