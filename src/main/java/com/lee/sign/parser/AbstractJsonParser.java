/*
 * Gives every InterfaceJsonParser overload a body that returns null, so a subclass overrides only
 * the form it needs. The concrete parsers override the Context form and end by calling the
 * listener form here, so their return value is always null and results travel through the
 * listener.
 */
package com.lee.sign.parser;

import android.content.Context;

import com.lee.sign.entity.BaseEntity;
import com.lee.sign.exception.SignException;
import com.lee.sign.listener.RequestCompleteListener;

import org.json.JSONException;

/**
 *
 * @ClassName: AbstractJsonParser 
 * @Description: json数据解析的抽象类
 */
public abstract class AbstractJsonParser implements InterfaceJsonParser {

	@Override
	public Object parseJson(String result, int whichRequest)
			throws JSONException, SignException {
		return null;
	}

	@Override
	public Object parseJson(
			final RequestCompleteListener<BaseEntity> listener, String result,
			int whichRequest) throws JSONException, SignException {
		return null;
	}

	@Override
	public Object parseJson(Context context,
			final RequestCompleteListener<BaseEntity> listener, String result,
			int whichRequest) throws JSONException, SignException {
		return null;
	}

}
