/*
 * Covers the launch path and Menu itself. It checks that R.java ids match the packaged resources
 * and what the first start writes to the preferences and the database. It also checks the prayer
 * and tasbeeh grids and their taps, the share button, and every route into the secondary screens:
 * the options menu, the context menu and the action bar's overflow popup. Each test starts through
 * startApp and reads started activities from Menu's shadow, in the order they were started.
 */
package com.lanvenor.azkari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;
import com.lanvenor.adapter.database.Azkar_DB_Adapter;
import com.lanvenor.arabic.ArabicUtilities;
import com.lorvitro.alarm.preferences.NotificationsManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class MenuTest extends AppTestBase {

	@Test
	public void eachDefinedResourceHasRJavasId() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int defined = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				int id = res.getIdentifier(f.getName(), type.getSimpleName(), "com.lanvenor.azkari");
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), id);
					defined++;
				}
			}
		}
		assertTrue(defined > 200);
	}

	@Test
	public void firstStartWritesDefaultsBuildsTheDatabaseAndOpensMenu() {
		Menu menu = startApp();
		// These are the defaults written on first start: sound and vibration 1, language 1, font
		// type 0 and prayer font size 17. Each fallback passed to getInt differs from the expected
		// value, so a missing key fails the check.
		assertEquals(1, prefs().getInt("Sound", 0));
		assertEquals(1, prefs().getInt("Vibration", 0));
		assertEquals(1, prefs().getInt("Language", 0));
		assertEquals(0, prefs().getInt("FontType", -1));
		assertEquals(17, prefs().getInt(com.lanvenor.constants.ApplicationConstants.PRAYERS_TEXT_FONT_SIZE, 0));
		assertTrue(NotificationsManager.getNotificationsPreferencesStatus(menu));
		// By the time Menu is open, the categories query must already return four rows.
		Cursor azkar = Azkar_DB_Adapter.select_categories();
		assertEquals(4, azkar.getCount());
		azkar.close();
	}

	@Test
	public void menuShowsTheGridsOfTheLanguageAndOpensTheirScreens() {
		Menu menu = startApp();
		TabHost host = (TabHost) menu.findViewById(R.id.tab);
		// The first tab's title is reshaped Arabic because language 1 is the default.
		TextView title = (TextView) host.getTabWidget().getChildTabViewAt(0).findViewById(android.R.id.title);
		assertEquals(ArabicUtilities.reshape("الأذكار"), title.getText().toString());
		GridView prayers = (GridView) menu.findViewById(R.id.gvPrayers);
		GridView tasabeeh = (GridView) menu.findViewById(R.id.gvTasabeh);
		assertEquals(4, prayers.getAdapter().getCount());
		assertEquals(3, tasabeeh.getAdapter().getCount());
		View cell = prayers.getAdapter().getView(0, null, prayers);
		assertEquals(ArabicUtilities.reshape("أذكار الصباح"), ((TextView) cell.findViewById(R.id.tvTxt)).getText().toString());
		// The share image shows only on the prayers tab. Switching to the tasbeeh tab hides it and
		// shows the custom button.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.imgNateShare).getVisibility());
		host.setCurrentTabByTag("TasabehTab");
		assertEquals(View.GONE, menu.findViewById(R.id.imgNateShare).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btnCustom).getVisibility());

		// A tap on position 0 starts Prayers, with the category id passed as a string extra.
		prayers.performItemClick(cell, 0, 0);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Prayers.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("CAT_ID"));
		// The third tasbeeh cell carries the tag "0" on its text view, and its tap passes tasbeeh
		// id "22". Both values are checked as the app stores them.
		View tasbeeh = tasabeeh.getAdapter().getView(2, null, tasabeeh);
		assertEquals("0", tasbeeh.findViewById(R.id.tvTxt).getTag());
		tasabeeh.performItemClick(tasbeeh, 2, 0);
		intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(TasabeehActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("22", intent.getStringExtra("Tasbeeh_Id"));
	}

	@Test
	public void shareStartsAChooserWithTheAppText() {
		Menu menu = startApp();
		menu.findViewById(R.id.imgNateShare).performClick();
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent as EXTRA_INTENT, so the text and subject are read from
		// that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(menu.getString(R.string.azkariNativeShareingBody), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(menu.getString(R.string.appNamedata), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void optionsAndContextMenusOpenEveryScreen() {
		Menu menu = startApp();
		ShadowActivity shadow = shadowOf(menu);
		int[] items = { R.id.mi_help, R.id.mi_settings, R.id.notifications_settings, R.id.mi_scores, R.id.mi_aboutUs };
		Class<?>[] screens = { HelpActivity.class, SettingsActivity.class, NotificationSettingsActivity.class,
				LogActivity.class, AboutActivity.class };
		// Both menus are built through Menu's own callbacks. Each item is then fired once through
		// the options menu and once through the context menu, and each firing must start exactly
		// the matching screen, taken from the shadow's queue in order.
		MenuBuilder options = new MenuBuilder(menu);
		menu.onCreateOptionsMenu(options);
		menu.onMenuOpened(0, options);
		ContextMenuBuilder context = new ContextMenuBuilder(menu);
		menu.onCreateContextMenu(context, menu.findViewById(R.id.imgMenu1), null);
		for (int i = 0; i < items.length; i++) {
			options.performItemAction(options.findItem(items[i]), 0);
			assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
			menu.onContextItemSelected(context.findItem(items[i]));
			assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void theActionBarsOverflowButtonOpensItsItemsScreens() {
		Menu menu = startApp();
		// The overflow button is found by class name in the decor view. Its click opens a popup in
		// a separate window once the looper has run.
		find(menu.getWindow().getDecorView(), "OverflowMenuButton").performClick();
		idle(100);
		// The popup is the newest window, so the last window view is searched for its ListView.
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		ListView items = (ListView) find(windows.get(windows.size() - 1), "ListView");
		assertEquals(5, items.getAdapter().getCount());
		// About is the last of the five items, and its title is the reshaped option string.
		int about = items.getAdapter().getCount() - 1;
		assertEquals(reshaped(R.string.about_Option_Item),
				((android.view.MenuItem) items.getAdapter().getItem(about)).getTitle().toString());
		items.performItemClick(items.getChildAt(about), about, 0);
		assertEquals(AboutActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	/** The first view in the tree whose class name ends with the given name. */
	private static View find(View view, String className) {
		// Depth-first search that checks a parent before its children and returns null when
		// nothing matches. Matching on the end of the class name avoids naming the package of
		// framework-internal classes.
		if (view.getClass().getName().endsWith(className)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), className);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
