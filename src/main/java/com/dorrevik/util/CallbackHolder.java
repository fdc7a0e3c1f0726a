/*
 * Keeps the SDK's listeners in public static fields, so any code in the process can store one and
 * read it back later. Each field holds one listener and is null until set; a new assignment
 * replaces the old one.
 */
package com.dorrevik.util;

import com.dorrevik.CallbackListener;
import com.dorrevik.InitListener;
import com.dorrevik.LoginInfo;
import com.dorrevik.LogoutListener;

public final class CallbackHolder {
    /**
     * Declared with the raw type, so a listener of any payload type fits.
     */
    public static CallbackListener callbackListener;
    public static CallbackListener<String> exitCallbackListener;
    public static InitListener initListener;
    public static CallbackListener<LoginInfo> loginCallbackListener;
    public static LogoutListener logoutListener;
    public static InitListener pendingInitListener;
    public static CallbackListener<String> payCallbackListener;
    public static CallbackListener<String> advertCloseCallback;
    public static CallbackListener dialogCallback;
    public static CallbackListener installCallback;
    public static CallbackListener pendingCallback;

    /** Told when a new message has arrived. */
    public interface DelayedCallback {
        void onMessageReceived();
    }
}
