package com.dorrevik.util.device;

import android.content.Context;
import android.provider.Settings;

/**
 * Values the system gives about the device.
 */
final class DeviceInfo {

    private DeviceInfo() {
    }

    /** The system's ANDROID_ID, or null. */
    static String getAndroidId(Context context) {
        // Read afresh on each call; nothing is cached here.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
