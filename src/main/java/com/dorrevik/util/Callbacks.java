/*
 * Keeps listener references in public static fields, so any part of the program can register a
 * callback and another part can later fetch it. Each field is null until set, and a new assignment
 * replaces the old one.
 */
package com.dorrevik.util;

import com.dorrevik.CallbackListener;
import com.dorrevik.InitListener;
import com.dorrevik.LoginInfo;
import com.dorrevik.LogoutListener;

public final class Callbacks {	
	public static InitListener initListener;
	public static LogoutListener logoutListener;
	public static CallbackListener callback;
	public static CallbackListener<LoginInfo> loginCallback;
	public static CallbackListener<String> stringCallback;
	public static CallbackListener<String> otherStringCallback;
}
