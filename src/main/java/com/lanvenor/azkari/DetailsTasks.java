/*
 * Reads the selected day and task type from string extras and makes sure the day has task rows in
 * the shared TasksDBAdapter. It then lists that day's tasks of that type. Activity results are
 * forwarded to the adapter together with the list view.
 */
package com.lanvenor.azkari;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitro.ramadan.Day;
import com.lorvitro.ramadan.RamadanPreferences;
import com.lorvitro.ramadan.TasksDBAdapter;
import com.lorvitro.ramadan.TasksDetailsAdapter;

/**
 * Lists the tasks of one type for one day. The day's progress rows are created on its first visit.
 */
public class DetailsTasks extends Activity {
	ListView lv;
	TasksDetailsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_details_tasks);
		Bundle bundle = getIntent().getExtras();
		// Both extras arrive as strings and are parsed here, so a missing or non-numeric value
		// throws.
		int day = Integer.parseInt(bundle.getString(RamadanPreferences.ExtrasSelectedDay));
		int type = Integer.parseInt(bundle.getString(RamadanPreferences.ExtrasSelectedType));

		TasksDBAdapter db = TasksDBAdapter.getInstance(this);
		Day d = new Day();
		d.setID(day);
		// Seeding only when the count is zero keeps a revisit from inserting the day's rows a
		// second time.
		if (db.GetNumOfRows(d) == 0) {
			db.InsertRows(day);
		}
		lv = (ListView) findViewById(R.id.list);
		adapter = new TasksDetailsAdapter(this, db.getDailyTasks(type, day));
		lv.setAdapter(adapter);

		TextView txv_Header = (TextView) findViewById(R.id.txv__Header);
		Utils.setText(txv_Header, getString(R.string.taskListItemsTitle));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		adapter.onActivityResult(requestCode, resultCode, data, lv);
	}
}
