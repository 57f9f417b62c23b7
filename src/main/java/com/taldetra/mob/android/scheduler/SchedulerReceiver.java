/*
 * Creates the class named by the intent action through its no-argument constructor and runs it.
 */
package com.taldetra.mob.android.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the alarms SchedulerManager sets and runs the task whose class name is the action.
 */
public class SchedulerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			((ScheduledTask) Class.forName(intent.getAction()).newInstance()).run(context);
		} catch (ReflectiveOperationException e) {
			// A missing class, or one without an accessible no-argument constructor, is logged and
			// skipped.
			Log.e("Scheduler", "Cannot run task " + intent.getAction(), e);
		}
	}
}
