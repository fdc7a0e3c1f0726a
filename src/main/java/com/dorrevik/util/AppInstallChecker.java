/*
 * Static checks on the device: whether the system reports the NFC feature, and whether each of two
 * fixed package names is installed.
 */
package com.dorrevik.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInstallChecker {

	public static boolean hasNfc(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_NFC);
	}
	
	public static boolean hasWeChat(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException for an absent package; any exception is
			// caught and reported as not installed.
			PackageInfo info = context.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
			return info != null;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean hasAlipay(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_ACTIVITIES);
			return info != null;
		} catch (Exception e) {
			return false;
		}
	}
}
