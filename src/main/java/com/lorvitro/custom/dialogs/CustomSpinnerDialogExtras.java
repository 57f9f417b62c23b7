/*
 * String keys shared by the picker's request and result intents; the private constructor means the
 * class only holds these constants.
 */
package com.lorvitro.custom.dialogs;

public class CustomSpinnerDialogExtras {
	
	private CustomSpinnerDialogExtras() {}
	
	// bundle extras
	public static final String SELECTED_ITEM = "selected_item";
	public static final String CHECKED_INDEX = "CheckedIndex";
    public static final String ITEMS = "itemsList";
    public static final String LANGUAGE = "language";
    public static final String TITLE = "title";
    public static final String DIALOG_TYPE = "type";
    public static final String ITEM_POSITION = "ItemPos";

}
