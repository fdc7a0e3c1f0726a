/*
 * Column names of the menu table; BaseColumns supplies the _id key.
 */
package com.dorrevik.db;

import android.provider.BaseColumns;

final class MenuColumns implements BaseColumns {
	public static final String ACTION = "action";
	public static final String PIC = "pic";
    public static final String PIC_PRESS = "pic_press";
	public static final String URL = "url";
	public static final String TITLE = "title";
	/**
	 * Added to older menu tables by an ALTER step in UserDbHelper.onUpgrade.
	 */
	public static final String LONG_TITLE = "long_title";
	public static final String SUPPORT = "support";
	public static final String TRIGGER_POINT = "trigger_point";
}
