/*
 * Routes custom-scheme links to an external companion app. When that app is missing or older than
 * version 820, it downloads and installs the app's APK instead. launchUrl fires a VIEW intent only
 * after openGameCenterOrDownload confirms an up-to-date install; otherwise that check starts
 * downloadAndInstall. downloadAndInstall reuses a cached APK whose MD5 matches the stored value,
 * asks through SdkActivity before downloading off Wi-Fi, or starts a DownloadThread. The download
 * URL, MD5 and size come from shared preferences, and the page helpers build scheme URLs or fall
 * back to an in-app web page.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.fragment.DrogueMenuFragment;
import com.dorrevik.util.loader.DownloadThread;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class GameCenterUtil {

    /**
     * Links starting with this prefix go to the companion app; GAME_CENTER_BASE_URL appends the
     * package name and a slash.
     */
    public static final String SCHEME_PREFIX = "dlapp://";
    public static final String GAME_CENTER_PACKAGE = "com.diguayouxi";
    public static final String APK_FILE_NAME = "dl.apk";
    /**
     * An installed versionCode below this forces an update, e.g. 819 updates while 820 is
     * accepted.
     */
    public static final int MIN_GAME_CENTER_VERSION = 820;
    public static final String GAME_CENTER_BASE_URL = SCHEME_PREFIX + GAME_CENTER_PACKAGE + "/";

    public static boolean launchUrl(Context context, String url) {
        if (url == null) {
            return false;
        }
        // The return value only reports whether the link used the custom scheme. A custom link
        // therefore returns true even when a download was started instead of opening it, and
        // openPage relies on this to skip the web fallback.
        boolean isCustomUrl = url.startsWith(SCHEME_PREFIX);
        if (isCustomUrl && openGameCenterOrDownload(context, url, true, true)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a non-Activity context needs a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return isCustomUrl;
    }

    /**
     * Returns true only when the app is installed at version 820 or later. Every other path
     * returns false, after starting downloadAndInstall when a download URL is stored. Being static
     * synchronized, it shares the class lock with downloadAndInstall, which it calls while holding
     * it.
     */
    public static synchronized boolean openGameCenterOrDownload(Context context, String url, boolean autoIntall, boolean showToast) {
        final boolean isWifi = NetworkUtil.isWifi(context);
        final String gameCenterUrl = Util.getFromSharedPreferences("dj_key_game_center_url", context);

        boolean installed = false;
        boolean needsUpdate = false;
        PackageInfo packageInfo = null;
        try {
            // A missing package throws NameNotFoundException, which leaves packageInfo null and is
            // treated as not installed.
            packageInfo = context.getPackageManager().getPackageInfo(GAME_CENTER_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            installed = true;
            needsUpdate = (packageInfo.versionCode < MIN_GAME_CENTER_VERSION);
        }

        if (installed) {
            if (!needsUpdate) {
                return true;
            }
            // With no stored download URL nothing is downloaded and the caller just gets false.
            if (!TextUtils.isEmpty(gameCenterUrl)) {
                // Toasts appear only on Wi-Fi, because off Wi-Fi downloadAndInstall asks through a
                // dialog when showToast is set.
                if (showToast && isWifi) {
                    Toast.makeText(context, ResourceLookup.StringRes.dcnGameCenterOutdated, Toast.LENGTH_LONG).show();
                }
                downloadAndInstall(context, url, autoIntall, true, showToast);
            }
        } else if (!TextUtils.isEmpty(gameCenterUrl)) {
            // not installed, try download and install
            if (showToast && isWifi) {
                Toast.makeText(context, ResourceLookup.StringRes.dcnGameCenterMissing, Toast.LENGTH_LONG).show();
            }
            downloadAndInstall(context, url, autoIntall, true, showToast);
        }

        return false;
    }

    /**
     * Repeats the install and version lookup and returns true when the app is absent or older than
     * version 820.
     */
    private static boolean needsGameCenterUpdate(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(GAME_CENTER_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        boolean installed = false;
        boolean needsUpdate = false;
        if (packageInfo != null) {
            installed = true;
            needsUpdate = (packageInfo.versionCode < MIN_GAME_CENTER_VERSION);
        }

        if (!installed) {
            return true;
        } else {
            return needsUpdate;
        }
    }

    private static void launchGameCenter(Context context) {
        // Passes an empty url, no auto-install and no toasts. The result is a silent download on
        // Wi-Fi only, since the off-Wi-Fi branch does nothing when showDialog is false.
        openGameCenterOrDownload(context, "", false, false);
    }

    /**
     * needsUpdate here means ask first when off Wi-Fi. The dialog path passes false through
     * DownloadCallback, so the confirmed retry goes straight to the download branch. The lock is
     * released once the DownloadThread starts, because the download and install run on that
     * thread.
     */
    static synchronized void downloadAndInstall(final Context context, final String url, final boolean autoIntall, final boolean needsUpdate, final boolean showDialog) {
        final String gameCenterUrl = Util.getFromSharedPreferences("dj_key_game_center_url", context);
        final String md5 = Util.getFromSharedPreferences("dj_KEY_GAME_CENTER_MD5", context);
        final String filepath = DownloadThread.getDownloadDir(context) + APK_FILE_NAME;

        // Bails out if the app is now present at version 820 or later, whichever path led here.
        if (!needsGameCenterUpdate(context)) {
            return;
        }

        File apkFile = new File(filepath);
        // A previous download whose MD5 matches the stored one is reused without any network call;
        // without autoIntall nothing further happens.
        if (apkFile.exists() && Md5Util.getFileMd5(apkFile).equals(md5)) {
            if (autoIntall) {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setDataAndType(Uri.parse("file://" + filepath),
                        "application/vnd.android.package-archive");
                context.startActivity(installIntent);
            }
        } else {
            // off wifi, ask before downloading
            final boolean isWifi = NetworkUtil.isWifi(context);
            // Off Wi-Fi with needsUpdate set, the user is asked first; if showDialog is false
            // nothing happens at all.
            if (!isWifi && needsUpdate) {
                if (showDialog) {
                    Intent d = new Intent();
                    d.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    d.putExtra("KEY_POSITION", 18);

                    String content = "当前操作需在星河APP中完成，是否安装？";
                    if (!TextUtils.isEmpty(url) && url.contains("giftdetail")) {
                        content = "该礼包仅限在星河APP中领取，是否安装？";
                    }
                    d.putExtra("KEY_CONTENT", content);
                    d.putExtra("KEY_TEXT_BUTTON1",
                            "取消");
                    String btn2 = "安装";
                    String apkSize = Util.getFromSharedPreferences("dj_KEY_GAME_CENTER_FILESIZE",
                            context);

                    int s = 0;
                    try {
                        // The stored size is in bytes and is truncated to whole megabytes:
                        // 15728640 gives 15, so the button gets (15MB) appended. Sizes under 1 MB,
                        // or a missing or non-numeric value, leave s at 0 and add no suffix.
                        s = Integer.parseInt(apkSize) / 1024 / 1024;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (s != 0) {
                        btn2 = btn2 + "(" + s + "MB)";
                    }
                    d.putExtra("KEY_TEXT_BUTTON2", btn2);
                    d.setClass(context, SdkActivity.class);
                    context.startActivity(d);
                    // The callback is stored after the dialog is launched; DownloadCallback with
                    // code 1 re-enters this method without the dialog.
                    CallbackHolder.pendingCallback = new DownloadCallback(context, url, autoIntall);
                }
            } else {

                // download and install
                new DownloadThread(context, APK_FILE_NAME, gameCenterUrl, new DownloadThread.DownloadListener() {

                    @Override
                    public void onDownloadResult(int result) {
                        // This runs on the download thread, so toasts are posted to the main
                        // looper.
                        if (result == DownloadThread.RESULT_OK) {
                            File downloadedFile = new File(filepath);
                            // The fresh file must also match the stored MD5 before it is
                            // installed; a mismatch shows a verification-failure toast and stops.
                            if (!(downloadedFile.exists() && Md5Util.getFileMd5(downloadedFile).equals(md5))) {
                                new Handler(context.getMainLooper()).post(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(context.getApplicationContext(), "下载文件校验失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }
                            if (autoIntall) {
                                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                installIntent.setDataAndType(Uri.parse("file://" + filepath),
                                        "application/vnd.android.package-archive");
                                context.startActivity(installIntent);
                            }
                        } else {
                            // Any result other than RESULT_OK, including RESULT_EMPTY_FILE, shows
                            // a download-failed toast.
                            new Handler(context.getMainLooper()).post(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(context.getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        }
        return;
    }

    /**
     * Builds the same confirm dialog as the off-Wi-Fi branch of downloadAndInstall, including the
     * gift wording when the url contains giftdetail, and stores a DownloadCallback.
     */
    private static void showInstallDialog(Context context, String url, boolean autoIntall) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_POSITION", 18);

        String content = "当前操作需在星河APP中完成，是否安装？";
        if (!TextUtils.isEmpty(url) && url.contains("giftdetail")) {
            content = "该礼包仅限在星河APP中领取，是否安装？";
        }
        intent.putExtra("KEY_CONTENT", content);
        intent.putExtra("KEY_TEXT_BUTTON1", "取消");
        String btn2 = "安装";
        int size = 0;
        try {
            size = Integer.parseInt(Util.getFromSharedPreferences("dj_KEY_GAME_CENTER_FILESIZE", context)) / 1024 / 1024;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (size != 0) {
            btn2 = btn2 + "(" + size + "MB)";
        }
        intent.putExtra("KEY_TEXT_BUTTON2", btn2);
        intent.setClass(context, SdkActivity.class);
        context.startActivity(intent);
        CallbackHolder.pendingCallback = new DownloadCallback(context, url, autoIntall);
    }

    public static void openPage(Context context, String title, String url, String appUrl) {
        // The web page opens only for links outside the custom scheme; custom links are left to
        // launchUrl, even when it started a download instead.
        if (!launchUrl(context, appUrl)) {
            DrogueMenuFragment.startWebActivity(context, title, url);
        }
    }

    public static void openResource(Context context, String title, String appUrl) {
        // Passes an empty web url, so a non-custom appUrl opens the web activity with an empty
        // address.
        openPage(context, title, "", appUrl);
    }

    private static void openFragment(Context context, String title, String url) {
        DrogueMenuFragment.startWebActivity(context, title, url);
    }

    private static boolean openGameCenterHome(Context context) {
        return launchUrl(context, GAME_CENTER_BASE_URL);
    }

    private static boolean openGameDetail(Context context, String resId) {
        String packageName = context.getPackageName();
        // The detail link carries this app's own package name plus the given resource id.
        return launchUrl(context,
                GAME_CENTER_BASE_URL + "gamedetail?pkgName=" + packageName + "&resType=5&resId=" + resId);
    }

    public static boolean openWebPage(Context context, String url) {
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return launchUrl(context, GAME_CENTER_BASE_URL + "webpage?url=" + url);
    }
}
