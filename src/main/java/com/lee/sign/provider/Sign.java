package com.lee.sign.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 消息数据表的Provider<br>
 * 和消息相关的服务的Provider<br>
 * 
 */
public class Sign {
    /**
     * Provider 的授权列表，可以通过此标志和用户标识相关构造某个表的可用地址.<br>
     * <br>
     * 此值将在AndroidManifest.xml的provider定义中被引用。
     */
    public static final String AUTHORITY = "com.lee.sign.provider2";

    /**
     * 地址Scheme<br>
     */
    private final static String SCHEME = "content://";

    /**
     * 创建指定表的内容地址.<br>
     * 
     * @param table String 数据表
     * @return 该数据表对应的内容地址
     */
    private static Uri getContentUri(String table) {
        return Uri.parse(SCHEME + AUTHORITY + "/" + table);
    }

    /**
     * 创建指定表的内容地址.<br>
     * 
     * @param table String 数据表
     * @return 该数据表对应的内容地址
     */
    private static Uri getContentUriBase(String table) {
        return Uri.parse(SCHEME + AUTHORITY + "/" + table + "/");
    }

    /**
     * 创建指定表的内容地址.<br>
     * 
     * @param table String 数据表
     * @return 该数据表对应的内容地址
     */
    private static Uri getContentUriPattern(String table) {
        // "#" is the UriMatcher wildcard for one numeric segment, so this Uri describes a pattern
        // and addresses no rows itself.
        return Uri.parse(SCHEME + AUTHORITY + "/" + table + "/#");
    }

    /**
     * 消息数据表定义<br>
     * 
     */
    public final static class MessageList implements BaseColumns {
        /**
         * 数据表名称.<br>
         * 本表是一个消息列表
         */
        public static final String TABLE_NAME = "message_list";

        /**
         * Content URI 该表的内容的地址
         */
        public static final Uri CONTENT_URI = getContentUri(TABLE_NAME);
        
        /** 
         * content uri prefix, to which id is added when fetching by id directly (E.g.
         * content://authority/message_list/123 ). 
         */
        public static final Uri CONTENT_URI_BASE = getContentUriBase(TABLE_NAME);

        /**
         * 匹配Content Uri 使用 pattern ，参数必须是Integer 格式<br>
         * Pattern with wildcards that looks for a data id
         * at the end of the Uri target. (E.g. "content://authority/message_list/#")
         */
        public static final Uri CONTENT_URI_PATTERN = getContentUriPattern(TABLE_NAME);

        /**
         * 数字UUID 属性名 Type: Integer<br>
         * Unique number for the message.
         */
        public static final String MESSAGE_ID = "message_id";

        /**
         * 分类的ID<br>
         * 说明 Type: INTEGER<br>
         */
        public static final String CATE_ID = "cate_id";

        /**
         * 标题属性名 Type: String
         */
        public static final String TITLE = "title";

        /**
         * 消息链接
         */
        public static final String URL = "url";

        /**
         * 图片宽度属性名 Type: Integer
         */
        public static final String PIC_WIDTH = "pic_width";

        /**
         * 图片高度属性名 Type: Integer
         */
        public static final String PIC_HEIGHT = "pic_height";

        /**
         * 图片类型属性名 Type: String
         */
        public static final String PIC_TYPE = "pic_type";

        /**
         * 消息发表时间属性名 Type: String
         */
        public static final String C_TIME = "c_time";

        /**
         * 用户名称属性名 Type: String
         */
        public static final String USER_NAME = "user_name";

        /**
         * 头像属性名 Type: String
         */
        public static final String HEAD = "head";

        /**
         * 用户id属性名 Type: Integer
         */
        public static final String UID = "uid";

        /**
         * 发表时间文本 Type: String
         */
        public static final String TIME_STR = "time_str";

        /**
         * 顶属性名 Type: Integer
         */
        public static final String SUPPORT = "support";

        /**
         * 踩属性名 Type: Integer
         */
        public static final String OPPOSE = "oppose";

        /**
         * 用户是否已经顶该贴属性名 Type: Integer
         */
        public static final String USER_HAS_SUPPORT = "user_has_support";

        /**
         * 用户是否已踩此贴属性名 Type: Integer
         */
        public static final String USER_HAS_OPPOSE = "user_has_oppose";

        /**
         * 用户是否收藏本消息属性名 Type: Integer
         */
        public static final String USER_HAS_COLLECT = "user_has_collect";

        /**
         * 扩展数据 属性名 Type: String
         */
        public static final String DATA1 = "data1";

        /**
         * 扩展数据 属性名 Type: String
         */
        public static final String DATA2 = "data2";

        /**
         * 扩展数据 属性名 Type: String
         */
        public static final String DATA3 = "data3";

        /**
         * 键值组合数据在此存档 属性名 Type: String
         */
        public static final String DATA4 = "data4";

        /**
         * 格式：([名1]:[值1],[名2]:[值2])
         */
        public static final String DATA5 = "data5";

        /**
         * 消息列表default排序方式 message_id DESC
         */
        public static final String DEFAULT_SORT_ORDER = MESSAGE_ID + " DESC";

        /**
         * 创建消息列表的数据表语句<br>
         */
        public static final StringBuilder TABLE_CREATE = new StringBuilder();
        static {
            //表的建立.
            TABLE_CREATE.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
            // id 属性 Integer  
            .append(_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,")
            // 数字UUID 属性名 Type: Integer 
            .append(MESSAGE_ID + " INTEGER,")
            // 标题属性名
            .append(TITLE + " TEXT,")
            // 消息链接
            .append(URL + " TEXT,")
            // 图片宽度属性名 Type: Integer 
            .append(PIC_WIDTH + " INTEGER DEFAULT 0,")
            // 图片高度属性名 Type: Integer 
            .append(PIC_HEIGHT + " INTEGER DEFAULT 0,")
            // 图片类型属性名 Type: String
            .append(PIC_TYPE + " TEXT,")
            // 消息分类属性名 Type: Integer
            .append(CATE_ID + " INTEGER DEFAULT 0,")
            // 消息发表时间属性名
            .append(C_TIME + " TEXT,")
            // 用户名称属性名
            .append(USER_NAME + " TEXT,")
            // 头像属性名
            .append(HEAD + " TEXT,")
            // 用户id属性名
            .append(UID + " INTEGER DEFAULT 0,")
            // 发表时间文本 Type: String
            .append(TIME_STR + " TEXT,")
            // 顶属性名
            .append(SUPPORT + " INTEGER DEFAULT 0,")
            // 踩属性名
            .append(OPPOSE + " INTEGER DEFAULT 0,")
            // 用户是否已经顶该贴属性名
            .append(USER_HAS_SUPPORT + " INTEGER DEFAULT 0,")
            // 用户是否已踩此贴属性名
            .append(USER_HAS_OPPOSE + " INTEGER DEFAULT 0,")
            // 用户是否收藏本消息属性名
            .append(USER_HAS_COLLECT + " INTEGER DEFAULT 0,")
            // 扩展数据：1，2，3属性：String
            .append(DATA1 + " TEXT,")
            .append(DATA2 + " TEXT,")
            .append(DATA3 + " TEXT,")
            // 键值组合数据在此存档： 属性：String 格式：([名1]:[值1],[名2]:[值2])
            .append(DATA4 + " TEXT,")
            .append(DATA5 + " TEXT,")
            // 数据唯一性约束.
            .append("CONSTRAINT con_unique_message_list_message_id UNIQUE("+MESSAGE_ID+")")
            .append(");");
        }
    }

    
    /**
     * 消息列表视图
     */
    public static final String VIEW_MESSAGE_LIST = "v_message_list";
    
    /**
     * SignProvider handles this address only in query; insert and update have no case for the
     * view.
     */
    public static final Uri VIEW_MESSAGE_LIST_CONTENT_URI = getContentUri(VIEW_MESSAGE_LIST);
    
    /**
     * The view selects every column of message_list, so it exposes the same column names as
     * MessageList. IF NOT EXISTS lets this run again when onUpgrade calls onCreate.
     */
    public static final String VIEW_MESSAGE_LIST_CREATE = 
        " CREATE VIEW IF NOT EXISTS "+VIEW_MESSAGE_LIST+" AS SELECT * from "+MessageList.TABLE_NAME+";";
}
