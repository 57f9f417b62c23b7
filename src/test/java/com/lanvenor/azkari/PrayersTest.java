/*
 * Exercises the Prayers screen, which shows one prayer at a time with a count/total repetition
 * label. It covers moving with next, back, skip and flings, the virtue dialog, timing with pause,
 * the sound and vibration toggles, the page sound that drops presses, autoplay and the audio
 * button, and sharing. Most tests go through open, which stores English, starts the app, turns
 * page sounds off and builds Prayers for a category id. countAndTime reads the count and time
 * written to the database, and player reads the private MediaPlayer by reflection.
 */
package com.lanvenor.azkari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvenor.adapter.database.Azkar_DB_Adapter;
import com.lanvenor.arabic.ArabicUtilities;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class PrayersTest extends AppTestBase {

	/**
	 * The first three prayers category 47 shows in English, in order.
	 */
	static final String MORNING_1 = "We have reached the morning and the dominion belongs to Allah, and all praise is for Allah.";
	static final String MORNING_2 = "Glory be to Allah and praise be to Him.";
	static final String MORNING_3 = "In the name of Allah, with whose name nothing on earth or in heaven can harm, and He is the All-Hearing, the All-Knowing.";

	/** English app with the page sounds off, then Prayers started with the extra Menu gives. */
	private ActivityController<Prayers> open(String catId) {
		// Language is written before startApp so the screens build in English. Sound is set to 0
		// only afterwards, because the first start writes Sound 1 as a default.
		prefs().edit().putInt("Language", 2).commit();
		startApp();
		prefs().edit().putInt("Sound", 0).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Prayers.class).putExtra("CAT_ID", catId);
		return Robolectric.buildActivity(Prayers.class, intent).setup();
	}

	private static void click(Prayers p, int id) {
		p.findViewById(id).performClick();
	}

	private static String shown(Prayers p) {
		// Joins the prayer text and the repetition label with a space, giving strings such as
		// "text 1/3".
		return text(p, R.id.tvPrayerTxt) + " " + text(p, R.id.txvRepetition);
	}

	private static int[] countAndTime(int catId) {
		// Reads the first row of each query for the category. After one pass of 7000 ms the test
		// expects {1, 7}.
		Cursor count = Azkar_DB_Adapter.select_tasbeehCount_Categories(catId);
		Cursor time = Azkar_DB_Adapter.select_tasbeehTime_Categories(catId);
		count.moveToFirst();
		time.moveToFirst();
		int[] values = { count.getInt(0), time.getInt(0) };
		count.close();
		time.close();
		return values;
	}

	/**
	 * The field is read again after every play, since the autoplay test expects a different player
	 * for the second clip.
	 */
	private static MediaPlayer player(Prayers p) throws Exception {
		Field f = Prayers.class.getDeclaredField("player");
		f.setAccessible(true);
		return (MediaPlayer) f.get(p);
	}

	@Test
	public void tappingACategoryShowsItsFirstPrayer() {
		Menu menu = startApp();
		GridView grid = (GridView) menu.findViewById(R.id.gvPrayers);
		View cell = grid.getAdapter().getView(1, null, grid);
		grid.performItemClick(cell, 1, 0);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		Prayers p = Robolectric.buildActivity(Prayers.class, intent).setup().get();
		// Grid position 1 opens a category whose first prayer shows 1/1, and back starts disabled
		// on the first prayer.
		assertEquals(ArabicUtilities.reshape("أمسينا وأمسى الملك لله، والحمد لله"), text(p, R.id.tvPrayerTxt));
		assertEquals("1/1", text(p, R.id.txvRepetition));
		assertEquals(ArabicUtilities.reshape("أذكار المساء"), text(p, R.id.tvPrayerTitle));
		assertFalse(p.findViewById(R.id.imgbtnBack).isEnabled());
	}

	@Test
	public void nextCountsRepetitionsSkipMovesOnAndBackReturns() {
		Prayers p = open("47").get();
		// Next from prayer 1, at 1/1, moves to prayer 2 at 1/3. Two more presses reach 3/3, and
		// the next one moves on to prayer 3. Back returns to the previous prayer at its full
		// count, 3/3, and back on prayer 1 is disabled.
		click(p, R.id.imgbtnNext);
		assertEquals(MORNING_2 + " 1/3", shown(p));
		assertTrue(p.findViewById(R.id.imgbtnBack).isEnabled());
		click(p, R.id.imgbtnNext);
		click(p, R.id.imgbtnNext);
		assertEquals(MORNING_2 + " 3/3", shown(p));
		click(p, R.id.imgbtnNext);
		assertEquals(MORNING_3 + " 1/3", shown(p));
		click(p, R.id.imgbtnBack);
		assertEquals(MORNING_2 + " 3/3", shown(p));
		click(p, R.id.imgbtnBack);
		assertEquals(MORNING_1 + " 1/1", shown(p));
		click(p, R.id.imgbtnBack);
		assertFalse(p.findViewById(R.id.imgbtnBack).isEnabled());
		// Skip leaves a prayer whatever its count, so MORNING_2 at 1/3 goes straight to MORNING_3.
		click(p, R.id.imgbtnNext);
		click(p, R.id.imgbtnGoToNextPrayer);
		assertEquals(MORNING_3 + " 1/3", shown(p));
	}

	@Test
	public void pastTheLastPrayerCountAndTimeRiseAndAnEmptyCategoryFinishes() {
		Prayers p = open("52").get();
		// Two next presses reach past the last prayer. The first leaves the screen open and the
		// second finishes it, writing count 1 and time 7 after 7000 ms of looper time, so the time
		// is kept in whole seconds.
		idle(7000);
		click(p, R.id.imgbtnNext);
		assertFalse(p.isFinishing());
		click(p, R.id.imgbtnNext);
		assertTrue(p.isFinishing());
		assertArrayEquals(new int[] { 1, 7 }, countAndTime(52));

		// A category with no prayers, here 70, finishes during setup.
		Intent empty = new Intent(p, Prayers.class).putExtra("CAT_ID", "70");
		assertTrue(Robolectric.buildActivity(Prayers.class, empty).setup().get().isFinishing());
	}

	@Test
	public void virtueButtonShowsOnlyForAPrayerWithAVirtue() {
		Prayers p = open("47").get();
		// The virtue button is GONE on the first prayer and visible on the second, whose dialog
		// shows its virtue text.
		assertEquals(View.GONE, p.findViewById(R.id.imgbtnPrayerPrefer).getVisibility());
		click(p, R.id.imgbtnNext);
		assertEquals(View.VISIBLE, p.findViewById(R.id.imgbtnPrayerPrefer).getVisibility());
		click(p, R.id.imgbtnPrayerPrefer);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("His sins are wiped away, even if they are like the foam of the sea.",
				((TextView) d.findViewById(R.id.tvPreferTxt)).getText().toString());
		// Closing removes the dialog, so it is built again for the next prayer.
		d.findViewById(R.id.btnPreferClose).performClick();
		click(p, R.id.imgbtnGoToNextPrayer);
		click(p, R.id.imgbtnPrayerPrefer);
		assertEquals("Nothing will harm him.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPreferTxt)).getText().toString());
	}

	@Test
	public void pauseStopsTheTimeUntilPlayAlsoWhenLeavingTheScreen() {
		// Trace for category 52. It runs 3 s, then is paused for 60 s that are not counted. After
		// play it runs 2 s, then the screen is left for 60 s that are not counted either, and on
		// return the pause dialog shows again. After play it runs 4 s. 3 + 2 + 4 = 9 is the stored
		// time.
		ActivityController<Prayers> c = open("52");
		Prayers p = c.get();
		idle(3000);
		click(p, R.id.imgbtnControl);
		Dialog pause = ShadowDialog.getLatestDialog();
		assertTrue(pause.isShowing());
		idle(60000);
		pause.findViewById(R.id.imgPlay).performClick();
		idle(2000);
		c.pause().stop();
		idle(60000);
		c.restart().start().resume();
		pause = ShadowDialog.getLatestDialog();
		assertTrue(pause.isShowing());
		pause.findViewById(R.id.imgPlay).performClick();
		idle(4000);
		click(p, R.id.imgbtnNext);
		click(p, R.id.imgbtnNext);
		assertArrayEquals(new int[] { 1, 9 }, countAndTime(52));
	}

	@Test
	public void soundAndVibrationTogglesAreStoredAndAMoveVibrates() {
		Prayers p = open("47").get();
		// btnSound flips the Sound preference on each press. open set it to 0, so the first press
		// gives 1 and the second gives 0.
		click(p, R.id.btnSound);
		assertEquals(1, prefs().getInt("Sound", -1));
		click(p, R.id.btnSound);
		assertEquals(0, prefs().getInt("Sound", -1));
		Vibrator vibrator = (Vibrator) p.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibration starts at 1, so one press turns it off and a move does not vibrate. A second
		// press turns it on, and the skip then vibrates for 500 ms.
		click(p, R.id.btnVibtate);
		assertEquals(0, prefs().getInt("Vibration", -1));
		click(p, R.id.imgbtnNext);
		assertFalse(shadowOf(vibrator).isVibrating());
		click(p, R.id.btnVibtate);
		assertEquals(1, prefs().getInt("Vibration", -1));
		click(p, R.id.imgbtnGoToNextPrayer);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void pressesAreDroppedWhileAPageSoundPlays() {
		Prayers p = open("47").get();
		// With sound on, the first next moves to MORNING_2 and plays a 1000 ms clip, so the second
		// press during that clip is dropped. After 1100 ms the clip has ended and one press counts
		// 2/3. The next press falls inside the new clip and is dropped.
		click(p, R.id.btnSound);
		click(p, R.id.imgbtnNext);
		click(p, R.id.imgbtnNext);
		assertEquals(MORNING_2 + " 1/3", shown(p));
		idle(1100);
		click(p, R.id.imgbtnNext);
		assertEquals(MORNING_2 + " 2/3", shown(p));
		click(p, R.id.imgbtnNext);
		assertEquals(MORNING_2 + " 2/3", shown(p));
	}

	@Test
	public void autoplayPlaysEachPrayerInTurnUntilTurnedOff() throws Exception {
		Prayers p = open("52").get();
		// Autoplay starts the first prayer's clip. When its 1000 ms end, idle(1100) moves to the
		// second prayer and starts that prayer's clip. Turning autoplay off puts the player in
		// END, and 2 s later the screen has still not finished.
		click(p, R.id.tbtAutoPlay);
		ShadowMediaPlayer first = shadowOf(player(p));
		assertEquals(R.raw.esteqaz_1, first.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());
		idle(1100);
		assertTrue(text(p, R.id.tvPrayerTxt).startsWith("None has the right"));
		ShadowMediaPlayer second = shadowOf(player(p));
		assertEquals(R.raw.esteqaz_2, second.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, second.getState());
		click(p, R.id.tbtAutoPlay);
		assertEquals(ShadowMediaPlayer.State.END, second.getState());
		idle(2000);
		assertFalse(p.isFinishing());
	}

	@Test
	public void theAudioButtonOnTheScreenPlaysAndStopsThePrayersClip() throws Exception {
		Prayers p = open("52").get();
		Field f = Prayers.class.getDeclaredField("audioBtn");
		f.setAccessible(true);
		View audio = (View) f.get(p);
		// isShown holds only when the button and all its parents are visible.
		assertTrue(audio.isShown());
		audio.performClick();
		ShadowMediaPlayer clip = shadowOf(player(p));
		assertEquals(R.raw.esteqaz_1, clip.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, clip.getState());
		// A second click stops the clip and puts the player in END.
		audio.performClick();
		assertEquals(ShadowMediaPlayer.State.END, clip.getState());
	}

	@Test
	public void shareSendsThePrayerAndFlingsMoveOnAndBack() {
		Prayers p = open("47").get();
		click(p, R.id.imgbtnNativeShare);
		Intent chooser = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(MORNING_1, send.getStringExtra(Intent.EXTRA_TEXT));
		// The subject joins the app name and the category's English title with a comma.
		assertEquals(p.getString(R.string.appNamedata) + ", Morning Azkar", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// A fling from x 400 to 100 moves to the next prayer, and the reverse fling returns to the
		// previous one.
		fling(p, 400, 100);
		assertEquals(MORNING_2 + " 1/3", shown(p));
		fling(p, 100, 400);
		assertEquals(MORNING_1 + " 1/1", shown(p));
	}

	private static void fling(Prayers p, float fromX, float toX) {
		// Builds a horizontal gesture at y 300 of down, one move halfway and up, covering 300 px
		// in 20 ms, and feeds it straight to the activity's onTouchEvent.
		long now = SystemClock.uptimeMillis();
		p.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		p.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		p.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}
}
