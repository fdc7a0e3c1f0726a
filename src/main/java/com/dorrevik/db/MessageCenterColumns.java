/*
 * Column names of the message_center table, with joinColumns turning them into one comma-separated
 * string in a fixed order.
 */
package com.dorrevik.db;

import android.provider.BaseColumns;

final class MessageCenterColumns implements BaseColumns {
	public static final String NAME = "name";
	public static final String ICON = "icon";
	public static final String LATEST_MSG_TIME = "latest_msg_time";
	public static final String LATEST_MSG_CONTENT = "latest_msg_content";
	public static final String NEW_MSG_NUM = "new_msg_num";
	public static final String SENDER_MID = "sender_mid";
	public static final String SESSION_ID = "session_id";
	
	private static String[] columnNames() {
        return new String[] { 
            _ID,NAME,ICON,LATEST_MSG_TIME,
            LATEST_MSG_CONTENT,NEW_MSG_NUM,SENDER_MID,
            SESSION_ID
        };
    }
	
    /**
     * Appends a comma after every name but the last: eight names give
     * _id,name,icon,latest_msg_time,latest_msg_content,new_msg_num,sender_mid,session_id with
     * seven commas.
     */
    public static String joinColumns() {
        String result = "";
        String[] columns = columnNames();
        for (int idx = 0, len = columns.length; idx < len; idx++) {
            result += columns[idx];
            if (idx != len - 1) {
                result += ",";
            }
        }
        return result;
    }
}
