/*
 * Shows an upgrade dialog that starts downloading a new APK when its view is first created, and
 * installs the APK when the download finishes. DownloadManager reports progress, completion and
 * errors to a DownloadListener. The listener turns these into messages on a handler, and its
 * DownloadHandlerCallback writes to the shared progressBar, statusText and actionButton fields.
 * The action button's current label then decides what a click does: install, retry, or ask whether
 * to cancel. Confirming the cancel stops the download and finishes the collected activities and
 * the game activity.
 */
package com.dorrevik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.dialog2.TwoButtonDialog;
import com.dorrevik.download.DownloadListener;
import com.dorrevik.download.DownloadManager;
import com.dorrevik.download.DownloadTask;
import com.dorrevik.util.ActivityCollector;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * 应用升级提示窗口
 */
public class UpgradeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Message codes that DownloadHandlerCallback switches on, so each value must stay distinct.
	 */
	public static final int MSG_PROGRESS = 1;
	public static final int MSG_FAILED = 2;
	public static final int MSG_FINISHED = 3;

	private Handler handler = null;
	private View rootView;
	/**
	 * These three views are package-private because DownloadHandlerCallback writes to them;
	 * initViews assigns them.
	 */
	ProgressBar progressBar;
	TextView statusText;
	TextView actionButton;
	private TextView hintText;
	private View closeButton;
	private ImageView iconView;
	private UpgradeTO upgradeInfo;
	private DownloadTask downloadTask;
	private DownloadManager downloadManager;

	/**
	 * rootView is built only once per fragment instance, so the task, handler, views and download
	 * start happen once; later calls reuse that view while the download keeps running.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		downloadManager = DownloadManager.getInstance();
		if (rootView == null) {
			// The arguments must carry an UpgradeTO under "_data"; without it, upgradeInfo is null
			// and the lines below fail.
			upgradeInfo = getArguments().getParcelable("_data");
			rootView = inflater.inflate(ResourceLookup.LayoutRes.dcnUpgradeDialog, null);
			
			downloadTask = new DownloadTask();
			downloadTask.url = upgradeInfo.getDownloadUrl();
			downloadTask.fileSize = upgradeInfo.getFileSize();
			// The Install button later passes this filePath to installApk, while onComplete
			// installs the path that DownloadManager reports.
			downloadTask.filePath = DownloadManager.getSavePath(upgradeInfo.getDownloadUrl());
			//在主线程中创建handler，这样的handler才能更新UI线程中的东西
			initHandler();
			initViews();
			// This runs after initHandler and initViews because the listener posts to handler and
			// the callback writes to the views.
			startDownload();
		}
		// A reused rootView can still be attached to the previous container, and returning it
		// while attached would make the framework's addView throw because the child already has a
		// parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void startDownload() {
		downloadManager.startDownload(downloadTask, downloadListener);
	}

	private void initViews() {
		// mHeight holds the dialog width dimension in pixels, truncated to int; it sizes the root
		// and scales the icon below.
		int mHeight = (int) getResources().getDimension(ResourceLookup.DimenRes.dcnDialogWidth);
		// A view inflated with a null parent has no layout params, so a FrameLayout one is created
		// with the dialog width and wrapped height.
		FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
		if(mParams == null){
			mParams = new FrameLayout.LayoutParams(mHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		mParams.gravity = Gravity.CENTER;
		rootView.setLayoutParams(mParams);
		progressBar = (ProgressBar) rootView.findViewById(ResourceLookup.IdRes.dcnUpgradeProgress);
		progressBar.setProgress(0);
		statusText = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnUpgradeStatus);
		actionButton = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnUpgradeAction);
		actionButton.setOnClickListener(this);
		hintText = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnUpgradeHint);
		hintText.setText(ResourceLookup.StringRes.dcnUpgradeHint);
		closeButton = rootView.findViewById(ResourceLookup.IdRes.dcnClose);
		closeButton.setOnClickListener(this);
		iconView = (ImageView) rootView.findViewById(ResourceLookup.IdRes.dcnUpgradeIcon);
		iconView.setOnClickListener(this);
		iconView.setImageResource(ResourceLookup.DrawableRes.dcnUpgradeIcon);
		// This replaces the listener set two lines above, so taps on the icon go to
		// DetailClickListener.
		iconView.setOnClickListener(new DetailClickListener(this));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
		Drawable drawable = context.getResources().getDrawable(ResourceLookup.DrawableRes.dcnUpgradeIcon);
		// Keeps the drawable's aspect ratio at the dialog width: width 600 px with a 200×100
		// drawable gives 600*100/200 = 300 px height.
		params.height = (mHeight * drawable.getIntrinsicHeight()) / drawable.getIntrinsicWidth();
		iconView.setLayoutParams(params);
	}

	/**
	 * Each callback posts to handler instead of touching views, and returns early once the
	 * fragment has no activity.
	 */
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onProgress(long persent, long totalSize) {
			if (getActivity() == null) {
				return;
			}
			// The multiplication is done in long before dividing, so 5,242,880 of 10,485,760 bytes
			// gives 524288000/10485760 = 50.
			int progress = (int) (persent * 100L / totalSize);
			Message message = handler.obtainMessage(MSG_PROGRESS);
			message.arg1 = progress;
			String persentstr = Formatter.formatFileSize(context, persent);
			String totalstr = Formatter.formatFileSize(context, totalSize);
			message.obj = context.getString(ResourceLookup.StringRes.dcnDownloadProgress, persentstr, totalstr);
			message.sendToTarget();
		}

		@Override
		public void onComplete(String path) {
			if (getActivity() == null) {
				return;
			}
			// Forces a full bar and shows total of total, using the expected fileSize from upgrade
			// info rather than a reported byte count.
			Message message = handler.obtainMessage(MSG_PROGRESS);
			message.arg1 = 100;
			String totalstr = Formatter.formatFileSize(context, downloadTask.fileSize);
			message.obj = context.getString(ResourceLookup.StringRes.dcnDownloadProgress, totalstr, totalstr);
			message.sendToTarget();
			
			//下载完成，开始安装
			installApk(context, path);
			//更新后，删除任务
			DownloadManager.getInstance().removeDownload(downloadTask.url);
			// The callback ignores this text and only relabels the button to Install.
			handler.obtainMessage(MSG_FINISHED, context.getString(ResourceLookup.StringRes.dcnDownloadComplete)).sendToTarget();
		}

		@Override
		public void onError(int error) {
			if (getActivity() == null) {
				return;
			}
			//一旦失败，则删除任务
			DownloadManager.getInstance().removeDownload(downloadTask.url);
			// Codes 1 to 4 each choose a localized message; any other code keeps the initial
			// value.
			String errorMsg = "";
			switch (error) {
			case 1:
				errorMsg = context.getString(ResourceLookup.StringRes.dcnErrorNetwork);
				break;
			case 2:
				errorMsg = context.getString(ResourceLookup.StringRes.dcnErrorNoSdcard);
				break;
			case 3:
				errorMsg = context.getString(ResourceLookup.StringRes.dcnErrorUrlNotFound);
				break;
			case 4:
				errorMsg = context.getString(ResourceLookup.StringRes.dcnErrorNoSpace);
				break;
			default:
				break;
			}
			// The callback shows this text as a long toast and relabels the button to Retry.
			handler.obtainMessage(MSG_FAILED, errorMsg).sendToTarget();
		}
	};

	private void initHandler() {
		// The handler is tied to the looper of the thread that runs onCreateView, so messages are
		// handled there and not on the download's callback thread.
		handler = new Handler(new DownloadHandlerCallback(this));
	}

	@SuppressWarnings("unused")
	private View getRootView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// The action comes from the button text matching the localized Install or Retry string
		// that DownloadHandlerCallback set; any other non-empty label asks for cancel
		// confirmation.
		if (v.getId() == ResourceLookup.IdRes.dcnUpgradeAction) {
			String action = actionButton.getText().toString();
			if (TextUtils.isEmpty(action)) {
				return;
			}
			if (context.getString(ResourceLookup.StringRes.dcnInstall).equals(action)) {
				//此时应该已经下载好了更新包
				installApk(context, downloadTask.filePath);
			} else if (context.getString(ResourceLookup.StringRes.dcnRetry).equals(action)) {
				//重试时，先取消原下载，再重新开始下载
				downloadManager.cancelDownload(upgradeInfo.getDownloadUrl());
				// The same downloadTask restarts after the old download for that URL is cancelled.
				startDownload();
			}else {
				showConfirmDialog();
			}
		} else if (v.getId() == ResourceLookup.IdRes.dcnClose) {
			showConfirmDialog();
		} else if(v.getId() == ResourceLookup.IdRes.dcnUpgradeIcon){
			Util.openBrowser(getActivity(), upgradeInfo.getPageUrl());
		}
	}
	
	/**
	 * Confirm cancels the download, finishes every activity in ActivityCollector, then finishes
	 * the game activity if a Dorrevik instance exists; Cancel only closes the dialog, and touching
	 * outside does not close it.
	 */
	private void showConfirmDialog(){
		TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
		dialog.setMessage(context.getString(ResourceLookup.StringRes.dcnCancelUpgradeConfirm));
		dialog.setPositiveButton(context.getString(ResourceLookup.StringRes.dcnConfirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
    			DownloadManager.getInstance().cancelDownload(upgradeInfo.getDownloadUrl());
				Dorrevik gdc = Dorrevik.getInstance();
				ActivityCollector.finishAll();
				if (gdc != null) {
					gdc.finishGameActivity();
				}
			}
		});
		dialog.setNegativeButton(context.getString(ResourceLookup.StringRes.dcnCancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		showDialog(dialog, TwoButtonDialog.class.getName());
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity; the data is a
	 * file URI with the APK MIME type.
	 */
	private static void installApk(Context context, String path){
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		context.startActivity(i);
	}
}
