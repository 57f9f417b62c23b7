/*
 * Keeps the four azkar reminders in the app's SharedPreferences file and ties each one to a
 * scheduled task. Each reminder owns a slot from 0 to 3, and that slot indexes the time keys,
 * enabled keys, icons, task classes and the name and description string arrays. init writes
 * defaults, and saveChanges stores one edited Notifications and starts or stops its task through
 * SchedulerManager. The getNotifications overloads read stored values back into Notifications
 * objects. Every method reopens the preferences into the static shared field before reading or
 * writing.
 */
package com.lorvitro.alarm.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.TimePicker;

import com.taldetra.mob.android.scheduler.SchedulerManager;
import com.lanvenor.azkari.R;
import com.lanvenor.azkari.Utils;
import com.lanvenor.constants.ApplicationConstants;
import com.lanvenor.tasks.AzkarAlmasaTask;
import com.lanvenor.tasks.AzkarAlsabahTask;
import com.lanvenor.tasks.AzkarSleepTask;
import com.lanvenor.tasks.AzkarWakeUpTask;

import java.util.ArrayList;
import java.util.Locale;

public class NotificationsManager {
	public final static String AZKARI_PREFERENCES = ApplicationConstants.APPLICATION_PREFERENCES;
	public final static String AZKAR_AL_SABAH_ALARM_PREFERENCES = "AZKAR_AL_SABAH_ALARM_PREF";
	public final static String AZKAR_AL_SABAH_ALARM_PREFERENCES_Days = "AZKAR_AL_SABAH_ALARM_Days";
	public final static String AZKAR_AL_SABAH_ALARM_PREFERENCES_Is_Enabled = "AZKAR_AL_SABAH_ALARM_PREF_Enabled";
	public final static int AZKAR_AL_SABAH_ALARM_PREFERENCES_Icon = R.drawable.noti_morning_prayers;

	public final static String AZKAR_AL_MASAA_PREFERENCES = "AZKAR_AL_MASAA_PREF";
	public final static String AZKAR_AL_MASAA_PREFERENCES_Days = "AZKAR_AL_MASAA_PREF_Days";
	public final static String AZKAR_AL_MASAA_PREFERENCES_Is_Enabled = "AZKAR_AL_MASAA_PREF_Enabled";
	public final static int AZKAR_AL_MASAA_PREFERENCES_Icon = R.drawable.noti_evening_prayers;

	public final static String AZKAR_MAQABL_AL_NAOM_PREFERENCES = "AZKAR_MAQABL_AL_NAOM_PREF";
	public final static String AZKAR_MAQABL_AL_NAOM_PREFERENCES_Days = "AZKAR_MAQABL_AL_NAOM_PREF_Days";
	public final static String AZKAR_MAQABL_AL_NAOM_PREFERENCES_Is_Enabled = "AZKAR_MAQABL_AL_NAOM_PREF_Enabled";
	public final static int AZKAR_MAQABL_AL_NAOM_PREFERENCES_Icon = R.drawable.noti_sleep;

	public final static String AZKAR_AL_ESTIQAD_NAOM_PREFERENCES = "AZKAR_AL_ESTIQAD_NAOM_PREF";
	public final static String AZKAR_AL_ESTIQAD_NAOM_PREFERENCES_Days = "AZKAR_AL_ESTIQAD_NAOM_PREF_Days";
	public final static String AZKAR_AL_ESTIQAD_NAOM_PREFERENCES_Is_Enabled = "AZKAR_AL_ESTIQAD_NAOM_PREF_Enabled";
	public final static int AZKAR_AL_ESTIQAD_NAOM_PREFERENCES_Icon = R.drawable.noti_wake_up;

	/**
	 * Reassigned at the start of each method, so no method depends on another having run first.
	 * editor is assigned only in init, because the other writers use a local editor.
	 */
	private static SharedPreferences shared;
	private static SharedPreferences.Editor editor;

	/**
	 * The order of the following arrays (and of Tasks) must stay aligned:
	 * the same index refers to the same notification in each of them.
	 */
	// 0= AZKAR_AL_SABAH_ALARM_PREF [#Sobah]
	// 1= AZKAR_AL_MASAA_PREF [#Msa]
	// 2= AZKAR_MAQABL_AL_NAOM_PREF [#Night]
	// 3= AZKAR_AL_ESTIQAD_NAOM_PREF [#Wakeup]
	// Time Pref array
	private final static String[] Alarm_Time_Preferences = {
			NotificationsManager.AZKAR_AL_SABAH_ALARM_PREFERENCES,
			NotificationsManager.AZKAR_AL_MASAA_PREFERENCES,
			NotificationsManager.AZKAR_MAQABL_AL_NAOM_PREFERENCES,
			NotificationsManager.AZKAR_AL_ESTIQAD_NAOM_PREFERENCES };

	/**
	 * Keys of the enabled flags, aligned by slot with Alarm_Time_Preferences.
	 */
	private final static String[] Alarm_Enabled_Preferences = {
			NotificationsManager.AZKAR_AL_SABAH_ALARM_PREFERENCES_Is_Enabled,
			NotificationsManager.AZKAR_AL_MASAA_PREFERENCES_Is_Enabled,
			NotificationsManager.AZKAR_MAQABL_AL_NAOM_PREFERENCES_Is_Enabled,
			NotificationsManager.AZKAR_AL_ESTIQAD_NAOM_PREFERENCES_Is_Enabled };

	/**
	 * Drawable ids shown for each slot.
	 */
	private final static int[] Alarm_Icons = { AZKAR_AL_SABAH_ALARM_PREFERENCES_Icon,
			AZKAR_AL_MASAA_PREFERENCES_Icon,
			AZKAR_MAQABL_AL_NAOM_PREFERENCES_Icon,
			AZKAR_AL_ESTIQAD_NAOM_PREFERENCES_Icon };

	/**
	 * Boolean preference that tells whether notifications are enabled or not
	 */
	public final static String Azkar_Notifications_Is_Set = "AZKAR_NOTIFICATIONS_IS_ENABLED";

	/**
	 * Task classes handed to SchedulerManager. The slot picks which one saveChanges saves,
	 * restarts or stops.
	 */
	private static Class[] Tasks = { AzkarAlsabahTask.class,
			AzkarAlmasaTask.class, AzkarSleepTask.class, AzkarWakeUpTask.class };

	private NotificationsManager() {

	}

	/**
	 * Resets all four reminders to "12:00 AM", days "All" and disabled, and marks notifications as
	 * set. Any values already stored are overwritten.
	 */
	public static void init(Context ctx) {

		shared = ctx.getSharedPreferences(AZKARI_PREFERENCES,
				Context.MODE_PRIVATE);
		editor = shared.edit();
		shared = ctx.getSharedPreferences(AZKARI_PREFERENCES,
				Context.MODE_PRIVATE);
		editor = shared.edit();

		// Only the time, days and enabled keys are written. No task is scheduled or stopped here,
		// so tasks saved earlier stay as they are.
		editor.putString(AZKAR_AL_SABAH_ALARM_PREFERENCES, "12:00 AM");
		editor.putString(AZKAR_AL_MASAA_PREFERENCES, "12:00 AM");
		editor.putString(AZKAR_MAQABL_AL_NAOM_PREFERENCES, "12:00 AM");
		editor.putString(AZKAR_AL_ESTIQAD_NAOM_PREFERENCES, "12:00 AM");

		editor.putString(AZKAR_AL_SABAH_ALARM_PREFERENCES_Days, "All");
		editor.putString(AZKAR_AL_MASAA_PREFERENCES_Days, "All");
		editor.putString(AZKAR_MAQABL_AL_NAOM_PREFERENCES_Days, "All");
		editor.putString(AZKAR_AL_ESTIQAD_NAOM_PREFERENCES_Days, "All");

		editor.putBoolean(AZKAR_AL_SABAH_ALARM_PREFERENCES_Is_Enabled, false);
		editor.putBoolean(AZKAR_AL_MASAA_PREFERENCES_Is_Enabled, false);
		editor.putBoolean(AZKAR_MAQABL_AL_NAOM_PREFERENCES_Is_Enabled, false);
		editor.putBoolean(AZKAR_AL_ESTIQAD_NAOM_PREFERENCES_Is_Enabled, false);
		// After this, getNotificationsPreferencesStatus returns true. Before any write it returns
		// false.
		editor.putBoolean(Azkar_Notifications_Is_Set, true);
		// commit writes synchronously, and its boolean result is ignored.
		editor.commit();
	}

	/**
	 * Needs an index from 0 to 3 and a non-null enabled flag, which is unboxed. The stored time
	 * text comes from the Notifications object while the schedule comes from tp, so callers must
	 * keep the two in step.
	 */
	public static void saveChanges(Context ctx, Notifications notification,
			TimePicker tp) {
		shared = ctx.getSharedPreferences(AZKARI_PREFERENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();

		// Save single update
		SchedulerManager smn;

		int idx = notification.getIndex();
		editor.putBoolean(Alarm_Enabled_Preferences[idx],
				notification.getNotificationIsEnabled());
		editor.putString(Alarm_Time_Preferences[idx],
				notification.getNotificationTime());

		if (notification.getNotificationIsEnabled()) {

			smn = SchedulerManager.getInstance();

			// Daily cron expression: "minute hour * * *"
			String Cronn = tp.getCurrentMinute() + " " + tp.getCurrentHour()
					+ " * * *";

			// The slot's task class is saved with the expression and then restarted. Scheduling
			// runs before commit, so an exception here leaves the preference edits unwritten.
			smn.saveTask(ctx, Cronn, Tasks[notification.getIndex()]);
			smn.restart(ctx, Tasks[notification.getIndex()]);
		} else {
			smn = SchedulerManager.getInstance();
			smn.stop(ctx, Tasks[notification.getIndex()]);
		}

		editor.commit();

	}

	private static String getStringPref(Context ctx, String PrefToGet) {
		shared = ctx.getSharedPreferences(AZKARI_PREFERENCES,
				Context.MODE_PRIVATE);
		// A missing key reads as "-1", so a slot never written by init shows "-1" as its time.
		String Temp = shared.getString(PrefToGet, "-1");

		return Temp;
	}

	private static Boolean getBoolPref(Context ctx, String PrefName) {
		shared = ctx.getSharedPreferences(AZKARI_PREFERENCES,
				Context.MODE_PRIVATE);
		// A missing enabled flag reads as false.
		Boolean Enabled = shared.getBoolean(PrefName, false);
		return Enabled;
	}

	/**
	 * Writes only the global flag. The per-slot enabled flags and any scheduled tasks are left
	 * unchanged.
	 */
	public static void setNotificationsPreferencesStatus(Context ctx,
			Boolean Value) {
		shared = ctx.getSharedPreferences(AZKARI_PREFERENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();

		editor.putBoolean(Azkar_Notifications_Is_Set, Value);

		editor.commit();
	}

	public static boolean getNotificationsPreferencesStatus(Context ctx) {
		shared = ctx.getSharedPreferences(AZKARI_PREFERENCES,
				Context.MODE_PRIVATE);
		return shared.getBoolean(Azkar_Notifications_Is_Set, false);
	}

	/**
	 * Builds all four slots with names from the context's current resources. Descriptions are not
	 * set and keep their "" default, unlike the single-slot overload.
	 */
	public static ArrayList<Notifications> getNotifications(Context ctx) {
		ArrayList<Notifications> ret = new ArrayList<Notifications>();

		String[] N_Names;

			N_Names = ctx.getResources().getStringArray(
					R.array.notifications_items);

		// The bound 4 is the slot count. It must match the length of the parallel arrays and not
		// exceed the entries in notifications_items.
		for (int i = 0; i < 4; i++) {
			Notifications not = new Notifications();
			not.setNotificationIcon(Alarm_Icons[i]);
			not.setNotificationIsEnabled(getBoolPref(ctx, Alarm_Enabled_Preferences[i]));
			not.setNotificationName(N_Names[i]);
			not.setNotificationTime(getStringPref(ctx,
					Alarm_Time_Preferences[i]));
			not.setIndex(i);

			ret.add(not);
		}
		return ret;
	}

	public static Notifications getNotifications(Context ctx,
			int NotificationIndex) {
		String[] N_Names;
		String[] Notification_description;

		// Language id 1 selects Arabic names and descriptions, and any other id selects English.
		if (Utils.getLanguageIDFromPreferences(ctx) == 1) {
			Configuration conf = new Configuration(ctx.getResources().getConfiguration());
			conf.locale = new Locale("ar");
			// Resources of a copy of the configuration with the chosen locale, so strings come in
			// that language whatever the device locale, and the app's own resources keep theirs.
			Resources resources = ctx.createConfigurationContext(conf).getResources();

			N_Names = resources.getStringArray(R.array.notifications_items);
			Notification_description = resources
					.getStringArray(R.array.notifications_items_description);
		} else {
			Configuration conf = new Configuration(ctx.getResources().getConfiguration());
			conf.locale = new Locale("en");
			Resources resources = ctx.createConfigurationContext(conf).getResources();

			N_Names = resources.getStringArray(R.array.notifications_items);
			Notification_description = resources
					.getStringArray(R.array.notifications_items_description);
		}
		Notifications not = new Notifications();
		// NotificationIndex must be from 0 to 3 and within both string arrays, or an
		// ArrayIndexOutOfBoundsException is thrown.
		not.setNotificationDescription(Notification_description[NotificationIndex]);
		not.setNotificationIcon(Alarm_Icons[NotificationIndex]);
		not.setNotificationIsEnabled(getBoolPref(ctx,
				Alarm_Enabled_Preferences[NotificationIndex]));
		not.setNotificationName(N_Names[NotificationIndex]);
		not.setNotificationTime(getStringPref(ctx,
				Alarm_Time_Preferences[NotificationIndex]));
		not.setIndex(NotificationIndex);

		return not;
	}
}
