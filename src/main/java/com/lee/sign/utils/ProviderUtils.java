/*
 * Writes message items into the content provider at Sign.AUTHORITY by building one
 * ContentProviderOperation per item and applying them in a single applyBatch call. Inserts copy
 * every MessageItem field plus an insert time into data1. Updates change only the support and
 * oppose counts of rows matched by message_id. Each method returns true when the batch applies,
 * and false, after logging, on RemoteException or OperationApplicationException.
 */
package com.lee.sign.utils;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.lee.sign.entity.MessageItem;
import com.lee.sign.provider.Sign;

import java.util.ArrayList;
import java.util.List;

public class ProviderUtils {

    private static final String TAG = "ProviderUtils";

    /**
     * The list must not be null. An empty list yields an empty batch and still returns true.
     */
    public boolean insertMessageList(Context context, List<MessageItem> messageItemList) {
        ArrayList<ContentProviderOperation> opr = Lists.newArrayList();
        for (MessageItem item : messageItemList) {
            ContentValues values = getMessageListContentValues(item);
            ContentProviderOperation cpOperation = ContentProviderOperation.newInsert(
                    Sign.MessageList.CONTENT_URI).withValues(values).build();
            opr.add(cpOperation);
        }
        try {
            // All operations go to the provider in one resolver call rather than one call per
            // item.
            context.getContentResolver().applyBatch(
                    Sign.AUTHORITY, opr);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "update the insertMessageList info is RemoteException", e);
            return false;
        } catch (OperationApplicationException e) {
            LogUtils.e(TAG, "update the insertMessageList info is OperationApplicationException", e);
            return false;
        } finally {
            // Clearing in finally drops the built operations whichever way the batch ends.
            opr.clear();
        }
        return true;
    }
    
    /**
     * This is the same insert as insertMessageList, for one item. A null item returns false
     * without touching the provider.
     */
    public boolean insertSingleMessage(Context context, MessageItem messageItem) {
        if (messageItem == null) {
            return false;
        }
        ArrayList<ContentProviderOperation> opr = Lists.newArrayList();
        ContentValues values = getMessageListContentValues(messageItem);
        ContentProviderOperation cpOperation = ContentProviderOperation.newInsert(
                Sign.MessageList.CONTENT_URI).withValues(values).build();
        opr.add(cpOperation);
        try {
            context.getContentResolver().applyBatch(
                    Sign.AUTHORITY, opr);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "update the insertMessageList info is RemoteException", e);
            return false;
        } catch (OperationApplicationException e) {
            LogUtils.e(TAG, "update the insertSingleMessage info is OperationApplicationException", e);
            return false;
        } finally {
            opr.clear();
        }
        return true;
    }

    public boolean updateMessageStatus(Context context, List<MessageItem> messageItemList) {
        ArrayList<ContentProviderOperation> opr = Lists.newArrayList();
        // Each item gets its own update whose single where-argument is its message id, so item 42
        // updates rows where message_id equals "42".
        String selection = "message_id" + "=?";
        for (MessageItem item : messageItemList) {
            String arg = String.valueOf(item.getMessageId());
            String[] whereArgs = new String[] {
                    arg
            };
            ContentValues values = getMessageStatusContentValues(item);
            ContentProviderOperation cpOperation = ContentProviderOperation.newUpdate(
                    Sign.MessageList.CONTENT_URI).withValues(values).withSelection(selection, whereArgs)
                    .build();
            opr.add(cpOperation);
        }
        try {
            context.getContentResolver().applyBatch(
                    Sign.AUTHORITY, opr);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "update the updateMessageStatus info is RemoteException", e);
            return false;
        } catch (OperationApplicationException e) {
            LogUtils.e(TAG, "update the updateMessageStatus info is OperationApplicationException",
                    e);
            return false;
        } finally {
            opr.clear();
        }
        return true;
    }

    /**
     * These keys must match the provider's column names. data1 holds whatever
     * CommonUtils.insertTime returns for the current time.
     */
    private ContentValues getMessageListContentValues(MessageItem item) {
        ContentValues values = new ContentValues();
        values.put("message_id", item.getMessageId());
        values.put("title", item.getTitle());
        values.put("url", item.getUrlPath());
        values.put("pic_width", item.getPicWidth());
        values.put("pic_height", item.getPicHeight());
        values.put("pic_type", item.getPicType());
        values.put("cate_id", item.getCategoryId());
        values.put("c_time", item.getCTime());
        values.put("user_name", item.getUserName());
        values.put("uid", item.getUid());
        values.put("time_str", item.getTimeStr());
        values.put("head", item.getHead());
        values.put("support", item.getSupport());
        values.put("oppose", item.getOppose());
        values.put("data1", CommonUtils.insertTime(System.currentTimeMillis()));
        return values;
    }

    /**
     * Only the two vote counts are put, so a status update never overwrites the title, url or
     * other columns.
     */
    private ContentValues getMessageStatusContentValues(MessageItem item) {
        ContentValues values = new ContentValues();
        values.put("support", item.getSupport());
        values.put("oppose", item.getOppose());
        return values;
    }
}
