/*
 * Column names for the third_regist table, keyed by the inherited _ID autoincrement column;
 * regist_type and support are INTEGER, the rest TEXT.
 */
package com.dorrevik.db;

import android.provider.BaseColumns;

final class ThirdRegistColumns implements BaseColumns {
    public static final String REGIST_TYPE = "regist_type";
    public static final String SUPPORT = "support";
    public static final String TITLE = "title";
    public static final String PIC = "pic";
    public static final String PIC_PRESS = "pic_press";
    public static final String URL = "url";
}
