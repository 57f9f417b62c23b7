/*
 * Checks the Help and About screens reached through Menu's options menu. On Help it covers the
 * topic list, the topic page that replaces the list (header, text and up to two pictures), and
 * back presses that return to the list before finishing. On About it covers the texts and the
 * link, which starts an ACTION_VIEW intent. Arabic is the default, and English is chosen by
 * writing Language 2 to the preferences before startApp.
 */
package com.lanvenor.azkari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenor.arabic.ArabicUtilities;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Help and About, opened from Menu's options menu. */
public class HelpAboutTest extends AppTestBase {

	/**
	 * The list is measured and laid out at 480 by 2000 pixels. getChildAt in the tests relies on
	 * the rows this layout creates.
	 */
	private static ListView topics(Activity help) {
		ListView list = (ListView) help.findViewById(R.id.lsv_helpMenu);
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list;
	}

	/**
	 * Reads the resource id Robolectric records for the drawable an ImageView shows, so pictures
	 * are compared by id.
	 */
	private static int picture(Activity help, int id) {
		return shadowOf(((ImageView) help.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Unlike the base class helper, this reads from a list row rather than from an activity.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String res(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void helpListsTopicsShowsOneInArabicAndBackReturnsToList() throws Exception {
		Activity help = openFromOptionsMenu(startApp(), R.id.mi_help, HelpActivity.class);
		ListView list = topics(help);
		assertEquals(9, list.getAdapter().getCount());
		assertEquals(ArabicUtilities.reshape("الشاشة الرئيسية"), text(list.getChildAt(0), R.id.txv_helpMenuItem));
		assertEquals(ArabicUtilities.reshape("مساعدة"), text(help, R.id.txv_helpHeader));

		// Tapping the third topic swaps the list for that topic's page. The expected header, text
		// and two pictures belong to the tasbeeh topic in Arabic.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(ArabicUtilities.reshape("التسبيح"), text(help, R.id.txv_helpViewHeader));
		assertEquals(reshaped(R.string.help_tsbeeh), text(help, R.id.txv_helpViewText));
		assertEquals(R.drawable.tsbeha_1_arabic, picture(help, R.id.imv_helpViewSnap1));
		assertEquals(R.drawable.tsbeha_2_arabic, picture(help, R.id.imv_helpViewSnap2));

		// The first back press leaves the topic page and brings the list back without finishing.
		// Only the second back press, made from the list, finishes the activity.
		help.onBackPressed();
		assertNotNull(help.findViewById(R.id.lsv_helpMenu));
		assertEquals(false, help.isFinishing());
		help.onBackPressed();
		assertEquals(true, help.isFinishing());
	}

	@Test
	public void englishTopicWithOnePictureHidesTheSecond() throws Exception {
		// commit writes synchronously, so the language value is in place before startApp reads it.
		prefs().edit().putInt("Language", 2).commit();
		Activity help = openFromOptionsMenu(startApp(), R.id.mi_help, HelpActivity.class);
		ListView list = topics(help);
		list.performItemClick(list.getChildAt(6), 6, 6);
		assertEquals("Add a tasbeeh", text(help, R.id.txv_helpViewHeader));
		assertEquals(R.drawable.add_tsbeha_1_eglish, picture(help, R.id.imv_helpViewSnap1));
		// The seventh topic has only one picture, so the second ImageView is GONE rather than left
		// empty.
		assertEquals(View.GONE, help.findViewById(R.id.imv_helpViewSnap2).getVisibility());
	}

	@Test
	public void aboutShowsTextsAndLinkOpensBrowser() throws Exception {
		prefs().edit().putInt("Language", 2).commit();
		Activity about = openFromOptionsMenu(startApp(), R.id.mi_aboutUs, AboutActivity.class);
		assertEquals("About", text(about, R.id.txv_aboutUs_header));
		assertEquals(res(R.string.about_us_body), text(about, R.id.txv_aboutUs_body));
		assertEquals(res(R.string.about_developer), text(about, R.id.txv_about_developer));
		// The rights field joins two strings with a newline between them.
		assertEquals(res(R.string.copy_rights) + "\n" + res(R.string.app_version), text(about, R.id.txvRights));

		// The link's own text must equal the URI that the browser intent carries.
		about.findViewById(R.id.txv_developer_Link).performClick();
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(res(R.string.about_developer_Link), browser.getDataString());
		assertEquals(browser.getDataString(), text(about, R.id.txv_developer_Link));
	}
}
