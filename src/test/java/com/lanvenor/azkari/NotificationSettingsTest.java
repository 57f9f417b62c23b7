/*
 * Drives the reminder screen, whose four rows are daily reminders. Tapping a row opens a time
 * dialog with a TimePicker and a Cancel/OK row. OK stores the time as a formatted string plus an
 * enabled flag, shows a toast and schedules a daily repeating alarm. A long press disables an
 * enabled reminder and cancels its alarm. The last test fires the alarm, checks the posted
 * notification and follows its tap through StartupActivity, SplashActivity and Menu to Prayers.
 * The list field is set before tapReminder, press or setTime are used.
 */
package com.lanvenor.azkari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvenor.arabic.ArabicUtilities;
import com.lorvitro.alarm.preferences.NotificationsManager;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NotificationSettingsTest extends AppTestBase {

	/**
	 * Expected row icons in list order.
	 */
	private static final int[] ICONS = { R.drawable.noti_morning_prayers, R.drawable.noti_evening_prayers,
			R.drawable.noti_sleep, R.drawable.noti_wake_up };

	private ListView list;

	/** Starts the app and opens the reminders from Menu's options menu. */
	private NotificationSettingsActivity openReminders() {
		NotificationSettingsActivity screen = openFromOptionsMenu(startApp(), R.id.notifications_settings,
				NotificationSettingsActivity.class);
		list = (ListView) screen.findViewById(R.id.lv_notifications);
		// One looper turn lets any posted list work run before the rows are read.
		idle(100);
		return screen;
	}

	private TimePicker tapReminder(int position) {
		// Each tap opens a time dialog. The latest dialog is taken, so an earlier one still held
		// by ShadowDialog is not read.
		list.performItemClick(list.getChildAt(position), position, position);
		return (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.tp_notification_time);
	}

	/** The RTL dialog row holds Cancel then OK. */
	private void press(boolean ok) {
		TableRow row = (TableRow) ShadowDialog.getLatestDialog().findViewById(R.id.tableRow1);
		row.getChildAt(ok ? 1 : 0).performClick();
	}

	/**
	 * Taps the row, sets both picker fields and presses OK, so the reminder is stored, enabled and
	 * scheduled.
	 */
	private void setTime(int position, int hour, int minute) {
		TimePicker picker = tapReminder(position);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		press(true);
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void listShowsTheFourRemindersWithIconsNotSet() {
		openReminders();
		// All four rows are present, and before anything is set each row shows the not-set text.
		assertEquals(4, list.getChildCount());
		String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.notifications_items);
		for (int i = 0; i < 4; i++) {
			View row = list.getChildAt(i);
			assertEquals(ArabicUtilities.reshape(names[i]), ((TextView) row.findViewById(R.id.tv_zeker_title)).getText().toString());
			assertEquals(reshaped(R.string.NotificationNotSet), ((TextView) row.findViewById(R.id.tv_notification_time)).getText().toString());
			Drawable icon = ((ImageView) row.findViewById(R.id.notification_icon)).getDrawable();
			assertEquals(ICONS[i], shadowOf(icon).getCreatedFromResId());
		}
	}

	@Test
	public void okStoresTheTimeEnablesAndSchedulesCancelChangesNothing() {
		openReminders();
		TimePicker picker = tapReminder(1);
		// the stored "12:00 AM" is midnight
		assertEquals(0, (int) picker.getCurrentHour());
		assertEquals(0, (int) picker.getCurrentMinute());
		// 21:30 must be stored in 12-hour form as "09:30 PM", the enabled flag must be set, and
		// the toast must confirm it.
		picker.setCurrentHour(21);
		picker.setCurrentMinute(30);
		press(true);

		assertEquals("09:30 PM", prefs().getString(NotificationsManager.AZKAR_AL_MASAA_PREFERENCES, ""));
		assertTrue(prefs().getBoolean(NotificationsManager.AZKAR_AL_MASAA_PREFERENCES_Is_Enabled, false));
		assertEquals(reshaped(R.string.DoneNotificationSet), toastText());
		// After a looper turn, the row shows the stored string exactly as saved.
		idle(100);
		assertEquals("09:30 PM", ((TextView) list.getChildAt(1).findViewById(R.id.tv_notification_time)).getText().toString());
		// The alarm repeats every INTERVAL_DAY, fires at 21:30 local time, and its trigger lies no
		// more than one day ahead of now.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() <= AlarmManager.INTERVAL_DAY);

		// Moving the picker and then pressing Cancel leaves the string, the single alarm and its
		// trigger time all unchanged.
		tapReminder(1).setCurrentHour(7);
		press(false);
		assertEquals("09:30 PM", prefs().getString(NotificationsManager.AZKAR_AL_MASAA_PREFERENCES, ""));
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(alarm.getTriggerAtMs(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void theTimeDialogKeepsTheTappedReminderAfterBackAndARebuiltScreen() {
		startApp();
		// The screen is built directly so that its controller can recreate it later. startApp
		// still runs first so that the app's start-up state is in place.
		ActivityController<NotificationSettingsActivity> c = Robolectric.buildActivity(NotificationSettingsActivity.class).setup();
		list = (ListView) c.get().findViewById(R.id.lv_notifications);
		idle(100);
		setTime(1, 21, 30);
		idle(100);
		// Opening reminder 0's dialog and backing out of it does not disturb reminder 1: tapping
		// reminder 1 again shows its stored hour, 21.
		tapReminder(0);
		ShadowDialog.getLatestDialog().onBackPressed();
		idle(100);
		assertEquals(21, (int) tapReminder(1).getCurrentHour());

		// After recreate there is a new activity, and calling its onCreateDialog(100) must rebuild
		// the dialog for the reminder tapped last.
		c.recreate();
		// A device rebuilds the open managed dialog through onCreateDialog; Robolectric keeps none.
		c.get().onCreateDialog(100).show();
		TimePicker picker = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.tp_notification_time);
		assertEquals(21, (int) picker.getCurrentHour());
		// Only the hour changes, so the minute 30 set earlier stays and OK stores "06:30 AM" under
		// the same key.
		picker.setCurrentHour(6);
		press(true);
		assertEquals("06:30 AM", prefs().getString(NotificationsManager.AZKAR_AL_MASAA_PREFERENCES, ""));
	}

	@Test
	public void longPressDisablesAnEnabledReminderOnly() {
		openReminders();
		setTime(0, 6, 15);
		idle(100);
		assertEquals(1, alarms().getScheduledAlarms().size());

		// The listener returns true when it acts. The flag turns false, a toast shows, the alarm
		// is cancelled, and after a looper turn the row reverts to the not-set text.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
		assertFalse(prefs().getBoolean(NotificationsManager.AZKAR_AL_SABAH_ALARM_PREFERENCES_Is_Enabled, true));
		assertEquals(reshaped(R.string.NotificationDisabled), toastText());
		assertEquals(0, alarms().getScheduledAlarms().size());
		idle(100);
		assertEquals(reshaped(R.string.NotificationNotSet), ((TextView) list.getChildAt(0).findViewById(R.id.tv_notification_time)).getText().toString());

		// A second long press on the now-disabled reminder returns false and shows no toast, as
		// the unchanged toast count shows.
		int toasts = ShadowToast.shownToastCount();
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/** Fires the scheduled alarm, checks the notification and follows its tap to Prayers. */
	private void fireAndOpen(String title, String categoryID) throws Exception {
		// Sending the scheduled PendingIntent delivers the alarm's intent. After a looper turn, a
		// notification must be posted under id 2 with the sleep icon.
		alarms().peekNextScheduledAlarm().operation.send();
		idle(100);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(2);
		assertEquals(title, shadowOf(notification).getContentTitle().toString());
		assertEquals(R.drawable.noti_sleep, notification.getSmallIcon().getResId());
		// The tap intent is followed one screen at a time. StartupActivity starts the splash, the
		// splash starts Menu after 3000 ms, and Menu starts Prayers with the category the
		// notification carried.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		Robolectric.buildActivity(StartupActivity.class, tap).setup();
		Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Robolectric.buildActivity(SplashActivity.class, splash).setup();
		idle(3000);
		Intent menu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Robolectric.buildActivity(Menu.class, menu).setup();
		Intent prayers = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Prayers.class.getName(), prayers.getComponent().getClassName());
		assertEquals(categoryID, prayers.getStringExtra("CAT_ID"));
	}

	@Test
	public void alarmPostsTheNotificationWhoseTapOpensTheCategoryInBothLanguages() throws Exception {
		openReminders();
		// Reminder 2 is set once and its alarm is fired twice. The second time, with Language 2
		// stored after setting, the title and category id must be the English ones.
		setTime(2, 22, 0);
		fireAndOpen("أذكار النوم", "5");

		prefs().edit().putInt("Language", 2).commit();
		fireAndOpen("Before Sleep", "51");
	}
}
