/*
 * Column names for the msg table, whose primary key is MSG_ID; ID is not among the columns its
 * create statement declares, and the class has no BaseColumns _ID.
 */
package com.dorrevik.db;

final class MsgColumns {
    public static final String ID = "ID";
    public static final String MSG_ID = "MSG_ID";
    public static final String CREATED_BY_INFO = "CREATED_BY_INFO";
    public static final String CREATED_DATE = "CREATED_DATE";
    public static final String CONTENT = "CONTENT";
    public static final String CREATED_AVATAR = "CREATED_AVATAR";
    public static final String DATE_TIMES_TAMP = "DATE_TIMES_TAMP";
    public static final String IS_READ = "IS_READ";
    public static final String MID = "MID";
}
