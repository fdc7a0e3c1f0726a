/*
 * Column names of the adv table, whose _id key comes from BaseColumns.
 */
package com.dorrevik.db;

import android.provider.BaseColumns;

final class AdvColumns implements BaseColumns {
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String PIC = "pic";
	public static final String URL = "url";
	/**
	 * Added to existing adv tables by an ALTER step in onUpgrade.
	 */
	public static final String SCHEME_URL = "scheme_url";
	public static final String TRIGGER_POINT = "trigger_point";
}
