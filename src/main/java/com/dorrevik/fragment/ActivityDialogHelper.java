/*
 * Drives SDK startup as a chain of asynchronous steps. requestSoFileInfo asks the server about the
 * native library, and SoFileInfoListener loads the library and posts a message to the handler; the
 * handler then either starts requestCommonInitInfo or shows a fatal error dialog. Listeners in
 * this package continue the chain through checkUpgrade and the start-picture loads, ending with
 * CallbackHolder.initListener. Request failures fall back to plain HTTP, reserved-host mode or
 * SdkLoadActivity callbacks. The dialog and progress dialog fields each track at most one dialog
 * and are accessed under this object's lock.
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
import com.dorrevik.activity.SdkLoadActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.data.to.SoFileInfoTO;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog.LoadingDialog;
import com.dorrevik.dialog.MessageDialog;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.util.image.AsyncImageLoader;
import com.dorrevik.widget.NewMsgHintView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 初始化流程：加载so库、获取初始化信息并检查升级
 */
public final class ActivityDialogHelper extends UpdateChecker {

	/**
	 * Owner and construction context for every dialog shown here; listeners in this package read
	 * it directly.
	 */
	Activity activity;

	/**
	 * UI模块显示用的对话框
	 * UI线程使用
	 */
	private Dialog dialog;

	/**
	 * 用于后台耗时操作时的提醒
	 * UI线程使用
	 */
	private LoadingDialog progressDialog;

	/**
	 * 用于子线程中各种UI事件的处理
	 */
	Handler handler = new Handler(new Handler.Callback() {

		// The handler was created without a Looper argument, so this runs on the looper of the
		// thread that built the helper, whichever thread posted the message.
		@Override
		public boolean handleMessage(Message message) {
			// 100027 is posted after a successful or skipped library load and continues with init
			// info; 100028 is posted after a failed load and ends in a dialog whose OK button
			// kills the process. Returning false leaves other codes unhandled.
			if (message.what == 100027) {
				requestCommonInitInfo();
				return true;
			} else if (message.what == 100028) {
				dismissProgressDialog();
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setPositiveButton(appContext.getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The process is killed and the VM exited, so the app cannot go on
                            // without the native library.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    });
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				builder.setTitle("Error");
				builder.setMessage("Init Error！");
				showDialog(builder.create(), null);
				return true;
			}
			return false;
		}
	});

	/**
	 * Non-null only when the helper was built for an SdkLoadActivity; otherwise the failure paths
	 * below only dismiss the progress dialog.
	 */
	private SdkLoadActivity sdkLoadActivity;

	/**
	 * Application context used for strings, preferences, requests and library paths, so those
	 * calls do not hold the activity itself.
	 */
	Context appContext;

	public ActivityDialogHelper(Activity activity) {
		super(activity);
		this.activity = activity;
		this.appContext = activity.getApplicationContext();
		if (activity instanceof SdkLoadActivity) {
			this.sdkLoadActivity = (SdkLoadActivity) activity;
		}
	}

	/**
	 * 关闭显示的提醒对话框
	 */
	final synchronized void dismissProgressDialog() {
		// The reference is cleared only when the dialog was showing; a hidden but non-null dialog
		// stays referenced until showProgressDialog replaces it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 显示一条提醒对话框
	 */
	private synchronized void showProgressDialog() {
		// Calls made while one is visible do nothing, so at most one loading dialog shows; it
		// ignores back and outside touches, leaving dismissProgressDialog as the only way to close
		// it.
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}
		progressDialog = new LoadingDialog(activity);
		progressDialog.setLoadingText(appContext.getString(ResourceLookup.StringRes.dcnLoadingMessage));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 显示模态对话框
	 * @param dialog 要显示的对话框
	 * @param listener 对话框取消时的监听
	 */
	final synchronized void showDialog(Dialog dialog, DialogInterface.OnCancelListener listener) {
		// Only one modal dialog is tracked: a visible previous one is dismissed and dropped before
		// the new one is shown.
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
			this.dialog = null;
		}
		dialog.setOwnerActivity(activity);
		dialog.show();
		// The cancel listener is attached after show and replaces any listener the dialog had;
		// null leaves cancel with no callback.
		dialog.setOnCancelListener(listener);
		this.dialog = dialog;
	}

	/**
	 * Shared cancel handler for the no-network, refused and failure dialogs: cancelling finishes
	 * the game activity through the SDK singleton, or does nothing if the singleton is null.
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

	/**
	 * 重置所有数据
	 */
	public void reset() {
		// The so-file request is only queued here, so clearing the user data and resetting the
		// hint time happen before any response arrives.
		requestSoFileInfo();
		Util.cleanUserTO(appContext);

		NewMsgHintView.lastShownTime = 0;
	}

	/*
	 * 以下为初始化时的流程
	 */

//============================= 检测并获取so文件 =================================
    /**
     * 向服务器发起请求用以获取soFile
     */
    public void requestSoFileInfo() {
        String appId = Dorrevik.getAppId();
        String appKey = Dorrevik.getAppKey();

        // Without a network nothing is sent; the retry button reruns this whole method, which
        // checks connectivity again, and cancelling ends the game activity.
        if (!Util.hasConnectedNetwork(appContext)) {
            // 无网络状态
            MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setCancelable(true);
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setTitleText(appContext.getString(ResourceLookup.StringRes.dcnNoNetworkTitle));
            messageDialog.setMessageText(appContext.getString(ResourceLookup.StringRes.dcnNoNetworkMessage));
            messageDialog.setButtonWithWidth(appContext.getString(ResourceLookup.StringRes.dcnRetry), 10,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            messageDialog.dismiss();
                            requestSoFileInfo();
                        }
                    });
            messageDialog.setOwnerActivity(activity);
            showDialog(messageDialog, cancelListener);
        } else {
            Uri uri = RequestUrls.buildSoFileUri(appContext, appId, appKey);
            new StringBuilder("getsoFileInfo = ").append(uri);
            GsonRequest<SoFileInfoTO> soRequest =
                    new GsonRequest<SoFileInfoTO>(
                            1, uri.toString(),
                            new SoFileInfoListener(this), new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            new StringBuilder("getLoadLibInfoUri onFailure isUseHttps = ").append(RequestUrls.useHttps);
                            // The first failure over HTTPS clears the shared useHttps flag and
                            // retries once over plain HTTP; a second failure reaches the else
                            // branch. Example: useHttps true, request fails, flag becomes false
                            // and the request repeats; if that fails too, the progress dialog
                            // closes and the fallback below runs. Nothing here sets the flag back,
                            // so later requests stay on HTTP.
                            if (RequestUrls.useHttps) {
                                RequestUrls.useHttps = false;
                                requestSoFileInfo();
                            } else {
                                dismissProgressDialog();
                                // In reserved mode the activity reloads its last init; otherwise
                                // it reports failure. Without an SdkLoadActivity neither callback
                                // runs.
                                if (RequestUrls.isReservedMode()) {
                                    if (sdkLoadActivity != null) {
                                        sdkLoadActivity.reloadLastInit();
                                    }
                                } else {
                                    if (sdkLoadActivity != null) {
                                        sdkLoadActivity.onLoadFailed();
                                    }
                                }
                            }
                        }
                    }, null, SoFileInfoTO.class);
            RequestManager.addRequest(appContext, soRequest);
        }
    }

    //=================================== so文件获取结束 =========================================
    /**
     * 加载一库文件
     */
    final boolean loadNativeLibrary(String path) {
        // DatabaseUtil.unload runs first on every call, whether or not the load below succeeds.
        DatabaseUtil.unload();

        boolean isExist = ActivityDialogHelper.isValidFile(path);
        // A null, empty or missing path is replaced by the bundled library. Example:
        // SoFileInfoListener passes filesDir/libdcn_dynamic.so; if that file is absent,
        // nativeLibraryDir/libdcn_dynamic.so is loaded instead.
        if (!isExist) {
            Context appContext = this.appContext;
            String libDir;
            // Older platforms use a lib folder next to the files directory, created here if
            // absent, in place of nativeLibraryDir.
            if (Util.hasGingerbread()) {
                libDir = appContext.getApplicationInfo().nativeLibraryDir;
            } else {
                File fileDir = appContext.getFilesDir();
                File libFile = new
                        File(fileDir.getParentFile(), "lib");
                if (!libFile.exists()) {
                    libFile.mkdirs();
                }
                libDir = libFile.getAbsolutePath();
            }
            File file = new File(libDir, "libdcn_dynamic.so");
            path = file.getAbsolutePath();
        }
        // The result is what DatabaseUtil.load reports for the chosen path, bundled or downloaded.
        boolean loadOk = DatabaseUtil.load(path);
        return loadOk;
    }

	/**
	 * Null or empty paths are rejected before the file system is checked.
	 */
	private static boolean isValidFile(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

    /**
     * Posting to the handler instead of calling the next step directly moves it onto the handler's
     * thread, so this method can be called from a worker thread. Success records the library as
     * loaded before the message is sent.
     */
    void loadLibraryAndNotify(String path) {
        //库加载完以后，通知so文件初始化的状态
        int messageId;
        boolean loadOk = this.loadNativeLibrary(path);
        if (loadOk) {
            messageId = 100027;
            RequestUrls.markLibraryLoaded(appContext);
        } else {
            messageId = 100028;
        }
        Message.obtain(handler, messageId).sendToTarget();
    }

    /**
     * Skips loading, records the library as loaded and continues exactly like a successful load.
     */
    void notifyLibraryReady() {
        RequestUrls.markLibraryLoaded(appContext);
        Message.obtain(handler, 100027).sendToTarget();
    }
//=================================== so文件获得并加载结束 =========================================
    /**
     * 请求通用初始化信息
     */
    public void requestCommonInitInfo () {
        // The default host is switched off whenever reserved mode is on and switched on otherwise,
        // before the init URI is built.
        RequestUrls.setUseDefaultHost(!RequestUrls.isReservedMode());
        // md5 is null when the signature lookup fails and is passed to buildInitUri as is.
        String md5 = getSignatureMd5();
        String packageName = appContext.getPackageName();
        Uri uri = RequestUrls.buildInitUri(appContext, md5, packageName);

        new StringBuilder("getCommonInitInfo uri = ").append(uri.toString());
        GsonRequest<InitInfoTO> initRequest = new GsonRequest<InitInfoTO>(1, uri.toString(),
                new InitResponseListener(this, uri), new Response.ErrorListener() {
            // Unlike the so-file request, an init failure gets no HTTP fallback or retry: the
            // progress dialog closes and failure is reported to SdkLoadActivity if there is one.
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                if (sdkLoadActivity != null) {
                    sdkLoadActivity.onLoadFailed();
                }
            }
        },null, InitInfoTO.class);
        RequestManager.addRequest(appContext, initRequest);
    }

    /**
     * Called once the advert list is saved (see InitInfoSaveTask). The installed versionCode goes
     * both into the URI and to the response listener. If the own package cannot be found, only the
     * progress dialog closes, so no start pictures load from here and no init completion is
     * signalled.
     */
    void checkUpgrade() {
        try {
            PackageManager manager = appContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
            String packageName = info.packageName;
            int versionCode = info.versionCode;
            new StringBuilder("pkgName = ").append(packageName).append(", versionCode = ").append(versionCode);
            Uri uri = RequestUrls.buildUpgradeUri(appContext, packageName, versionCode);

            GsonRequest<UpgradeTO> upgradeRequest = new GsonRequest<>(1, uri.toString(),
                    new UpgradeResponseListener(this, versionCode),
                    new UpgradeErrorListener(this), null,
                    UpgradeTO.class);
            RequestManager.addRequest(appContext, upgradeRequest);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            dismissProgressDialog();

        }
    }

    /**
     * Collects up to two stored image URLs, skipping empty or missing ones; for example, only a
     * stored startup URL gives a one-item list. InitCompleteCallback notifies the init listener
     * once the loader reports the batch loaded.
     */
    void loadStartPictures() {

        AsyncImageLoader imageLoader = new AsyncImageLoader(appContext);
        String startupImg = Util.getFromSharedPreferences(
                "dj_screen_pic_url", appContext, null);
        String loginImg = Util.getFromSharedPreferences("dj_login_pic_url",
                appContext, null);
        List<String> imgUrls = new ArrayList<String>();
        if (!TextUtils.isEmpty(startupImg)) {
            imgUrls.add(startupImg);
        }
        if (!TextUtils.isEmpty(loginImg)) {
            imgUrls.add(loginImg);
        }
        imageLoader.loadAll(imgUrls, new InitCompleteCallback(this));
    }

    /**
     * Reached from UpgradeErrorListener after a failed upgrade request; builds the same list and
     * callback as loadStartPictures.
     */
    void loadStartPicturesWithoutCheck() {
        AsyncImageLoader imageLoader = new AsyncImageLoader(appContext);
        String startupImg = Util.getFromSharedPreferences("dj_screen_pic_url",
                appContext, null);
        String loginImg = Util.getFromSharedPreferences("dj_login_pic_url",
                appContext, null);
        List<String> imgUrls = new ArrayList<String>();
        if (!TextUtils.isEmpty(startupImg)) {
            imgUrls.add(startupImg);
        }
        if (!TextUtils.isEmpty(loginImg)) {
            imgUrls.add(loginImg);
        }
        imageLoader.loadAll(imgUrls, new InitCompleteCallback(this));
    }

    private static void notifyInitComplete() {
        if (CallbackHolder.initListener != null) {
            CallbackHolder.initListener.onInitComplete();
        }
    }

    /**
     * Hashes the character form of the first signing certificate. Any exception, including one
     * from a missing or empty signature array, yields null.
     */
    private String getSignatureMd5() {
        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature sign = packageInfo.signatures[0];
            new StringBuilder("md5 sign.toCharsString = ").append(Util.md5(sign.toCharsString()));
            return Util.md5(sign.toCharsString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
