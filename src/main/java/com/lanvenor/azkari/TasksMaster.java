/*
 * Shows the list of task days from the task database, opens an info dialog the first time the
 * screen is created, and offers an info button that reopens it. Tapping a day starts the category
 * screen for that day. The list is redrawn each time the screen resumes.
 */
package com.lanvenor.azkari;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitro.ramadan.ListDaysAdapter;
import com.lorvitro.ramadan.RamadanPreferences;
import com.lorvitro.ramadan.TasksDBAdapter;

public class TasksMaster extends Activity implements AdapterView.OnItemClickListener {
	ListView lv;
	Button infoBtn ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tasks_master);
		SharedPreferences shared = getSharedPreferences(RamadanPreferences.AZKARI_PREFERENCES,
				Context.MODE_PRIVATE);
		// The flag is written only after the dialog is shown, so the hint appears once per
		// install. commit() writes it synchronously before the list is built.
		if (!shared.getBoolean("PreferencesRamadanIsHintShown", false)) {
			showDialogInfo();
			shared.edit().putBoolean("PreferencesRamadanIsHintShown", true).commit();
		}
		lv = (ListView) findViewById(R.id.ListTasksDays);
		TasksDBAdapter db = TasksDBAdapter.getInstance(this);
		// The adapter is set once here. onResume casts lv's adapter back to ListDaysAdapter, so lv
		// must keep an adapter of this type.
		ListDaysAdapter adapter = new ListDaysAdapter(this, db.getDays());
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		infoBtn = (Button)findViewById(R.id.Info);
		
		infoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showDialogInfo();

			}
		});

		// Going through Utils.setText applies Arabic reshaping and the Arabic typeface when the
		// app language id is 1.
		TextView txv_Header = (TextView) findViewById(R.id.txv__Header);
		Utils.setText(txv_Header, getString(R.string.taskDaysListTitle));
	}

	protected void showDialogInfo() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set message and title
		alertDialogBuilder.setMessage(R.string.info_msg);
		alertDialogBuilder.setTitle(R.string.info_title);

		alertDialogBuilder.setPositiveButton(this.getResources().getString(R.string.info_btn),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	@Override
	protected void onResume() {
		// Notifies the adapter on every resume so its rows are redrawn after returning from the
		// category screen.
		super.onResume();
		((ListDaysAdapter) lv.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, MasterCategories.class);
		// The row view's tag is passed on as the selected day. A row whose tag is null would throw
		// here, so every row the adapter builds needs a tag.
		i.putExtra("ExtrasSelectedDay", view.getTag().toString());
		startActivity(i);

	}

}
