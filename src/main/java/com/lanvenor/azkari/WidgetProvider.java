/*
 * Builds the home-screen widget. It wires the widget's buttons to a timer service, next and
 * previous services, and the startup activity, then shows the first tasbeeh category. The two
 * static fields hold the shown category's position and id and are shared with the services that
 * step through the categories.
 */
package com.lanvenor.azkari;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import com.lanvenor.adapter.database.Azkar_DB_Adapter;
import com.lanvenor.constants.ApplicationConstants;

public class WidgetProvider extends AppWidgetProvider {
	/**
	 * Position of the shown category in the category query. It stays -1 until onUpdate sets it to
	 * 0.
	 */
	public static int selectedTsbeehIndex = -1;
	public static int catID = -1;

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Only the first widget id gets these views.
		int appWidgetId = appWidgetIds[0];

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.app_widget);

		// TIMER BUTTON
		Intent wtsIntent = new Intent(context, WidgetTimerService.class);
		wtsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The three service PendingIntents all use request code 0 but target different service
		// classes, so they stay distinct. FLAG_UPDATE_CURRENT refreshes the widget id extra on
		// each update.
		PendingIntent timerServicePendingIntent = PendingIntent.getService(
				context, 0, wtsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.btnWAdd,
				timerServicePendingIntent);

		Intent menuIntent = new Intent(context, StartupActivity.class);
		PendingIntent menuPendingIntent = PendingIntent.getActivity(context, 0,
				menuIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.rlyWdg, menuPendingIntent);

		// TSBEEH SERVICE
		Intent selectedTsbeehIntent = new Intent(context,
				WidgetSelectTsbeehService.class);
		selectedTsbeehIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent selectedTsbeehPendingIntent = PendingIntent.getService(
				context, 0, selectedTsbeehIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.btnWNext,
				selectedTsbeehPendingIntent);

		Intent selectedPervTsbeehIntent = new Intent(context,
				WidgetSelectPrevTsbeehService.class);
		selectedPervTsbeehIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		PendingIntent selectedTsbeehPrevPendingIntent = PendingIntent.getService(
				context, 0, selectedPervTsbeehIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.btnWBack,
				selectedTsbeehPrevPendingIntent);

		// The global language id is refreshed from preferences, with -1 (never chosen) mapped to
		// 1, before the category query runs.
		ApplicationConstants.APPLICATION_LANGUAGE_ID  = context.getSharedPreferences(ApplicationConstants.APPLICATION_PREFERENCES, Context.MODE_PRIVATE)
				.getInt("Language", -1);

		if(ApplicationConstants.APPLICATION_LANGUAGE_ID == -1)
		{
			ApplicationConstants.APPLICATION_LANGUAGE_ID = 1;
		}
		
		Azkar_DB_Adapter.Init(context);
		Azkar_DB_Adapter.open();
		Cursor tsabeehCrs = Azkar_DB_Adapter.selectAll_Tasabeeh_Categories();

		// Assumes at least one category row. Column 0 is the category id and column 1 is the text
		// shown on the widget.
		tsabeehCrs.moveToFirst();
		catID = tsabeehCrs.getInt(0);
		String tsbeehText = tsabeehCrs.getString(1);
		tsabeehCrs.close();

		Azkar_DB_Adapter.close();
		
		// Each update resets the selection to the first category, matching the catID read above.
		selectedTsbeehIndex = 0;

		views.setTextViewText(R.id.txvWTsbeeh, tsbeehText);

		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

}
