/*
 * Shows a list of string choices as a title-less radio-button picker and returns the chosen row to
 * the activity that started it for a result. onCreate has to read the intent extras first, because
 * the title and the list adapter both use the values read there. Picking a row, by tapping the row
 * or its radio button, unchecks the visible radio buttons, checks the chosen one and finishes with
 * RESULT_OK, the row index, the dialog type and the item position.
 */
package com.lorvitro.custom.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvenor.azkari.R;
import com.lanvenor.azkari.Utils;
import com.lanvenor.constants.ApplicationConstants;

public class CustomSpinnerDialog extends Activity {

	/**
	 * Filled from the launching intent's extras; items must be non-null because the adapter's row
	 * count is its length.
	 */
	private String[] items;
	private String selected_item;
	private String language;
	private String title_string;
	private String dialog_type;
	private Bundle extras;
	private ListView listview;
	/**
	 * Passed through unchanged from the incoming extras to the adapter and into the result intent.
	 */
	protected String Item_Position;
	String[] fontOriginalName = ApplicationConstants.SYSTEM_FONTS;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// This must run first, because it also looks up the list view that initializeListView
		// uses.
		initializeVariablesFromExtras();
		setDialogTitle();
		initializeListView();
	}

	private void initializeListView() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				int count = parent.getChildCount();
				for (int i = 0; i < count; i++) {
					((RadioButton) parent.getChildAt(i).findViewById(
							R.id.radiobutton)).setChecked(false);
				}

				// child views only cover the visible rows
				((RadioButton) parent.getChildAt(position - parent.getFirstVisiblePosition()).findViewById(
						R.id.radiobutton)).setChecked(true);

				Intent intent = new Intent();
				// The index is sent as a String, so position 3 arrives as "3" and the receiver
				// must parse it.
				intent.putExtra(CustomSpinnerDialogExtras.CHECKED_INDEX, String
						.valueOf(position));
				intent
						.putExtra(CustomSpinnerDialogExtras.DIALOG_TYPE,
								dialog_type);
				intent.putExtra(CustomSpinnerDialogExtras.ITEM_POSITION,
						Item_Position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		CustomSpinnerDialogAdapter adapter = new CustomSpinnerDialogAdapter(
				this, items, selected_item, language, dialog_type,
				Item_Position);

		listview.setAdapter(adapter);

	}

	private void initializeVariablesFromExtras() {
		extras = getIntent().getExtras();
		selected_item = extras
				.getString(CustomSpinnerDialogExtras.SELECTED_ITEM);
		items = extras.getStringArray(CustomSpinnerDialogExtras.ITEMS);
		language = extras.getString(CustomSpinnerDialogExtras.LANGUAGE);
		title_string = extras.getString(CustomSpinnerDialogExtras.TITLE);
		dialog_type = extras.getString(CustomSpinnerDialogExtras.DIALOG_TYPE);
		Item_Position = extras
				.getString(CustomSpinnerDialogExtras.ITEM_POSITION);
		listview = (ListView) findViewById(R.id.lv_items);
	}

	private void setDialogTitle() {
		// With no title extra the title row stays empty, since onCreate already removed the
		// window's own title bar.
		if (title_string != null) {
			TableRow tbl_row = (TableRow) findViewById(R.id.tblrow);
			TextView tv_title = new TextView(CustomSpinnerDialog.this);
			Utils.setText(tv_title, title_string);
			tv_title.setBackgroundColor(Color.WHITE);
			tv_title.setGravity(Gravity.CENTER);
			tv_title.setTextColor(Color.BLACK);
			tv_title.setTextSize(20);
			tbl_row.addView(tv_title);
		}
	}
}
