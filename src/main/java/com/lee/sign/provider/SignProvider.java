/*
 * Serves the message_list table and its v_message_list view to other components through a
 * ContentResolver, backed by a SignDBHelper that onCreate builds before any other call. A static
 * UriMatcher maps each incoming URI to one of three codes, and each operation switches on that
 * code. query reads the whole list, one message by message_id, or the view; insert and update
 * accept only the list URI. insert is the only method that calls sendNotify, and query registers
 * each cursor on its URI so that such notifications reach it.
 */
package com.lee.sign.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lee.sign.provider.Sign.MessageList;
import com.lee.sign.utils.LogUtils;

/**
 * 本地消息数据库Provider<br>
 * 
 */
public class SignProvider extends ContentProvider {
    /**
     * TAG、 为日志查看者看提供帮助信息<br>
     */
    private static final String TAG = "SignProvider";

    /**
     * Content Uri 的匹配变量。 这里是消息表的匹配.<br>
     */
    private static final int MATCHED_MESSAGE_LIST = 2000;

    /**
     * 消息表的某一行<br>
     */
    private static final int MATCHED_MESSAGE_LIST_ID = MATCHED_MESSAGE_LIST + 1;

    /**
     * 消息表的视图
     */
    private static final int MATCHED_MESSAGE_LIST_VIEW = MATCHED_MESSAGE_LIST + 2;

    /**
     * Uri匹配工具<br>
     */
    private static UriMatcher sUriMatcher;

    /**
     * 消息数据助手实例<br>
     */
    private SignDBHelper mDbHelper;

    static {
        // NO_MATCH makes match() return -1 for any URI not added below, and every switch sends
        // that to its default branch.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(Sign.AUTHORITY, MessageList.TABLE_NAME, MATCHED_MESSAGE_LIST);
        // The # wildcard matches one segment of digits only, so message_list/123 gives
        // MATCHED_MESSAGE_LIST_ID while message_list/abc matches nothing.
        sUriMatcher.addURI(Sign.AUTHORITY, MessageList.TABLE_NAME + "/#", MATCHED_MESSAGE_LIST_ID);

        sUriMatcher.addURI(Sign.AUTHORITY, Sign.VIEW_MESSAGE_LIST, MATCHED_MESSAGE_LIST_VIEW);
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {

        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        LogUtils.i(TAG, "insert uri=" + uri);
        // 1 值的拼接
        ContentValues values;
        // A copy is taken so the caller's ContentValues are not changed; a null argument becomes
        // an empty set of values.
        if (initialValues == null) {
            values = new ContentValues();
        } else {
            values = new ContentValues(initialValues);
        }

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (db == null) {
            throw new IllegalStateException("Couldn't open database for " + uri);
        }

        // An unknown URI or a failing insert answers null. db.insert returns -1 when the row is
        // rejected, e.g. a repeated message_id under the UNIQUE constraint.
        long rowId = 0;
        // 2 插入数据.
        try {
            // Only the plain list URI inserts; a /# or view URI throws here, and the catch below
            // turns that into a null result.
            switch (sUriMatcher.match(uri)) {

                case MATCHED_MESSAGE_LIST:
                    rowId = db.insert(MessageList.TABLE_NAME, null, values);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "insert failed for " + uri, e);
            return null;
        }

        // 3 加入到存档: the row's URI ends in its message_id, which query reads by
        Long messageId = values.getAsLong(MessageList.MESSAGE_ID);
        // For example, inserting message_id 123 that lands as row 5 yields message_list/123, and
        // without a message_id it yields message_list/5. When db.insert returns -1 the result ends
        // in -1 and no notification is sent.
        Uri newUri = ContentUris.withAppendedId(uri, rowId > 0 && messageId != null ? messageId : rowId);

        // 插入成功时通知ui更新
        if (rowId > 0) {
            assert newUri != null;

            // Notifying the row URI also reaches cursors registered on the list URI, because
            // setNotificationUri in query listens for descendant URIs.
            sendNotify(newUri);
        }
        return newUri;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        // 1 得到消息数据连接助手实例.
        mDbHelper = new SignDBHelper(getContext());
        // Returning true reports the provider as loaded; the database file itself is opened lazily
        // by the first getReadableDatabase or getWritableDatabase call.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String,
     * java.lang.String[], java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        LogUtils.i(TAG, "query uri=" + uri);
        // 1 查询条件的说明
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // 作为数据库行的查询.
        String where = null;

        // 2 得到查询表的说明.
        switch (sUriMatcher.match(uri)) {

            case MATCHED_MESSAGE_LIST:
                qb.setTables(MessageList.TABLE_NAME);
                break;

            case MATCHED_MESSAGE_LIST_ID:
                qb.setTables(MessageList.TABLE_NAME);
                // getLastPathSegment returns the digits matched by #, and they are compared with
                // message_id, not with _id; for message_list/123 the clause becomes
                // message_id=123.
                String msgid = uri.getLastPathSegment();
                where = MessageList.MESSAGE_ID + "=" + msgid;

                break;

            case MATCHED_MESSAGE_LIST_VIEW:
                qb.setTables(Sign.VIEW_MESSAGE_LIST);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // 3 设置查询条件
        if (where != null) {
            // A condition added with appendWhere is joined to the caller's selection by AND, so
            // both must hold.
            qb.appendWhere(where);
        }

        // 4 使用数据库助手，得到要查询的数据库
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        if (db == null) {
            throw new IllegalStateException("Couldn't open database for " + uri);
        }

        // 5 执行查询
        Cursor c = qb.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);

        // 6 注册监听.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtils.i(TAG, "update() uri=" + uri);
        // 1 数据库查询工具
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (db == null) {
            throw new IllegalStateException("Couldn't open database for " + uri);
        }

        // 2 要更新数据表的指定
        String tablename = null;
        // 3 要更新数据表的行数选择
        String where = null;
        // Only the list URI is updated, and the caller's selection and arguments pass to SQLite
        // unchanged; a null selection updates every row.
        switch (sUriMatcher.match(uri)) {

            case MATCHED_MESSAGE_LIST:
                tablename = MessageList.TABLE_NAME;
                where = selection;
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // 4 得到更新的数据表，直接由数据库进行更新
        int affectedRows = db.update(tablename, values, where, selectionArgs);
        LogUtils.i(TAG, "update affectedRows-->" + affectedRows);
        // The count is the number of rows SQLite changed, 0 when nothing matched.
        return affectedRows;
    }

    /**
     * 广播更新结果<br>
     * 
     * @param uri 当前uri
     */
    private void sendNotify(Uri uri) {
        // 1 查询数据结果发生变化，
        // 2 通知的发送.
        getContext().getContentResolver().notifyChange(uri, null);
    }

}
