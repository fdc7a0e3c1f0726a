/*
 * Shows an upgrade panel that starts downloading the new package as soon as its view is first
 * created, and reports progress, failure and completion on screen. DownloadManager calls
 * downloadListener, which only builds messages. UpgradeMessageHandler then applies those messages
 * to the progress bar, text and action button through handler, keeping view updates on the
 * handler's thread. The action button's current label decides what a tap does: install, restart
 * the download, or ask to exit. rootView, task and handler are created once and reused when the
 * view is requested again, so a recreated view does not restart the download.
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
import com.dorrevik.dialog.MessageDialog;
import com.dorrevik.download.DownloadListener;
import com.dorrevik.download.DownloadManager;
import com.dorrevik.download.DownloadTask;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.util.ActivityStack;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

/**
 * 新版本更新的Fragment，下载新版本安装包并显示下载进度。
 */
public class UpgradeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message codes that downloadListener posts to handler and UpgradeMessageHandler switches on.
     * A progress message carries the percent in arg1 and the text in obj; failure and finish
     * messages carry their text in obj.
     */
    public static final int MSG_PROGRESS = 1;

    public static final int MSG_FAILED = 2;

    public static final int MSG_FINISHED = 3;

    TextView progressText;

    ProgressBar progressBar;

    TextView actionButton;

    private DownloadManager downloader;

    /**
     * Upgrade details read once from the _data argument; they supply the download and detail URLs.
     */
    private UpgradeTO upgrade;

    /**
     * The single download job for this fragment. Its url keys the cancel and remove calls, and its
     * filePath is what the install button opens.
     */
    private DownloadTask task;

    /**
     * Created before the download starts, because downloadListener posts every update to it.
     */
    private Handler handler = null;

    /**
     * Kept across view recreation, so the inflated panel and the running download are reused
     * rather than rebuilt.
     */
    private View rootView;

    private TextView titleView;

    private View closeButton;

    private ImageView bannerImage;

    /**
     * 功能： onCreateView()主要用来创建Fragment要绑定运行的View的
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // Fetched on every call, though only the first call starts a download with it.
        downloader = DownloadManager.getInstance();
        
        if (rootView == null) {
            // Requires an UpgradeTO parcel under _data; without it upgrade is null and the next
            // lines throw.
            upgrade = getArguments().getParcelable("_data");
            // Inflated without a parent, so rootView starts with no layout params; initViews
            // supplies them.
            rootView = inflater.inflate(ResourceIds.layout.upgrade_fragment, null);
            task = new DownloadTask();
            task.url = upgrade.getDownloadUrl();
            task.fileSize = upgrade.getFileSize();
            // The local path comes from DownloadManager.getFilePath of the same URL, and the
            // install button later opens this path.
            task.filePath = DownloadManager.getFilePath(upgrade.getDownloadUrl());
            
            // Created before startDownload, so the first listener callback already has a handler
            // to post to.
            handler = new Handler(new UpgradeMessageHandler(this));

            // Views are bound before the download starts, so the first progress message has a bar
            // to update.
            initViews();
            startDownload();
        }
        
        // A reused rootView can still be attached to its previous container, and adding a view
        // that already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void startDownload() {
        downloader.start(task, downloadListener);
    }

    private void initViews() {
        final int width = (int) getResources().getDimension(ResourceIds.dimen.upgrade_width);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)rootView.getLayoutParams();
        // No params exist because the layout was inflated without a root. The new params use the
        // upgrade_width dimension as width, and -2 (WRAP_CONTENT) as height.
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(width, -2);
        } 
        lp.gravity = Gravity.CENTER;
        rootView.setLayoutParams(lp);

        progressBar = (ProgressBar) rootView.findViewById(ResourceIds.id.upgrade_progress_bar);
        progressBar.setProgress(0);
        progressText = (TextView) rootView.findViewById(ResourceIds.id.upgrade_progress_text);

        actionButton = (TextView) rootView.findViewById(ResourceIds.id.upgrade_action_button);
        actionButton.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(ResourceIds.id.upgrade_title);
        titleView.setText(ResourceIds.string.upgrade_title);
        
        closeButton = rootView.findViewById(ResourceIds.id.upgrade_close);
        closeButton.setOnClickListener(this);
        
        bannerImage = (ImageView) rootView.findViewById(ResourceIds.id.upgrade_banner);
        bannerImage.setOnClickListener(this);
        bannerImage.setImageResource(ResourceIds.drawable.upgrade_banner);
        // Replaces the listener set two lines above, so banner taps reach GameDetailClickListener
        // rather than onClick.
        bannerImage.setOnClickListener(new GameDetailClickListener(this));
        
        final LinearLayout.LayoutParams bannerLp = (LinearLayout.LayoutParams)bannerImage.getLayoutParams();
        Drawable background = appContext.getResources().getDrawable(ResourceIds.drawable.upgrade_banner);
        // Scales the banner height to keep the drawable's aspect ratio at the panel width. For
        // example, width 600 with a 300x150 drawable gives 600*150/300 = 300. Multiplying before
        // dividing keeps integer precision.
        bannerLp.height = width * background.getIntrinsicHeight() / background.getIntrinsicWidth();
        bannerImage.setLayoutParams(bannerLp);
    }
    
    /**
     * Translates DownloadManager callbacks into Messages for handler instead of touching views
     * directly. Each callback returns early once the fragment has no activity, dropping that
     * update.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(long current, long total) {
            if (getActivity() == null) {
                return;
            }
            // Percent done, computed in long arithmetic with the multiply first: 3,000,000 of
            // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
            int progress = (int) (current * 100 / total);
            Message msgProgress = handler.obtainMessage(MSG_PROGRESS);
            msgProgress.arg1 = progress;
            String curStr = Formatter.formatFileSize(appContext, current);
            String totalStr = Formatter.formatFileSize(appContext, total);
            msgProgress.obj = appContext.getString(ResourceIds.string.download_progress, curStr,
                    totalStr);
            msgProgress.sendToTarget();
        }

        @Override
        public void onComplete(String path) {
            if (getActivity() == null) {
                return;
            }
            Message msgProgress = handler.obtainMessage(MSG_PROGRESS);
            msgProgress.arg1 = 100;
            // At completion the declared file size is shown as both current and total.
            String totalStr = Formatter.formatFileSize(appContext, task.fileSize);
            msgProgress.obj = appContext.getString(ResourceIds.string.download_progress, totalStr,
                    totalStr);
            msgProgress.sendToTarget();

            // Installation is requested before the task is removed by URL, and before MSG_FINISHED
            // relabels the button.
            installApk(appContext, path);
            DownloadManager.getInstance().remove(task.url);
            handler.obtainMessage(MSG_FINISHED,
                    appContext.getString(ResourceIds.string.download_finished)).sendToTarget();
        }

        @Override
        public void onError(int error) {
            if (getActivity() == null) {
                return;
            }
            // The failed task is removed by URL before the error is reported.
            DownloadManager.getInstance().remove(task.url);
            String message = "";
            // Codes 1 to 4 map to network, file-write, HTTP-status and content-length messages.
            // Any other code leaves message empty, so the toast shows blank text.
            switch (error) {
            case 1:
                message = appContext.getString(ResourceIds.string.download_failed_network);
                break;

            case 2:
                message = appContext.getString(ResourceIds.string.download_failed_write_file);
                break;

            case 3:
                message = appContext.getString(ResourceIds.string.download_failed_http_code);
                break;
                
            case 4:
                message = appContext.getString(ResourceIds.string.download_failed_content_length);
                break;
                
           default:
                break;
            }
            handler.obtainMessage(MSG_FAILED, message).sendToTarget();
        }
    };

    /**
     * 功能：初始化消息处理Handler
     */
    private void initHandler() {
        // Builds the same handler that onCreateView builds.
        handler = new Handler(new UpgradeMessageHandler(this));
    }

    private View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.id.upgrade_action_button) {
            String text = actionButton.getText().toString();
            // A button with no label does nothing.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // The branch depends only on the button's current text, compared with the install and
            // retry_download strings. Any other text leads to the exit confirmation.
            if (appContext.getString(ResourceIds.string.install).equals(text)) {
                installApk(appContext, task.filePath);
            } else if (appContext.getString(ResourceIds.string.retry_download).equals(text)) {
                // 继续下载
                downloader.cancel(upgrade.getDownloadUrl());
                // Restarts with the same task object, so its url, size and path are unchanged.
                startDownload();
            } else {
                showConfirmDialog();
            }
        } else if (view.getId() == ResourceIds.id.upgrade_close) {
            showConfirmDialog();
        } else if (view.getId() == ResourceIds.id.upgrade_banner) {
            Util.openBrowser(getActivity(), upgrade.getDetailUrl());
        }
    }

    /**
     * Asks before leaving the upgrade. Confirming cancels the download, finishes every activity on
     * ActivityStack, and then finishes the game activity through Dorrevik if an instance exists.
     * Cancelling only closes the dialog.
     */
    private void showConfirmDialog() {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setMessage(appContext.getString(ResourceIds.string.upgrade_exit_confirm));
        dialog.setPositiveButton(appContext.getString(ResourceIds.string.confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DownloadManager downloader2 = DownloadManager.getInstance();
                        downloader2.cancel(upgrade.getDownloadUrl());
                        Dorrevik dorrevik = Dorrevik.getInstance();
                        ActivityStack.finishAll();
                        if (dorrevik != null) {
                            dorrevik.finishGameActivity();
                        }
                    }
                });
        dialog.setNegativeButton(appContext.getString(ResourceIds.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        // Passes the MessageDialog class name as the tag argument.
        showDialog(dialog, MessageDialog.class.getName());
    }

    /**
     * 功能：安装新版本apk文件
     * 
     * @param appPath
     *            apk文件路径
     */
    private static void installApk(Context context, String appPath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Callers pass appContext, and starting an activity from a context that is not an activity
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type lets the system's package installer handle the file URI.
        intent.setDataAndType(Uri.parse("file://" + appPath),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
