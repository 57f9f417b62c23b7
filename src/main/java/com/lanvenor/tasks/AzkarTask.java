/*
 * Each subclass fixes a reminder index and a category id. run looks up that reminder's name,
 * description and icon in NotificationsManager, wraps a StartupActivity intent in a PendingIntent,
 * and posts the notification under the same index.
 */
package com.lanvenor.tasks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.taldetra.mob.android.scheduler.ScheduledTask;
import com.lanvenor.azkari.StartupActivity;
import com.lorvitro.alarm.preferences.Notifications;
import com.lorvitro.alarm.preferences.NotificationsManager;

/**
 * What the four reminder tasks share: posts the notification of reminder index (its name,
 * description and icon); tapping it opens StartupActivity with the reminder's category id in
 * "CAT_ID".
 */
public abstract class AzkarTask implements ScheduledTask {
	private final int index;
	private final String categoryID;

	protected AzkarTask(int index, String categoryID) {
		this.index = index;
		this.categoryID = categoryID;
	}

	@Override
	public void run(Context context) {
		Notifications reminder = NotificationsManager.getNotifications(context, index);

		Intent intent = new Intent(context, StartupActivity.class);
		intent.putExtra("CAT_ID", categoryID);
		// The context comes from the scheduler's receiver, not an activity, so starting the
		// activity needs NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The index as request code keeps each reminder's extra apart.
		PendingIntent contentIntent = PendingIntent.getActivity(context, index, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(reminder.getNotificationIcon())
				.setContentTitle(reminder.getNotificationName())
				.setContentText(reminder.getNotificationDescription())
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifying under the reminder index makes a repeat of the same reminder replace its
		// earlier notification instead of adding a second one.
		manager.notify(index, notification);
	}
}
