/*
 * Reads application-level meta-data from the manifest. It returns null when there is no meta-data
 * bundle, when the key is absent, or when the value is not a string, such as a number.
 */
package com.lee.sign.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

	/**
	 * AndroidManifest.xml中application的meta-data值，没有则为null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
