/*
 * Holds shared constants: app ids, size limits, intent-extra and push keys, vote and collect
 * codes, screen indexes and the numeric request codes in Api. All are plain values that other code
 * reads; nothing here has behaviour.
 */
package com.lee.sign.utils;

/**
 * 常量类
 */
public class ConstantValues {

	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

	/**
	 * Product of 500 and 400, so the limit is 200000.
	 */
	public static final int MAX_LIMIT_COUNT = 500 * 400;

	public static final String DEFAULT_MESSAGE_ID = "0";

	public static final int FEEDBACK_MAX_NUM = 200;

	public static final String PUSH_TYPE = "type";
	public static final String MESSAGE_EXTRA = "message_extra";
	public static final String JOKE_TYPE = "joke";
	public static final String JOKE_EXTRA = "joke_extra";
	public static final String POSITION_EXTRA = "position_extra";
	public static final String PAGE_SIZE = "10";
	/**
	 * TYPE_SUPPORT, TYPE_OPPOSE and USER_HAS_COLLECT are cases of one switch in
	 * DBUtils.updateMessageUserStatus, so their values 0, 1 and 2 must stay distinct.
	 */
	public static final int TYPE_SUPPORT = 0;// 支持
	public static final int TYPE_OPPOSE = 1;// 反对

	public static final int USER_HAS_SUPPORT = 0;
	public static final int USER_HAS_OPPOSE = 1;
	public static final int USER_HAS_COLLECT = 2;

	public static final String COLLECT_CHANGED_ACTION = "collect_changed_action";

	public static final int MORE_TYPE = 1;
	/**
	 * 更新的apk地址
	 */
	public static final String APK_URL = "apk_url";

	/**
	 * 点击不同条目
	 */
	public static final int HOT_ACTIVITY = 0;
	public static final int COLLECT_ACTIVITY = 1;
	public static final int SETTING_ACTIVITY = 2;
	public static final int JOKE_ACTIVITY = 1;

	/**
	 * Distinct request codes 1 to 8, grouped so callers can switch on them.
	 */
	public interface Api {
		int MESSAGE_LIST = 1;
		int UPDATE_MESSAGE_STATUS = 2;
		int GET_MESSAGE_STATUS = 3;
		int FEEDBACK = 4;
		int CHECK_VERSION = 5;
		int HOT_MESSAGE_LIST = 6;
		int JOKE_LIST = 7;
		int UPDATE_JOKE_STATUS = 8;
	}

}
