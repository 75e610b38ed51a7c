/*
 * Parses a reply into a Response with a Gson-mapped MessageList, passes every non-empty message
 * list to ProviderUtils.updateMessageStatus, and then reports the Response to the listener. Unlike
 * MessageListParser it has no flag, so each successful parse reaches the provider. Null or blank
 * input calls no listener, input failing the JSON check gives it a null Response, and the method
 * always returns null.
 */
package com.lee.sign.parser;

import android.content.Context;
import android.text.TextUtils;

import com.lee.sign.entity.BaseEntity;
import com.lee.sign.entity.MessageItem;
import com.lee.sign.entity.MessageList;
import com.lee.sign.entity.Response;
import com.lee.sign.exception.SignException;
import com.lee.sign.listener.RequestCompleteListener;
import com.lee.sign.utils.CommonUtils;
import com.lee.sign.utils.GsonUtils;
import com.lee.sign.utils.LogUtils;
import com.lee.sign.utils.ProviderUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: MessageStatusParser 
 * @Description: json数据解析类
 */

public class MessageStatusParser extends AbstractJsonParser {
	private static final String TAG = "MessageStatusParser";

	
	/**
	 * 	解析带上下文的json数据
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
				// The whole reply is mapped, so the message array is read through
				// MessageList.getResult rather than by a JSONObject key.
				MessageList mMessageList = GsonUtils.getInstance().fromJson(result, MessageList.class);
				mResponse.setResult(mMessageList);
				if (null != mMessageList) {
					long start = System.currentTimeMillis();
					List<MessageItem> mMessageItems = mMessageList.getResult();
					if (mMessageItems != null && mMessageItems.size() > 0) {
						new ProviderUtils().updateMessageStatus(context, mMessageItems);
					}
					// Elapsed time is logged whenever a MessageList was produced, including when
					// it held no items and no update ran.
					LogUtils.i(TAG, "update message status cost-->" + (System.currentTimeMillis() - start) + "millis");
				}
			}

			if (listener != null) {
				listener.onRequestCompleteListener(mResponse, whichRequest);
			}
		}

		return super.parseJson(listener, result, whichRequest);
	}
}
