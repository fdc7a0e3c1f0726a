/*
 * Handles a successful upgrade-check response. A null response, a code other than 2000, a server
 * version that is not newer than the one passed in, or an empty download URL all end the same way:
 * the advert screen with NoUpgradeCallback, then the host activity finishes. Otherwise a
 * non-cancelable upgrade dialog is shown, and its confirm button hands the UpgradeTO to
 * UpgradeDownloadClickListener. showUpgradeDialog runs the same checks and branches on an
 * UpgradeTO the caller already holds.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.view.WindowManager;

import com.android.volley.Response;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.dialog.MessageDialog;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * 成功接受初始化请求，检测是否需要更新，弹框提示是否下载更新文件
 */
final class InitUpgradeResponseListener implements Response.Listener {
    final InitFragment initFragment;
    /**
     * Installed version code that the server's versionCode is compared against; only a strictly
     * larger server value leads to the dialog.
     */
    private final int currentVersion;

    InitUpgradeResponseListener(InitFragment fragment, int version) {
        initFragment = fragment;
        currentVersion = version;
    }

    /**
     * Mirrors onResponse step for step, but starts from an already typed UpgradeTO instead of the
     * raw response object.
     */
    private void showUpgradeDialog(UpgradeTO upgrade) {
        if (initFragment.getActivity() == null) {
            // 校验activity是否已经销毁
            return;
        }
        initFragment.dismissProgress();
        if (upgrade == null || upgrade.getCode() != 2000L) {
            Util.showAdv(
                    initFragment.getActivity(),
                    1,
                    new NoUpgradeCallback(this));
            initFragment.finishActivity();
            return;
        }
        int version = 0;
        try {
            if (!TextUtils.isEmpty(upgrade.getVersionCode())) {
                version = Integer.parseInt(upgrade.getVersionCode());
            }
        } catch (Exception e) {
            // 解析版本号异常
            e.printStackTrace();
        }
        if (version > currentVersion && !TextUtils.isEmpty(upgrade.getDownloadUrl())) {
            // 有新版本，提示升级
            MessageDialog dialog = new MessageDialog(
                    initFragment.getActivity());
            dialog.setTitleText(initFragment.appContext.getString(ResourceLookup.StringRes.dcnInitUpgradeTitle));
            dialog.setFileSize(upgrade.getFileSize());
            dialog.setVersionName(upgrade.getVersionName());
            dialog.setDescription(upgrade.getDescription());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setPositiveButton(initFragment.appContext.getString(ResourceLookup.StringRes.dcnInitUpgradeOk),
                    new UpgradeDownloadClickListener(this, upgrade));
            initFragment.addDialog(dialog, MessageDialog.class
                    .getName()).setCancelable(false);
            android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = Util.getInt(initFragment.appContext, 400);
            dialog.getWindow().setAttributes(lp);
        } else {
            // 没有新版本
            Util.showAdv(
                    initFragment.getActivity(),
                    1,
                    new NoUpgradeCallback(this));
            initFragment.finishActivity();
        }
    }

    @Override
    public final void onResponse(Object response) {
        // A null response passes this cast and is sent down the no-upgrade path below.
        UpgradeTO upgrade = (UpgradeTO) response;
        // Runs before any UI work, because the dialog and the advert both need a live activity.
        if (initFragment.getActivity() == null) {
            // 校验activity是否已经销毁
            return;
        }
        initFragment.dismissProgress();
        // A missing body or a code other than 2000 skips version parsing entirely.
        if (upgrade == null || upgrade.getCode() != 2000L) {
            Util.showAdv(
                    initFragment.getActivity(),
                    1,
                    new NoUpgradeCallback(this));
            initFragment.finishActivity();
            return;
        }
        // Stays 0 when versionCode is empty or not an integer. For example, "1.2" throws
        // NumberFormatException, which is logged and leaves 0, so the dialog is reached only if
        // currentVersion is negative.
        int version = 0;
        try {
            if (!TextUtils.isEmpty(upgrade.getVersionCode())) {
                version = Integer.parseInt(upgrade.getVersionCode());
            }
        } catch (Exception e) {
            // 解析版本号异常
            e.printStackTrace();
        }
        // Example: versionCode "15" against currentVersion 12 with a non-empty URL shows the
        // dialog, while "12" against 12 does not, because equal versions count as no upgrade.
        if (version > currentVersion && !TextUtils.isEmpty(upgrade.getDownloadUrl())) {
            // 有新版本，提示升级
            MessageDialog dialog = new MessageDialog(
                    initFragment.getActivity());
            dialog.setTitleText(initFragment.appContext.getString(ResourceLookup.StringRes.dcnInitUpgradeTitle));
            dialog.setFileSize(upgrade.getFileSize());
            dialog.setVersionName(upgrade.getVersionName());
            dialog.setDescription(upgrade.getDescription());
            // Neither a touch outside nor the back key can close it, so the confirm button is the
            // only way forward.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setPositiveButton(initFragment.appContext.getString(ResourceLookup.StringRes.dcnInitUpgradeOk),
                    new UpgradeDownloadClickListener(this, upgrade));
            // Whatever addDialog returns is also made non-cancelable.
            initFragment.addDialog(dialog, MessageDialog.class
                    .getName()).setCancelable(false);
            // The window width is changed after the dialog is handed to addDialog: the attributes
            // are read, the width is set from Util.getInt(appContext, 400), and the attributes are
            // written back.
            android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = Util.getInt(initFragment.appContext, 400);
            dialog.getWindow().setAttributes(lp);
        } else {
            // 没有新版本
            Util.showAdv(
                    initFragment.getActivity(),
                    1,
                    new NoUpgradeCallback(this));
            initFragment.finishActivity();
        }
    }
}
