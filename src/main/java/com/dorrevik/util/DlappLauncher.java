package com.dorrevik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * dlapp 拉起工具类
 */
public final class DlappLauncher {
    public static final String TARGET_PACKAGE = "com.diguayouxi";
    public static final int MIN_VERSION_CODE = 790;

    public static final String SCHEME = "dlapp://";
    /**
     * Joins the scheme and the target package into a host-style prefix, to which paths such as
     * "gamedetail?..." are appended.
     */
    public static final String BASE_URL = SCHEME + TARGET_PACKAGE + "/";


    /**
     * 拉起dlapp方法
     *
     * @param context              调用该方法的context，非Activity时以新任务方式启动
     * @param url                  拉起dlapp的url，scheme为"dlapp"
     * @return url是否为dlapp地址（是则已尝试拉起dlapp或跳转下载页面）
     */
    public static boolean openDlappUrl(Context context, String url) {
        if (url == null) return false;
        // The return value reflects only this scheme test, so true is returned even when the app
        // is missing and no download page is configured.
        final boolean isAff = url.startsWith(SCHEME);
        if (isAff) {
            boolean isDlappInstalled = true;
            boolean compatible = true;
            PackageInfo pi = null;

            final int requiredVersionCode = MIN_VERSION_CODE;
            // 检查dlapp是否已安装
            try {
                // Flags 0 requests no extra package details; NameNotFoundException means the
                // package is not installed, and pi stays null.
                pi = context.getPackageManager().getPackageInfo(TARGET_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                pi = null;
                e.printStackTrace();
            }

            if (pi == null) {
                isDlappInstalled = false;
            }

            if (isDlappInstalled) {
                // For example, an installed version code of 789 is below 790, so compatible is
                // false; 790 or more passes.
                compatible = pi.versionCode >= requiredVersionCode;
            }

            if (isDlappInstalled) {
                if (compatible) {
                    // 匹配,启动dlapp
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Starting an activity from a non-Activity context such as the Application
                    // requires FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else {
                    // 存在dlapp，但版本号不满足,到下载页面
                    String targetUrl = Util.getFromSharedPreferences("dj_key_game_center_url", context);

                    // When nothing is stored under "dj_key_game_center_url", neither the toast nor
                    // the browser is shown.
                    if (!TextUtils.isEmpty(targetUrl)) {
                        Toast.makeText(context, ResourceLookup.StringRes.dcnDlappVersionTooLow, Toast.LENGTH_LONG).show();
                        Util.openBrowser(context, targetUrl);
                    }
                }
            } else {
                // 没安装dlapp,到下载页面
                String targetUrl = Util.getFromSharedPreferences("dj_key_game_center_url", context);

                if (!TextUtils.isEmpty(targetUrl)) {
                    Toast.makeText(context, ResourceLookup.StringRes.dcnDlappNotInstalled, Toast.LENGTH_LONG).show();
                    Util.openBrowser(context, targetUrl);
                }
            }
        }

        return isAff;
    }

    /**
     * 智能跳转，先尝试打开dlapp,如果dlapp打开失败则用webView打开本地外链地址
     *
     * @param context
     * @param targetUrl 跳转的目标地址url
     * @param eventId 传给 Util.openWebView 的参数
     * @param dlappUrl 拉起dlapp的url
     */
    public static void openOrWebView(Context context, String targetUrl, String eventId, String dlappUrl) {
        // A null or non-dlapp URL returns false and falls through to the web view; a dlapp URL
        // never does, even when the app could not be launched.
        boolean openDlapp = openDlappUrl(context, dlappUrl);
        if (!openDlapp) {
            Util.openWebView(context, targetUrl, eventId);
        }
    }

    /**
     * 跳转资讯或活动详情页面
     *
     * @param context
     * @param targetUrl 跳转的目标地址url
     * @param dlappUrl 拉起dlapp的url
     */
    public static void openLink(Context context, String targetUrl, String dlappUrl) {
        openOrWebView(context, targetUrl, "", dlappUrl);
    }

    private static boolean openHomePage(Context context) {
        return openDlappUrl(context, BASE_URL);
    }

    private static boolean openGameDetail(Context context, String gameId) {
        final String pkgName = context.getPackageName();
        final String RES_TYPE_GAME = "5";
        // The query carries this app's own package name, the resource type and gameId, each
        // appended as given.
        return openDlappUrl(context, BASE_URL + "gamedetail?pkgName=" +
                pkgName + "&resType=" + RES_TYPE_GAME + "&resId=" + gameId);
    }


}
