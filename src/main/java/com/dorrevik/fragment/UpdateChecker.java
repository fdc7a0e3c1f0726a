/*
 * Drives SDK start-up. A so-file request decides whether to use reserved hosts and which native
 * library file to load. Library loading reports back through a Handler, and a success message
 * triggers the init-info request. Separate listener classes handle the responses and call back
 * into package-private methods here, sharing the activity, the context, the single tracked dialog
 * and the progress dialog, whose fields are touched only inside synchronized methods. Failures go
 * to SdkLoadActivity when the host activity is one, or to dialogs that end the game or the
 * process.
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
import com.dorrevik.dialog2.CountdownDialog;
import com.dorrevik.dialog2.TipDialog;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.Util;
import com.dorrevik.util.image.AsyncImageLoader;
import com.dorrevik.widget.MessageHintView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取so文件信息、检查SDK更新、加载图片等
 */
public class UpdateChecker {
	/**
	 * The Handler is created without an explicit Looper, so it binds to the thread that constructs
	 * this UpdateChecker. Messages posted from the library-loading worker thread are therefore
	 * handled on that thread. A success message starts the init-info request, and an error message
	 * replaces the current dialog with a blocking error dialog.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			boolean result = false;
			if (msg.what == UPDATE_DOWNLOAD_SUCCESS) {
				UpdateChecker.this.requestInitInfo();				
				result = true;
			} else if (msg.what == UPDATE_DOWNLOAD_ERROR) {
				UpdateChecker.this.dismissProgressDialog();
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setPositiveButton(context
						.getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Pressing OK ends the whole app process, not just the activity.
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
				// Passing null leaves this error dialog without a cancel listener.
				showDialog(builder.create(),null);

				result = true;
			}

			return result;
		}

	});
	Activity activity;
	Context context;
	private Dialog dialog;
	private TipDialog progressDialog;
	private SdkLoadActivity sdkLoadActivity;
	/**
	 * Message what codes shared by the handler and the notify methods; the handler tells the two
	 * outcomes apart by them.
	 */
	private static final int UPDATE_DOWNLOAD_ERROR = 100028;

	private static final int UPDATE_DOWNLOAD_SUCCESS = 100027;

	public UpdateChecker(Activity activity) {
		this.activity = activity;
		// The application context is used for preferences, strings and requests, while activity
		// owns the dialogs.
		this.context = activity.getApplicationContext();
		// For any other activity sdkLoadActivity stays null, and the request-failure callbacks
		// then do nothing beyond closing the progress dialog.
		if (activity instanceof SdkLoadActivity) {
			sdkLoadActivity = (SdkLoadActivity) activity;
		}
	}

	void checkUpgrade() {
		PackageInfo packageInfo;
		try {			
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0); 
			String pkgName = packageInfo.packageName;
			int versionCode = packageInfo.versionCode;

			// The installed version code goes into the upgrade URI and is also handed to the
			// response listener.
			Uri uri = RequestUrls.buildUpgradeUri(context, pkgName, versionCode);
			GsonRequest<UpgradeTO> req = new GsonRequest<UpgradeTO>(
					1 /* POST */, uri.toString(), new UpgradeCheckResponseListener(this,versionCode), new UpgradeErrorListener(this), null, UpgradeTO.class);
			RequestManager.addRequest(context, req);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package lookup fails, no request is sent, so only the progress dialog is
			// closed.
			dismissProgressDialog();
		}
	}

	/**
	 * Returns Util.md5 of the first signing certificate's character form. Any exception, such as
	 * an empty signature array, yields null, which requestInitInfo still passes to buildInitUri.
	 */
	private String getSignMd5() {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature sig = packageInfo.signatures[0];

			return Util.md5(sig.toCharsString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null; 
	}

	/**
	 * Shared cancel handler. The dialogs here are cancelable but not on an outside touch, so
	 * cancelling one, for example with the back key, ends the game activity.
	 */
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			Dorrevik dorrevik = Dorrevik.getInstance();
			if(dorrevik!=null){
				dorrevik.finishGameActivity();
			}
		}
	};

	/**
	 * progressDialog is cleared only when it was showing; a hidden dialog keeps its reference.
	 */
	synchronized void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing() ) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * Keeps at most one tracked dialog showing, because a previous one that is still visible is
	 * dismissed first. The cancel listener is attached after show, and a null listener is
	 * accepted.
	 */
	synchronized void showDialog(Dialog dialog,DialogInterface.OnCancelListener cancelListener) {
		if (this.dialog != null) {
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
				this.dialog = null;
			}
		}
		dialog.setOwnerActivity(activity);
		dialog.show();
		dialog.setOnCancelListener(cancelListener);
		this.dialog = dialog;
	}

	/**
	 * A progress dialog that is already showing is kept, so repeated calls don't stack. Otherwise
	 * a new non-cancelable dialog replaces the reference.
	 */
	private synchronized void showProgressDialog() {

		if (progressDialog != null) {
			if (progressDialog.isShowing() ) {
				return;
			}
		}


		progressDialog = new TipDialog(activity);
		progressDialog.setMessage(context
				.getString(ResourceLookup.StringRes.dcnLoading));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * The so-file request is only enqueued here; the two reset calls after it run without waiting
	 * for its reply.
	 */
	public void restartInit() {				
		checkSoFileUpdate();
		Util.cleanUserTO(context);
		MessageHintView.lastShown = 0;
	}
	
	public void checkSoFileUpdate() {	
		String appId = Dorrevik.getAppId();
		String appKey = Dorrevik.getAppKey();

		// With no connection, no request is made. The retry button calls this method again, so the
		// check repeats until a network is found or the dialog is cancelled. The value 10 is
		// passed to CountdownDialog with the label.
		if (!Util.hasConnectedNetwork(context)) {
			final CountdownDialog dialog = new CountdownDialog(
					activity);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitleText(context.getString(ResourceLookup.StringRes.dcnNoNetworkTitle));
			dialog.setMessage(context.getString(ResourceLookup.StringRes.dcnNoNetworkMessage));
			dialog.setPositiveButton(context.getString(ResourceLookup.StringRes.dcnRetry),
					10, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface di, int which) {
							dialog.dismiss();
							checkSoFileUpdate();
						}
					});
			dialog.setOwnerActivity(activity);
			showDialog(dialog,cancelListener);
			return;
		}
		Uri uri = RequestUrls.buildSoFileUri(context, appId, appKey);
		GsonRequest<SoFileInfoTO> req = new GsonRequest<SoFileInfoTO>(
				1 /* POST */, uri.toString(), new SoFileResponseListener(this), new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// An error over HTTPS clears the global flag and resends once over plain HTTP.
				// Because the flag stays false, a second error takes the failure path. For
				// example, useHttps true plus an error sets it to false and resends; another error
				// then dismisses the progress dialog and reports.
				if (RequestUrls.useHttps) {
					RequestUrls.useHttps = false;
					checkSoFileUpdate();
				} else {
					UpdateChecker.this.dismissProgressDialog();
					// In reserved mode the activity is asked to reload the last init instead of
					// reporting a load failure.
					if(RequestUrls.isReservedMode()){
						if(sdkLoadActivity!=null){
							sdkLoadActivity.reloadLastInit();
						}
					}else {
						if(sdkLoadActivity!=null){
							sdkLoadActivity.onLoadFailed();
						}
					}
				}
			}
		}, null, SoFileInfoTO.class);
		RequestManager.addRequest(context, req);
	}
	/**
	 * 加载本地so库
	 */
	boolean loadLibrary(String path){
		DatabaseUtil.unload();
		
		boolean hasLoadedLib = false;
		// The downloaded file at path is preferred when path is non-empty and the file exists.
		// Otherwise libdcn_dynamic.so is loaded from the directory chosen by
		// initExpAndLoadLibrary, and the result is whatever DatabaseUtil.load reports.
		if (isValidFile(path)) {
			// 使用下载的so文件
			hasLoadedLib = DatabaseUtil.load(path);
		} else {
			// The fallback path is not checked for existence before it is loaded.
			path = initExpAndLoadLibrary(context);
			hasLoadedLib = DatabaseUtil.load(path);
		}
		return hasLoadedLib;
	}
	
	private static boolean isValidFile(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}


	/**
	 * On success this marks the library loaded through RequestUrls and posts
	 * UPDATE_DOWNLOAD_SUCCESS; on failure it posts UPDATE_DOWNLOAD_ERROR. Either way the reaction
	 * runs on the handler's thread.
	 */
	void loadLibraryAndNotify(String path) {
		// 尝试加载库
		boolean loadLibrarySuccess = loadLibrary(path);

		if (loadLibrarySuccess) {
			RequestUrls.markLibraryLoaded(context);
			//通知初始化成功
			Message.obtain(handler, UPDATE_DOWNLOAD_SUCCESS).sendToTarget();
		}else{
			Message.obtain(handler, UPDATE_DOWNLOAD_ERROR).sendToTarget();						
		}
	}

	/**
	 * Sends the same success report without any load attempt. SoFileResponseListener calls it
	 * after its load attempts, whether or not they succeeded.
	 */
	void notifyLibraryReady(){
		RequestUrls.markLibraryLoaded(context);
		//通知初始化成功
		Message.obtain(handler, UPDATE_DOWNLOAD_SUCCESS).sendToTarget();		
	}

	/**
	 * Only builds and returns a path, without loading anything. The directory is nativeLibraryDir
	 * on Gingerbread and later, and otherwise a lib directory beside the files directory, created
	 * if it is absent. The returned file may not exist.
	 */
	String initExpAndLoadLibrary(Context context) {
		String realLibDir;
		if (Util.hasGingerbread()) {
			realLibDir = context.getApplicationInfo().nativeLibraryDir;

		} else {
			File appExternalDir = context.getFilesDir();
			File dataBaseDir = new File(
					appExternalDir.getParentFile(), "lib");
			if (!dataBaseDir.exists()) {
				dataBaseDir.mkdirs();
			}
			realLibDir = dataBaseDir.getAbsolutePath();

		}

		File realLibStoreDir = new File(realLibDir);		
		File dbso = new File(realLibStoreDir, "libdcn_dynamic.so");

		return dbso.getAbsolutePath();
	}

	/**
	 * Collects up to three stored picture URLs, skipping null or empty ones, and hands them to
	 * AsyncImageLoader.loadAll with an InitCompleteCallback. The list passed on may be empty.
	 */
	void loadPicUrls() {
		AsyncImageLoader imageLoader = new AsyncImageLoader(context);
		String screenPicUrl = Util.getFromSharedPreferences(
				"dj_screen_pic_url", context, null);
		String loginPicUrl = Util.getFromSharedPreferences(
				"dj_login_pic_url", context, null);
		String titlePicUrl = Util.getFromSharedPreferences(
				"dj_title_pic_url", context, null);
		List<String> urls = new ArrayList<String>();
		if (!TextUtils.isEmpty(screenPicUrl)) {
			urls.add(screenPicUrl);
		}

		if (!TextUtils.isEmpty(loginPicUrl)) {
			urls.add(loginPicUrl);
		}
		if (!TextUtils.isEmpty(titlePicUrl)) {
			urls.add(titlePicUrl);
		}
		imageLoader.loadAll(urls, new InitCompleteCallback(this));
	}

	/**
	 * Same body as loadPicUrls; loadStartPicturesWithoutCheck reaches picture loading through this
	 * method.
	 */
	void loadPicUrlsFromPrefs(){
		AsyncImageLoader imageLoader = new AsyncImageLoader(context);
		String screenPicUrl = Util.getFromSharedPreferences(
				"dj_screen_pic_url", context, null);
		String loginPicUrl = Util.getFromSharedPreferences(
				"dj_login_pic_url", context, null);
		String titlePicUrl = Util.getFromSharedPreferences(
				"dj_title_pic_url", context, null);
		List<String> urls = new ArrayList<String>();
		if (!TextUtils.isEmpty(screenPicUrl)) {
			urls.add(screenPicUrl);
		}

		if (!TextUtils.isEmpty(loginPicUrl)) {
			urls.add(loginPicUrl);
		}
		if (!TextUtils.isEmpty(titlePicUrl)) {
			urls.add(titlePicUrl);
		}
		imageLoader.loadAll(urls, new InitCompleteCallback(this));
	}

	/** 003's name for {@link #loadPicUrlsFromPrefs()}; UpgradeErrorListener calls it. */
	void loadStartPicturesWithoutCheck() {
		loadPicUrlsFromPrefs();
	}

	/** 003's name for {@link #requestInitInfo()}; InitInfoRetryClickListener calls it. */
	public void requestCommonInitInfo() {
		requestInitInfo();
	}

	/**
	 * Does nothing when no init listener is registered in CallbackHolder.
	 */
	private static void notifyInitComplete() {
		if (CallbackHolder.initListener != null) {
			CallbackHolder.initListener.onInitComplete();
		}
	}

	/**
	 * Before the init URI is built from the signature MD5 and package name, reserved mode turns
	 * the default host off and normal mode turns it on.
	 */
	public void requestInitInfo() {
		boolean preformal = RequestUrls.isReservedMode();
		RequestUrls.setUseDefaultHost(!preformal);
		String signMd5 = getSignMd5();
		String pkgName = context.getPackageName();
		Uri uri = RequestUrls.buildInitUri(context, signMd5, pkgName);
		GsonRequest<InitInfoTO> req = new GsonRequest<InitInfoTO>(
				1 /* POST */, uri.toString(), new InitInfoResponseListener(this, uri), new Response.ErrorListener() {

			// Unlike the so-file request, there is no HTTPS fallback and no reserved-mode branch.
			// Any error closes the progress dialog and reports a load failure.
			@Override
			public void onErrorResponse(VolleyError error) {
				UpdateChecker.this.dismissProgressDialog();
				if (sdkLoadActivity != null) {
					sdkLoadActivity.onLoadFailed();
				}
			}
		}, null, InitInfoTO.class);
		RequestManager.addRequest(context, req);
	}


}
