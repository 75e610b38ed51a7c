/* Stand-in for the Baidu push SDK's PushManager: there is no push service here, so each call
 * only logs what it is handed. */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static final String TAG = "PushManager";

	private PushManager() {
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i(TAG, "startWork loginType=" + loginType + " apiKey=" + apiKey + " context=" + context);
	}

	public static void listTags(Context context) {
		Log.i(TAG, "listTags context=" + context);
	}

	public static void stopWork(Context context) {
		Log.i(TAG, "stopWork context=" + context);
	}
}
