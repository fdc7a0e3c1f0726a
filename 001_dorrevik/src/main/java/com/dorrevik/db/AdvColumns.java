/*
 * Column names for the adv table; the inherited BaseColumns _ID becomes its autoincrement key,
 * separate from id.
 */
package com.dorrevik.db;

import android.provider.BaseColumns;

final class AdvColumns implements BaseColumns {
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String PIC = "pic";
    public static final String URL = "url";
    public static final String TRIGGER_POINT = "trigger_point";
}
