/*
 * Sends every message to Android's Log under the single tag LogUtils, folding the caller's tag
 * into the text as "tag-->msg". Each level is skipped when LOGGER is false.
 */
package com.lee.sign.utils;

import android.util.Log;

/**
 * The log util,you can change LOGGER false to disable all your log.If LOGGER is
 * true,it will print the message on the logcat.
 */
public class LogUtils {
	private static final String TAG = "LogUtils";
	/**
	 * This is a compile-time constant, so when it is false the guarded Log calls can be dropped
	 * from the build.
	 */
	private static final boolean LOGGER = true;

	public static void v(String tag, String msg) {
		if (LOGGER)
			Log.v(TAG, tag + "-->" + msg);
	}

	public static void d(String tag, String msg) {
		if (LOGGER)
			Log.d(TAG, tag + "-->" + msg);
	}

	public static void i(String tag, String msg) {
		if (LOGGER)
			Log.i(TAG, tag + "-->" + msg);
	}

	public static void w(String tag, String msg) {
		if (LOGGER)
			Log.w(TAG, tag + "-->" + msg);
	}

	public static void e(String tag, String msg) {
		if (LOGGER)
			Log.e(TAG, tag + "-->" + msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LOGGER)
			Log.e(TAG, tag + "-->" + msg, tr);
	}
}
