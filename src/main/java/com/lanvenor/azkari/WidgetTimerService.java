/*
 * Keeps the session in static fields shared by every onStart and every delayed check. onStart
 * stamps the press time, starts a session on the first press, bumps count, shows the count and
 * elapsed time on the widget, and posts a check. The check that ends the session writes to
 * Azkar_DB_Adapter, clears the statics and the widget texts, and stops the service.
 */
package com.lanvenor.azkari;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.lanvenor.adapter.database.Azkar_DB_Adapter;

/**
 * Counts the presses of the widget's add button for the tasbeeh the widget shows. The first press
 * starts a session; when no press has come for PAUSE_MILLIS, the session's count and seconds are
 * added to that tasbeeh and the widget's count and time are cleared.
 */
public class WidgetTimerService extends Service {
	/**
	 * WidgetSelectTsbeehService reads it to leave the selection alone during a session.
	 */
	public static boolean isStarted = false;
	private static final long PAUSE_MILLIS = 10000;
	private static int count = 0;
	private static long startTime;
	private static long lastPressTime;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		lastPressTime = SystemClock.elapsedRealtime();
		if (!isStarted) {
			isStarted = true;
			startTime = lastPressTime;
		}
		count++;
		showCountAndTime(String.valueOf(count),
				DateUtils.formatElapsedTime(getSeconds()));

		// The Handler binds to the looper of the thread that calls onStart, which is the service's
		// main thread, so the check also runs on that thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				endSessionIfPaused();
			}
		}, PAUSE_MILLIS);

		super.onStart(intent, startId);
	}

	/**
	 * Example: presses at 0 s and 4 s post checks for 10 s and 14 s. The 10 s check sees only 6 s
	 * since the last press and returns. The 14 s check ends the session with count 2 and 4
	 * seconds.
	 */
	private void endSessionIfPaused() {
		// Every press posts a check; the checks of earlier presses find a later press and wait on.
		if (SystemClock.elapsedRealtime() - lastPressTime < PAUSE_MILLIS)
			return;

		Azkar_DB_Adapter.Init(getApplicationContext());
		Azkar_DB_Adapter.open();
		Azkar_DB_Adapter.increment_Categories_Count_Time(String.valueOf(count),
				String.valueOf(getSeconds()),
				String.valueOf(WidgetProvider.catID));
		Azkar_DB_Adapter.close();

		count = 0;
		isStarted = false;
		showCountAndTime("", "");
		stopSelf();
	}

	/** Seconds from the first press of the session to the last. */
	private static long getSeconds() {
		return (lastPressTime - startTime) / 1000;
	}

	private void showCountAndTime(String countText, String timeText) {
		RemoteViews remoteView = new RemoteViews(getApplicationContext()
				.getPackageName(), R.layout.app_widget);
		remoteView.setTextViewText(R.id.txvWCount, countText);
		remoteView.setTextViewText(R.id.txvWTime, timeText);

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(getApplicationContext());
		ComponentName widgCom = new ComponentName(getApplicationContext(),
				WidgetProvider.class);
		// Only the texts change, so the buttons keep the intents that onUpdate set.
		appWidgetManager.partiallyUpdateAppWidget(
				appWidgetManager.getAppWidgetIds(widgCom), remoteView);
	}
}
