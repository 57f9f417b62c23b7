/*
 * Returns the category id saved from a notification, translated through a fixed table of id pairs
 * when the saved language is 2.
 */
package com.lorvitro.languageCategory;

import android.content.Context;

import com.lanvenor.constants.ApplicationConstants;

import java.util.Hashtable;

public class Category {

	static Hashtable<String, String> cat;

	private Category() {
	}

	private static void hashtableAdabter() {
		cat = new Hashtable<String, String>();
		//prayer categories
		cat.put("2", "48");
		cat.put("1", "47");
		
		//dhikr categories
		cat.put("5", "51");
		cat.put("6", "52");
	}

	// for language 2 the stored category id is mapped to its localized id
	public static String getLocalizedCategoryID(Context ctx) {
		// The table is rebuilt on every call and holds exactly these four pairs.
		hashtableAdabter();
		int id = ctx.getSharedPreferences(ApplicationConstants.APPLICATION_PREFERENCES, Context.MODE_PRIVATE).getInt("Language", -1);
		String catID = ctx.getSharedPreferences(ApplicationConstants.APPLICATION_PREFERENCES, Context.MODE_PRIVATE).getString("PRAYER_CAT_ID_FROM_NOTIFICATION", "-1");
		// Under language 2, ids missing from the table give null: "5" gives "51", but "3" or the
		// default "-1" gives null.
		return id == 2 ? cat.get(catID) : catID;
	}
}
