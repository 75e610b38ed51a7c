/*
 * Wraps the message content provider. Reads go to Sign.VIEW_MESSAGE_LIST_CONTENT_URI and come back
 * as ids, counts, a Cursor or MessageItem lists, while vote and collect writes go to
 * Sign.MessageList.CONTENT_URI. A single instance is reached through getInstance and keeps no
 * state, so the methods can be called in any order. getMessageCursor hands its cursor to the
 * caller; the other readers close their own.
 */
package com.lee.sign.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lee.sign.entity.MessageItem;
import com.lee.sign.provider.Sign;

import java.util.ArrayList;

public class DBUtils {

	private static DBUtils mDbUtils = null;
	private static final String TAG = "DBUtils";

	private DBUtils() {
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static DBUtils getInstance() {
		if(mDbUtils == null) {
			mDbUtils = new DBUtils();
		}
		return mDbUtils;
	}

	/**
	 * 从数据库中查找最大的message_id
	 */
	public int getMaxMessageId(final ContentResolver resolver) {

		int result = 0;
		// The aggregate is both the projection and the column name read back, so the two strings
		// must match exactly. With a null cursor or no row, the result stays 0.
		String[] projection = { "max(message_id)" };
		Cursor cursor = resolver.query(Sign.VIEW_MESSAGE_LIST_CONTENT_URI,
				projection, null, null, null);

		if(cursor != null && cursor.moveToFirst()) {
			result = cursor.getInt(cursor
					.getColumnIndex("max(message_id)"));
			cursor.close();
		}
		return result;
	}

	public int getCollectNums(ContentResolver resolver) {

		int result = 0;
		// Counts rows whose user_has_collect is bound to "1". A null cursor or an empty result
		// gives 0.
		String selection = "user_has_collect" + "=?";
		String[] selectionArgs = { "1" };
		String[] projection = { "message_id" };
		Cursor cursor = resolver.query(Sign.VIEW_MESSAGE_LIST_CONTENT_URI,
				projection, selection, selectionArgs, null);

		if(cursor != null && cursor.moveToFirst()) {
			result = cursor.getCount();
		}
		if(cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 获取上拉刷新的since_id
	 * 
	 * @param message_id
	 *            <当前message_id
	 * @return 小于message_id的最大message_id，没有则为0
	 */
	public int getSinceId(final ContentResolver resolver, int message_id) {

		int result = 0;
		String[] projection = { "message_id" };
		String selection = "message_id" + "<?";
		String[] selectionArgs = { String.valueOf(message_id) };
		// The LIMIT rides inside the sort-order string, so a single row comes back: the largest id
		// below message_id. With stored ids 3, 7 and 12, passing 12 gives 7 and passing 3 gives 0.
		String sortOrder = "message_id" + " DESC limit 1";
		Cursor cursor = resolver.query(Sign.VIEW_MESSAGE_LIST_CONTENT_URI,
				projection, selection, selectionArgs, sortOrder);

		if(cursor != null && cursor.moveToFirst()) {
			result = cursor.getInt(cursor
					.getColumnIndex("message_id"));
		}
		if(cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Maps each row to a MessageItem. A null cursor or zero rows returns null, never an empty
	 * list, so callers must test for null.
	 */
	public ArrayList<MessageItem> getMessageList(ContentResolver resolver,
			Uri contentUri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		ArrayList<MessageItem> messagelist = new ArrayList<MessageItem>();
		MessageItem messageItem = null;

		Cursor cursor = resolver.query(contentUri, projection, selection,
				selectionArgs, sortOrder);

		if(cursor == null) {
			return null;
		}

		if(cursor.getCount() <= 0) {
			if(cursor != null) {
				cursor.close();
			}
			return null;// 很重要并需要关闭
		}

		if(cursor.moveToFirst()) {
			do {
				messageItem = new MessageItem();
				// getColumnIndex gives -1 for an absent column, and reading at -1 fails. The
				// projection must therefore be null or include all fifteen columns read below.
				messageItem
						.setMessageId(cursor.getInt(cursor
								.getColumnIndex("message_id")));
				messageItem
						.setTitle(cursor.getString(cursor
								.getColumnIndex("title")));
				messageItem
						.setUrlPath(cursor.getString(cursor
								.getColumnIndex("url")));
				messageItem
						.setPicWidth(cursor.getInt(cursor
								.getColumnIndex("pic_width")));
				messageItem.setPicHeight(cursor.getInt(cursor
						.getColumnIndex("pic_height")));
				messageItem
						.setPicType(cursor.getString(cursor
								.getColumnIndex("pic_type")));
				messageItem
						.setUserName(cursor.getString(cursor
								.getColumnIndex("user_name")));
				messageItem
						.setTimeStr(cursor.getString(cursor
								.getColumnIndex("time_str")));
				messageItem
						.setHead(cursor.getString(cursor
								.getColumnIndex("head")));
				messageItem.setSupport(cursor.getInt(cursor
						.getColumnIndex("support")));
				messageItem
						.setOppose(cursor.getInt(cursor
								.getColumnIndex("oppose")));
				messageItem
						.setUserHasSupport(cursor.getInt(cursor
								.getColumnIndex("user_has_support")));
				messageItem.setUserHasOppose(cursor.getInt(cursor
						.getColumnIndex("user_has_oppose")));
				messageItem.setUserHasCollect(cursor.getInt(cursor
						.getColumnIndex("user_has_collect")));
				String string = cursor.getString(cursor
						.getColumnIndex("data1"));
				LogUtils.i(TAG, "插入时间->" + string);
				messageItem.setData1(string);
				// Items are appended in cursor order, so the list keeps the caller's sortOrder.
				messagelist.add(messageItem);
			}
			while(cursor.moveToNext());
		}

		if(cursor != null) {
			cursor.close();
		}
		return messagelist;
	}

	/**
	 * 从数据库中检索全部数据，按message_id降序返回cursor
	 */
	public Cursor getMessageCursor(final ContentResolver resolver,
			String page_size) {
		// Every column of the view is returned, newest message_id first. The caller owns the
		// cursor and must close it.
		String sortOrder = "message_id" + " DESC";
		return resolver.query(Sign.VIEW_MESSAGE_LIST_CONTENT_URI, null,
				null, null, sortOrder);
	}

	/**
	 * 
	 * @param contentResolver
	 * @param operate_type
	 *            操作的类型
	 * @param selection
	 * @param selectionArgs
	 * @param support
	 *            支持数from server
	 * @param oppose
	 *            反对数from server
	 * @param collect_status
	 *            本地用户的收藏状态
	 * @return 更新的行数
	 */
	public int updateMessageUserStatus(ContentResolver contentResolver,
			int operate_type, String selection, String[] selectionArgs,
			int support, int oppose, int collect_status) {

		// Only the fields of the chosen operation go into values. Support or oppose sets its user
		// flag to 1 and copies the server count; USER_HAS_COLLECT writes collect_status as given.
		// For example, TYPE_SUPPORT with support 15 sets user_has_support to 1 and support to 15.
		int affectedRows = 0;
		ContentValues values = new ContentValues();
		switch(operate_type) {
		case ConstantValues.TYPE_SUPPORT:
			values.put("user_has_support", 1);
			values.put("support", support);
			break;
		case ConstantValues.TYPE_OPPOSE:
			values.put("user_has_oppose", 1);
			values.put("oppose", oppose);
			break;
		case ConstantValues.USER_HAS_COLLECT:
			values.put("user_has_collect", collect_status);
			break;
		}
		// Writes go to the MessageList URI rather than the view used by the reads. selection and
		// selectionArgs pick the rows, and the return value is the number of rows updated.
		affectedRows = contentResolver.update(Sign.MessageList.CONTENT_URI, values,
				selection, selectionArgs);
		LogUtils.i(TAG, "affectedRows-->" + affectedRows);
		return affectedRows;
	}
}
