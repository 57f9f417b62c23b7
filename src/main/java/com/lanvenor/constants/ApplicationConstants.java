/*
 * Holds static settings that are read and changed across the app. Two loaders build typefaces from
 * assets: initTypeFaces puts all three into SYSTEM_TYPE_FACES, and SetTypeFace puts only the one
 * picked by the stored FontType index into ARABIC_TYPE_FACE.
 */
package com.lanvenor.constants;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Application wide settings shared by every screen. SYSTEM_FONTS and SYSTEM_TYPE_FACES follow the
 * order of the array Arr_fontsTypeFace, so the stored "FontType" index selects from all three.
 */
public class ApplicationConstants {

	public enum Direction {
		RTL, LTR
	}

	public static final String APPLICATION_PREFERENCES = "AzkariPreferences";
	public static final String PRAYERS_TEXT_FONT_SIZE = "PrayersTextFontSize";
	public static final String[] SYSTEM_FONTS = { "fonts/font1.ttf",
			"fonts/font2.ttf", "fonts/font3.ttf" };
	public static final ArrayList<Typeface> SYSTEM_TYPE_FACES = new ArrayList<Typeface>();
	public static int APPLICATION_LANGUAGE_ID = 1;
	public static Direction APPLICATION_LANGUAGE_DIRECTION = Direction.RTL;
	public static Locale CURRENT_LOCALE;
	public static Typeface ARABIC_TYPE_FACE;
	public static boolean REFILL_GRIDS = false;
	public static boolean isCheckApplicationUpdate = true;
	public static long application_ID = 1;

	public static void initTypeFaces(Context context) {
		// Clearing first makes a repeated call refill the list instead of appending a second set.
		SYSTEM_TYPE_FACES.clear();
		for (String font : SYSTEM_FONTS) {
			SYSTEM_TYPE_FACES.add(Typeface.createFromAsset(context.getAssets(), font));
		}
	}

	public static void SetTypeFace(AssetManager assets, Context context) {
		int index = context.getSharedPreferences(APPLICATION_PREFERENCES,
				Context.MODE_PRIVATE).getInt("FontType", 0);
		ARABIC_TYPE_FACE = Typeface.createFromAsset(assets, SYSTEM_FONTS[index]);
	}
}
