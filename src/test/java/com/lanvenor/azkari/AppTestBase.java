/*
 * Shared base for the app's Robolectric tests. Before each test it puts the app's static state
 * back to its first values, either by reflection or by direct assignment. It then offers helpers
 * that follow the launcher path from SplashActivity to Menu, advance the main looper, read
 * preferences, view texts and toasts, and open screens from Menu's options menu. Subclasses
 * normally call startApp first, because every later helper reads the state of the application that
 * this run leaves behind.
 */
package com.lanvenor.azkari;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.lanvenor.adapter.database.Azkar_DB_Adapter;
import com.lanvenor.arabic.ArabicUtilities;
import com.lanvenor.constants.ApplicationConstants;
import com.lorvitro.billing.util.BillingService;
import com.lorvitro.ramadan.TasksDBAdapter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric keeps one class loader across tests, so the statics that the app keeps its state in
 * are set back to their first values before each test; the app itself stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Runs before every subclass test. Private statics go through set, and public ones are
	 * assigned directly. Nulling the adapter fields drops any handle or context kept from an
	 * earlier test's application.
	 */
	@Before
	public void resetAppStatics() throws Exception {
		set(Azkar_DB_Adapter.class, "context", null);
		set(Azkar_DB_Adapter.class, "azkarFactory", null);
		set(Azkar_DB_Adapter.class, "azkarDB", null);
		set(TasksDBAdapter.class, "mTasksDBAdapter", null);
		// Language id 1 with RTL is the default the tests expect. Tests that want English write
		// Language 2 to the preferences before calling startApp.
		ApplicationConstants.APPLICATION_LANGUAGE_ID = 1;
		ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION = ApplicationConstants.Direction.RTL;
		ApplicationConstants.CURRENT_LOCALE = null;
		ApplicationConstants.ARABIC_TYPE_FACE = null;
		ApplicationConstants.REFILL_GRIDS = false;
		ApplicationConstants.isCheckApplicationUpdate = true;
		WidgetProvider.selectedTsbeehIndex = -1;
		WidgetProvider.catID = -1;
		WidgetTimerService.isStarted = false;
		set(WidgetTimerService.class, "count", 0);
		set(TasabeehActivity.class, "count", 0);
		set(TasabeehActivity.class, "tasbeehId", 0);
		set(TasabeehActivity.class, "isMute", false);
		set(TasabeehActivity.class, "isBackFromPause", false);
		set(TasabeehActivity.class, "isTimerStarted", false);
		set(Prayers.class, "isPlayingAudio", false);
		// Fixed here so every test sees the same billing answer, whatever an earlier test set.
		BillingService.setResponse(BillingService.UNAVAILABLE);
		// A fixed default locale keeps formatted texts, such as the reminders' "09:30 PM", the
		// same on every host.
		Locale.setDefault(Locale.ENGLISH);
		// Every data source given to a MediaPlayer reports a 1000 ms clip with no preparation
		// delay. A clip therefore ends after one second of looper time, which PrayersTest's
		// idle(1100) steps rely on.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Writes a static field regardless of its access modifier. The null target means only static
	 * fields work, and a wrong name throws NoSuchFieldException, which fails the test during
	 * setup.
	 */
	static void set(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Starts the app as the launcher does and follows the splash to Menu. */
	protected Menu startApp() {
		// The splash hands over to Menu only after a delay, so the looper is advanced 3000 ms. The
		// intent the splash started is then used to build Menu, so Menu gets the same extras.
		Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		idle(3000);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(Menu.class, next).setup().get();
	}

	/** Runs the main looper on by the given milliseconds. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The same preferences file the app reads. Tests write Language or Sound here, before or after
	 * startApp, to steer what the screens show.
	 */
	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				ApplicationConstants.APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * The cast is unchecked: the id must name a TextView, or a ClassCastException fails the test.
	 */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A string as Utils.setText shows it in Arabic. */
	protected static String reshaped(int id) {
		return ArabicUtilities.reshape(RuntimeEnvironment.getApplication().getString(id));
	}

	/** The text of the latest toast: Utils.getToast puts its image first and the text last. */
	protected static String toastText() {
		ViewGroup view = (ViewGroup) ShadowToast.getLatestToast().getView();
		return ((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString();
	}

	/** Opens the screen of one of Menu's options menu items, as a tap on the item does. */
	protected static <T extends Activity> T openFromOptionsMenu(Menu menu, int itemId, Class<T> screen) {
		// A MenuBuilder is filled by Menu's own onCreateOptionsMenu. performIdentifierAction then
		// sends the item through Menu's selection handler, just as a tap does.
		MenuBuilder options = new MenuBuilder(menu);
		menu.onCreateOptionsMenu(options);
		options.performIdentifierAction(itemId, 0);
		// The started intent must name the expected screen. That screen is then built from the
		// same intent, so it receives the extras a real tap would pass.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
