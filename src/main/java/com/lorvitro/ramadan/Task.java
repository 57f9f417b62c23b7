/*
 * Describes one task and its weight, and picks how it is shown from its flags. Text and options
 * come in Arabic and English, and the getters choose by the application language ID.
 */
package com.lorvitro.ramadan;

import com.lanvenor.constants.ApplicationConstants;

public class Task {

	private int TaskID;
	private int TypeID; 
	private String TextAr;
	private String TextEn;
	private Boolean IsNumeric;
	private int Weight;
	private String OptionAr = "";
	private String OptionEn = "";
	private ViewType viewType; 
	/**
	 * setViewType sets only Numeric, CheckBox or Spinner. Master is never assigned here.
	 */
	public enum ViewType {CheckBox , Numeric, Spinner , Master}; 
	
	public int getTaskID() {
		return TaskID;
	}

	public void setTaskID(int taskID) {
		TaskID = taskID;
	}

	public int getTypeID() {
		return TypeID;
	}

	public void setTypeID(int typeID) {
		TypeID = typeID;
	}

	public int getWeight() {
		return Weight;
	}

	public void setWeight(int weight) {
		Weight = weight;
	}

	public String getText() {
		return ApplicationConstants.APPLICATION_LANGUAGE_ID == 1 ? TextAr : TextEn;
	}

	public void setTextAr(String textAr) {
		TextAr = textAr;
	} 
	
	public void setTextEn(String textEn) {
		TextEn = textEn;
	} 
	
	public Boolean getIsNumeric() {
		return IsNumeric;
	}
	
	/**
	 * IsNumeric is unboxed here, so setIsNumeric must run before setOptionAr or setOptionEn, as in
	 * TasksDBAdapter. A non-numeric task with no options in either language is a checkbox;
	 * otherwise it is a spinner.
	 */
	private void setViewType() {
		if (IsNumeric)
			viewType = ViewType.Numeric;
		else if ((!IsNumeric) && (OptionAr.length() == 0) && (OptionEn.length() == 0))
			viewType = ViewType.CheckBox;
		else	
			viewType = ViewType.Spinner;
	}

	public void setIsNumeric(Boolean isNumeric) {
		IsNumeric = isNumeric;
		setViewType();
	}

	public void setOptionEn(String optionEn) {
		OptionEn = optionEn == null ? "" : optionEn;
		setViewType();
	}

	/**
	 * A comma-separated option string is split into choices, so "a,b,c" gives three entries. An
	 * empty string gives an empty array.
	 */
	public String[] getOption(){
		if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1) {
			return OptionAr.length() == 0 ? new String[]{} : OptionAr.split(",");
		}
		return OptionEn.length() == 0 ? new String[]{} : OptionEn.split(",");
	}
	
	public void setOptionAr(String optionAr) {
		OptionAr = optionAr == null ? "" : optionAr;
		setViewType();
	}

	public ViewType getViewType()
	{
		return viewType;
	}	
}
