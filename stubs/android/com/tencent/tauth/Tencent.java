/* Stand-in for the QQ SDK's Tencent entry point: QQ is not here, so a share is logged and
 * answered as completed, with the shared bundle, on the main thread. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Tencent {

	private static final String TAG = "Tencent";

	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		Log.i(TAG, "createInstance appId=" + appId);
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("QQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("Qzone", params, listener);
	}

	@SuppressWarnings("deprecation")
	private void share(String target, final Bundle params, final IUiListener listener) {
		StringBuilder sb = new StringBuilder();
		for (String key : params.keySet()) {
			sb.append(' ').append(key).append('=').append(params.get(key));
		}
		Log.i(TAG, "shareTo" + target + " appId=" + mAppId + ":" + sb);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(params);
			}
		});
	}
}
