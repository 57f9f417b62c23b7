/*
 * Fetches an ad in the background. It unpacks the splash activity and eleven device strings, calls
 * Ads.getAds, downloads the ad's image, hands both to the activity and then posts the activity's
 * UiHandler to the UI thread.
 */
package com.lorvitro.ads;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.lanvenor.azkari.SplashActivity;
import com.lanvenor.azkari.Utils;

import java.net.URL;

public class AdsAsyncTask extends AsyncTask<Object, Void, Void> {

	@Override
	protected Void doInBackground(Object... params) {
		// params must hold 12 non-null items: the SplashActivity first, then the strings in getAds
		// argument order. toString runs before the try, so a null item fails outside the catch.
		SplashActivity splashActivity = (SplashActivity) params[0];
		String screenWidth = params[1].toString();
		String screenHeight = params[2].toString();
		String deviceManufacturer = params[3].toString();
		String deviceName = params[4].toString();
		String deviceModle = params[5].toString();
		String deviceLocale = params[6].toString();
		String deviceDensity = params[7].toString();
		String deviceResolution = params[8].toString();
		String applicationLocale = params[9].toString();
		String osVersion = params[10].toString();
		String deviceTime = params[11].toString();
		try {
			Advertisement ad = Ads.getAds(screenWidth, screenHeight,
					deviceManufacturer, deviceName, deviceModle, deviceLocale,
					deviceDensity, deviceResolution, applicationLocale,
					osVersion, deviceTime);
			// A null result from getAds throws here and lands in the catch, so setResponse and
			// UiHandler are skipped.
			URL imageURL = new URL(ad.getAD_ImageLink());
			Bitmap image = Utils.getRemoteImage(imageURL);
			
			// The response is handed over even when the image is null, and before UiHandler is
			// queued.
			splashActivity.setResponse(ad, image);
			if (image == null) {
				Log.e("Remote Image", "is null");
			}
			splashActivity.runOnUiThread(splashActivity.UiHandler);
		} catch (Exception ex) {
			Utils.AzkariLog("AdsAsyncTask doInBackground Exception : ", ex.toString());
		}

		return null;
	}
}
