/* Stand-in for the WeChat SDK's SendMessageToWX: holds the Req a share sends. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
