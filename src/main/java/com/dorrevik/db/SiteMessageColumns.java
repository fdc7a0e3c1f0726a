package com.dorrevik.db;

import android.provider.BaseColumns;

/**
 * Columns of the message_site table in the order DatabaseUtil.saveSiteMessages binds its values.
 */
final class SiteMessageColumns implements BaseColumns {

	static String getColumns() {
		// The order must match the values DatabaseUtil.saveSiteMessages binds, or values land in
		// the wrong columns.
		return _ID + ",content,createTime,isNotice,objId,readStatus,sendMid,sourceId,sendTag,receiveMid,sessionId";
	}
}
