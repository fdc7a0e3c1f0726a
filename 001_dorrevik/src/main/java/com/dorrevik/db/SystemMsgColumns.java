/*
 * Column names for the systemmsg table, keyed by the inherited _ID autoincrement column; id is a
 * plain INTEGER, and business_category defaults to 0 when an insert omits it.
 */
package com.dorrevik.db;

import android.provider.BaseColumns;

final class SystemMsgColumns implements BaseColumns {
    public static final String ID = "id";// 消息ID
    public static final String SENDER_NICKNAME = "sender_nickname";// 发送者昵称
    public static final String TITLE = "title";// 消息标题
    public static final String URL = "url";
    public static final String CONTENT = "content";
    public static final String PUBLISH_TIME = "publish_time";// 发布时间
    public static final String READ = "read";// 是否已读
    public static final String BUSINESS_CATEGORY = "business_category";
}
