/*
 * Runs when the upgrade dialog's confirm button is pressed. It checks, in order, that external
 * storage is mounted, that the storage directory has room for the reported file size, and that the
 * network is reachable, and on the first failure it shows a toast and returns. When all three pass
 * it starts SdkActivity with the upgrade data and finishes the host activity.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.download.FilePathResolver;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.StorageUtil;
import com.dorrevik.util.Util;

/**
 * 点击确定下载时，检测下载的必要条件，ok后启动下载
 */
final class UpgradeDownloadClickListener implements DialogInterface.OnClickListener {
    private final UpgradeTO upgrade;
    final InitUpgradeResponseListener parent;

    UpgradeDownloadClickListener(InitUpgradeResponseListener parent, UpgradeTO upgrade) {
        this.parent = parent;
        this.upgrade = upgrade;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An unmounted card reuses the lack-of-space message, since no separate string is shown
        // for it here.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 当前没有安装存储卡
            Toast.makeText(parent.initFragment.getActivity(), ResourceLookup.StringRes.dcnLackOfSpace, Toast.LENGTH_SHORT).show();
            return;
        }
        // Compares free space under StorageUtil's storage directory with the file size the server
        // reported.
        if (!FilePathResolver.hasEnoughSpace(StorageUtil.getStorageDir().getAbsolutePath(),
                upgrade.getFileSize())) {
            // 空间不足
            Toast.makeText(parent.initFragment.getActivity(),
                    ResourceLookup.StringRes.dcnLackOfSpace, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (!Util.checkNet(parent.initFragment.appContext)) {
            // 网络不通
            Toast.makeText(parent.initFragment.getActivity(),
                    ResourceLookup.StringRes.dcnNoNetwork, Toast.LENGTH_SHORT).show();
            return;
        }
        // 存储卡正常，容量充足，网络畅通即可下载更新
        Intent intent = new Intent(parent.initFragment.getActivity(), SdkActivity.class);
        intent.putExtra("KEY_POSITION", 12);
        // A forced upgrade makes the download screen non-cancelable, while an optional upgrade
        // lets the user cancel it.
        intent.putExtra("KEY_CANCELABLE", !upgrade.isForced());
        intent.putExtra("KEY_DATA", upgrade);
        parent.initFragment.startActivity(intent);
        parent.initFragment.finishActivity();
    }
}
