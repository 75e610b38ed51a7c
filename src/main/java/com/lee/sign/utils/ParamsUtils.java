/*
 * Builds the form parameters for each server request, pairing key names held in UrlAddress with
 * values converted to text. Each method returns a fresh AjaxParams for the matching RequestUtils
 * call to post, so nothing is shared between calls. String arguments such as pageSize are passed
 * through unchanged.
 */
package com.lee.sign.utils;

import net.tsz.afinal.http.AjaxParams;

public class ParamsUtils {

	/**
	 * Get the message list request params
	 */
	public static final AjaxParams getMessageListParams(int lastMessageId,
			String pageSize, boolean requestNew) {
		AjaxParams params = new AjaxParams();
		// The int is sent as decimal text, so lastMessageId 42 is posted as "42".
		params.put(UrlAddress.MessageList.PARAM_MESSAGE_ID, String.valueOf(lastMessageId));
		// 每页获取条数
		params.put(UrlAddress.MessageList.PARAM_PAGE_SIZE, pageSize);
		// 获取最新消息
		if (requestNew) {
			// The boolean travels as a numeric flag: true is sent as "1" and false as "0".
			params.put(UrlAddress.MessageList.PARAM_REQUEST_NEW, "1");
		} else {
			params.put(UrlAddress.MessageList.PARAM_REQUEST_NEW, "0");
		}
		return params;
	}

	/**
	 * Get the update message status request params
	 */
	public static final AjaxParams getUpdateMessageStatusParams(int messageId, int type) {
		AjaxParams params = new AjaxParams();
		// Both ints travel as decimal text, so messageId 7 and type 1 are posted as "7" and "1".
		params.put(UrlAddress.MessageStatus.PARAM_MESSAGE_ID, String.valueOf(messageId));
		params.put(UrlAddress.MessageStatus.PARAM_TYPE, String.valueOf(type));
		return params;
	}
	
	/**
	 * Get the message status list request params
	 */
	public static final AjaxParams getMessageStatusParams(int messageId, String pageSize) {
		AjaxParams params = new AjaxParams();
		params.put(UrlAddress.GetStatus.PARAM_MESSAGE_ID, String.valueOf(messageId));
		params.put(UrlAddress.GetStatus.PARAM_PAGE_SIZE, pageSize);
		return params;
	}
	
	/**
	 * Get the feedback request params
	 */
	public static final AjaxParams getFeedbackParams(String content, String time) {
		AjaxParams params = new AjaxParams();
		// Content and time are put exactly as given, and neither is checked here.
		params.put(UrlAddress.FeedBack.PARAM_CONTENT, content);
		params.put(UrlAddress.FeedBack.PARAM_TIME, time);
		return params;
	}
	
	/**
	 * Get the check version request params
	 */
	public static final AjaxParams getCheckVersionParams(String version) {
	    AjaxParams params = new AjaxParams();
	    params.put(UrlAddress.CheckVersion.PARAM_VERSION, version);
	    return params;
	}
	
	/**
	 * Get the hot message request params
	 */
	public static final AjaxParams getHotMessageListParams(int messageId, String pageSize) {
	    AjaxParams params = new AjaxParams();
        params.put(UrlAddress.HotMessageList.PARAM_MESSAGE_ID, String.valueOf(messageId));
        params.put(UrlAddress.HotMessageList.PARAM_PAGE_SIZE, pageSize);
        return params;
	}
	
	/**
	 * Get the joke list params
	 */
	public static final AjaxParams getJokeListParams(int page, String pageSize) {
	    AjaxParams params = new AjaxParams();
	    // Jokes are paged by page number rather than by a message id, unlike the message lists
	    // above.
	    params.put(UrlAddress.JokeList.PARAM_PAGE, String.valueOf(page));
	    params.put(UrlAddress.JokeList.PARAM_PAGE_SIZE, pageSize);
	    return params;
	}
	
	/**
	 * Get the update joke status request params
	 */
	public static final AjaxParams getUpdateJokeStatusParams(int jokeId, int type) {
	    AjaxParams params = new AjaxParams();
	    // This has the same id-plus-type shape as the message status params, but uses the
	    // JokeStatus key names.
	    params.put(UrlAddress.JokeStatus.PARAM_JOKE_ID, String.valueOf(jokeId));
	    params.put(UrlAddress.JokeStatus.PARAM_TYPE, String.valueOf(type));
	    return params;
	}
}
