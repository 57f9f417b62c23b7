/*
 * Lazily creates one shared instance. saveTask stores a task's cron under its class name, restart
 * turns it into a repeating daily alarm, and stop cancels that alarm. restart and stop both reach
 * the alarm through the same PendingIntent, whose action is the class name that SchedulerReceiver
 * later loads.
 */
package com.taldetra.mob.android.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Runs ScheduledTask classes every day at the time of their cron, through AlarmManager and
 * SchedulerReceiver. Only the daily form "minute hour * * *" is read.
 */
public class SchedulerManager {
	private static final String SCHEDULER_PREFERENCES = "SchedulerPreferences";
	private static SchedulerManager instance;

	private SchedulerManager() {

	}

	public static SchedulerManager getInstance() {
		if (instance == null)
			instance = new SchedulerManager();
		return instance;
	}

	/**
	 * Keeps the cron under the task's class name; restart reads it.
	 */
	public void saveTask(Context ctx, String cron, Class task) {
		ctx.getSharedPreferences(SCHEDULER_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(task.getName(), cron).commit();
	}

	/**
	 * Sets the task's daily alarm at its saved time, today if that time is still ahead, otherwise
	 * tomorrow. An alarm set before for the same task is replaced.
	 */
	public void restart(Context ctx, Class task) {
		// saveTask must have run for this task first: a missing cron splits into one empty field,
		// and parseInt throws on it.
		String[] cron = ctx.getSharedPreferences(SCHEDULER_PREFERENCES, Context.MODE_PRIVATE)
				.getString(task.getName(), "").split(" ");

		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(cron[1]));
		next.set(Calendar.MINUTE, Integer.parseInt(cron[0]));
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// Example: cron "30 6 * * *" read at 07:00 gives 06:30 today, which has passed, so the
		// first alarm is 06:30 tomorrow; a time exactly equal to now also moves to tomorrow.
		if (next.getTimeInMillis() <= System.currentTimeMillis())
			next.add(Calendar.DAY_OF_MONTH, 1);

		getAlarmManager(ctx).setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, getPendingIntent(ctx, task));
	}

	public void stop(Context ctx, Class task) {
		getAlarmManager(ctx).cancel(getPendingIntent(ctx, task));
	}

	private AlarmManager getAlarmManager(Context ctx) {
		return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * The action carries the task's class name, so each task has its own PendingIntent.
	 */
	private PendingIntent getPendingIntent(Context ctx, Class task) {
		Intent intent = new Intent(ctx, SchedulerReceiver.class);
		intent.setAction(task.getName());
		// All tasks share request code 0. FLAG_UPDATE_CURRENT reuses the existing PendingIntent
		// for the same action, which lets stop cancel the alarm that restart set.
		return PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
