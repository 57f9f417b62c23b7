/*
 * Drives the home-screen widget under Robolectric as a launcher would. placeWidget has the shadow
 * AppWidgetManager create the widget, which runs WidgetProvider.onUpdate. tap clicks a hosted
 * button and then runs by hand the service that the button's PendingIntent started, since
 * Robolectric only records that start. The assertions read the shown TextViews, the statics
 * WidgetProvider.catID and WidgetTimerService.isStarted, and the tasbeeh rows through
 * Azkar_DB_Adapter, with idle letting the counting session's pause run out.
 */
package com.lanvenor.azkari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.lanvenor.adapter.database.Azkar_DB_Adapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

/**
 * The widget as a launcher hosts it: placed through AppWidgetManager, its buttons tapped. Like a
 * rebuilt launcher, the host builds the widget anew from each full update.
 */
@Config(shadows = PartialWidgetUpdateShadow.class)
public class WidgetTest extends AppTestBase {

	private ShadowAppWidgetManager manager;
	private int widgetId;

	/** Places the widget; the host calls WidgetProvider.onUpdate. */
	private void placeWidget() {
		manager = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// Without this the shadow reapplies each update onto the old view, so text set by an
		// earlier update could survive and pass an assertion that a rebuilt host would fail.
		manager.setAlwaysRecreateViewsDuringUpdate(true);
		widgetId = manager.createWidget(WidgetProvider.class, R.layout.app_widget);
	}

	private View widget() {
		return manager.getViewFor(widgetId);
	}

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** Taps a button and runs the service its PendingIntent starts. */
	@SuppressWarnings("unchecked")
	private void tap(int buttonId) throws Exception {
		widget().findViewById(buttonId).performClick();
		Intent started = app().getNextStartedService();
		// If the click started no service, getNextStartedService gives null and this line throws,
		// so a button wired to nothing fails the test.
		Class<? extends Service> service = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
		// Each tap builds a new service instance, so anything kept between taps has to live in
		// statics such as WidgetTimerService.isStarted.
		Robolectric.buildService(service, started).create().startCommand(0, 1);
	}

	private String shown(int id) {
		return ((TextView) widget().findViewById(id)).getText().toString();
	}

	/** CAT_IDs of the current language's tasbeeh rows, in the widget's order. */
	private static int[] tasbeehIds() {
		Cursor c = Azkar_DB_Adapter.selectAll_Tasabeeh_Categories();
		int[] ids = new int[c.getCount()];
		while (c.moveToNext())
			ids[c.getPosition()] = c.getInt(0);
		c.close();
		return ids;
	}

	private static int column(Cursor c) {
		c.moveToFirst();
		int value = c.getInt(0);
		c.close();
		return value;
	}

	@Test
	public void onUpdateShowsFirstTasbeehOfTheLanguage() {
		prefs().edit().putInt("Language", 2).commit();
		placeWidget();
		assertEquals("Subhan Allah", shown(R.id.txvWTsbeeh));
		assertEquals(70, WidgetProvider.catID);
	}

	@Test
	public void nextAndPreviousWrapAtBothEnds() throws Exception {
		placeWidget();
		int[] ids = tasbeehIds();
		assertEquals("سبحان الله", shown(R.id.txvWTsbeeh));
		// Back on the first row wraps to the last, and the text shown must be column 1 of the
		// query's last row.
		tap(R.id.btnWBack);
		assertEquals(ids[ids.length - 1], WidgetProvider.catID);
		Cursor last = Azkar_DB_Adapter.selectAll_Tasabeeh_Categories();
		last.moveToLast();
		assertEquals(last.getString(1), shown(R.id.txvWTsbeeh));
		last.close();
		// Next on the last row wraps to ids[0], and one more Next shows the step is ordinary
		// again.
		tap(R.id.btnWNext);
		assertEquals(ids[0], WidgetProvider.catID);
		tap(R.id.btnWNext);
		assertEquals(ids[1], WidgetProvider.catID);
	}

	@Test
	public void addCountsAndSavesAfterThePause() throws Exception {
		placeWidget();
		int catID = WidgetProvider.catID;
		// Presses come at 0, 1000 and 2000 ms: three counts spread over 2 s, hence "3" and
		// "00:02".
		for (int i = 0; i < 3; i++) {
			if (i > 0)
				idle(1000);
			tap(R.id.btnWAdd);
		}
		assertEquals("3", shown(R.id.txvWCount));
		assertEquals("00:02", shown(R.id.txvWTime));
		// Next then Back brings catID back, so the reads below address the row that was counted.
		tap(R.id.btnWNext);
		tap(R.id.btnWBack);
		assertEquals(catID, WidgetProvider.catID);

		// Ten seconds with no press ends the pause: count 3 and time 2 are written to the row and
		// both labels are emptied.
		idle(10000);
		assertEquals(3, column(Azkar_DB_Adapter.select_tasbeehCount_Categories(catID)));
		assertEquals(2, column(Azkar_DB_Adapter.select_tasbeehTime_Categories(catID)));
		assertEquals("", shown(R.id.txvWCount));
		assertEquals("", shown(R.id.txvWTime));
		tap(R.id.btnWNext);
		assertEquals(tasbeehIds()[1], WidgetProvider.catID);
	}

	@Test
	public void aPressWithinThePauseKeepsTheSessionOpen() throws Exception {
		placeWidget();
		tap(R.id.btnWAdd);
		// A press at 0 and a press at 9000 restart the pause. At 18000 only 9 s have passed, so
		// the session is still open. At 19000 it closes and stores 2 presses and the 9 s between
		// them.
		idle(9000);
		tap(R.id.btnWAdd);
		idle(9000);
		assertTrue(WidgetTimerService.isStarted);
		assertEquals("2", shown(R.id.txvWCount));
		idle(1000);
		assertFalse(WidgetTimerService.isStarted);
		assertEquals(2, column(Azkar_DB_Adapter.select_tasbeehCount_Categories(WidgetProvider.catID)));
		assertEquals(9, column(Azkar_DB_Adapter.select_tasbeehTime_Categories(WidgetProvider.catID)));
	}

	@Test
	public void tappingTheWidgetOpensTheApp() {
		placeWidget();
		widget().performClick();
		Intent opened = app().getNextStartedActivity();
		assertEquals(StartupActivity.class.getName(), opened.getComponent().getClassName());
		// setup runs the activity's lifecycle, during which StartupActivity must start
		// SplashActivity.
		Robolectric.buildActivity(StartupActivity.class, opened).setup();
		assertEquals(SplashActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
	}
}
