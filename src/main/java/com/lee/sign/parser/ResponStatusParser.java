/*
 * Copies the shared status, message, nums and totalPage fields of a reply into a Response. A new
 * Response is created only when a status key exists, replacing the one passed in; a JSONException
 * stops copying and returns what was set so far.
 */
package com.lee.sign.parser;

import com.lee.sign.entity.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ResponStatusParser 
 * @Description: 处理返回结果
 */
public class ResponStatusParser {
	private static final String TAG = "ResponStatusParser";
	/**
	 * 解析公共属性值
	 * @param jsonObject
	 */
	public static Response setCommonAttribute(Response mResponse, JSONObject jsonObject){
		try {
			if (jsonObject.has("status")) {
				mResponse = new Response();
				mResponse.setStatus(jsonObject.getString("status"));
			}

			if (jsonObject.has("message")) {
				mResponse.setMessage(jsonObject.getString("message"));
			}

			if (jsonObject.has("nums")) {
				mResponse.setNums(jsonObject.getInt("nums"));
			}

			if (jsonObject.has("totalPage")) {
				mResponse.setTotalPage(jsonObject.getInt("totalPage"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mResponse;
	}
}
