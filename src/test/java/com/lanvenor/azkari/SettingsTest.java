/*
 * Robolectric tests of the settings screen: each opens Menu, picks the settings item from its
 * options menu and works the rows of the settings list. Rows with a dropdown start
 * CustomSpinnerDialog for a result; dialog() builds that dialog from the started intent, and
 * choose() taps an item and hands the dialog's result and code back to SettingsActivity, which
 * must happen before any stored preference or row text is checked. Sign-out rows need a connected
 * network, which online() provides along with a local HTTP responder that stopServer() closes
 * after each test.
 */
package com.lanvenor.azkari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanvenor.arabic.ArabicUtilities;
import com.lanvenor.constants.ApplicationConstants;
import com.lorvitro.custom.dialogs.CustomSpinnerDialog;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Settings opened from Menu's options menu; its choice dialogs answered as a user taps them. */
@Config(qualifiers = "h900dp")
public class SettingsTest extends AppTestBase {

	// ArabicSettings rows; EnglishSettings has no font type row
	static final int LANGUAGE = 0, SIZE = 1, FONT = 2, SOUND = 3, VIBRATE = 4, FB = 5, TW = 6;

	/**
	 * Kept so a test can return to Menu after Settings finishes.
	 */
	private Menu menu;
	/**
	 * Null unless online() ran.
	 */
	private ServerSocket server;

	private SettingsActivity open() {
		menu = startApp();
		SettingsActivity s = openFromOptionsMenu(menu, R.id.mi_settings, SettingsActivity.class);
		// Lets the settings list lay out before its rows are read by index.
		idle(100);
		return s;
	}

	private static View row(Activity s, int position) {
		// getChildAt counts only laid-out rows, so a position works only while every row is on
		// screen, which the class's h900dp screen provides.
		return ((ListView) s.findViewById(R.id.lsv_settingMenu)).getChildAt(position);
	}

	/** Taps the row's dropdown and opens the dialog it starts. */
	private static CustomSpinnerDialog dialog(SettingsActivity s, int position, int buttonId) {
		row(s, position).findViewById(buttonId).performClick();
		// The row starts the dialog for a result, and that request intent is reused to build it.
		Intent intent = shadowOf(s).getNextStartedActivityForResult().intent;
		CustomSpinnerDialog d = Robolectric.buildActivity(CustomSpinnerDialog.class, intent).setup().get();
		idle(100);
		return d;
	}

	/** Taps item index (its row, or its radio button) and hands the result back to Settings. */
	private static Intent choose(SettingsActivity s, CustomSpinnerDialog d, int index, boolean radio) {
		ListView items = (ListView) d.findViewById(R.id.lv_items);
		View item = items.getChildAt(index);
		// Either tap selects the item, and both must close the dialog.
		if (radio)
			item.findViewById(R.id.radiobutton).performClick();
		else
			items.performItemClick(item, index, index);
		assertTrue(d.isFinishing());
		Intent result = shadowOf(d).getResultIntent();
		// Delivered by hand with the dialog's own intent, since the two activities were built
		// separately and Robolectric does not pass the result between them.
		shadowOf(s).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), result);
		idle(100);
		return result;
	}

	private static String[] labels(CustomSpinnerDialog d) {
		ListView items = (ListView) d.findViewById(R.id.lv_items);
		String[] out = new String[items.getChildCount()];
		// Each label gets a "*" when its radio is checked, so {"Arabic*", "English"} means Arabic
		// is selected.
		for (int i = 0; i < out.length; i++)
			out[i] = ((TextView) items.getChildAt(i).findViewById(R.id.label)).getText().toString()
					+ (((RadioButton) items.getChildAt(i).findViewById(R.id.radiobutton)).isChecked() ? "*" : "");
		return out;
	}

	private static String ar(Activity a, int arrayId, int index) {
		// Reshaped like the text the app shows, so it compares equal with the buttons' labels.
		return ArabicUtilities.reshape(a.getResources().getStringArray(arrayId)[index]);
	}

	private static int shownIcon(View row) {
		ImageButton imb = (ImageButton) ((ViewGroup) row).getChildAt(0);
		// The row's first child is its icon button; the resource id its drawable was created from
		// tells which icon is shown.
		return shadowOf(imb.getDrawable()).getCreatedFromResId();
	}

	/** A connected network, and a stand-in on the proxy port that answers every request with 200. */
	private void online() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Bound on loopback at the port in the http.proxyPort system property, so requests sent
		// through that proxy reach this socket; 5 is the accept backlog.
		server = new ServerSocket(Integer.parseInt(System.getProperty("http.proxyPort")), 5,
				InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try {
				// Serves one connection at a time: it reads up to 4096 bytes without parsing them
				// and replies 200 with an empty body. Closing the socket in stopServer makes
				// accept throw, which ends the loop and the thread.
				while (true) {
					try (Socket c = server.accept()) {
						c.getInputStream().read(new byte[4096]);
						c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
					}
				}
			} catch (IOException e) {
			}
		}).start();
	}

	@After
	public void stopServer() throws IOException {
		// Tests that never went online leave server null.
		if (server != null)
			server.close();
	}

	@Test
	public void choosingEnglishSwitchesSettingsAndMenu() {
		SettingsActivity s = open();
		CustomSpinnerDialog d = dialog(s, LANGUAGE, R.id.btn_language_default_tasbeeha);
		assertArrayEquals(new String[] { "Arabic*", "English" }, labels(d));
		// Index 1 stores language 2 and sets the global direction to LTR; the open settings redraw
		// in English with six rows, since English has no font row.
		choose(s, d, 1, false);
		assertEquals(2, prefs().getInt("Language", -1));
		assertEquals(ApplicationConstants.Direction.LTR, ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION);
		assertEquals("Settings", text(s, R.id.txv_settingsHeader));
		assertEquals("English", text(s, R.id.btn_language_default_tasbeeha));
		assertEquals(6, ((ListView) s.findViewById(R.id.lsv_settingMenu)).getAdapter().getCount());
		assertEquals("Sound", text(s, R.id.txv_soundVibrateSettings_english));

		// Resuming Menu by hand after Settings finishes makes it show the English tab title and
		// prayer list.
		s.finish();
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(menu);
		TabHost tabs = (TabHost) menu.findViewById(R.id.tab);
		assertEquals("Azkar", ((TextView) tabs.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).getText());
		assertEquals(47, ((GridView) menu.findViewById(R.id.gvPrayers)).getAdapter().getItemId(0));
	}

	@Test
	public void choosingTheLanguageInUseChangesNothing() {
		SettingsActivity s = open();
		int stored = prefs().getInt("Language", -1);
		CustomSpinnerDialog d = dialog(s, LANGUAGE, R.id.btn_language_default_tasbeeha);
		// Choosing Arabic again keeps the stored value and leaves the globals at id 1 and RTL.
		choose(s, d, 0, false);
		assertEquals(stored, prefs().getInt("Language", -1));
		assertEquals(1, ApplicationConstants.APPLICATION_LANGUAGE_ID);
		assertEquals(ApplicationConstants.Direction.RTL, ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION);
		assertEquals("Arabic", text(s, R.id.btn_language_default_tasbeeha));
	}

	@Test
	public void textSizeIsStoredAsValueAndUsedByPrayers() {
		SettingsActivity s = open();
		CustomSpinnerDialog d = dialog(s, SIZE, R.id.btn_FontSize);
		// Before any choice, the first size is the checked one.
		assertEquals(s.getResources().getStringArray(R.array.fonts_size_array)[0] + "*", labels(d)[0]);
		// Radio index 2 stores the size value 25, not the index, and the button shows that entry's
		// reshaped label.
		choose(s, d, 2, true);
		assertEquals(25, prefs().getInt(ApplicationConstants.PRAYERS_TEXT_FONT_SIZE, 0));
		assertEquals(ar(s, R.array.fonts_size_array, 2), text(s, R.id.btn_FontSize));

		GridView grid = (GridView) menu.findViewById(R.id.gvPrayers);
		// Opening the first prayer checks that the stored size is used: 25 sp converted with the
		// display metrics must equal the text size in pixels.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Prayers p = Robolectric.buildActivity(Prayers.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, p.getResources().getDisplayMetrics());
		assertEquals(px, ((TextView) p.findViewById(R.id.tvPrayerTxt)).getTextSize(), 0.01f);
	}

	@Test
	public void arabicFontChoiceIsStoredAndApplied() {
		SettingsActivity s = open();
		CustomSpinnerDialog d = dialog(s, FONT, R.id.btn_font_type);
		assertArrayEquals(new String[] { ar(s, R.array.Arr_fontsTypeFace, 0) + "*", ar(s, R.array.Arr_fontsTypeFace, 1),
				ar(s, R.array.Arr_fontsTypeFace, 2) }, labels(d));
		// Index 2 is stored as FontType 2, ARABIC_TYPE_FACE becomes the same object as
		// SYSTEM_TYPE_FACES.get(2), and REFILL_GRIDS is set.
		choose(s, d, 2, true);
		assertEquals(2, prefs().getInt("FontType", -1));
		assertSame(ApplicationConstants.SYSTEM_TYPE_FACES.get(2), ApplicationConstants.ARABIC_TYPE_FACE);
		assertTrue(ApplicationConstants.REFILL_GRIDS);
		assertEquals(ar(s, R.array.Arr_fontsTypeFace, 2), text(s, R.id.btn_font_type));
	}

	@Test
	public void soundAndVibrationRowsToggle() {
		SettingsActivity s = open();
		// Sound starts on; each tap on the row's icon flips the stored value between 0 and 1 and
		// swaps the icon.
		assertEquals(R.drawable.sound, shownIcon(row(s, SOUND)));
		((ViewGroup) row(s, SOUND)).getChildAt(0).performClick();
		assertEquals(0, prefs().getInt("Sound", -1));
		assertEquals(R.drawable.mute, shownIcon(row(s, SOUND)));
		((ViewGroup) row(s, SOUND)).getChildAt(0).performClick();
		assertEquals(1, prefs().getInt("Sound", -1));

		((ViewGroup) row(s, VIBRATE)).getChildAt(0).performClick();
		assertEquals(0, prefs().getInt("Vibration", -1));
		assertEquals(R.drawable.vibrate_off, shownIcon(row(s, VIBRATE)));
		((ViewGroup) row(s, VIBRATE)).getChildAt(0).performClick();
		assertEquals(1, prefs().getInt("Vibration", -1));
		assertEquals(R.drawable.vibrate_on, shownIcon(row(s, VIBRATE)));
	}

	@Test
	public void signOutRowsSignOutWhenOnline() throws Exception {
		// online() runs before open() so the network is already connected when the rows are
		// tapped.
		online();
		SettingsActivity s = open();
		String done = reshaped(R.string.clear_done);
		row(s, FB).findViewById(R.id.btn_clear).performClick();
		assertEquals(done, toastText());

		// A token is stored so that clearing it can be seen, and resetting toasts keeps the FB
		// row's toast from satisfying the next check.
		prefs().edit().putString("ACCESS_TOCKEN_PREF", "token").commit();
		ShadowToast.reset();
		row(s, TW).findViewById(R.id.btn_clear).performClick();
		// Signing out of TW leaves an empty token rather than removing the key.
		assertEquals("", prefs().getString("ACCESS_TOCKEN_PREF", null));
		assertEquals(done, toastText());
	}

	@Test
	public void offlineSignOutSaysThereIsNoInternet() {
		SettingsActivity s = open();
		prefs().edit().putString("ACCESS_TOCKEN_PREF", "token").commit();
		// Without online() no network is active, so the token stays and the no-internet toast
		// shows.
		row(s, TW).findViewById(R.id.btn_clear).performClick();
		assertEquals("token", prefs().getString("ACCESS_TOCKEN_PREF", null));
		assertEquals(reshaped(R.string.no_internet_Access), toastText());
	}

	@Test
	public void dialogReturnsIndexTypeAndPositionFromRowOrRadio() {
		SettingsActivity s = open();
		// Runs once tapping the row and once tapping its radio button; both must give the same
		// result.
		for (boolean radio : new boolean[] { false, true }) {
			row(s, SIZE).findViewById(R.id.btn_FontSize).performClick();
			// An ItemPos of "4" is added to the request; the dialog must echo it back unchanged
			// along with CheckedIndex "1" and type "Fonts_Size".
			Intent intent = shadowOf(s).getNextStartedActivityForResult().intent.putExtra("ItemPos", "4");
			CustomSpinnerDialog d = Robolectric.buildActivity(CustomSpinnerDialog.class, intent).setup().get();
			idle(100);
			Intent result = choose(s, d, 1, radio);
			assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
			assertEquals("1", result.getStringExtra("CheckedIndex"));
			assertEquals("Fonts_Size", result.getStringExtra("type"));
			assertEquals("4", result.getStringExtra("ItemPos"));
			// After the tap only item 1 of the three is checked.
			assertArrayEquals(new boolean[] { false, true, false }, checked(d));
		}
	}

	private static boolean[] checked(CustomSpinnerDialog d) {
		ListView items = (ListView) d.findViewById(R.id.lv_items);
		boolean[] out = new boolean[items.getChildCount()];
		for (int i = 0; i < out.length; i++)
			out[i] = ((RadioButton) items.getChildAt(i).findViewById(R.id.radiobutton)).isChecked();
		return out;
	}
}
