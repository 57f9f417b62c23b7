/*
 * Switches one activity between two layouts instead of starting a second screen. showHelpMenu
 * inflates the topic list and showHelpTopic replaces it with a single topic, while isTopicShown
 * records which one is on screen. The text and picture tables are indexed by the clicked row
 * position, so each must hold one entry per help_menu row, in the same order.
 */
package com.lanvenor.azkari;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenor.constants.ApplicationConstants;

/**
 * Lists the help topics of array help_menu; a tapped topic shows its text and its screen pictures
 * for the current language, and back from a topic returns to the list.
 */
public class HelpActivity extends Activity {
	// In the order of the help_menu rows.
	private static final int[] HELP_TEXTS = { R.string.help_main,
			R.string.help_azkar, R.string.help_tsbeeh, R.string.help_setting,
			R.string.help_widget, R.string.help_log, R.string.help_addTasbeeha,
			R.string.help_deleteTasbeeha, R.string.help_notifications };
	/**
	 * Pictures for language id 1; each row has one or two drawables, and the first entry is always
	 * shown.
	 */
	private static final int[][] ARABIC_SNAPS = {
			{ R.drawable.main_screen_1_arabic, R.drawable.main_screen_2_arabic },
			{ R.drawable.aladkar_1_arabic, R.drawable.aladkar_2_arabic },
			{ R.drawable.tsbeha_1_arabic, R.drawable.tsbeha_2_arabic },
			{ R.drawable.setting_1_arabic }, { R.drawable.widget_1_arabic },
			{ R.drawable.log_1_arabic, R.drawable.log_2_arabic },
			{ R.drawable.add_tsbeha_1_arabic }, { R.drawable.hzf_tsbeha_1_arabic },
			{ R.drawable.tnbehat_1_arabic, R.drawable.tnbehat_2_arabic } };
	/**
	 * Used for every language id other than 1; its rows match ARABIC_SNAPS one for one.
	 */
	private static final int[][] ENGLISH_SNAPS = {
			{ R.drawable.main_screen_1_english, R.drawable.main_screen_2_english },
			{ R.drawable.aladkar_1_english, R.drawable.aladkar_2_english },
			{ R.drawable.tsbeha_1_english, R.drawable.tsbeha_2_english },
			{ R.drawable.setting_1_english }, { R.drawable.widget_1_english },
			{ R.drawable.log_1_english, R.drawable.log_2_english },
			{ R.drawable.add_tsbeha_1_eglish }, { R.drawable.hzf_tsbeha_1_english },
			{ R.drawable.tnbehat_1_english, R.drawable.tnbehat_2_english } };
	/**
	 * True while a topic layout is on screen; onBackPressed decides from it.
	 */
	private boolean isTopicShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setCurrentLocaleFromShared(this);
		showHelpMenu();
	}

	private void showHelpMenu() {
		// Inflating the layout again rebuilds the list, so coming back from a topic starts with a
		// fresh list and adapter.
		setContentView(R.layout.help);
		isTopicShown = false;
		Utils.setText((TextView) findViewById(R.id.txv_helpHeader),
				getResources().getString(R.string.help_Option_Item));
		final String[] topics = getResources().getStringArray(R.array.help_menu);
		ListView helpList = (ListView) findViewById(R.id.lsv_helpMenu);
		helpList.setAdapter(new ArrayAdapter<String>(this, R.layout.help_menu_item,
				R.id.txv_helpMenuItem, topics) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates or reuses help_menu_item and puts the plain topic text in
				// txv_helpMenuItem; Utils.setText below then replaces that text.
				View v = super.getView(position, convertView, parent);
				// Rows follow the reading direction of the current language.
				LinearLayout lil = (LinearLayout) v.findViewById(R.id.lil_helpItem);
				if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.RTL) {
					lil.setGravity(Gravity.RIGHT);
				} else {
					lil.setGravity(Gravity.LEFT);
				}
				Utils.setText((TextView) v.findViewById(R.id.txv_helpMenuItem), topics[position]);
				return v;
			}
		});
		helpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's title is passed along, so the topic header shows the same text.
				showHelpTopic(position, topics[position]);
			}
		});
	}

	private void showHelpTopic(int position, String topic) {
		setContentView(R.layout.help_view);
		isTopicShown = true;
		Utils.setText((TextView) findViewById(R.id.txv_helpViewHeader), topic);
		Utils.setText((TextView) findViewById(R.id.txv_helpViewText),
				getResources().getString(HELP_TEXTS[position]));
		int[] snaps;
		// Language id 1 picks the Arabic pictures; any other id picks the English ones.
		if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1) {
			snaps = ARABIC_SNAPS[position];
		} else {
			snaps = ENGLISH_SNAPS[position];
		}
		((ImageView) findViewById(R.id.imv_helpViewSnap1)).setImageResource(snaps[0]);
		ImageView snap2 = (ImageView) findViewById(R.id.imv_helpViewSnap2);
		// Topics with one picture hide the second one.
		if (snaps.length > 1) {
			snap2.setImageResource(snaps[1]);
		} else {
			// GONE also takes the second picture's space out of the layout.
			snap2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back from a topic rebuilds the list instead of leaving; back from the list finishes the
		// activity as usual.
		if (isTopicShown) {
			showHelpMenu();
		} else {
			super.onBackPressed();
		}
	}
}
