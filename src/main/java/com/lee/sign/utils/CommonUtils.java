/*
 * Stateless static helpers shared by the screens. None keeps data between calls, and the two
 * network checks share one lookup of the active connection.
 */
package com.lee.sign.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.lee.sign.listener.DialogDismissListener;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共工具类
 */
public class CommonUtils {
	private static final String TAG = "CommonUtils";

	public static boolean isNull(String str) {
		// Trimming means a string of only spaces also counts as empty, so "  " is rejected like
		// null.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Only a top-level JSON object passes. An array such as [1,2] or a bare value throws
	 * JSONException, so the method returns false.
	 */
	public static boolean isJsonFormat(String str) {
		try {
			new JSONObject(str);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 当前版本号(AndroidManifest.xml的versionName)
	 */
	public static String getVersionName(Context context) {
		try {
			// Flag 0 asks for no extra package data. A missing package gives an empty string
			// rather than null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(TAG, "getVersionName", e);
			return "";
		}
	}

	/**
	 * 提示对话框，cancel为null时只有确定按钮；按钮回调带回whichCase
	 */
	public static void showDialog(Context context, String title, String message, int icon, String ok,
			String cancel, final DialogDismissListener listener, final int whichCase) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setIcon(icon).setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener is used only when a button is pressed. whichCase lets one
						// listener tell several dialogs apart.
						listener.onOkBtnClick(whichCase);
					}
				});
		if (cancel != null) {
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onCancelBtnClick(whichCase);
				}
			});
		}
		builder.show();
	}

	/**
	 * 设置了仅wifi下显示图片且当前不是wifi时不显示图片
	 */
	public static boolean shouldShowImage(Context context) {
		// With the wifi-only preference off, images always show. With it on, they show only while
		// the active network is connected wifi, so having no network at all also gives false.
		if (!Preferences.getShowImageOnlyWifi(PreferenceManager.getDefaultSharedPreferences(context))) {
			return true;
		}
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated the same as having no network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * 插入数据库的时间文本
	 */
	public static String insertTime(long millis) {
		// Gives minute-precision, 24-hour text in year-month-day order. A fresh formatter per call
		// means no SimpleDateFormat instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 压缩为不超过kb大小的jpeg数据
	 */
	public static byte[] zoomBitmap(Bitmap bitmap, int kb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops by 10 from 100 and stops at 10, so there are at most nine retries. For
		// example, with kb 50 the limit is 51200 bytes; if even quality 10 is larger than that,
		// the larger result is still returned.
		while (out.size() > kb * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}
}
