/*
 * Shows the launch screen, prepares app state and hands off to Menu, sometimes through a
 * full-screen ad first. onCreate writes first-run preference defaults, loads fonts, opens the
 * azkar database, copies the Ramadan database once, starts the fade-in, collects device details
 * and starts AdsAsyncTask with them. Ad data arrives through setResponse. When the fade-in ends, a
 * stored bitmap means the ad and its close button are shown; otherwise Menu opens at once.
 * isMenuStarted is checked on every path that opens Menu, so Menu starts at most once. handler and
 * runnable hold the one pending timed hand-off, which moveToAppAndSkipAds and onDestroy cancel.
 */
package com.lanvenor.azkari;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorvitro.ads.Ads;
import com.lorvitro.ads.AdsAsyncTask;
import com.lorvitro.ads.Advertisement;
import com.lorvitro.alarm.preferences.NotificationsManager;
import com.lorvitro.ramadan.RamadanPreferences;
import com.lorvitro.ramadan.TasksDBAdapter;
import com.lanvenor.adapter.database.Azkar_DB_Adapter;
import com.lanvenor.constants.ApplicationConstants;

public class SplashActivity extends Activity {

	Animation fade2;
	Bitmap img;
	ImageView img_ads, img_close;
	/**
	 * isMenuStarted becomes true once Menu is launched. isAdLoadedSuccessfully is true only while
	 * the ad image is on screen, and it lets the back key skip the ad.
	 */
	Boolean isMenuStarted = false, isAdLoadedSuccessfully = false;
	Handler handler;
	Runnable runnable;
	String deviceName, deviceTime, deviceModle, deviceLocale,
	applicationLocale, deviceDensity, deviceResolution, deviceManufacturer,
	screenWidth, screenHeight, osVersion;

	/**
	 * Runs initializeAds, which sets the ad image and click listeners, so it has to run on the UI
	 * thread.
	 */
	public Runnable UiHandler = new Runnable() {
		public void run() {	
			initializeAds();
		}
	};
	/**
	 * Ad data from the ads service, set together with img in setResponse and null until then.
	 */
	com.lorvitro.ads.Advertisement serviceResponse;

	/**
	 * Back is always consumed here. While the ad is showing, it clears the flag and goes to Menu;
	 * before that it does nothing, so back cannot leave the splash screen. Clearing the flag first
	 * stops a second press from calling moveToAppAndSkipAds again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isAdLoadedSuccessfully) {
				isAdLoadedSuccessfully = false;
				moveToAppAndSkipAds();
			}
			return true;
		}
		// Any other key, such as volume, keeps its usual handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		deviceLocale = Utils.getDeviceLocale();
		// Writes first-run defaults and applies the saved locale before fonts, database and views
		// are set up.
		initializeSharedPreferences();
		ApplicationConstants.initTypeFaces(getBaseContext());
		initializeApplicationConstants();
		initializeDataBase();
		initializeSplash();
		SharedPreferences shared = getSharedPreferences(
				RamadanPreferences.AZKARI_PREFERENCES, MODE_PRIVATE);

		boolean isRamadanDBCreated = shared.getBoolean(
				"PreferencesRamadanDBCreated", false);

		// The copy runs once per install. The flag is set only when the database file is there
		// after the copy. A failed copy leaves no file, so the next launch tries again.
		if (!isRamadanDBCreated) {

			TasksDBAdapter.getInstance(this).copyDataBase(this);
			shared.edit()
					.putBoolean(
							"PreferencesRamadanDBCreated",
							getDatabasePath(TasksDBAdapter.getInstance(this)
									.getDatabaseName()).exists()).commit();

		}
		// Ads handling 
		deviceManufacturer = Utils.getDeviceManufacturer();
		deviceName = Utils.getDeviceName();
		deviceModle = Utils.getDeviceModle();
		applicationLocale = Utils.getApplicationLocale();
		deviceDensity = Utils.getDevicePixelDensity(this);
		deviceResolution = Utils.getDeviceResolution(this);
		screenWidth = (Utils.getScreenWidth(this)) + "";
		screenHeight = (Utils.getScreenHeight(this)) + "";
		osVersion = Utils.getOsVersion();
		deviceTime = Utils.getDeviceTime();

		// The task gets this activity plus the device strings. img and serviceResponse stay null
		// until setResponse is called, and the fade-in end checks img to choose between the ad and
		// Menu.
		new AdsAsyncTask().execute(this,screenWidth,screenHeight,deviceManufacturer,deviceName,deviceModle,deviceLocale,deviceDensity,deviceResolution,applicationLocale,osVersion,deviceTime);

	}

	/**
	 * Binds the ad views and builds the timed hand-off; the fade-in listener then picks the route
	 * once the splash animation ends.
	 */
	private void initializeSplash() {

		img_ads = (ImageView) findViewById(R.id.img_ads);
		img_close = (ImageView) findViewById(R.id.img_close);
		ImageView azk = (ImageView) findViewById(R.id.splash);
		Animation fade1 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		Animation logofade = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		azk.setAnimation(fade1);

		// Posted 5000 ms after the ad appears. It opens Menu only if the response's blocking flag
		// is the string "0"; any other value leaves the ad on screen until the user acts.
		runnable = new Runnable() {
			@Override
			public void run() {
				if (serviceResponse.getIsBlockingAdd() != null 
						&& serviceResponse.getIsBlockingAdd().equals("0") 
						&& !isMenuStarted) {
					isMenuStarted = true;
					startActivity(new Intent(SplashActivity.this, Menu.class));
					finish();
				}
			}
		};

		fade1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// If setResponse has not supplied a bitmap by the time the fade-in ends, the ad is
				// skipped and Menu opens directly.
				if (img != null) {
					ImageView iv = (ImageView) findViewById(R.id.splash);
					iv.setVisibility(View.GONE);
					ImageView lorvitro_logo = (ImageView) findViewById(R.id.lorvitro_logo);
					lorvitro_logo.setVisibility(View.GONE);
					fade2 = AnimationUtils.loadAnimation(
							SplashActivity.this, R.anim.fade_in_ads);
					img_ads.setVisibility(View.VISIBLE);
					img_close.setVisibility(View.VISIBLE);
					img_ads.startAnimation(fade2);
					img_close.startAnimation(fade2);
					isAdLoadedSuccessfully = true;
					// Created here on the UI thread, so the delayed runnable runs there. It is
					// kept in a field so moveToAppAndSkipAds and onDestroy can cancel it.
					handler = new Handler();
					handler.postDelayed(runnable, 5000);
				} else {
					if (!isMenuStarted) {
						isMenuStarted = true;
						startActivity(new Intent(SplashActivity.this,
								Menu.class));
						finish();
					}
				}
			}
		});

		ImageView logo = (ImageView) findViewById(R.id.lorvitro_logo);
		logo.startAnimation(logofade);
		azk.startAnimation(fade1);

	}

	private void initializeSharedPreferences() {

		SharedPreferences pref = getSharedPreferences(
				ApplicationConstants.APPLICATION_PREFERENCES, MODE_PRIVATE);

		// isFirstTime reads 0 when missing. The defaults are therefore written once, and the key
		// is then set to 1.
		boolean isTimeTheAppRun = (pref.getInt("isFirstTime", 0) == 1);

		if (!isTimeTheAppRun) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("Sound", 1);
			editor.putInt("Vibration", 1);
			editor.putInt("isFirstTime", 1);
			editor.putInt(ApplicationConstants.PRAYERS_TEXT_FONT_SIZE, 17);
			editor.commit();
		}

		// Notifications Manager
		if (!NotificationsManager.getNotificationsPreferencesStatus(getBaseContext())) {
			NotificationsManager.init(getApplicationContext());
		}
		// -100 and -1 mark a missing key, so saved user choices are never overwritten; only absent
		// keys get Language 1 and FontType 0.
		int language_ID = pref.getInt("Language", -100);

		if (language_ID == -100) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("Language", 1);
			editor.commit();
		}
		int FontType_ID = pref.getInt("FontType", -1);

		if (FontType_ID == -1) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("FontType", 0);
			editor.commit();
		}

		// Applied after the defaults above, so a Language value exists even on first run.
		Utils.setCurrentLocaleFromShared(SplashActivity.this);
	}

	private void initializeApplicationConstants() {
		ApplicationConstants.SetTypeFace(getAssets(), this);
	}

	private void initializeDataBase() {

		// Init The DB Helper
		Azkar_DB_Adapter.Init(this);
		// Open the DB
		Azkar_DB_Adapter.open();
	}

	/**
	 * Shows the stored ad bitmap and wires its listeners. With no bitmap, or with Menu already
	 * started, it goes to moveToAppAndSkipAds instead, which in the second case only cancels the
	 * pending hand-off.
	 */
	public void initializeAds(){

		if (img != null && !isMenuStarted) {
			img_ads.setImageBitmap(img);
			// Calling The AdsViewHandler
			new Thread(AdsViewHandler).start();
			img_ads.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Calling the AdsClickHandler
					new Thread(AdsClickHandler).start();

					// Any exception while building the link intent is logged, and the user still
					// goes on to Menu below.
					try {

						String ads_Url = serviceResponse.getAD_Link(); 
						final Intent ads_Intent = new Intent(
								Intent.ACTION_VIEW);
						ads_Intent
						.setData(Uri.parse(ads_Url));
						ApplicationConstants.isCheckApplicationUpdate = false;

						// This posted start runs after the moveToAppAndSkipAds call below. Menu is
						// therefore launched and the splash finished first, and the link opens 100
						// ms later.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								startActivity(ads_Intent);
							}
						}, 100);

					} catch (Exception exc) {
						Utils.AzkariLog(
								"img_ads.setOnClickListener Exception",
								exc.toString());
					}
					moveToAppAndSkipAds();
				}
			});

			img_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moveToAppAndSkipAds();
				}
			});

		} else {
			moveToAppAndSkipAds();
		}

	}

	/**
	 * Cancels the 5-second hand-off and drops both references so nothing fires later.
	 * isMenuStarted stops ad click, close, back and the timer from opening Menu twice.
	 */
	public void moveToAppAndSkipAds() {
		if (handler != null){
			handler.removeCallbacks(runnable);
		}
		runnable = null;
		handler = null;

		if (!isMenuStarted) {
			startActivity(new Intent(SplashActivity.this, Menu.class));
			isMenuStarted = true;
			finish();
		} 

	}

	/**
	 * Logs an ad view with transaction type 1; AdsClickHandler sends the same fields with type 2.
	 * Long.parseLong throws on a null or non-numeric id. That exception is caught and logged, so a
	 * bad response only skips the log.
	 */
	public Runnable AdsViewHandler = new Runnable() {
		public void run() {	
			// Calling registorLogTransaction
			try {
				Ads.registorLogTransaction(
						1,
						Long.parseLong(serviceResponse.getCountry_Id()),
						ApplicationConstants.application_ID,
						Long.parseLong(serviceResponse.getAD_Id()), 
						1, 
						Utils.getOsVersion(),
						0,
						0,
						1L,
						deviceManufacturer,
						deviceName,
						deviceModle,
						deviceLocale,
						applicationLocale,
						deviceDensity,
						deviceResolution,
						deviceTime);

			} catch (Exception e) {
				Utils.AzkariLog("AdsViewHandler Exception : ", e.toString());
			}
		}};

		/**
		 * Click counterpart of AdsViewHandler, started on its own thread from the ad's click
		 * listener.
		 */
		public Runnable AdsClickHandler = new Runnable() {
			public void run() {	
				// Calling registorLogTransaction
				try {
					Ads.registorLogTransaction(
							2,
							Long.parseLong(serviceResponse.getCountry_Id()),
							ApplicationConstants.application_ID,
							Long.parseLong(serviceResponse.getAD_Id()), 
							1, 
							Utils.getOsVersion(),
							0,
							0,
							1L,
							deviceManufacturer,
							deviceName,
							deviceModle,
							deviceLocale,
							applicationLocale,
							deviceDensity,
							deviceResolution,
							deviceTime);

				} catch (Exception e) {
					Utils.AzkariLog("AdsClickHandler Exception : ", e.toString());
				}
		}};

		/**
		 * Stores the ad data and bitmap. The ad is shown only if this runs before the splash
		 * fade-in ends.
		 */
		public void setResponse(
				com.lorvitro.ads.Advertisement serviceResponse,
				Bitmap img) {
			this.serviceResponse = serviceResponse;
			this.img = img;
		}

		/**
		 * Cancels any pending hand-off, so the delayed runnable cannot start Menu after the splash
		 * is destroyed.
		 */
		@Override
		protected void onDestroy() {
			if (handler != null)
				handler.removeCallbacks(runnable);
			runnable = null;
			handler = null;

			super.onDestroy();
		}

}
