/*
 * Column names for the timestamp table; ID is its autoincrement key.
 */
package com.dorrevik.db;

final class TimestampColumns {
    public static final String ID = "ID";
    public static final String MID = "MID";
    public static final String TIMESTAMP = "TIMESTAMP";
}
