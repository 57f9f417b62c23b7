/*
 * Builds each picker row from an English or Arabic layout, with the item text in a typeface and a
 * radio button that starts checked when the row text equals the selected item. A tap on a row's
 * radio button does the same as a row click in the hosting activity: it unchecks the visible rows,
 * checks this one, returns the tagged index and finishes.
 */
package com.lorvitro.custom.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvenor.arabic.ArabicUtilities;
import com.lanvenor.azkari.R;
import com.lanvenor.constants.ApplicationConstants;

public class CustomSpinnerDialogAdapter extends ArrayAdapter<String> {

	private final Context context;
	private String[] items;
	private String selected_item;
	private String language;
	
	String[] fontOriginalName = ApplicationConstants.SYSTEM_FONTS;
	private String dialog_type;
	private String Item_Position;

	
	/**
	 * context must be an Activity whose layout contains lv_items, because the radio button
	 * listener casts it, sets its result and finishes it.
	 */
	public CustomSpinnerDialogAdapter(Context context, String[] items, String selected_item,String language,String dialog_type,String Item_Position) {
		super(context, R.layout.main);
		this.context=context;
		this.language=language;
		this.items=items;
		this.selected_item=selected_item;
		this.dialog_type=dialog_type;
		this.Item_Position=Item_Position;
	}

	/**
	 * The count comes from the items array rather than the superclass's own list, so items must be
	 * non-null.
	 */
	public int getCount() {
		return items.length;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row_view;
		// Any language value other than "english" selects the Arabic row layout.
		if(language.equals("english"))
			row_view = inflater.inflate(R.layout.listviewlayoutenglish, null);
		else
			row_view = inflater.inflate(R.layout.listviewlayoutarabic, null);
		TextView tv_data = (TextView) row_view.findViewById(R.id.label);
		if ((ApplicationConstants.APPLICATION_LANGUAGE_ID == 1)
				&& (dialog_type.equals("Fonts_Type"))) {
			// In language 1, the font picker shows each name in its own typeface, looked up by row
			// position, so SYSTEM_TYPE_FACES needs at least as many entries as there are items.
			Typeface tf = ApplicationConstants.SYSTEM_TYPE_FACES.get(position);
			tv_data.setTypeface(tf);
			tv_data.setText(ArabicUtilities.reshape(items[position]));
		} else {

			Typeface tf = ApplicationConstants.SYSTEM_TYPE_FACES.get(0);
			tv_data.setTypeface(tf);
			tv_data.setText(items[position]);
		}
		
		RadioButton radioButton = (RadioButton) row_view.findViewById(R.id.radiobutton);
		// The tag holds the row index that the click listener reports, so tag 2 is sent as "2".
		radioButton.setTag(position);
		if (items[position].equals(selected_item)) {
			radioButton.setChecked(true);
		}
		radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListView lv = (ListView) ((Activity) context).findViewById(R.id.lv_items);
				 for(int i=0;i<lv.getChildCount();i++) {
					((RadioButton) lv.getChildAt(i).findViewById(R.id.radiobutton)).setChecked(false);
                  }
                   
				 ((RadioButton) v).setChecked(true);
		         
				 Intent intent = new Intent();
				 intent.putExtra(CustomSpinnerDialogExtras.CHECKED_INDEX, v.getTag().toString());
				 intent.putExtra(CustomSpinnerDialogExtras.DIALOG_TYPE, dialog_type);
				 intent.putExtra(CustomSpinnerDialogExtras.ITEM_POSITION, Item_Position);
				 ((Activity) context).setResult(Activity.RESULT_OK, intent);
				 ((Activity) context).finish();	 
			}
		});
		return row_view;
	}

}
