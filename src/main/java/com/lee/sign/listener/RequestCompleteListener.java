package com.lee.sign.listener;

import com.lee.sign.entity.BaseEntity;

/**
 * @ClassName: RequestCompleteListener 
 * @Description: 服务器请求完成监听器
 */
public interface RequestCompleteListener<T extends BaseEntity>{
	/**
	 * 请求完成回调
	 * @param response
	 */
	public void onRequestCompleteListener(T response, int whichRequest);
	
	/**
	 * 请求失败回调
	 * @param t 请求失败原因
	 * @param errorNo http状态码
	 * @param strMsg 返回内容
	 */
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest);
}
