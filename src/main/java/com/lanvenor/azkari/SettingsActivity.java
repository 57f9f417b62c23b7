/*
 * Builds a settings screen as a list whose rows are picked by matching each label from a
 * language-specific string array against known resource strings. The sound and vibration rows
 * toggle integer flags in the app's shared preferences. The Facebook and Twitter rows sign out
 * when the device is online. The language, font size and font face rows launch CustomSpinnerDialog
 * for a result. onActivityResult then stores the picked index, updates ApplicationConstants or the
 * locale, and rebuilds the list adapter so the rows redraw from the new values.
 */
package com.lanvenor.azkari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.custom.dialogs.CustomSpinnerDialog;
import com.lanvenor.adapter.database.Azkar_DB_Adapter;
import com.lanvenor.arabic.ArabicUtilities;
import com.lanvenor.constants.ApplicationConstants;
import com.facebook.android.Facebook;

import dot.android.twitter.TwitterClient;

import java.io.IOException;
import java.net.MalformedURLException;

public class SettingsActivity extends Activity {
	String[] fontOriginalName = ApplicationConstants.SYSTEM_FONTS;
	private settingsMenuAdapter settingsAdapter;
	private ListView settingsList;
	/**
	 * Language names shown in the chooser, filled by initializeLanguages in cursor order and kept
	 * in the same row order as appLanguagesData.
	 */
	private String[] appLanguages;
	/**
	 * Each row holds the language id as text at [0] and its name at [1]; getCurrentLanguage
	 * searches it by id.
	 */
	private String[][] appLanguagesData;
	/**
	 * Zero-based index into appLanguages of the language shown on the language button;
	 * onActivityResult treats this index plus one as the language id.
	 */
	private int itemPosition = 0;
	/**
	 * Set in onCreate and cleared after the first language row is built, so
	 * initializeSelectedLanguage runs once and later list rebuilds keep the position chosen in the
	 * dialog.
	 */
	private boolean isFirstTime;
	/**
	 * Static, so a toggle listener reads whatever the last call or click stored, not a value
	 * captured when the listener was made; 1 means on, 0 off, -1 not yet stored.
	 */
	private static int vibrateSettings;
	private static int soundSettings;
	private Facebook facebook;
	/**
	 * Guard shared by the language, font size and font face buttons so only one chooser starts at
	 * a time; it is cleared at the top of onActivityResult.
	 */
	private Boolean isDialogClicked = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		isFirstTime = true;
		// Called before the header and the list read any string, so they resolve against the saved
		// setting.
		Utils.setCurrentLocaleFromShared(this);
		initializeSettingsHeader();
		settingsList = (ListView) findViewById(R.id.lsv_settingMenu);
		settingItems();
		
	}

	private void settingItems() {
		String[] data_dependingOnLanguage = null;
		// Language id 1 picks the Arabic label array and any other id picks the English one.
		// getView dispatches on these labels, so an entry only gets a row if it equals one of the
		// matched resource strings.
		if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1) {
			data_dependingOnLanguage = getResources().getStringArray(
					R.array.ArabicSettings);
		} else {
			data_dependingOnLanguage = getResources().getStringArray(
					R.array.EnglishSettings);
		}
		settingsAdapter = new settingsMenuAdapter(data_dependingOnLanguage);
		settingsList.setAdapter(settingsAdapter);
	}

	private void initializeSettingsHeader() {
		TextView txt = (TextView) findViewById(R.id.txv_settingsHeader);
		txt.setTypeface(null);
		Utils.setText(txt,getResources().getString(R.string.settings_Option_Item));
	}

	// vibrate Settings
	private void processVibrateSettings(final ImageButton imBtn) {
		final SharedPreferences pref = getSharedPreferences(
				ApplicationConstants.APPLICATION_PREFERENCES, MODE_PRIVATE);
		// A missing key yields -1, in which case no click listener is attached and the icon keeps
		// whatever the caller set.
		vibrateSettings = pref.getInt("Vibration", -1);
		if (vibrateSettings != -1) {
			if (vibrateSettings == 1) {
				imBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.vibrate_on));
			} else {
				imBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.vibrate_off));
			}
			imBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences.Editor edit = pref.edit();
					// Flips between 1 and 0, updating the static field, the stored preference and
					// the icon together; commit writes synchronously before the click returns.
					if (vibrateSettings == 1) {
						edit.putInt("Vibration", 0);
						vibrateSettings = 0;
						imBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.vibrate_off));
					} else if (vibrateSettings == 0) {
						edit.putInt("Vibration", 1);
						vibrateSettings = 1;
						imBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.vibrate_on));
					}
					edit.commit();
				}
			});
		}
	}

	private void processSoundSettings(final ImageButton imBtn) {
		final SharedPreferences pref = getSharedPreferences(
				ApplicationConstants.APPLICATION_PREFERENCES, MODE_PRIVATE);
		// Unlike vibration, the listener is attached even when nothing is stored, and -1 shows the
		// mute icon.
		soundSettings = pref.getInt("Sound", -1);

		if (soundSettings == 1) {
			imBtn.setImageDrawable(getResources().getDrawable(R.drawable.sound));
		} else {
			imBtn.setImageDrawable(getResources().getDrawable(R.drawable.mute));
		}

		imBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor edit = pref.edit();
				// A stored value other than 0 or 1, including the -1 default, matches neither
				// branch, so the click changes nothing.
				if (soundSettings == 1) {
					edit.putInt("Sound", 0);
					edit.commit();
					soundSettings = 0;
					imBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.mute));

				} else if (soundSettings == 0) {
					edit.putInt("Sound", 1);
					edit.commit();
					soundSettings = 1;
					imBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.sound));
				}
			}
		});

	}



	private View initializeClearSettings(View v, LayoutInflater inflater,
			final String dataValue) {
		// Picks the row layout by text direction; both layouts must contain txv_clear and
		// btn_clear.
		if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.RTL) {
			v = inflater.inflate(R.layout.settings_menu_item_clear_data_arabic,
					null);
		}

		else if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.LTR) {
			v = inflater.inflate(
					R.layout.settings_menu_item_clear_data_english, null);
		}
		TextView txv = (TextView) v.findViewById(R.id.txv_clear);
		Utils.setText(txv,dataValue);
		Button btn = (Button) v.findViewById(R.id.btn_clear);
		Utils.setText(btn,getResources().getString(R.string.clear));
		btn.setTextSize(13);
		// The label captured in dataValue decides which service is signed out, and Utils.isOnline
		// is checked first for either one.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inner else pairs with the online check. When offline, nothing is signed out,
				// and a failure toast says there is no internet access.
				if (dataValue
						.equals(getResources().getString(R.string.settings_menu_item_fb)))
					// fb ClearData(Logout)
					if (Utils.isOnline(SettingsActivity.this)) {
						// Logout From Fb
						fbLogOut();
					} else {
						Utils.getToast(SettingsActivity.this,getResources().getString(R.string.no_internet_Access),R.drawable.failed, Toast.LENGTH_SHORT).show();
					}
				else if (dataValue.equals(getResources().getString(
						R.string.settings_menu_item_tw))) {
					// tw Clear Data (Logout)
					if (Utils.isOnline(SettingsActivity.this)) {
						// Logout From tw
						twLogOut();
					} else {
						Utils.getToast(SettingsActivity.this,getResources().getString(R.string.no_internet_Access),R.drawable.failed, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		return v;
	}

	private View initializeSoundVibrateSettings(View v,
			LayoutInflater inflater, final String dataValue) {
		if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.RTL) {
			v = inflater.inflate(
					R.layout.settings_menu_item_sound_vibrate_arabic, null);
			// The Arabic layout uses its own view ids, sets ARABIC_TYPE_FACE, and passes the label
			// through ArabicUtilities.reshape before display.
			TextView txv = (TextView) v
					.findViewById(R.id.txv_soundVibrateSettings);
			ImageButton imb = (ImageButton) v
					.findViewById(R.id.imb_soundVibrateSettings);
			txv.setTypeface(ApplicationConstants.ARABIC_TYPE_FACE);
			txv.setText(ArabicUtilities.reshape(dataValue));

			if (dataValue.equals(getResources().getString(
					R.string.settings_menu_item_sound))) {

				processSoundSettings(imb);
			} else if (dataValue.equals(getResources().getString(
					R.string.settings_menu_item_vibrate))) {
				// Shows the on icon first, so the row displays as on when no vibration value is
				// stored; processVibrateSettings replaces the icon when a value exists.
				imb.setImageDrawable(getResources().getDrawable(
						R.drawable.vibrate_on));
				processVibrateSettings(imb);
			}

		}

		else if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.LTR) {
			v = inflater.inflate(
					R.layout.settings_menu_item_sound_vibrate_english, null);
			TextView txv = (TextView) v
					.findViewById(R.id.txv_soundVibrateSettings_english);
			ImageButton imb = (ImageButton) v
					.findViewById(R.id.imb_soundVibrateSettings_english);
			// The English layout uses the _english ids and keeps the default typeface.
			txv.setText(dataValue);
			if (dataValue.equals(getResources().getString(
					R.string.settings_menu_item_sound))) {
				processSoundSettings(imb);

			} else if (dataValue.equals(getResources().getString(
					R.string.settings_menu_item_vibrate))) {
				imb.setImageDrawable(getResources().getDrawable(
						R.drawable.vibrate_on));
				processVibrateSettings(imb);
			}
		}

		return v;
	}

	private View initializeLanguageSettings(View v, LayoutInflater inflater,
			String dataValue) {
		if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.RTL) {
			v = inflater
					.inflate(
							R.layout.settings_menu_item_language_default_tasbeeha_arabic,
							null);
		}

		else if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.LTR) {
			v = inflater
					.inflate(
							R.layout.settings_menu_item_language_default_tasbeeha_english,
							null);
		}

		// Requeries the language table every time this row is built, replacing both language
		// arrays.
		initializeLanguages();
		if (isFirstTime) {
			initializeSelectedLanguage();
			isFirstTime = false;
		}
		TextView txv = (TextView) v
				.findViewById(R.id.txv_language_default_tasbeeha);

		Utils.setText(txv,getResources().getString(R.string.settings_menu_item_language));
		Button btn = (Button) v
				.findViewById(R.id.btn_language_default_tasbeeha);
		btn.setBackgroundResource(android.R.drawable.btn_dropdown);
		btn.setTextSize(13);
		// The label comes from itemPosition, so after a language pick and a list rebuild the
		// button shows the chosen name.
		Utils.setText(btn,appLanguages[itemPosition]);

		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isDialogClicked){
					isDialogClicked = true;
					// Request code 1 is shared with the font dialogs; onActivityResult tells them
					// apart by the type extra in the result, not by the request code.
					Intent intent = new Intent(getApplicationContext(),CustomSpinnerDialog.class);
					intent.putExtra("itemsList", appLanguages);
					intent.putExtra("selected_item", appLanguages[itemPosition]);
					// This chooser always passes "english", unlike the font dialogs, which pass a
					// value based on the text direction.
					intent.putExtra("language", "english");
					intent.putExtra("type", "Language");
					startActivityForResult(intent, 1);
				}
				
			}
		});
		return v;
	}

	private View initializeFontSettings(View v, LayoutInflater inflater,
			String dataValue) {

		String[] font_size_values = getResources().getStringArray(
				R.array.fonts_size_value_array);
		final SharedPreferences pref = getSharedPreferences(
				ApplicationConstants.APPLICATION_PREFERENCES, MODE_PRIVATE);
		// The stored size defaults to 17 when missing, and getIndexOfFontSize maps it to a
		// position in the value array that also indexes the parallel name array. For example,
		// values {"15","17","19"} with 17 stored give index 1, so font_size_name[1] is shown.
		final int font_size_index = getIndexOfFontSize(font_size_values, pref
				.getInt(
						ApplicationConstants.PRAYERS_TEXT_FONT_SIZE, 17));
		final String[] font_size_name = getResources().getStringArray(
				R.array.fonts_size_array);

		int layoutID = 0;

		if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.RTL) {
			layoutID = R.layout.settings_menu_item_prayer_font_size_arabic;
		} else {
			layoutID = R.layout.settings_menu_item_prayer_font_size_englsih;
		}
		View view = inflater.inflate(layoutID, null);
		TextView txv = (TextView) view.findViewById(R.id.txv_FontSize);
		Utils.setText(txv,getResources().getString(R.string.settings_menu_item_font_size));
		Button btn = (Button) view.findViewById(R.id.btn_FontSize);
		btn.setBackgroundResource(android.R.drawable.btn_dropdown);
		btn.setTextSize(13);
		Utils.setText(btn,font_size_name[font_size_index]);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isDialogClicked){
					isDialogClicked = true;
					Intent intent = new Intent(getApplicationContext(),CustomSpinnerDialog.class);
					intent.putExtra("itemsList", font_size_name);
					// font_size_index was fixed when the row was built; the list is rebuilt after
					// each size change, so the preselected item stays current.
					intent.putExtra("selected_item",
							font_size_name[font_size_index]);
					String Lang;
					if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.LTR) {
						Lang = "english";
					} else {
						Lang = "arabic";
					}
					intent.putExtra("language", Lang);
					intent.putExtra("type", "Fonts_Size");
					startActivityForResult(intent, 1);
				}
			}
		});

		return view;
	}
	
	private View initializeFontFace(View v, LayoutInflater inflater,
			String dataValue){
		View view = inflater.inflate(R.layout.settings_menu_app_font_type_arabic, null);
		TextView txv = (TextView) view.findViewById(R.id.txv);
		Utils.setText(txv,getResources().getString(R.string.select_type_face));
		Button btn = (Button) view.findViewById(R.id.btn_font_type);
		btn.setBackgroundResource(android.R.drawable.btn_dropdown);
		final SharedPreferences pref = getSharedPreferences(
				ApplicationConstants.APPLICATION_PREFERENCES, MODE_PRIVATE);
		// Stored index into Arr_fontsTypeFace, default 0; onActivityResult writes the dialog's
		// checked index here and uses the same index into SYSTEM_TYPE_FACES.
		final int typeFaceIndex = pref.getInt("FontType", 0);
		btn.setTextSize(13);
		Utils.setText(btn,getResources().getStringArray(R.array.Arr_fontsTypeFace)[typeFaceIndex]);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isDialogClicked){
					isDialogClicked = true;
					Intent intent = new Intent(getApplicationContext(),CustomSpinnerDialog.class);
					String[] data = getResources().getStringArray(R.array.Arr_fontsTypeFace);
					intent.putExtra("itemsList", data);
					intent.putExtra("selected_item",data[typeFaceIndex]);
					String Lang;
					if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.LTR) {
						Lang = "english";
					} else {
						Lang = "arabic";
					}
					intent.putExtra("language", Lang);
					intent.putExtra("type", "Fonts_Type");
					startActivityForResult(intent, 1);
				}
				
			}
		});
		return view;
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared before the result check, so a cancelled dialog also re-enables the chooser
		// buttons.
		isDialogClicked = false;
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String dialog_type = data.getStringExtra("type");
			// CheckedIndex arrives as a string and is parsed; a non-numeric value would throw
			// NumberFormatException.
			int index = Integer.parseInt(data.getStringExtra("CheckedIndex"));
			if (dialog_type.equals("Fonts_Type")) {
				ApplicationConstants.ARABIC_TYPE_FACE = ApplicationConstants.SYSTEM_TYPE_FACES.get(index);
	        	// Resets the content view and sets a new adapter, so every row is inflated again
	        	// with the new ARABIC_TYPE_FACE already in place.
	        	setContentView(R.layout.settings);
	        	Utils.setCurrentLocaleFromShared(this);
	        	initializeSettingsHeader();
	        	final SharedPreferences pref = getSharedPreferences(ApplicationConstants.APPLICATION_PREFERENCES, MODE_PRIVATE);
	        	SharedPreferences.Editor editor =  pref.edit();
	    		editor.putInt("FontType",index);
	    		editor.commit();
	        	ApplicationConstants.REFILL_GRIDS = true;
	        	settingsAdapter = new settingsMenuAdapter(getResources().getStringArray(R.array.ArabicSettings));
				settingsList = (ListView) findViewById(R.id.lsv_settingMenu);
				settingsList.setAdapter(settingsAdapter);
				
			}
			   else if (dialog_type.equals("Fonts_Size")) {
				// Updates the visible button at once and stores the numeric size from the value
				// array at the same index. settingItems then rebuilds the rows so the font row's
				// captured index matches.
				Button btn = (Button) findViewById(R.id.btn_FontSize);
				Utils.setText(btn,getResources().getStringArray(
						R.array.fonts_size_array)[index]);
				String[] font_size_values = getResources().getStringArray(
						R.array.fonts_size_value_array);
				SharedPreferences pref = getSharedPreferences(
						ApplicationConstants.APPLICATION_PREFERENCES, MODE_PRIVATE);
				SharedPreferences.Editor ed = pref.edit();
				ed.putInt(
						ApplicationConstants.PRAYERS_TEXT_FONT_SIZE,
						Integer.parseInt(font_size_values[index]));
				ed.commit();
				settingItems();
			} else if (dialog_type.equals("Language")) {

				// itemPosition is zero-based while language ids start at one. Picking index 1
				// makes itemPosition 2 for the comparison; if that differs from the current id, it
				// is stepped back to 1 for the button label and 2 is passed as the new id. Picking
				// the current language only restores itemPosition.
				itemPosition = index;

				if (ApplicationConstants.APPLICATION_LANGUAGE_ID != ++itemPosition) {
					Button btn = (Button) findViewById(R.id.btn_language_default_tasbeeha);
					Utils.setText(btn,appLanguages[--itemPosition]);
					Utils.setApplicationLocaleAndPreferences(
							SettingsActivity.this, itemPosition + 1);
					// Rebuilding after the locale change makes the rows and the header reload
					// their strings.
					settingItems();
					initializeSettingsHeader();
				} else {
					--itemPosition;
				}
			}
		}
	}

	/**
	 * Linear search that returns the first position whose parsed value equals value, or 0 when
	 * none does; every entry must parse as an int.
	 */
	private int getIndexOfFontSize(String[] font_size_values, int value) {
		int counter = 0, index = 0;

		while (counter < font_size_values.length) {
			if (Integer.parseInt(font_size_values[counter]) == value) {
				index = counter;
				break;
			}
			counter++;
		}
		return index;

	}

	//LOGOUT FOR FB
	private void fbLogOut() {
		try {
			facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
			// A MalformedURLException or IOException from logout is ignored, and in that case no
			// success toast appears.
			facebook.logout(this);
			Utils.getToast(this,getResources().getString(R.string.clear_done),android.R.drawable.checkbox_on_background, Toast.LENGTH_SHORT).show();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
	}
	

	//LOGOUT FOR TW
	private void twLogOut() {
		SharedPreferences pref  = getSharedPreferences(ApplicationConstants.APPLICATION_PREFERENCES, MODE_PRIVATE); 
		TwitterClient tweet = new TwitterClient("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET", "ACCESS_TOCKEN_PREF","ACCESS_SECRET_PREF",R.drawable.twitter,pref);
		try {
			tweet.logout(this);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The two token preferences are blanked even if logout threw, and the success toast always
		// follows.
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("ACCESS_SECRET_PREF", "");
		editor.putString("ACCESS_TOCKEN_PREF", "");
		editor.commit();
		Utils.getToast(this,getResources().getString(R.string.clear_done),android.R.drawable.checkbox_on_background, Toast.LENGTH_SHORT).show();
	}
	// Load the available languages (id, name) from the database
	private void initializeLanguages() {
		// Opens the adapter around a single query and closes both the cursor and the adapter
		// before returning, so the two arrays are all that is kept.
		Azkar_DB_Adapter.Init(this);
		Azkar_DB_Adapter.open();
		Cursor c = Azkar_DB_Adapter.selectAll_Lanaguages();
		appLanguagesData = new String[c.getCount()][2];
		appLanguages = new String[c.getCount()];
		int i = 0;
		while (c.moveToNext()) {
			// Column 0 is read as the numeric id, while the name is read through its LAN_NAME
			// column and stored in both arrays at the same index.
			appLanguagesData[i][0] = String.valueOf(c.getInt(0));
			appLanguages[i] = c.getString(c.getColumnIndex("LAN_NAME"));
			appLanguagesData[i++][1] = c.getString(c
					.getColumnIndex("LAN_NAME"));
		}
		c.close();
		Azkar_DB_Adapter.close();
	}

	private void initializeSelectedLanguage() {

		// Maps the current language id to its name, then the name to its position; if no entry
		// matches, itemPosition keeps its previous value.
		String currentLanguage = getCurrentLanguage(ApplicationConstants.APPLICATION_LANGUAGE_ID);

		for (int i = 0; i < appLanguages.length; i++) {
			if (appLanguages[i].equals(currentLanguage)) {
				itemPosition = i;
				break;
			}
		}
	}

	private String getCurrentLanguage(int id) {
		String currentLanguage = "";
		int i = 0;
		// Stops at the first row with the matching id; if no row matches, the method returns the
		// empty string.
		while (i < appLanguagesData.length
				&& Integer.parseInt(appLanguagesData[i][0]) != id) {

			i++;
		}
		if (i < appLanguagesData.length) {
			currentLanguage = appLanguagesData[i][1];
		}
		return currentLanguage;
	}

	/**
	 * Adapter over the label array; row ids are positions, and getView chooses each row's layout
	 * from the label text.
	 */
	private class settingsMenuAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private String[] data;

		public settingsMenuAdapter(String[] data) {
			this.data = data;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// Labels are compared with resource strings at call time, so they must match in the
			// current locale. For RTL or LTR, each initializer assigns a freshly inflated layout,
			// so recycled views are replaced rather than reused.
			final String dataValue = data[position];
			// CLear Fb And Tw Settings
			if (dataValue.equals(getResources().getString(R.string.settings_menu_item_fb))
					|| dataValue.equals(getResources().getString(R.string.settings_menu_item_tw))) {

				v = initializeClearSettings(v, inflater, dataValue);
			}

			else if (dataValue.equals(getResources().getString(R.string.settings_menu_item_language))) {

				v = initializeLanguageSettings(v, inflater, dataValue);
			}

			else if (dataValue.equals(getResources().getString(R.string.settings_menu_item_vibrate))
					|| dataValue.equals(getResources().getString(R.string.settings_menu_item_sound))) {

				v = initializeSoundVibrateSettings(v, inflater, dataValue);

			}

			else if (dataValue.equals(getResources().getString(R.string.settings_menu_item_font_size))) {

				v = initializeFontSettings(v, inflater, dataValue);

			}
			else if (dataValue.equals(getResources().getString(R.string.FontType))) {

				v = initializeFontFace(v, inflater, dataValue);

			}
			return v;
		}
	}

}
