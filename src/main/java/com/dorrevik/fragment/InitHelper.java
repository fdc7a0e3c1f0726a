/*
 * Runs the app's startup sequence. It checks the network, then posts a request for native-library
 * info. The response can switch the app to the reserved host and ask again. Otherwise it loads the
 * library, or downloads and then loads it, on a worker thread. The outcome is posted back through
 * a Handler: success starts the init-info request, and failure shows a dialog that ends the
 * process. Failed requests show dialogs that offer retry or a switch between the main and reserved
 * hosts. The code shares the loadingDialog and currentDialog fields, and the static RequestUrls
 * flags for https use and reserved mode, which these steps change between retries.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorrevik.Dorrevik;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.data.to.ReservedServerTO;
import com.dorrevik.data.to.SoFileInfoTO;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog.ConfirmDialog;
import com.dorrevik.dialog.MessageDialog;
import com.dorrevik.dialog.MessageDialog3;
import com.dorrevik.download.FileDownloader;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

import java.io.File;

/**
 * Must be built on a thread with a Looper, because the handler field binds to the constructing
 * thread's Looper.
 */
public final class InitHelper {
	/**
	 * Tracks at most one progress dialog; it is set to null on dismiss, so the next showLoading
	 * builds a fresh one.
	 */
	private MessageDialog3 loadingDialog;
	/**
	 * The one tracked non-progress dialog; showDialog dismisses it before another is shown, so
	 * error dialogs never stack.
	 */
	private Dialog currentDialog;
	Activity activity;
	Context context;

	/**
	 * The activity hosts every dialog, while the application context supplies strings, the files
	 * directory and the request queue; a null activity fails at once on getApplicationContext.
	 */
	public InitHelper(final Activity activity) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
	}

	/**
	 * 关闭等待框
	 */
	final synchronized void dismissLoading() {
		// A dialog that exists but is no longer showing is left in place; showLoading replaces it
		// later.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 显示等待框
	 */
	private synchronized void showLoading() {
		// Re-entry, such as the http fallback or requestInitInfo right after the library step,
		// keeps the visible dialog instead of opening a second one.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			return;
		}
		loadingDialog = new MessageDialog3(activity);
		loadingDialog.setMessage(context.getString(ResourceLookup.StringRes.dcnInitMsg));
		// Both calls keep the user from closing the progress dialog while a request is in flight.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	final synchronized void showDialog(Dialog dialog, DialogInterface.OnCancelListener onCancelListener) {
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
			currentDialog = null;
		}

		dialog.setOwnerActivity(activity);

		dialog.show();
		// The listener is set after show(); a null listener means a cancel on that dialog does
		// nothing beyond closing it.
		dialog.setOnCancelListener(onCancelListener);
		currentDialog = dialog;
	}

	/**
	 * Created through the Handler(Callback) constructor, so it runs on the thread that built this
	 * helper. The worker thread in loadSoFileInfo sends INIT_SUCCESS or INIT_FAILED here, so
	 * dialogs and the next request run back on that thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == INIT_SUCCESS) {
				requestInitInfo();
				return true;
			}

			// Library load failed: there is no retry, and the only button ends the whole process.
			if (msg.what == INIT_FAILED) {
				dismissLoading();
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				});
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
					}
				});
				builder.setTitle("Error");
				builder.setMessage("Init Error！");
				showDialog(builder.create(), null);
				return true;
			}
			// Returning false for other codes passes them to the Handler's own handleMessage.
			return false;
		}
	});

	/**
	 * Restarts from the network check; it keeps the RequestUrls flags as the dialog buttons left
	 * them.
	 */
	private void retryInit() {
		loadSoFileInfo();
	}

	public final void loadSoFileInfo() {
		final String appId = Dorrevik.getAppId();
		final String appKey = Dorrevik.getAppKey();

		// With no network, no request is sent and no progress dialog appears; cancelling this
		// dialog finishes the game activity through cancelListener.
		if (!Util.hasConnectedNetwork(context)) {
			final MessageDialog dialog = new MessageDialog(activity);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitle(context.getString(ResourceLookup.StringRes.dcnInitNetworkErrorTitle));
			dialog.setMessage(context.getString(ResourceLookup.StringRes.dcnInitNetworkErrorMsg));
			dialog.setButton(context.getString(ResourceLookup.StringRes.dcnInitRetry), 10, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialog.dismiss();
					retryInit();
				}
			});
			dialog.setOwnerActivity(activity);
			showDialog(dialog, cancelListener);
			return;
		}

		showLoading();
		// getsoFileInfo
		Uri getLoadLibInfoUri = RequestUrls.buildSoFileUri(context, appId, appKey);
		new StringBuilder("getsoFileInfo = ").append(getLoadLibInfoUri);
		GsonRequest<SoFileInfoTO> typedRequest = new GsonRequest<SoFileInfoTO>(1, getLoadLibInfoUri.toString(),
				new Response.Listener<SoFileInfoTO>() {
					@Override
					public void onResponse(final SoFileInfoTO soFileInfoTO) {
						// Three outcomes: msgCode 2000 continues, 5000 shows the server-down
						// dialog, and any other code or a null response shows the retry dialog.
						if (soFileInfoTO != null && soFileInfoTO.getMsgCode() == 2000L) {
							ReservedServerTO simpleConfig = soFileInfoTO.getSimpleConfig();
							// The server asked for the reserved hosts: they are saved to shared
							// preferences, reserved mode is turned on, and the same request is
							// rebuilt and sent again before any library work.
							if (simpleConfig != null && simpleConfig.isChangeSimple()) {
								Util.sharedPreferencesSave("RESERVED_HOST", simpleConfig.getSimpleServerUrl(), context);
								Util.sharedPreferencesSave("RESERVED_PAY_HOST", simpleConfig.getSimplePayUrl(),
										context);
								RequestUrls.setReservedMode(true);
								loadSoFileInfo();
								return;
							}
							// loadNativeLibrary falls back to the bundled library when this file
							// is absent, so `exists` holds the load result, not whether the file
							// is present.
							final String path = context.getFilesDir() + "/libdcn_dynamic.so";
							final boolean exists = loadNativeLibrary(path);
							// The version lookup, download and load run off the handler thread;
							// their result returns only through the handler messages.
							new Thread(new Runnable() {

								@Override
								public void run() {
									String oldVersion = DatabaseUtil.getVersion();
									new StringBuilder("soFileInfoTO.sov = ").append(soFileInfoTO.getSoVersion())
											.append(" oldVersion = ").append(oldVersion);
									// The current library is kept only if it loaded, the stored
									// version is non-empty, and that version equals the server's.
									// For example, stored "3" and server "3" is ready at once,
									// while stored "3" and server "4" downloads. The download is
									// checked against the server md5 and then loaded from the same
									// path.
									if (exists && !TextUtils.isEmpty(oldVersion)
											&& oldVersion.equals(soFileInfoTO.getSoVersion())) {
										notifyLibraryReady();
									} else {
										new FileDownloader().download(soFileInfoTO.getSoUrl(), path, soFileInfoTO.getSoMd5());
										loadLibraryAndNotify(path);
									}
								}
							}).start();
						} else if (soFileInfoTO != null && soFileInfoTO.getMsgCode() == 5000L) {
							// Server-down case: the server's text is shown when non-empty, and OK
							// finishes the game activity through the Dorrevik instance if one
							// exists; this dialog offers no retry.
							dismissLoading();
							final MessageDialog dialog = new MessageDialog(activity);
							dialog.setCancelable(true);
							dialog.setCanceledOnTouchOutside(false);
							dialog.setTitle(context.getString(ResourceLookup.StringRes.dcnInitServerDownTitle));
							if (TextUtils.isEmpty(soFileInfoTO.getMsg())) {
								dialog.setMessage(context.getString(ResourceLookup.StringRes.dcnInitServerDownMsg));
							} else {
								dialog.setMessage(soFileInfoTO.getMsg());
							}
							dialog.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Dorrevik dorrevik = Dorrevik.getInstance();
									if (dorrevik != null) {
										dorrevik.finishGameActivity();
									}
								}
							});
							showDialog(dialog, cancelListener);
						} else {
							// Covers every other code, including a null response; the retry button
							// reruns the whole sequence.
							dismissLoading();
							new StringBuilder("result.msg_code = ").append(soFileInfoTO != null ? soFileInfoTO.getMsgCode() : 0L);
							final MessageDialog dialog = new MessageDialog(activity);
							dialog.setCancelable(true);
							dialog.setCanceledOnTouchOutside(false);
							dialog.setTitle(context.getString(ResourceLookup.StringRes.dcnInitConnectionFailedTitle));
							dialog.setMessage(context.getString(ResourceLookup.StringRes.dcnInitConnectionFailedMsg));
							dialog.setButton(context.getString(ResourceLookup.StringRes.dcnInitRetry), 180,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											retryInit();
										}
									});
							showDialog(dialog, cancelListener);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						new StringBuilder("getLoadLibInfoUri onFailure isUseHttps = ").append(RequestUrls.useHttps);
						// The first network failure while https is on turns https off and
						// re-requests with no dialog; the progress dialog stays up because
						// showLoading returns early when it is visible.
						if (RequestUrls.useHttps) {
							RequestUrls.useHttps = false;
							loadSoFileInfo();
							return;
						}
						dismissLoading();
						// In reserved mode the user can retry, switch back to the main host by
						// turning reserved mode off, or view contact info.
						if (RequestUrls.isReservedMode()) {
							final ConfirmDialog dialog = new ConfirmDialog(activity);
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							dialog.setMessage(context.getString(ResourceLookup.StringRes.dcnReservedServerErrorContent));
							dialog.setNegativeButton(context.getString(ResourceLookup.StringRes.dcnInitRetry),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											retryInit();
										}
									});

							dialog.setNeutralButton(context.getString(ResourceLookup.StringRes.dcnSwitchMain),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											RequestUrls.setReservedMode(false);
											retryInit();
										}
									});

							dialog.setPositiveButton(context.getString(ResourceLookup.StringRes.dcnContactService),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialogInterface, int which) {
											dialogInterface.dismiss();
											// The contact dialog's back button re-shows the
											// reserved-error dialog directly, not through
											// showDialog, so currentDialog still refers to the
											// contact dialog.
											final ConfirmDialog contactDialog = new ConfirmDialog(activity);
											contactDialog.applyDefaults();
											contactDialog.setTitle(ResourceLookup.StringRes.dcnContactService);
											contactDialog.setCancelable(false);
											contactDialog.setCanceledOnTouchOutside(false);
											contactDialog.setMessage(ResourceLookup.StringRes.dcnServiceContactInfomation);
											contactDialog.setPositiveButton(
													context.getString(ResourceLookup.StringRes.dcnBackToNetwork),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialogInterface, int which) {
															dialogInterface.dismiss();
															// 返回上一个错误提示框
															dialog.show();
														}
													});
											showDialog(contactDialog, null);
										}
									});
							showDialog(dialog, null);
						} else {
							// In main mode the user can retry, or switch to the reserved host
							// after a second confirming dialog.
							final ConfirmDialog dialog = new ConfirmDialog(activity);
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							dialog.setTitle(context.getString(ResourceLookup.StringRes.dcnInitConnectionFailedTitle));
							dialog.setMessage(context.getString(ResourceLookup.StringRes.dcnInitConnectionFailedMsgReserved));
							dialog.setNegativeButton(context.getString(ResourceLookup.StringRes.dcnInitRetry),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											retryInit();
										}
									});
							dialog.setPositiveButton(context.getString(ResourceLookup.StringRes.dcnSwitchReserved),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											final ConfirmDialog switchDialog = new ConfirmDialog(activity);
											switchDialog.setTitle(context.getString(ResourceLookup.StringRes.dcnSwitchReservedTitle));
											switchDialog.setMessage(context.getString(ResourceLookup.StringRes.dcnSwitchReservedMsg));
											switchDialog.setPositiveButton(
													context.getString(ResourceLookup.StringRes.dcnSwitchReservedConfirm),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog, int which) {
															// Turning https back on lets the https-then-http
															// fallback apply again on the reserved host.
															RequestUrls.useHttps = true;
															RequestUrls.setReservedMode(true);
															retryInit();
														}
													});
											showDialog(switchDialog, null);
										}
									});
							showDialog(dialog, null);
						}
					}
				}, null, SoFileInfoTO.class);
		RequestManager.addRequest(context, typedRequest);
	}

	/**
	 * 加载地址为path的library，如果path为空或者path对应的文件不存在，则加载默认的library
	 * @return 是否加载library成功
	 */
	final boolean loadNativeLibrary(String path) {
		DatabaseUtil.unload();
		boolean isLibraryValid = isValidFile(path);
		if (!isLibraryValid) {
			String nativeLibraryDir;
			if (Util.hasGingerbread()) {
				nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
			} else {
				File libDir = new File(context.getFilesDir().getParentFile(), "lib");
				if (!libDir.exists()) {
					libDir.mkdirs();
				}
				nativeLibraryDir = libDir.getAbsolutePath();
			}
			path = new File(nativeLibraryDir, "libdcn_dynamic.so").getAbsolutePath();
		}
		return DatabaseUtil.load(path);
	}

	/**
	 * Checks only that path is non-empty and that File.exists() is true for it; the content is not
	 * examined.
	 */
	private static boolean isValidFile(String path) {
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Runs on the worker thread. RequestUrls.markLibraryLoaded is called only after a successful
	 * load, and then the outcome is sent to the handler.
	 */
	private void loadLibraryAndNotify(String path) {
		boolean loadNativeLibrary = loadNativeLibrary(path);
		int what;
		if (loadNativeLibrary) {
			RequestUrls.markLibraryLoaded(context);
			what = INIT_SUCCESS;
		} else {
			what = INIT_FAILED;
		}
		Message.obtain(handler, what).sendToTarget();
	}

	/**
	 * Used when the library already loaded matches the server version, so no second load happens.
	 */
	private void notifyLibraryReady() {
		RequestUrls.markLibraryLoaded(context);
		Message.obtain(handler, INIT_SUCCESS).sendToTarget();
	}

	/**
	 * 开始获取游戏公用信息
	 */
	public final void requestInitInfo() {
		// Turns the default-host flag on exactly when reserved mode is off. A null signature md5
		// from a failed lookup is passed on unchanged to buildInitUri.
		showLoading();
		RequestUrls.setUseDefaultHost(!RequestUrls.isReservedMode());
		String md5 = getSignatureMd5();
		String pkgName = context.getPackageName();
		Uri uri = RequestUrls.buildInitUri(context, md5, pkgName);
		new StringBuilder("getCommonInitInfo uri = ").append(uri.toString());
		GsonRequest<InitInfoTO> typedRequest = new GsonRequest<InitInfoTO>(1, uri.toString(),
				new GameInitInfoListener(this), new GameInitErrorListener(this), null, InitInfoTO.class);
		RequestManager.addRequest(context, typedRequest);
	}

	/**
	 * 开始版本升级检查
	 */
	final void checkUpgrade() {
		// The request carries the installed versionCode, which is also given to the response
		// listener. If the package lookup fails, only the progress dialog is closed, and no
		// request or dialog follows.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String pkgName = packageInfo.packageName;
			int versionCode = packageInfo.versionCode;
			new StringBuilder("pkgName = ").append(pkgName).append(", versionCode = ").append(versionCode);
			Uri uri = RequestUrls.buildUpgradeUri(context, pkgName, versionCode);
			GsonRequest<UpgradeTO> typedRequest = new GsonRequest<UpgradeTO>(1, uri.toString(),
					new GameUpgradeListener(this, versionCode), new GameUpgradeErrorListener(this), null, UpgradeTO.class);
			RequestManager.addRequest(context, typedRequest);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			dismissLoading();
		}
	}

	/**
	 * Hashes only the first signing signature's char string. Any failure, including an empty
	 * signatures array, is caught and gives null.
	 */
	private String getSignatureMd5() {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature sign = packageInfo.signatures[0];
			new StringBuilder("md5 sign.toCharsString = ").append(Util.md5(sign.toCharsString()));
			return Util.md5(sign.toCharsString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Message codes used only between the worker thread and the handler callback above.
	 */
	private static final int INIT_SUCCESS = 100027;
	private static final int INIT_FAILED = 100028;

	/**
	 * Used by the no-network, server-down and connection-failed dialogs: cancelling any of them
	 * finishes the game activity, if a Dorrevik instance exists.
	 */
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			Dorrevik dorrevik = Dorrevik.getInstance();
			if (dorrevik != null) {
				dorrevik.finishGameActivity();
			}
		}
	};

}
