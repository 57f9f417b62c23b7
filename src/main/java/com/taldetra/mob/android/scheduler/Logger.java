/*
 * Logs to logcat under the tag Scheduler; start 100 and end 350 append "(250 ms)".
 */
package com.taldetra.mob.android.scheduler;

import android.content.Context;
import android.util.Log;

public class Logger {

	/**
	 * Writes the message to the log with the time between start and end.
	 */
	public static void log(Context context, String message, long start, long end, int code, int level) {
		Log.i("Scheduler", message + " (" + (end - start) + " ms)");
	}
}
