/* Stand-in for the WeChat SDK's WXMediaMessage: a shared web page with its title, description
 * and thumbnail. */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	final WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
