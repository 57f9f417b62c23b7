/*
 * Steps the widget back to the previous tasbeeh category when its back button is tapped, and shows
 * that category's text. It reads and writes the selection held in WidgetProvider's static fields.
 * It does nothing while WidgetTimerService reports it is running, and it stops itself after each
 * tap.
 */
package com.lanvenor.azkari;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.lanvenor.adapter.database.Azkar_DB_Adapter;
import com.lanvenor.constants.ApplicationConstants;

public class WidgetSelectPrevTsbeehService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// While the timer runs, a tap changes nothing and the service stops at once.
		if (WidgetTimerService.isStarted) {
			stopSelf();
			return;
		}
		RemoteViews remoteView = new RemoteViews(getApplicationContext()
				.getPackageName(), R.layout.app_widget);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(getApplicationContext());

		Azkar_DB_Adapter.Init(getApplicationContext());
		Azkar_DB_Adapter.open();
		
		// Sets the global language id the same way WidgetProvider.onUpdate does, before the
		// category query runs.
		ApplicationConstants.APPLICATION_LANGUAGE_ID = getApplicationContext().getSharedPreferences(ApplicationConstants.APPLICATION_PREFERENCES, Context.MODE_PRIVATE).getInt("Language", -1);

		if(ApplicationConstants.APPLICATION_LANGUAGE_ID == -1)
			ApplicationConstants.APPLICATION_LANGUAGE_ID = 1;
		
		Cursor tsabeehCrs = Azkar_DB_Adapter.selectAll_Tasabeeh_Categories();

		// Get the previous Thsbeeh from the database, wrapping around
		WidgetProvider.selectedTsbeehIndex--;
		// After the decrement, -1 wraps to the last row: with 5 categories, index 0 becomes 4. An
		// index at or past the count resets to 0.
		if (WidgetProvider.selectedTsbeehIndex >= tsabeehCrs.getCount())
			WidgetProvider.selectedTsbeehIndex = 0;
		else if (WidgetProvider.selectedTsbeehIndex < 0)
			WidgetProvider.selectedTsbeehIndex = tsabeehCrs.getCount() - 1;

		tsabeehCrs.moveToPosition(WidgetProvider.selectedTsbeehIndex);
		// catID is updated along with the index so both shared fields describe the same category,
		// which the next and previous steps build on.
		WidgetProvider.catID = tsabeehCrs.getInt(0);

		String tsbeehText = tsabeehCrs.getString(1);
		tsabeehCrs.close();
		Azkar_DB_Adapter.close();

		remoteView.setTextViewText(R.id.txvWTsbeeh, tsbeehText);
		ComponentName widgCom = new ComponentName(getApplicationContext(),
				WidgetProvider.class);
		// Updates every instance of the widget, not only the one that was tapped. Only the text
		// changes, so the buttons keep the intents that onUpdate set.
		appWidgetManager.partiallyUpdateAppWidget(
				appWidgetManager.getAppWidgetIds(widgCom), remoteView);

		super.onStart(intent, startId);
		// Each tap starts the service again, and it stops after a single update.
		stopSelf();
	}
}
