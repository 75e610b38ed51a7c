/*
 * Contract for turning a server reply string into a result, in three overloads that add a
 * completion listener and then a Context; whichRequest is an id the caller supplies and gets back
 * in the listener callbacks.
 */
package com.lee.sign.parser;

import android.content.Context;

import com.lee.sign.entity.BaseEntity;
import com.lee.sign.exception.SignException;
import com.lee.sign.listener.RequestCompleteListener;

import org.json.JSONException;

/**
 *
 * @ClassName: InterfaceJsonParser 
 * @Description: json数据解析的规范类
 */
public interface InterfaceJsonParser {
	public Object parseJson(String result, int whichRequest) throws JSONException, SignException;
	public Object parseJson(final RequestCompleteListener<BaseEntity> listener, String result, int whichRequest) throws JSONException, SignException;
	public Object parseJson(Context context, final RequestCompleteListener<BaseEntity> listener, String result, int whichRequest) throws JSONException, SignException;
}
