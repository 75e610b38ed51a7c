package com.lee.sign.utils;

import com.afinal.http.AjaxParams;

public class ParamsUtils {

	/**
	 * Get the message list request params
	 */
	public static final AjaxParams getMessageListParams(int lastMessageId,
			String pageSize, boolean requestNew) {
		AjaxParams params = new AjaxParams();
		params.put("message_id", String.valueOf(lastMessageId));
		// 每页获取条数
		params.put("page_size", pageSize);
		// 获取最新消息
		if (requestNew) {
			params.put("request_new", "1");
		} else {
			params.put("request_new", "0");
		}
		return params;
	}

	/**
	 * Get the update message status request params
	 */
	public static final AjaxParams getUpdateMessageStatusParams(int messageId, int type) {
		AjaxParams params = new AjaxParams();
		params.put("message_id", String.valueOf(messageId));
		params.put("type", String.valueOf(type));
		return params;
	}
	
	/**
	 * Get the message status list request params
	 */
	public static final AjaxParams getMessageStatusParams(int messageId, String pageSize) {
		AjaxParams params = new AjaxParams();
		params.put("message_id", String.valueOf(messageId));
		params.put("page_size", pageSize);
		return params;
	}
	
	/**
	 * Get the feedback request params
	 */
	public static final AjaxParams getFeedbackParams(String content, String time) {
		AjaxParams params = new AjaxParams();
		params.put("content", content);
		params.put("time", time);
		return params;
	}
	
	/**
	 * Get the check version request params
	 */
	public static final AjaxParams getCheckVersionParams(String version) {
	    AjaxParams params = new AjaxParams();
	    params.put("version", version);
	    return params;
	}
	
	/**
	 * Get the hot message request params
	 */
	public static final AjaxParams getHotMessageListParams(int messageId, String pageSize) {
	    AjaxParams params = new AjaxParams();
        params.put("message_id", String.valueOf(messageId));
        params.put("page_size", pageSize);
        return params;
	}
	
	/**
	 * Get the joke list params
	 */
	public static final AjaxParams getJokeListParams(int page, String pageSize) {
	    AjaxParams params = new AjaxParams();
	    params.put("page", String.valueOf(page));
	    params.put("page_size", pageSize);
	    return params;
	}
	
	/**
	 * Get the update joke status request params
	 */
	public static final AjaxParams getUpdateJokeStatusParams(int jokeId, int type) {
	    AjaxParams params = new AjaxParams();
	    params.put("joke_id", String.valueOf(jokeId));
	    params.put("type", String.valueOf(type));
	    return params;
	}
}
