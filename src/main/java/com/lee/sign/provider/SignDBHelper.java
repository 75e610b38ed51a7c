/*
 * Opens the local SQLite file sign.db at version 1 and, when the file is first created, builds the
 * message_list table and then the v_message_list view from the SQL strings in Sign; SignProvider
 * takes its readable and writable handles from here.
 */
package com.lee.sign.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地消息数据库相关<br>
 * 
 */
public class SignDBHelper extends SQLiteOpenHelper {

    /**
     * TAG、 为日志查看者看提供帮助信息<br>
     */
    private final static String TAG = "SignDBHelper";

    /**
     * 数据库版本<br>
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * 消息数据库文件名<br>
     */
    public static final String DATABASE_NAME = "sign.db";

    /**
     * Context、上下文句柄<br>
     */
    private Context mContext = null;

    /**
     * 消息数据库连接助手<br>
     * 
     * @param context 应用Context
     */
    public SignDBHelper(Context context) {
        // 调用父类构造函数 不使用cursor factory
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // 记录下应用Context
        this.mContext = context;
    }

    public SignDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table must exist before the view, whose SELECT reads from it.
        db.execSQL(Sign.MessageList.TABLE_CREATE.toString());
        db.execSQL(Sign.VIEW_MESSAGE_LIST_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both statements use IF NOT EXISTS, so on an upgrade an existing table or view is left as
        // it is.
        onCreate(db);
    }

}
