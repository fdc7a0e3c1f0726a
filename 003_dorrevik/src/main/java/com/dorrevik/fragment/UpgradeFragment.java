/*
 * Shows the game upgrade panel and drives its download. On the first onCreateView it reads an
 * UpgradeTO from the arguments, builds a DownloadRequest from its URL and size, and starts the
 * download through the shared DownloadManager. downloadListener turns progress, completion and
 * errors into Handler messages that UpgradeProgressHandlerCallback applies to the views, and
 * completion also opens the package installer. The action button's current text decides what a tap
 * does: install, retry or ask to exit. Confirming exit cancels the download and finishes all
 * activities.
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
import com.dorrevik.dialog.MessageDialog;
import com.dorrevik.download.DownloadListener;
import com.dorrevik.download.DownloadManager;
import com.dorrevik.download.DownloadRequest;
import com.dorrevik.util.ActivityStack;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

/**
 * <p>游戏更新界面.</p>
 * 
 */
public class UpgradeFragment extends BaseFragment implements View.OnClickListener{

  public static final int MODE_NORMAL = 1;
  public static final int MODE_FORCE = 2;  
  public static final int MODE_SILENT = 3;
  
  /**
   * Built once and reused, so later onCreateView calls neither re-inflate the layout nor restart
   * the download.
   */
  private View rootView;
  
  private UpgradeTO upgradeInfo;
  /**
   * Set in initHandler before startDownload runs, so listener callbacks can post to it.
   */
  private Handler handler = null;

  /**
   * Package-private so UpgradeProgressHandlerCallback, in the same package, can update the
   * progress bar and the action button.
   */
  ProgressBar progressBar;
  TextView sizeText;
  TextView actionButton;
  private TextView tipText;
  private View closeButton;
  private ImageView adImage;
  
  /**
   * Its savePath is also where the install button looks for the finished file.
   */
  private DownloadRequest downloadInfo;
  private DownloadManager downloadManager;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    this.downloadManager = DownloadManager.getInstance();
    // Requires arguments holding an UpgradeTO under "_data"; without them getParcelable or the
    // getters below fail with a NullPointerException.
    if (rootView == null) {
      Bundle data = getArguments();
      upgradeInfo = data.getParcelable("_data");
      rootView = inflater.inflate(ResourceIds.LayoutIds.upgrade, null);
      downloadInfo = new DownloadRequest();
      downloadInfo.url = upgradeInfo.getDownloadUrl();
      downloadInfo.size = upgradeInfo.getSize();
      downloadInfo.savePath = DownloadManager.getSavePath(upgradeInfo.getDownloadUrl());
      initHandler();
      initViews();
      startDownload();
    }
    // A view can have only one parent, so the cached view is detached from its previous container
    // before it is returned for re-attachment.
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if ( parent != null) {
      parent.removeView(rootView);
    }
    return rootView;
  }
  
  /**
   * 开始下载
   */
  private void startDownload() {
    downloadManager.startDownload(downloadInfo, downloadListener);
  }
  private void initViews() {
    int width = (int)getResources().getDimension(ResourceIds.DimenIds.upgradeWidth);
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
    // Inflating with a null parent leaves no layout params, so new FrameLayout params with the
    // configured width are created; existing params must be FrameLayout params for the cast to
    // succeed.
    if (params == null) {
      params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    params.gravity = Gravity.CENTER;
    rootView.setLayoutParams(params);
    progressBar = (ProgressBar) rootView.findViewById(ResourceIds.ViewIds.upgradeProgress);
    progressBar.setProgress(0);

    sizeText = (TextView) rootView.findViewById(ResourceIds.ViewIds.upgradeSize);

    actionButton = (TextView) rootView.findViewById(ResourceIds.ViewIds.upgradeAction);
    actionButton.setOnClickListener(this);

    tipText = (TextView) rootView.findViewById(ResourceIds.ViewIds.upgradeTip);
    tipText.setText(ResourceIds.StringResources.upgradeTip);

    closeButton = rootView.findViewById(ResourceIds.ViewIds.upgradeClose);
    closeButton.setOnClickListener(this);

    adImage = (ImageView) rootView.findViewById(ResourceIds.ViewIds.upgradeAd);
    adImage.setOnClickListener(this);
    adImage.setImageResource(ResourceIds.DrawableIds.upgradeAd);
    adImage.setOnClickListener(new UpgradeAdClickListener(this));
    LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)adImage
        .getLayoutParams();
    Drawable drawable = context.getResources().getDrawable(ResourceIds.
            DrawableIds.upgradeAd);
    // Keeps the ad image's aspect ratio at the panel width: for a width of 600 and a 300x100
    // drawable, 600*100/300 gives a height of 200.
    layoutParams.height=width*drawable.getIntrinsicHeight()/drawable.
        getIntrinsicWidth();
    adImage.setLayoutParams(layoutParams);
  }

  /**
   * 下载Listener.
   */
  private DownloadListener downloadListener = new DownloadListener() {
    @Override
    public void onProgress(long downloaded, long length) {
      // The listener can fire after the fragment is detached; in that case nothing is posted.
      if (getActivity() == null) {
        return;
      }
      // Percent done in whole numbers, e.g. 3,000,000 of 12,000,000 bytes gives 25.
      int progress = (int) (downloaded * 100 / length);
      // Message 1 carries the percent in arg1 and the formatted downloaded and total sizes in obj.
      Message msg = handler.obtainMessage(1);
      msg.arg1 = progress;
      String downloadedStr = Formatter.formatFileSize(context, downloaded);
      String lengthStr = Formatter.formatFileSize(context, length);
      msg.obj = context.getString(ResourceIds.StringResources.downloadProgress,
        downloadedStr, lengthStr);
      msg.sendToTarget();
    }

    @Override
    public void onComplete(String filename) {
      if (getActivity() == null) {
        return;
      }
      // Reports 100 percent with the request's size as both the downloaded and the total size,
      // since the file is complete.
      Message msg = handler.obtainMessage(1);
      msg.arg1 = 100;
      String downloadedStr = Formatter.formatFileSize(context, downloadInfo.size);
      String lengthStr = Formatter.formatFileSize(context, downloadInfo.size);
      msg.obj = context.getString(ResourceIds.StringResources.downloadProgress, downloadedStr,
        lengthStr);
      msg.sendToTarget();    
      // The installer is started before the task is removed and before message 3 reports the
      // finished state.
      installApk(context, filename);
      DownloadManager.getInstance().removeTask(downloadInfo.url);
      handler.obtainMessage(3,
        context.getString(ResourceIds.StringResources.downloadFinished))
          .sendToTarget();
    }

    @Override
    public void onStatus(int errorCid) {
      if (getActivity() == null) {
        return;
      }
      DownloadManager.getInstance().removeTask(downloadInfo.url);
      String message = "";
      // Error codes 1 to 4 map to network, missing SD card, no space and verification messages;
      // any other code leaves the message empty.
      switch (errorCid) {
        case 1:
          message = context.getString(ResourceIds.StringResources.downloadNetworkError);
          break;
        case 2:
          message = context.getString(ResourceIds.StringResources.downloadNoSdcardError);
          break;
        case 3:
          message = context.getString(ResourceIds.StringResources.downloadNoSpaceError);
          break;
        case 4:
          message = context.getString(ResourceIds.StringResources.downloadVerifyError);
          break;
        default:
          break;
      }
      // Message 2 reports the failure, and it is sent even when the message is empty.
      handler.obtainMessage(2, message).sendToTarget();
    }
  };
  
  private void initHandler() {
    handler = new Handler(new UpgradeProgressHandlerCallback(this));
  }

  private View getRootView() {
    return rootView;
  }
  
  @Override
  public void onClick(View v) {
    if (v.getId() == ResourceIds.ViewIds.upgradeAction) {    
      String actionText = actionButton.getText().toString();
      // Taps on an unlabelled button are ignored.
      if (TextUtils.isEmpty(actionText)) {
        return;
      }
      // The label picks the action: the install label installs from savePath, the retry label
      // cancels and restarts the download, and any other label, such as one shown during the
      // download, asks to exit.
      if (context.getString(ResourceIds.StringResources.upgradeInstall).equals(actionText)) {
          installApk(context, downloadInfo.savePath);      
      } else if (context.getString(ResourceIds.StringResources.upgradeRetry).equals(actionText)) {
        downloadManager.cancelDownload(upgradeInfo.getDownloadUrl());
        startDownload();
      } else {
        showExitDialog();
      }
    } else if (v.getId() == ResourceIds.ViewIds.upgradeClose) {     
        showExitDialog();    
    } else if (v.getId() == ResourceIds.ViewIds.upgradeAd) {
      Util.openBrowser(getActivity(), upgradeInfo.getGcUrl());
    }
  }

  
  /**
   * 弹出提示退出对话框.
   */
  private void showExitDialog() {
    MessageDialog dialog = new MessageDialog(getActivity());
    dialog.setTitle(context.getString(ResourceIds.StringResources.upgradeExitTitle));
    dialog.setPositiveButton(context.getString(ResourceIds.StringResources.upgradeExitConfirm),
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Confirming exit cancels the download, finishes every activity tracked by
          // ActivityStack, and then finishes the game activity if a Dorrevik instance exists.
          dialog.dismiss();
          
          DownloadManager.getInstance().cancelDownload(upgradeInfo.getDownloadUrl());
          
          Dorrevik dorrevik = Dorrevik.getInstance();
          ActivityStack.finishAll();
          if (dorrevik != null) {
            dorrevik.finishGameActivity();
          }
        }
      });
    dialog.setNegativeButton(context.getString(ResourceIds.StringResources.upgradeExitCancel),
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
    // Touches outside the dialog do not dismiss it.
    dialog.setCanceledOnTouchOutside(false); 
    showDialog(dialog, MessageDialog.class.getName());
  }
  
  /**
   * 自动安装下载好的包.
   */
  private static void installApk(final Context context, final String filename) {
    Intent intent = new Intent();
    intent.setAction("android.intent.action.VIEW");
    // NEW_TASK lets the install screen start from a context that is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Uri uri = Uri.parse("file://" + filename);
    intent.setDataAndType(uri, "application/vnd.android.package-archive");
    context.startActivity(intent);
  }
}
