/*
 * Column names of the user table and the projection used to read users back.
 */
package com.dorrevik.db;

final class UserColumns {

	public static final String MID = "MID";
	public static final String TOKEN = "TOKEN";
	public static final String USERNAME = "USERNAME";
	public static final String NICKNAME = "NICKNAME";
	public static final String PASSWORD = "PASSWORD";
	public static final String LAST_LOGIN_TIME = "LAST_LOGIN_TIME";
	public static final String IS_FAST = "IS_FAST";
	public static final String LOGIN_STR = "LOGIN_STR";
	public static final String ENCRYPTED_STR = "ENCRYPTED_STR";
	public static final String ENCRYPTED_STR_V4 = "ENCRYPTED_STR_V4";
	public static final String AVATAR = "AVATAR";
	public static final String PH = "PH";

	/**
	 * Returns a new array of eleven names on each call, in the order queryAllUsers passes as its
	 * projection; ENCRYPTED_STR is not among them.
	 */
	public static String[] getUserColumns() {
		return new String[] { MID, TOKEN, USERNAME, NICKNAME, PASSWORD, LAST_LOGIN_TIME, IS_FAST, LOGIN_STR , ENCRYPTED_STR_V4,AVATAR,PH};
	}
}
