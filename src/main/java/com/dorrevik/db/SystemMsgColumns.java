/*
 * Column names of the systemmsg table; id here is a separate column from the _id key that
 * BaseColumns supplies.
 */
package com.dorrevik.db;

import android.provider.BaseColumns;

final class SystemMsgColumns implements BaseColumns {
	public static final String ID = "id";
	public static final String SENDER_NICKNAME = "sender_nickname";
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String CONTENT = "content";
	public static final String CONTENT_TEXT = "contentText";
	public static final String PUBLISH_TIME = "publish_time";
	public static final String READ = "read";
	/**
	 * Created with a default of 0, so rows inserted without it read back 0.
	 */
	public static final String BUSINESS_CATEGORY = "business_category";
}
