/*
 * Lists the task types read from the database adapter and, when a row is tapped, opens
 * DetailsTasks for that type. The day the screen was launched with is passed on unchanged. The
 * click listener reads the intent extras captured at creation and the tag set on each row view by
 * ListTasksCategoriesMaster. A title-less window shows the header text.
 */
package com.lanvenor.azkari;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitro.ramadan.ListTasksCategoriesMaster;
import com.lorvitro.ramadan.TaskType;
import com.lorvitro.ramadan.TasksDBAdapter;

import java.util.ArrayList;

public class MasterCategories extends Activity
{

  ListView lv;
  ListTasksCategoriesMaster LTCM;
  private String TAG="Master";

  @Override
protected void onCreate(final Bundle savedInstanceState)
  {

	// Captured once so the click listener can forward the selected day on every tap.
	final Bundle bundle = getIntent().getExtras();

	super.onCreate(savedInstanceState);
	// Android requires window features to be requested before setContentView, so this call must
	// stay above the layout inflation.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_master_categories);

	lv = (ListView) findViewById(R.id.listTasksMaster);

	final TasksDBAdapter mTasksDBAdapter = TasksDBAdapter.getInstance(this);

	final ArrayList<TaskType> listTasksTypes = mTasksDBAdapter.getTaskTypes();
	lv.setAdapter(new ListTasksCategoriesMaster(this, listTasksTypes));
	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> arg0, final View view, final int idx, final long arg3)
	  {
		final Intent i = new Intent(MasterCategories.this, DetailsTasks.class);
		// Passes the day through unchanged, so DetailsTasks receives the same day this screen was
		// opened with.
		i.putExtra("ExtrasSelectedDay", bundle.getString("ExtrasSelectedDay"));

		// the clicked row view carries the task type tag
		i.putExtra("ExtrasSelectedType", view.getTag()
		    .toString());
		// Logs the same tag string sent as the selected type.
		Log.i(TAG, view.getTag().toString());


		MasterCategories.this.startActivity(i);

	  }
	});

	final TextView tvHeader = (TextView) findViewById(R.id.txv__Header);
	Utils.setText(tvHeader, getString(R.string.taskCatsListTitle));
  }
}
