/*
 * Handles the so-file info response by message code. Code 2000 either switches to a reserved
 * server and repeats the request, or loads the native library and starts a worker thread with
 * SoFileSaveTask. Code 5000 shows a refusal dialog, and any other code or a null response shows a
 * failure dialog with retry. Each dialog is shown through host.showDialog with
 * host.cancelListener, so cancelling any of them finishes the game activity.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.ReservedServerTO;
import com.dorrevik.data.to.SoFileInfoTO;
import com.dorrevik.dialog.MessageDialog;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * 这是异步请求后的结果监听
 */
final class SoFileInfoListener implements Response.Listener {
    final ActivityDialogHelper host;
    /** 002's form of this listener served InitFragment; SoFileLoadRunnable reads it. */
    InitFragment fragment;

    SoFileInfoListener(ActivityDialogHelper host) {
        this.host = host;
    }

    @Override
    public void onResponse(Object response) {
        SoFileInfoTO soFileInfoTO = (SoFileInfoTO) response;
        if (soFileInfoTO != null
                && soFileInfoTO.getMsgCode() == 2000L) {
            ReservedServerTO hostServer = soFileInfoTO.getReservedServer();

            // A reserved server is used only when present and available; its host and pay host are
            // saved to shared preferences before reserved mode is turned on and the request is
            // sent again from the start.
            if (hostServer != null && hostServer.isAvailable()) {
                Util.sharedPreferencesSave(
                        "RESERVED_HOST", hostServer.getHost(),
                        host.appContext);
                Util.sharedPreferencesSave(
                        "RESERVED_PAY_HOST",
                        hostServer.getPayHost(), host.appContext);

                RequestUrls.setReservedMode(true);
                host.requestSoFileInfo();
            } else {
                // 加载本地so库
                String path = host.appContext.getFilesDir()
                        + "/libdcn_dynamic.so";
                // The library is loaded here, before the worker starts; if
                // filesDir/libdcn_dynamic.so is missing, loadNativeLibrary falls back to the
                // bundled copy. SoFileSaveTask receives the load result as exists, not a file
                // check.
                boolean exists = host.loadNativeLibrary(path);

                // 开子线程，判断是否下载so文件
                new Thread(new SoFileSaveTask(this, soFileInfoTO, exists,
                        path)).start();
            }
        } else if (soFileInfoTO != null
                && soFileInfoTO.getMsgCode() == 5000L) {
            host.dismissProgressDialog();
            MessageDialog messageDialog = new MessageDialog(
                    host.activity);
            messageDialog.setCancelable(true);
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setTitleText(host.appContext
                    .getString(ResourceLookup.StringRes.dcnRequestRefusedTitle));
            // The server's message is preferred; a null or empty one falls back to the default
            // refusal text.
            if (TextUtils.isEmpty(soFileInfoTO.getMsg())) {
                messageDialog.setMessageText(host.appContext
                        .getString(ResourceLookup.StringRes.dcnRequestRefusedMessage));
            } else {
                messageDialog.setMessageText(soFileInfoTO.getMsg());
            }
            // The OK button cancels the dialog, which runs host.cancelListener.
            messageDialog.setButton(host.appContext
                            .getString(android.R.string.ok),
                    new SoFileCancelClickListener(this));
            host.showDialog(messageDialog, host.cancelListener);
        } else {
            host.dismissProgressDialog();
            new StringBuilder("result.msg_code = ").append(soFileInfoTO != null ? soFileInfoTO.getMsgCode() : 0L);
            MessageDialog messageDialog = new MessageDialog(
                    host.activity);
            messageDialog.setCancelable(true);
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setTitleText(host.appContext
                    .getString(ResourceLookup.StringRes.dcnInitFailedTitle));
            messageDialog.setMessageText(host.appContext
                    .getString(ResourceLookup.StringRes.dcnInitFailedMessage));
            // Retry reruns requestSoFileInfo from the beginning, including the connectivity check.
            messageDialog.setButtonWithWidth(host.appContext
                            .getString(ResourceLookup.StringRes.dcnRetry), 180,
                    new SoFileRetryClickListener(this));
            host.showDialog(messageDialog, host.cancelListener);
        }
    }
}
