/*
 * Shows the app update panel: a progress bar, status text, an action button, a close button and an
 * ad image, with the download starting as soon as the view is first built. The download listener
 * turns each callback into an MSG_PROGRESS, MSG_FAILURE or MSG_SUCCESS message. It posts these to
 * a Handler backed by ProgressHandler, so the views change on the thread that created the Handler.
 * The action button's current label decides what a tap does: install after success, retry after
 * failure, and otherwise a confirmation to cancel. Confirming cancellation stops the download and
 * finishes all tracked activities.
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
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.dialog.ConfirmDialog;
import com.dorrevik.download.DownloadListener;
import com.dorrevik.download.DownloadManager;
import com.dorrevik.download.DownloadTask;
import com.dorrevik.util.ActivityCollector;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * <p>应用更新的下载进度页面</p>
 */
public class UpdateProgressFragment extends BaseFragment implements View.OnClickListener
{
    /** 更新进度的Message */
    public static final int MSG_PROGRESS = 1;
    /** 更新失败的Message */
    public static final int MSG_FAILURE = 2;
    /** 下载完成的Message */
    public static final int MSG_SUCCESS = 3;
    
    /**
     * Built once and cached, so the download is started only once even when the fragment's view is
     * created again.
     */
    private View rootView;//中心的layout对象
    /** Ad广告图片 */    
    private ImageView adImage;
    /** 下载文件的进度条 */
    ProgressBar progressBar;
    /** 界面左侧的进度文本信息 */
    TextView progressText;
    /** 取消Button */
    TextView cancelButton;
    /** 关闭Button */
    private View closeButton;    
    
    /**
     * Created in onCreateView before the download starts; listener callbacks post to it instead of
     * touching views directly.
     */
    private Handler handler = null;// UI事件处理器
    private DownloadManager downloader;
    private DownloadTask downloadTask;
    /**
     * Read from the "_data" argument; it supplies the download URL, the expected file size and the
     * ad URL.
     */
    private UpgradeTO upgradeInfo;// 更新信息
    
    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        downloader = DownloadManager.getInstance();
        
        // First call only: reads the arguments, prepares the task, handler and views, and then
        // starts the download.
        if (null == rootView)
        {
            upgradeInfo = getArguments().getParcelable("_data");
            rootView = inflater.inflate(ResourceLookup.LayoutRes.dcnDownloadProgressLayout, null);
            
            downloadTask = new DownloadTask();
            downloadTask.url = upgradeInfo.getDownloadUrl();
            downloadTask.fileSize = upgradeInfo.getFileSize();
            // The save path comes from the download URL, and the install button later opens this
            // same path.
            downloadTask.filePath = DownloadManager.getSavePath(upgradeInfo.getDownloadUrl());
            
            // Must exist before startDownload, because every listener callback posts through it.
            handler = new Handler(new ProgressHandler(this));
            
            // The panel is 85% of the shorter screen side, so it fits in either orientation; for
            // example, a 1080x1920 screen gives (int)(1080 * 0.85) = 918 px.
            int width = (int) (Math.min(Util.getScreenWidth(appContext), Util.getScreenHeight(appContext)) * 0.85);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            // A view inflated without a parent has no layout params, so new ones get the computed
            // width; existing params keep their own width and are only centered.
            if (null == lp)
            {
                lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.gravity = Gravity.CENTER;
            rootView.setLayoutParams(lp);
            
            progressBar = (ProgressBar) rootView.findViewById(ResourceLookup.IdRes.dcnDownloadPbProgress);
            progressBar.setProgress(0);
            progressText = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnDownloadPbProgressText);
            cancelButton = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnDownloadBtnCancel);
            cancelButton.setOnClickListener(this);
            
            closeButton = rootView.findViewById(ResourceLookup.IdRes.dcnClose);
            closeButton.setOnClickListener(this);
            
            adImage = (ImageView) rootView.findViewById(ResourceLookup.IdRes.dcnAd);
            adImage.setOnClickListener(this);
            
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) adImage.getLayoutParams();
            Drawable drawable = appContext.getResources().getDrawable(ResourceLookup.DrawableRes.dcnDiguaAd);
            // Keeps the ad drawable's aspect ratio at the panel width: a 600x200 drawable at width
            // 918 gives 918 * 200 / 600 = 306 px. Multiplying before the integer division keeps
            // the result from truncating early.
            lp2.height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            adImage.setLayoutParams(lp2);
            
            // Started only after the views exist, since callbacks may update them.
            startDownload();
        }
        
        // A cached view may still sit in its old container, and Android rejects adding a view that
        // already has a parent.
        ViewParent parent = rootView.getParent();
        if (null != parent)
        {
            ((ViewGroup) parent).removeView(rootView);
        }
        
        return rootView;
    }

    private void startDownload()
    {
        // The first start and every retry share the same task and downloadListener.
        downloader.startDownload(downloadTask, downloadListener);
    }
    
    /**
     * 初始化Views
     */
    private void initViews ()
    {
        //窗口宽度是屏幕宽度的85%
        int width = (int) (Math.min(Util.getScreenWidth(appContext), Util.getScreenHeight(appContext)) * 0.85);
        // Uses the same sizing and view lookups as the first-build branch of onCreateView.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (null == lp)
        {
            lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.CENTER;
        rootView.setLayoutParams(lp);
        
        progressBar = (ProgressBar) rootView.findViewById(ResourceLookup.IdRes.dcnDownloadPbProgress);
        progressBar.setProgress(0);
        progressText = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnDownloadPbProgressText);
        cancelButton = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnDownloadBtnCancel);
        cancelButton.setOnClickListener(this);
        closeButton = rootView.findViewById(ResourceLookup.IdRes.dcnClose);
        closeButton.setOnClickListener(this);        
        adImage = (ImageView) rootView.findViewById(ResourceLookup.IdRes.dcnAd);
        adImage.setOnClickListener(this);
        
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) adImage.getLayoutParams();
        Drawable drawable = appContext.getResources().getDrawable(ResourceLookup.DrawableRes.dcnDiguaAd);
        lp2.height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        adImage.setLayoutParams(lp2);
    }
    
    /**
     * 下载监听器
     */
    private DownloadListener downloadListener = new DownloadListener()
    {
        @Override
        public final void onComplete (String fileName)
        {
            // Callbacks that arrive after the fragment has left its activity are ignored, because
            // appContext and the views may no longer be usable.
            if (null == getActivity())
                return;

            // 更新下载进度
            Message msg1 = handler.obtainMessage(UpdateProgressFragment.MSG_PROGRESS);
            // Forces the bar to full. Both sizes in the label are formatted from the expected
            // fileSize, so the text reads as that size of that size.
            msg1.arg1 = 100;
            final String finished = Formatter.formatFileSize(appContext, downloadTask.fileSize);
            final String total = Formatter.formatFileSize(appContext, downloadTask.fileSize);
            msg1.obj = appContext.getString(ResourceLookup.StringRes.dcnDownloadProgressText, finished, total);
            msg1.sendToTarget();

            // 安装APK
            UpdateProgressFragment.installApk(appContext, fileName);

            // 清除下载信息
            DownloadManager.getInstance().removeDownload(downloadTask.url);

            // 提示下载成功
            Message msg3 = handler.obtainMessage(UpdateProgressFragment.MSG_SUCCESS, 
                    appContext.getString(ResourceLookup.StringRes.dcnDownloadSuccess));
            // Posted after the progress message, so the bar reaches 100 before the button becomes
            // "install". ProgressHandler does not read the text passed in obj.
            msg3.sendToTarget();
        }

        @Override
        public final void onProgress (long finished, long total)
        {
            if (null == getActivity())
                return;

            // The percent is computed in long before the cast. For example, 5,242,880 of
            // 20,971,520 bytes gives 524,288,000 / 20,971,520 = 25. Dividing first would truncate
            // to 0 until the download completes.
            int progress = (int) (finished * 100 / total);// 进度百分比
            // 更新下载进度
            Message msg = handler.obtainMessage(UpdateProgressFragment.MSG_PROGRESS);
            msg.arg1 = progress;
            final String finished2 = Formatter.formatFileSize(appContext, finished);
            final String total2 = Formatter.formatFileSize(appContext, total);
            // The label fills the progress text resource with the formatted finished and total
            // sizes, such as "5.00 MB" and "20.00 MB".
            msg.obj = appContext.getString(ResourceLookup.StringRes.dcnDownloadProgressText, finished2, total2);
            msg.sendToTarget();
        }

        @Override
        public final void onError (int errorType)
        {
            if (null == getActivity())
                return;

            // 清除下载信息
            DownloadManager.getInstance().removeDownload(downloadTask.url);

            // 提示下载错误
            String msg = "";
            // Maps the downloader's error codes to message resources: 1 lack of space, 2 download
            // failure, 3 request failure, and 4 the login-timeout warning. Any other code leaves
            // the message empty.
            switch (errorType)
            {
                case 1:
                {
                    msg = appContext.getString(ResourceLookup.StringRes.dcnLackOfSpace);
                    break;
                }
                case 2:
                {
                    msg = appContext.getString(ResourceLookup.StringRes.dcnDownloadFail);
                    break;
                }
                case 3:
                {
                    msg = appContext.getString(ResourceLookup.StringRes.dcnRequestFail);
                    break;
                }
                case 4:
                {
                    msg = appContext.getString(ResourceLookup.StringRes.dcnLoginTimeoutWarning);
                    break;
                }
            }

            // 异步发送Message提示用户下载失败
            handler.obtainMessage(UpdateProgressFragment.MSG_FAILURE, msg).sendToTarget();
        }
    };

    /**
     * 创建Handler
     */
    private void createHandler ()
    {
        // 创建Handler消息处理器
        handler = new Handler(new ProgressHandler(this));//使用单独类处理
    }

    /**
     * @return 根布局
     */
    private View getRootView ()
    {
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick (View v)
    {
        String text;
        // The action button has no state of its own. Its meaning comes from the label
        // ProgressHandler last set, compared against the localized install and retry strings.
        if (v.getId() == ResourceLookup.IdRes.dcnDownloadBtnCancel)
        {
            text = cancelButton.getText().toString();
            // A tap does nothing while the label is empty.
            if (!TextUtils.isEmpty(text))
            {
                if (appContext.getString(ResourceLookup.StringRes.dcnInstall).equals(text))
                {
                    // 下载成功之后点击“安装”，进入安装程序
                    installApk(appContext, downloadTask.filePath);
                }
                else if (appContext.getString(ResourceLookup.StringRes.dcnInitRetry).equals(text))
                {
                    // 下载出错之后点击“重试”，重新下载
                    downloader.cancelDownload(upgradeInfo.getDownloadUrl());
                    // Any task still registered for the URL is cancelled first, so the retry
                    // starts the download afresh with the same task and listener.
                    startDownload();
                }
                else
                {
                    showCancelDialog();
                }
            }
        }
        else if (v.getId() == ResourceLookup.IdRes.dcnClose)
        {
            // The close button always asks for confirmation, whatever state the download is in.
            showCancelDialog();
        }
        else if (v.getId() == ResourceLookup.IdRes.dcnAd)
        {
            // The ad opens the URL from the upgrade info in a browser.
            Util.openBrowser(getActivity(), upgradeInfo.getAdUrl());
        }
    }

    /**
     * 显示是否取消下载的提示对话框
     */
    private void showCancelDialog ()
    {
        ConfirmDialog dialogF;
        
        // Built on getActivity(), so this needs the fragment to still be attached.
        dialogF = new ConfirmDialog(getActivity());
        dialogF.setMessage(appContext.getString(ResourceLookup.StringRes.dcnCancelUpdateContent));
        dialogF.setPositiveButton(appContext.getString(ResourceLookup.StringRes.dcnExitExit), new DialogInterface.OnClickListener()
        {
            @Override
            public final void onClick (DialogInterface dialog, int which)
            {
                // 终止下载任务
                dialog.dismiss();
                // The download is cancelled before any activity is finished.
                DownloadManager.getInstance().cancelDownload(upgradeInfo.getDownloadUrl());

                // 结束整个游戏
                final Dorrevik dorrevik = Dorrevik.getInstance();
                // Finishes every activity tracked by ActivityCollector, then finishes the game
                // activity through the shared instance when one exists.
                ActivityCollector.finishAll();
                if (null != dorrevik)
                {
                    dorrevik.finishGameActivity();
                }
            }
        });
        dialogF.setNegativeButton(appContext.getString(ResourceLookup.StringRes.dcnContinueUpdate), new DialogInterface.OnClickListener()
        {

            @Override
            public final void onClick (DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        // Only the two buttons can close the prompt; a touch outside it is ignored.
        dialogF.setCanceledOnTouchOutside(false);
        // Handed to addDialog with the dialog's class name as its key.
        addDialog(dialogF, ConfirmDialog.class.getName());
    }

    /**
     * 安装下载得到的软件
     * 
     * @param context
     * @param fileName
     */
    private static void installApk (Context context, String fileName)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Needed because startActivity is called with appContext, which is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + fileName),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
