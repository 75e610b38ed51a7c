/*
 * Parses a server reply into a Response holding only the common fields read by ResponStatusParser
 * and hands it to the listener. A null or blank reply reaches no callback, and text that fails
 * CommonUtils.isJsonFormat gives the listener a null Response. The return value comes from
 * AbstractJsonParser and is always null.
 */
package com.lee.sign.parser;

import android.content.Context;
import android.text.TextUtils;

import com.lee.sign.entity.BaseEntity;
import com.lee.sign.entity.Response;
import com.lee.sign.exception.SignException;
import com.lee.sign.listener.RequestCompleteListener;
import com.lee.sign.utils.CommonUtils;
import com.lee.sign.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: FeedBackParser 
 * @Description: json数据解析类
 */
public class FeedBackParser extends AbstractJsonParser {
	private static final String TAG = "FeedBackParser";
	
	/**
	 * 解析带上下文的json数据
	 */
	@Override
	public Object parseJson(Context context, final RequestCompleteListener<BaseEntity> listener, String result, int whichRequest) throws JSONException, SignException {
		LogUtils.i(TAG, "jsonContent-->" + result);
		Response mResponse = null;
		 
		if (result != null && !TextUtils.isEmpty(result.trim())) {
			if (!CommonUtils.isJsonFormat(result)) {
				if (listener != null ) {
					listener.onRequestCompleteListener(mResponse, whichRequest);
				}
				return null;
			} else {
				JSONObject object = new JSONObject(result);
				// 公共部分属性解析
				mResponse = ResponStatusParser.setCommonAttribute(mResponse, object);
			}

			if (listener != null) {
				listener.onRequestCompleteListener(mResponse, whichRequest);
			}
		}

		return super.parseJson(listener, result, whichRequest);
	}
}
