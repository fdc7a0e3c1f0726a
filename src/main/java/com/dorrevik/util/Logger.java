/*
 * Thin wrappers over android.util.Log at the verbose, debug, info, warn and error levels; each
 * level has one overload that uses the fixed tag and one that takes the caller's tag.
 */
package com.dorrevik.util;

import android.util.Log;

/**
 * 用于打印日志.
 */
public final class Logger {

    /**
     * Same literal tag the crash handling code logs under, so their output can be filtered
     * together.
     */
    private static final String TAG = "com.dorrevik";

    public static final boolean DEBUG = true;

    private static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    private static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    private static void debug(String msg) {
        Log.d(TAG, msg);
    }

    private static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    private static void info(String msg) {
        Log.i(TAG, msg);
    }

    private static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    private static void warn(String msg) {
        Log.w(TAG, msg);
    }

    private static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    private static void error(String msg) {
        Log.e(TAG, msg);
    }

    private static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

}
