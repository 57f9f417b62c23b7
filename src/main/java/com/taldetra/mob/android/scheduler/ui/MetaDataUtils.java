/*
 * Reads one manifest meta-data value through the PackageManager on every call, with no caching.
 */
package com.taldetra.mob.android.scheduler.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {

	/**
	 * Reads a string meta-data entry of the application in the manifest, or defaultValue when the
	 * entry is missing.
	 */
	public static String getString(Context context, String key, String defaultValue) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application declares none, and getString gives null for a
			// missing or non-string key. Both cases fall through to defaultValue, as does a failed
			// package lookup.
			if (info.metaData != null && info.metaData.getString(key) != null)
				return info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return defaultValue;
	}
}
