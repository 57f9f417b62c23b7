/*
 * Provides static helpers used across the app: language-aware text setting, locale switching, time
 * format conversions, shared-preference accessors, and device and network queries. Locale
 * switching reads a language's locale code and text direction from the database and stores them in
 * shared ApplicationConstants fields. setText and getToast read APPLICATION_LANGUAGE_ID when they
 * are called, so text set before a locale change keeps its old form.
 */
package com.lanvenor.azkari;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanvenor.adapter.database.Azkar_DB_Adapter;
import com.lanvenor.arabic.ArabicUtilities;
import com.lanvenor.constants.ApplicationConstants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Utils {

	/**
	 * Language id 1 is the Arabic mode: the text goes through ArabicUtilities.reshape and the view
	 * gets the Arabic typeface. Any other id sets the text as given and leaves the typeface as it
	 * is.
	 */
	public static void setText(TextView tv, String txt) {
		if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1) {
			tv.setTypeface(ApplicationConstants.ARABIC_TYPE_FACE);
			tv.setText(ArabicUtilities.reshape(txt));
		} else {
			tv.setText(txt);
		}
	}

	public static void setText(Button btn, String txt) {
		if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1) {
			btn.setTypeface(ApplicationConstants.ARABIC_TYPE_FACE);
			btn.setText(ArabicUtilities.reshape(txt));
		} else {
			btn.setText(txt);
		}
	}

	public static void setText(CheckBox chk, String txt) {
		if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1) {
			chk.setTypeface(ApplicationConstants.ARABIC_TYPE_FACE);
			chk.setText(ArabicUtilities.reshape(txt));
		} else {
			chk.setText(txt);
		}
	}

	/**
	 * Sets both the on and off labels and also shows the off label, so the button reads as off
	 * until it is toggled.
	 */
	public static void setText(ToggleButton tglBtn, String txtOn, String txtOff) {
		if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1) {
			tglBtn.setTypeface(ApplicationConstants.ARABIC_TYPE_FACE);
			tglBtn.setTextOn(ArabicUtilities.reshape(txtOn));
			tglBtn.setTextOff(ArabicUtilities.reshape(txtOff));
			tglBtn.setText(ArabicUtilities.reshape(txtOff));
		} else {
			tglBtn.setTextOn(txtOn);
			tglBtn.setTextOff(txtOff);
			tglBtn.setText(txtOff);
		}
	}
	
	/**
	 * Returns true only when the active network is available and connected and an HTTP request to
	 * a fixed URL answers 200 within a 500 ms connect timeout. Any IOException, including a
	 * timeout, yields false. The request runs on the calling thread.
	 */
	public static boolean isOnline(Context context) {
		boolean response = false;

		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if ((cm.getActiveNetworkInfo() != null)
					&& (cm.getActiveNetworkInfo().isAvailable())
					&& (cm.getActiveNetworkInfo().isConnected())) {
				URL url = new URL("http://www.facebook.com");

				HttpURLConnection urlc = (HttpURLConnection) url
						.openConnection();
				urlc.setRequestProperty("User-Agent", "TEST");
				urlc.setRequestProperty("Connection", "close");
				urlc.setConnectTimeout(500);
				urlc.connect();
				if (urlc.getResponseCode() == 200) {
					response = true;
				}
				urlc.disconnect();
			}
		} 
		catch (IOException e) { }

		return response;
	}

	/**
	 * Builds a centred toast with an image above the message. In Arabic mode the default text is
	 * replaced by a TextView holding the reshaped message in the Arabic typeface, and the "  "
	 * text only serves to create the toast. Both branches cast the toast's view to LinearLayout.
	 */
	public static Toast getToast(Context context, String message, int imageID, int toastLength) {
		Toast toast;
		if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1) {
			toast = Toast.makeText(context, "  ", toastLength);
			TextView txtview = new TextView(context);
			txtview.setTypeface(ApplicationConstants.ARABIC_TYPE_FACE);
			txtview.setText(ArabicUtilities.reshape(message));
			LinearLayout toastView = (LinearLayout) toast.getView();
			toastView.removeAllViews();
			toastView.addView(txtview);
		} else {
			toast = Toast.makeText(context, message, toastLength);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = (LinearLayout) toast.getView();
		toastView.setOrientation(LinearLayout.VERTICAL);
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(imageID);
		// Index 0 puts the image before the text, and the vertical orientation set just above
		// stacks the image on top.
		toastView.addView(imageView, 0);
		return toast;
	}

	/**
	 * With no saved "Language" key (-1), falls back to id 1, locale "ar" and RTL without touching
	 * the database. Otherwise row 0 of the language query gives the locale code in column 0 and
	 * the direction in column 1. The locale is applied to the application context's resources.
	 */
	public static void setCurrentLocaleFromShared(Activity activity) {
		SharedPreferences shared = activity.getSharedPreferences(
				ApplicationConstants.APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
		int currentLanguageID = shared.getInt("Language", -1);
		String localeSymbol, languageDir;
		if (currentLanguageID != -1) {
			Azkar_DB_Adapter.Init(activity.getApplicationContext());
			Cursor languageCursor = Azkar_DB_Adapter
					.select_language_information_by_languageID(currentLanguageID);
			languageCursor.moveToPosition(0);

			// SETTING FOR THE LOCALE
			localeSymbol = languageCursor.getString(0);
			languageDir = languageCursor.getString(1);
			languageCursor.close();
			Azkar_DB_Adapter.close();
		} else {
			currentLanguageID = 1;
			localeSymbol = "ar";
			languageDir = "RTL";
		}

		// A direction other than "RTL" or "LTR" leaves APPLICATION_LANGUAGE_DIRECTION at its
		// previous value.
		if (languageDir.equals("RTL"))
			ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION = ApplicationConstants.Direction.RTL;
		else if (languageDir.equals("LTR"))
			ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION = ApplicationConstants.Direction.LTR;

		ApplicationConstants.APPLICATION_LANGUAGE_ID = currentLanguageID;
		Locale locale = new Locale(localeSymbol);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		activity.getApplicationContext().getResources()
				.updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
		ApplicationConstants.CURRENT_LOCALE = locale;
	}

	/**
	 * Saves the chosen id first, then looks up its locale and direction as
	 * setCurrentLocaleFromShared does. It updates the activity's base context resources rather
	 * than the application context's. Because the commit comes before the query, the id is already
	 * saved if the lookup throws.
	 */
	public static void setApplicationLocaleAndPreferences(Activity activity, int languageID) {
		SharedPreferences pref = activity.getSharedPreferences(
				ApplicationConstants.APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("Language", languageID);
		editor.commit();

		ApplicationConstants.APPLICATION_LANGUAGE_ID = languageID;
		Azkar_DB_Adapter.Init(activity.getApplicationContext());
		Cursor languageCursor = Azkar_DB_Adapter
				.select_language_information_by_languageID(languageID);
		languageCursor.moveToPosition(0);

		String localeSymbol = languageCursor.getString(0);
		String languageDir = languageCursor.getString(1);
		languageCursor.close();
		Azkar_DB_Adapter.close();

		Locale locale = new Locale(localeSymbol);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		activity.getBaseContext().getResources()
				.updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());

		if (languageDir.equals("RTL"))
			ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION = ApplicationConstants.Direction.RTL;
		else if (languageDir.equals("LTR"))
			ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION = ApplicationConstants.Direction.LTR;

		ApplicationConstants.CURRENT_LOCALE = locale;
	}

	/**
	 * Reapplies the locale last stored by the two methods above to another context's resources.
	 */
	public static void setLocale(Context baseContext) {
		Configuration config = new Configuration();
		config.locale = ApplicationConstants.CURRENT_LOCALE;
		baseContext.getResources().updateConfiguration(config,
				baseContext.getResources().getDisplayMetrics());
	}
	
	public static void setTypeFace(View view) {
		
			// Chronometer extends TextView, so it is tested first. A Chronometer gets the first
			// system typeface only in Arabic mode, while every other TextView, buttons included,
			// always gets it.
			if(view instanceof Chronometer){
				if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1) {
				((Chronometer) view).setTypeface(ApplicationConstants.SYSTEM_TYPE_FACES.get(0));}
			}
			else
			if(view instanceof TextView)
				((TextView) view).setTypeface(ApplicationConstants.SYSTEM_TYPE_FACES.get(0));

	
	}
	
	/**
	 * Turns "h:mm AM/PM" into an unpadded "hour,minute" in 24-hour form. For example, "7:05 PM"
	 * gives 19 and "19,5", "12:30 AM" gives "0,30", and "12:15 PM" stays "12,15". Input without a
	 * space-separated AM/PM part throws.
	 */
	public static String convertTo24Hour(String date){
		String result;
		int  Hr  = Integer.parseInt(date.split(":")[0]);
		int min = Integer.parseInt(date.split(":")[1].split(" ")[0]);
		String state = date.split(":")[1].split(" ")[1];
		if (state.equals("PM") && Hr != 12) Hr+=12;

		if (state.equals("AM") && Hr == 12) Hr=0;

		result = Hr+","+min;
		return result;
	}
	
	/**
	 * Getting the status of application (Running or Completely closed)
	 * */
	public static boolean needStartApp(Context con) {
		// Checks up to 1024 running tasks, and the first task whose base activity is in this
		// package decides: the result is true only if that task holds a single activity. If there
		// are no tasks, or none from this package, the result is true.
		boolean needStart = true;
		ActivityManager am = (ActivityManager) con
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1024);
		if (taskInfo.isEmpty())
			return true;
		else {
			String ourAppPackageName = con.getPackageName();
			for (int i = 0, size = taskInfo.size(); i < size; i++) {
				ActivityManager.RunningTaskInfo task = taskInfo.get(i);
				if (ourAppPackageName.equals(task.baseActivity.getPackageName())) {
					needStart = (task.numActivities == 1);
					break;
				}
			}
			return needStart;
		}
	}
	
	/**
	 * Parse given time from 24-Hours view to 12-Hours view
	 * @param Hours
	 * @param Mins
	 * @return String
	 */
	public static String convertTo12Hour(int Hours, Integer Mins) {
		// Hours above 12 drop by 12 and take PM, 12 takes PM, and 0 to 11 take AM. Both parts are
		// zero-padded, and hour 0 shows as 12: (0, 5) gives "12:05 AM" and (13, 5) gives "01:05
		// PM". Mins is unboxed, so null throws.
		String pm_am = "";
		if (Hours == 12)
			pm_am = " PM";
		else if (Hours < 12)
			pm_am = " AM";
		else if (Hours > 12) {
			Hours -= 12;
			pm_am = " PM";
		}

		String hr = (Hours < 10) ? "0" + Hours : Hours + "";
		String minuets = (Mins < 10) ? "0" + Mins : "" + Mins;

		if (Hours == 0)
			hr = "12";

		return hr + ":" + minuets + pm_am;
	}
	
	/**
	 * Stores the category id under a fixed key. getNotificationPrayerCatID returns it, or "-1"
	 * when nothing has been stored.
	 */
	public static void setNotificationPrayerCatID(Context ctx, String cat_id){
		SharedPreferences shared = ctx.getSharedPreferences(
				ApplicationConstants.APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
		shared.edit().putString("PRAYER_CAT_ID_FROM_NOTIFICATION", cat_id).commit();
	}
	
	public static String getNotificationPrayerCatID(Context ctx){
		SharedPreferences shared = ctx.getSharedPreferences(
				ApplicationConstants.APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
		return shared.getString("PRAYER_CAT_ID_FROM_NOTIFICATION", "-1");
	}
	
	/**
	 * Returns null when an IOException occurs, including a 2 s connect or read timeout, or when
	 * BitmapFactory cannot decode the stream.
	 */
	public static Bitmap getRemoteImage(URL url) {
		Bitmap bitmap = null;
		try {
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(2000);
			conn.connect();
			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
		}catch (IOException e){
			AzkariLog("getRemoteImage Exception : ", e.getMessage()+"");
		}

		return bitmap;
	}
	
	public static int getScreenWidth(Activity activity){
		final int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
	    return screenWidth;
	}
	
	public static int getScreenHeight(Activity activity){
		final int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
	    return screenHeight;
	}
	
	public static String getOsVersion(){
		String OsVersion = "NA";
	    try
	    {
	    	// Keeps the release text before the first hyphen. On any exception the value stays
	    	// "NA", giving "Android NA".
	    	OsVersion = Build.VERSION.RELEASE.split("-")[0];
	    }
	    catch(Exception e)
	    {
	    }
	    
	    return "Android " + OsVersion;
	}
	
	public static int getLanguageIDFromPreferences(Context ctx){
		SharedPreferences shared = ctx.getSharedPreferences(ApplicationConstants.APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
		// Unlike setCurrentLocaleFromShared, a missing key yields 1 directly rather than -1.
		int id = shared.getInt("Language", 1);		
		return id;
	}
	
	public static String getDeviceManufacturer(){
		String deviceManufacturer = Build.MANUFACTURER;
		if(deviceManufacturer == null) deviceManufacturer = "Default";
		return deviceManufacturer;
	}
	
	public static String getDeviceName(){
		String deviceName= Build.DEVICE;
		if(deviceName == null) deviceName = "Default";
		return deviceName;
	}
	
	public static String getDeviceModle(){
		String deviceModle = Build.MODEL;
		if(deviceModle == null) deviceModle = "Default";
		return deviceModle;
	}
	
	public static String getDeviceLocale(){
		String deviceLocale = Resources.getSystem().getConfiguration().locale.getDisplayLanguage();
		if(deviceLocale == null) deviceLocale="English";
		return deviceLocale;
	}
	
	public static String getApplicationLocale(){
		String applicationLocale="English";
		switch (ApplicationConstants.APPLICATION_LANGUAGE_ID) {
		case 1:	//	AR
			applicationLocale="Arabic";
			break;
		case 2: //	EN : DEFAULT
			applicationLocale="English";
			break;
		}
		return applicationLocale;
	}
	
	public static String getDevicePixelDensity(Activity activity){
		// The screen resolution in DPI.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		String screenDensity = metrics.densityDpi + "";
		if(screenDensity.equals("")) screenDensity = "120"; // SET DEFAULT DPI
		return screenDensity;
	}
	
	public static String getDeviceResolution(Activity activity){
		// Only 120, 160 and 240 dpi map to LD, MD and HD. Any other density, such as 320, stays
		// "LD".
		int screenDensity = Integer.parseInt(getDevicePixelDensity(activity));
		String resolution="LD";
		switch (screenDensity) {
		case 120:	//	LD:	Low Resolution
			resolution = "LD";
			break;
		case 160:	//	MD: Medium Resolution
			resolution = "MD";
			break;
		case 240:	//	HD: High Resolution
			resolution = "HD";
			break;
		default:	//	any other density keeps LD
			break;
		}
		return resolution;
	}
	
	/**
	 * Returns the first line of the remote text file. It returns null when the stream is empty or
	 * an IOException occurs, including when the URL cannot be opened.
	 */
	public static String getLastApplicationVersion(){
		URL url;
		String lastApplicationVersion = null;
		try {
			url = new URL("http://updates.example/latestVersion.txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()), 8000);
			try {
				lastApplicationVersion = in.readLine();
			} finally {
				in.close();
			}
		} catch (IOException e) {
		}
		return lastApplicationVersion;
	}
	
	public static void AzkariLog(String tag, String msg){
	}
	
	/**
	 * Returns the current local time as zero-padded 24-hour "HH:mm". For example, 9:05 in the
	 * evening gives "21:05" and 7:03 in the morning gives "07:03".
	 */
	public static String getDeviceTime(){
		String time, hours, minutes;
		
		Calendar calendar = Calendar.getInstance();
		int _24Hours_hrs = calendar.getTime().getHours();
		int _24Hours_min = calendar.getTime().getMinutes();
		
		hours = _24Hours_hrs<10 ? "0"+_24Hours_hrs : ""+_24Hours_hrs;
		minutes = _24Hours_min<10 ? "0"+_24Hours_min : ""+_24Hours_min;
		
		time = hours + ":" + minutes;
		return time;
	}
}
