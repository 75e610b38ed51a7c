/* Stand-in for the WeChat SDK's IWXAPI: the handle a share request is sent through. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
