/*
 * Parses a reply into a Response carrying a Gson-mapped MessageList and, unless the hot flag is
 * set, stores the received messages through ProviderUtils before the listener is told. Callers set
 * the flag with setIsHot before parsing, and it stays set for later calls on the same instance.
 * Null or blank input calls no listener, non-JSON input passes a null Response, and the return
 * value is always null.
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
 * @ClassName: MessageListParser 
 * @Description: json数据解析类
 */

public class MessageListParser extends AbstractJsonParser {
	private static final String TAG = "MessageListParser";
	/**
	 * Defaults to false, so a fresh parser writes every non-empty message list to the provider.
	 */
	private boolean mIsHot = false;

	public void setIsHot(boolean isHot){
		mIsHot = isHot;
	}
	
	/**
	 * 解析带上下文的json数据
	 */
	@Override
	public Object parseJson(Context context, final RequestCompleteListener<BaseEntity> listener, String result, int whichRequest) throws JSONException, SignException {
		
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
				MessageList mMessageList = GsonUtils.getInstance().fromJson(result, MessageList.class);
				
				mResponse.setResult(mMessageList);
				
				if (!mIsHot) {
					if (null != mMessageList) {
						long start = System.currentTimeMillis();
						List<MessageItem> mMessageItems = mMessageList.getResult();
						if (mMessageItems != null && mMessageItems.size() > 0) {
							// The insert is called before the listener fires; the logged cost
							// covers it and is still logged when the list is empty and nothing was
							// inserted.
							new ProviderUtils().insertMessageList(context, mMessageItems);
						}
						LogUtils.i(TAG, "insertMessageList cost-->" + (System.currentTimeMillis() - start) + "millis");
					}
				}
			}

			if (listener != null) {
				listener.onRequestCompleteListener(mResponse, whichRequest);
			}
		}

		return super.parseJson(listener, result, whichRequest);
	}
}
