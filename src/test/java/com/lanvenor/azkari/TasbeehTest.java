/*
 * Robolectric tests of the tasbeeh counter screen, the add and delete dialogs on Menu's tasbeeh
 * tab, and the log screen. Helpers switch Menu to the tasbeeh tab, tap a grid item and build
 * TasabeehActivity from the intent the application recorded; fling() adds one count by sending a
 * downward swipe. Counts and elapsed seconds are checked only after the controller is driven
 * through pause, stop and destroy, when saved() or the log screen read them from Azkar_DB_Adapter.
 * In these tests grid positions 0 and 1 match categories 20 and 21.
 */
package com.lanvenor.azkari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanvenor.adapter.database.Azkar_DB_Adapter;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The tasbeeh counter, Menu's add and delete dialogs, and the log (issue 4). */
public class TasbeehTest extends AppTestBase {

	@Test
	public void countingShowsShahedAndLeavingSavesCountAndTime() throws Exception {
		ActivityController<TasabeehActivity> c = openTasbeeh(startApp(), 0);
		TasabeehActivity t = c.get();
		((CheckBox) t.findViewById(R.id.ckShahed)).setChecked(true);
		for (int i = 0; i < 11; i++)
			fling(t);
		assertEquals("11", text(t, R.id.tvCounter));
		assertEquals(R.id.toast_layout_root, ShadowToast.getLatestToast().getView().getId());
		assertEquals(500, shadowOf((Vibrator) t.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// Three seconds on screen are saved as 3 together with the count 11.
		idle(3000);
		// The player is taken before destroy so its state can be checked afterwards, when it must
		// be END.
		Field tick = TasabeehActivity.class.getDeclaredField("mPlayer");
		tick.setAccessible(true);
		MediaPlayer player = (MediaPlayer) tick.get(t);
		c.pause().stop().destroy();
		assertEquals("11 3", saved(20));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void shahedNeedsTheBoxAndComesEvery11thAndVibratesOnlyWhenOn() {
		Menu m = startApp();
		// Vibration is off before opening, so the shahed toast comes without vibrating.
		prefs().edit().putInt("Vibration", 0).commit();
		TasabeehActivity t = openTasbeeh(m, 0).get();
		// Count 11 comes while the box is unchecked, so no toast; after checking, counts 12 to 21
		// show none and count 22, the next multiple of 11, shows one.
		for (int i = 0; i < 11; i++)
			fling(t);
		assertEquals(0, ShadowToast.shownToastCount());
		((CheckBox) t.findViewById(R.id.ckShahed)).setChecked(true);
		for (int i = 0; i < 10; i++)
			fling(t);
		assertEquals(0, ShadowToast.shownToastCount());
		fling(t);
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(shadowOf((Vibrator) t.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void muteButtonTogglesAndStoresSound() {
		TasabeehActivity t = openTasbeeh(startApp(), 0).get();
		t.findViewById(R.id.btnIsMutable).performClick();
		assertEquals(0, prefs().getInt("Sound", -1));
		t.findViewById(R.id.btnIsMutable).performClick();
		assertEquals(1, prefs().getInt("Sound", -1));
	}

	@Test
	public void pauseStopsTheTimerAndPlayResumesIt() {
		// Category at position 1: 2 s running, 5 s paused and not counted, 1 s after play, so 3
		// seconds are saved with count 0.
		ActivityController<TasabeehActivity> c = openTasbeeh(startApp(), 1);
		TasabeehActivity t = c.get();
		idle(2000);
		t.findViewById(R.id.btPause).performClick();
		Dialog pause = ShadowDialog.getLatestDialog();
		assertTrue(pause.isShowing());
		idle(5000);
		pause.findViewById(R.id.imgPlay).performClick();
		assertFalse(pause.isShowing());
		idle(1000);
		c.pause().stop().destroy();
		assertEquals("0 3", saved(21));
	}

	@Test
	public void addingChecksTheTextAndListsTheNewTasbeeh() {
		Menu m = startApp();
		GridView gv = tasbeehGrid(m);
		int before = gv.getCount();
		Dialog d = openAddDialog(m);
		TextView hint = (TextView) d.findViewById(R.id.txvRequiered);
		// A blank text is refused with the required hint.
		submit(d, "   ");
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(reshaped(R.string.requiered), hint.getText().toString());
		// A 101-character text is refused with the limit hint.
		submit(d, new String(new char[101]).replace('\0', 'a'));
		assertEquals(reshaped(R.string.reachLimit), hint.getText().toString());
		// An accepted text closes dialog 0 and adds one grid item; its apostrophe is stored as
		// U+2018 and the last row is marked user defined with 1.
		submit(d, "don't");
		assertNull(shadowOf(m).getDialogById(0));
		assertEquals(reshaped(R.string.succesfullyAdded), toastText());
		assertEquals(before + 1, gv.getCount());
		Cursor c = Azkar_DB_Adapter.selectAll_Tasabeeh_Categories();
		c.moveToLast();
		assertEquals("don\u2018t", c.getString(c.getColumnIndex("CAT_NAME")));
		assertEquals(1, c.getInt(c.getColumnIndex("CAT_IS_USER_DEFINED")));
	}

	@Test
	public void deletingRefusesBuiltInAndAsksForUserTasbeeh() {
		Menu m = startApp();
		GridView gv = tasbeehGrid(m);
		// The built-in tasbeeh at position 0 cannot be deleted: only a toast, no dialog.
		longPress(gv, 0);
		assertEquals(reshaped(R.string.failedToDeleteTasbeeha), toastText());
		assertNull(ShadowDialog.getLatestDialog());

		// The new user tasbeeh is last in the grid; Cancel in its confirm dialog closes dialog 1
		// and keeps the count, OK deletes it and the grid shrinks by one.
		submit(openAddDialog(m), "Mine");
		idle(100);
		int n = gv.getCount();
		longPress(gv, n - 1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		rowButton(confirm, R.id.tableRow1, reshaped(R.string.cancel)).performClick();
		assertNull(shadowOf(m).getDialogById(1));
		assertEquals(n, gv.getCount());

		longPress(gv, n - 1);
		confirm = ShadowDialog.getLatestDialog();
		rowButton(confirm, R.id.tableRow1, reshaped(R.string.ok)).performClick();
		assertNull(shadowOf(m).getDialogById(1));
		assertEquals(reshaped(R.string.succesfullyDeleted), toastText());
		assertEquals(n - 1, gv.getCount());
	}

	@Test
	public void logListsCountsAndTimesAndResetsOneRow() {
		Menu m = startApp();
		GridView prayers = (GridView) m.findViewById(R.id.gvPrayers);
		// Opens the prayer at grid position 2 and moves on to the next prayer twice; row 5 of the
		// log later shows one count and 00:00:03.
		Intent i = tap(prayers, 2);
		Prayers p = Robolectric.buildActivity(Prayers.class, i).setup().get();
		idle(2000);
		p.findViewById(R.id.imgbtnGoToNextPrayer).performClick();
		idle(1500);
		p.findViewById(R.id.imgbtnGoToNextPrayer).performClick();
		ActivityController<TasabeehActivity> c = openTasbeeh(m, 0);
		for (int k = 0; k < 3; k++)
			fling(c.get());
		// 3725000 ms is 3725 s, shown as 01:02:05 for category 20 with its 3 counts.
		idle(3725000);
		c.pause().stop().destroy();

		LogActivity log = openFromOptionsMenu(m, R.id.mi_scores, LogActivity.class);
		ListView lsv = (ListView) log.findViewById(R.id.lsvAzkar);
		assertEquals(7, lsv.getAdapter().getCount());
		assertEquals(View.GONE, log.findViewById(R.id.tvEmptyText).getVisibility());
		assertRow(lsv, 5, "1", "00:00:03");
		View row = assertRow(lsv, 20, "3", "01:02:05");

		// Reset asks first; confirming zeroes only row 20 and leaves row 5 as it was.
		row.findViewById(R.id.imgResest).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertRow(lsv, 20, "0", "00:00:00");
		assertRow(lsv, 5, "1", "00:00:03");
	}

	/** The row of category id as the list binds it, checked for its count and time. */
	private static View assertRow(ListView lsv, long id, String count, String time) {
		// Rows are found by item id, since the ids are category ids, and a missing id fails the
		// test.
		for (int pos = 0; pos < lsv.getAdapter().getCount(); pos++) {
			if (lsv.getAdapter().getItemId(pos) == id) {
				View row = lsv.getAdapter().getView(pos, null, lsv);
				assertEquals(count, ((TextView) row.findViewById(R.id.tvCount)).getText().toString());
				assertEquals(time, ((TextView) row.findViewById(R.id.tvPeriod)).getText().toString());
				return row;
			}
		}
		throw new AssertionError("no row " + id);
	}

	private static GridView tasbeehGrid(Menu m) {
		((TabHost) m.findViewById(R.id.tab)).setCurrentTabByTag("TasabehTab");
		idle(100);
		return (GridView) m.findViewById(R.id.gvTasabeh);
	}

	private static Intent tap(GridView gv, int pos) {
		// Passes the child view and its item id as a real tap would, then takes the intent from
		// the application shadow.
		gv.performItemClick(gv.getChildAt(pos), pos, gv.getItemIdAtPosition(pos));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static ActivityController<TasabeehActivity> openTasbeeh(Menu m, int pos) {
		return Robolectric.buildActivity(TasabeehActivity.class, tap(tasbeehGrid(m), pos)).setup();
	}

	private static void longPress(GridView gv, int pos) {
		// Calls the long-click listener directly with the arguments a long press would give.
		gv.getOnItemLongClickListener().onItemLongClick(gv, gv.getChildAt(pos), pos, gv.getItemIdAtPosition(pos));
	}

	/** One downward swipe over the bead picture. */
	private static void fling(TasabeehActivity t) {
		long now = SystemClock.uptimeMillis();
		// Down at y 250, move to 300, up at 350 within 20 ms: a fast 100-pixel downward swipe at x
		// 150.
		t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 250, 0));
		t.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 150, 300, 0));
		t.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 150, 350, 0));
	}

	private static Dialog openAddDialog(Menu m) {
		m.findViewById(R.id.btnCustom).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void submit(Dialog d, String text) {
		((EditText) d.findViewById(R.id.EditText_newTasbeeh)).setText(text);
		rowButton(d, R.id.tblrowAddTasbeeha, reshaped(R.string.ok)).performClick();
	}

	private static Button rowButton(Dialog d, int rowId, String label) {
		ViewGroup row = (ViewGroup) d.findViewById(rowId);
		for (int k = 0; k < row.getChildCount(); k++) {
			// Picks the button by its shown label; if none matches, the test fails.
			if (((Button) row.getChildAt(k)).getText().toString().equals(label))
				return (Button) row.getChildAt(k);
		}
		throw new AssertionError("no button " + label);
	}


	/** CAT_COUNT and CAT_TIME of a category, as "count time". */
	private static String saved(int catId) {
		// Reads the first column of each cursor's first row.
		Cursor count = Azkar_DB_Adapter.select_tasbeehCount_Categories(catId);
		Cursor time = Azkar_DB_Adapter.select_tasbeehTime_Categories(catId);
		count.moveToFirst();
		time.moveToFirst();
		return count.getInt(0) + " " + time.getInt(0);
	}
}
