/*
 * Works as a trampoline with no layout. It may store the CAT_ID extra through Utils, starts either
 * SplashActivity or Menu depending on Utils.needStartApp, and then finishes at once.
 */
package com.lanvenor.azkari;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the widget and the reminders: keeps the category id handed to it for Menu, then starts
 * the app, or brings Menu back when the app is running so that Menu opens that category.
 */
public class StartupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String catId = getIntent().getStringExtra("CAT_ID");
		if (catId != null) {
			Utils.setNotificationPrayerCatID(this, catId);
		}
		if (Utils.needStartApp(this)) {
			startActivity(new Intent(this, SplashActivity.class));
		} else {
			Intent menu = new Intent(this, Menu.class);
			// CLEAR_TOP closes any activities above an existing Menu, so that Menu comes to the
			// front.
			menu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(menu);
		}
		finish();
	}
}
