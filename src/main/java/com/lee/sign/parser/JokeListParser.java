/*
 * Turns a reply into a Response whose common fields come from ResponStatusParser and whose result
 * is the whole reply mapped by Gson to JokeList, then passes it to the listener. Null or blank
 * input triggers no callback, and non-JSON input gives the listener a null Response; the method
 * itself always returns null.
 */
package com.lee.sign.parser;

import android.content.Context;
import android.text.TextUtils;

import com.lee.sign.entity.BaseEntity;
import com.lee.sign.entity.JokeList;
import com.lee.sign.entity.Response;
import com.lee.sign.exception.SignException;
import com.lee.sign.listener.RequestCompleteListener;
import com.lee.sign.utils.CommonUtils;
import com.lee.sign.utils.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: JokeListParser 
 * @Description: json数据解析类
 */
public class JokeListParser extends AbstractJsonParser {
	private static final String TAG = "JokeListParser";
	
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
				// Gson reads the full reply text, not a nested field, so JokeList's fields must
				// match the top-level JSON keys.
				JokeList mJokeList = GsonUtils.getInstance().fromJson(result, JokeList.class);

				mResponse.setResult(mJokeList);
			}

			if (listener != null) {
				listener.onRequestCompleteListener(mResponse, whichRequest);
			}
		}

		return super.parseJson(listener, result, whichRequest);
	}
}
