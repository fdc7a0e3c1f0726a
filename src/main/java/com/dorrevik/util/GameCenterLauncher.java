/*
 * Sends custom-scheme deep links to an external companion app, first checking that it is installed
 * at MIN_VERSION_CODE or newer. Otherwise it reuses an APK whose MD5 matches, downloads one, or
 * asks the user. openDlappUrl fires the view intent only when openGameCenterUrl reports the app
 * usable. installGameCenter picks between the installer, a background DownloadThread and a confirm
 * screen in SdkActivity, whose answer comes back through CallbackHolder.installCallback. The
 * download URL, MD5 and file size come from shared preferences, and the APK always goes to one
 * fixed file name. Unhandled links fall back to a web page.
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

import com.dorrevik.CallbackListener;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.fragment.DrogueMenuFragment;
import com.dorrevik.util.loader.DownloadThread;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @Description 启动游戏中心
 */
public final class GameCenterLauncher {
	
	/**
	 * 游戏中心scheme
	 */
	public static final String SCHEME = "dlapp://";
	/**
	 * 游戏中心package
	 */
	public static final String GAME_CENTER_PACKAGE = "com.diguayouxi";
	/**
	 * 游戏中心安装包文件名
	 */
	public static final String APK_FILE_NAME = "dl.apk";
	/**
	 * 游戏中心最小版本号
	 */
	public static final int MIN_VERSION_CODE = 820;
	
	
	/**
	 * Base of every deep link built here; the page name and query go after the trailing slash.
	 */
	public static final String GAME_CENTER_SCHEME_URL = SCHEME + GAME_CENTER_PACKAGE + "/";
	
	/**
	 * 
	 * @param context
	 *            Context object
	 * @param targetUrl
	 *            目标URL
	 * @return 是否已发送跳转请求。
	 */
	public static boolean openDlappUrl(Context context, String targetUrl) {
        if (null == targetUrl) {
            return false;
        }

        // Any link in the scheme returns true even when the app is missing or outdated, so
        // openUrlOrFallback skips its web page. The install or download flow started inside
        // openGameCenterUrl handles that case instead.
        if (targetUrl.startsWith(SCHEME)) {
            if (openGameCenterUrl(context, targetUrl, true, true)) {
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                // A non-Activity context such as a service or the application needs
                // FLAG_ACTIVITY_NEW_TASK to start an activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            return true;
        }
        return false;
    }
	
	/**
	 * 检查游戏中心是否可用，不可用时安装或下载
	 * @param context
	 * @param targetUrl
	 * @param autoInstall 是否自动安装或提示下载
	 * @param checkSdk 是否显示提示
	 * @return 游戏中心已安装且版本满足要求
	 */
	public static synchronized boolean openGameCenterUrl(Context context, String targetUrl, boolean autoInstall, boolean checkSdk) {
		boolean isWifi = NetworkUtil.isWifi(context);
		
		PackageInfo pi = null;
		try {
			// When the package is absent, the exception leaves pi null, which counts as not
			// installed.
			pi = context.getPackageManager().getPackageInfo(GAME_CENTER_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		boolean installed = pi != null;
		
		boolean versionCodeOK = true;
		if (installed) {
			// For example, an installed versionCode of 810 is below 820 and counts as outdated,
			// while 820 or higher passes.
			if (pi.versionCode < MIN_VERSION_CODE) {
				versionCodeOK = false;
			}
		}

		//如果安装了游戏中心并且版本号满足最低要求，则可直接打开游戏中心。
		if (installed && versionCodeOK) {
			return true;
		} else {
			// 下载地址为空时，不弹出安装提示
			String dl_url = Util.getFromSharedPreferences("dj_key_game_center_url", context);
			// With no stored download URL nothing can be fetched, so there is no toast and no
			// install attempt.
			if (TextUtils.isEmpty(dl_url)) {
				return false;
			}
			
			if (!installed) {
				// Tips are shown only with checkSdk set and on Wi-Fi. Off Wi-Fi, installGameCenter
				// shows its confirm dialog instead.
				if (checkSdk && isWifi) {
					Toast.makeText(context, ResourceLookup.StringRes.dcnGameCenterNotInstalledTip, Toast.LENGTH_LONG).show();
				}
				// autoInstall becomes launch, so the system installer opens only if the caller
				// asked for it; allowDialog is always true from here.
				installGameCenter(context, targetUrl, autoInstall, true, checkSdk);
			} else {
				if (checkSdk && isWifi) {
					Toast.makeText(context, ResourceLookup.StringRes.dcnGameCenterOutdatedTip, Toast.LENGTH_LONG).show();
				}
				installGameCenter(context, targetUrl, autoInstall, true, checkSdk);
			}
		}
		
		// The app was not usable yet, so the caller must not send its link now.
		return false;
	}
	
	/**
	 * 游戏中心是否未安装或版本过低
	 * @param context
	 * @return
	 */
	private static boolean isGameCenterOutdated(Context context) {
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(GAME_CENTER_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		boolean installed = pi != null;
		
		boolean versionCodeOK = true;
		if (installed) {
			if (pi.versionCode < MIN_VERSION_CODE) {
				versionCodeOK = false;
			}
		}

		if (installed && versionCodeOK) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 检查游戏中心，必要时下载
	 * @param context
	 */
	private static void openGameCenter(Context context) {
		openGameCenterUrl(context, "", false, false);
	}

	/**
	 * 安装或下载游戏中心
	 * @param context
	 * @param targetUrl
	 * @param launch
	 * @param allowDialog 是否允许弹框
	 * @param checkSdk 是否显示提示
	 */
	static synchronized void installGameCenter(final Context context, final String targetUrl, final boolean launch, final boolean allowDialog, final boolean checkSdk) {
		final String dl_url = Util.getFromSharedPreferences("dj_key_game_center_url", context);
		final String md5 = Util.getFromSharedPreferences("dj_KEY_GAME_CENTER_MD5", context);
		// Every download writes the same path, so an APK left from an earlier run is reused if its
		// checksum still matches.
		final String path = DownloadThread.getDownloadDir(context) + APK_FILE_NAME;
		
		// This check runs again because the dialog callback calls this method directly; if the
		// install is already current, nothing happens.
		if (isGameCenterOutdated(context)) {
			boolean fileOK = false;
			File file = new File(path);
			if (file.exists()) {
				String md5Str = Md5Util.getFileMd5(file);
	         	// equalsIgnoreCase lets a stored hex digest in upper or lower case match.
	         	if (md5Str.equalsIgnoreCase(md5)) { // md5 为空当作匹配不到
	         		fileOK = true;
	         	}
			}
         	if (fileOK) {
         		if (launch) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        // The file URI with the APK MIME type hands the package to the system
			        // installer. NEW_TASK is set because the context may not be an activity.
			        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
			        context.startActivity(intent);
         		}
         	} else {
         		// The download starts without asking when on Wi-Fi, or when dialogs are not
         		// allowed, as on the path from the dialog's install button. Otherwise the user is
         		// asked first.
         		if (NetworkUtil.isWifi(context) || !allowDialog) {
	         		DownloadThread downloader = new DownloadThread(context, APK_FILE_NAME, dl_url, new DownloadThread.DownloadListener() {
						@Override
						public void onDownloadResult(int resultCode) {
							// Only resultCode 1 is treated as success, and the new file must still
							// match the stored MD5 before the installer opens.
							if (resultCode == 1) {
								boolean fileOK = false;
								File file = new File(path);
								if (file.exists()) {
									String md5Str = Md5Util.getFileMd5(file);
						         	if (md5Str.equalsIgnoreCase(md5)) {
						         		fileOK = true;
						         	}
								}
					         	if (fileOK) {
					         		if (launch) {
										Intent intent = new Intent(Intent.ACTION_VIEW);
								        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
								        context.startActivity(intent);
					         		}
					         	} else {
					         		// Toasts need a looper thread, so they are posted to the main
					         		// looper and use the application context rather than being
					         		// shown from the listener's thread.
					         		new Handler(context.getMainLooper()).post(new Runnable() {
					         			@Override
					         			public void run() {
					         				Toast.makeText(context.getApplicationContext(), "下载文件校验失败", Toast.LENGTH_SHORT).show();
					         			}
					         		});
					         	}
							} else {
								new Handler(context.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context.getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
									}
					         	});
							}
						}
					});
					downloader.start();
         		} else {
         			// With checkSdk false and no Wi-Fi, nothing happens: no download and no
         			// dialog.
         			if (checkSdk) {
         				showInstallDialog(context, targetUrl, launch);
	         		}
         		}
         	}
		}
	}
	
	/**
	 * 显示安装提示的对话
	 * @param context
	 * @param targetUrl
	 * @param launch
	 */
	private static void showInstallDialog(final Context context, final String targetUrl, final boolean launch) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("KEY_POSITION", 18);
		String content = "当前操作需在星游APP中完成，是否安装？";
		// A target URL containing giftdetail gets a different message; a null or empty URL keeps
		// the default.
		if (!TextUtils.isEmpty(targetUrl) && targetUrl.contains("giftdetail")) {
			content = "该礼包仅限在星游APP中领取，是否安装？";
		}
		intent.putExtra("KEY_CONTENT", content);
		intent.putExtra("KEY_TEXT_BUTTON1", "取消");
		String text_install = "安装";
		int size = 0;
		try {
			// The stored byte count is shown in whole megabytes, e.g. 15728640 / 1024 / 1024 = 15
			// gives the suffix (15MB). A missing or non-numeric value, or anything under 1 MB,
			// leaves size 0 and no suffix.
			size = Integer.parseInt(Util.getFromSharedPreferences("dj_KEY_GAME_CENTER_FILESIZE", context))/1024/1024;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (size != 0) {
			text_install += "("+size+"MB)";
		}
		intent.putExtra("KEY_TEXT_BUTTON2", text_install);
		intent.setClass(context, SdkActivity.class);
		context.startActivity(intent);
		
		// The callback is held in a static field, so only the latest prompt's callback is kept.
		// Type 1 reruns the install with allowDialog and checkSdk false, which goes straight to
		// the background download.
		CallbackHolder.installCallback = new CallbackListener() {
			@Override
			public void callback(int callbackTypes, Object result) {
				if (callbackTypes == 1) {
					Toast.makeText(context, "正在下载，稍后将启动安装", Toast.LENGTH_LONG).show();
					GameCenterLauncher.installGameCenter(context, targetUrl, launch, false, false);
				}
			}
		};
	}
	
	public static void openUrlOrFallback(Context context, String title, String url, String mFallBackUrl) {
        // The fallback link is tried first as a deep link. The web page for url opens only when
        // that link is null or not in the scheme.
        if (!openDlappUrl(context, mFallBackUrl)) {
        	openFallbackPage(context, title, url);
        }
    }
	
	public static void openPageOrFallback(Context context, String title, String mFallBackUrl) {
		openUrlOrFallback(context, title, "", mFallBackUrl);
	}
	
	/**
	 * 打开外部网页
	 * @param context
	 * @param targetUrl
	 */
	private static void openFallbackPage(Context context, String title,String targetUrl) {
		DrogueMenuFragment.startWebActivity(context, title, targetUrl);
	}
	
	/**
	 * 打开游戏中心的首页
	 * @param context
	 */
	private static boolean openGameCenterHome(Context context) {
		return openDlappUrl(context, GAME_CENTER_SCHEME_URL);
	}
	
	/**
	 * 游戏详情页
	 * @param context
	 * @param resourceId
	 * @return
	 */
	private static boolean openGameDetail(Context context, String resourceId) {
		// The result looks like the scheme base + gamedetail?pkgName=<this app's
		// package>&resType=5&resId=42, with the resource type fixed at 5.
		String url = GAME_CENTER_SCHEME_URL + "gamedetail?" + "pkgName=" + context.getPackageName()
		+ "&resType=" + "5"
		+ "&resId=" + resourceId;
		return openDlappUrl(context, url);
	}

	/**
	 * 在游戏中心打开网页
	 * @param context
	 * @param url
	 * @return
	 */
	public static boolean openWebPage(Context context, String url) {
		try {
			// The whole target URL is form-encoded so that its own ? and & stay inside the url
			// parameter. UTF-8 is always supported in Java, so the catch does not run in practice.
			url = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return openDlappUrl(context, GAME_CENTER_SCHEME_URL + "webpage?url=" + url);
	}
}
