/*
 * Column names for the unread table, keyed by autoincrement id.
 */
package com.dorrevik.db;

final class UnreadColumns {
    public static final String ID = "id";
    public static final String MID = "MID";
    public static final String UNREAD = "UNREAD";
}
