/* Stand-in for the WeChat SDK's WXAPIFactory: WeChat is not here, so the IWXAPI it makes only
 * logs what it is sent and reports success. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

	private static final String TAG = "WXAPI";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		Log.i(TAG, "createWXAPI appId=" + appId + " checkSignature=" + checkSignature);
		return new IWXAPI() {
			@Override
			public boolean registerApp(String registeredId) {
				Log.i(TAG, "registerApp " + registeredId);
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				Log.i(TAG, "sendReq transaction=" + req.transaction + " scene=" + req.scene
						+ " title=" + msg.title + " description=" + msg.description
						+ " url=" + msg.mediaObject.webpageUrl
						+ " thumb=" + (msg.thumbData == null ? 0 : msg.thumbData.length) + " bytes");
				return true;
			}
		};
	}
}
