/*
 * Handles the retry button of the init-failure dialog by closing the dialog and asking the owning
 * fragment to run init again.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;

/**
 * 初始化请求失败点击重试，重新发起初始化请求
 */
final class InitRetryClickListener implements DialogInterface.OnClickListener {
    final InitFailedErrorListener parent;

    InitRetryClickListener(InitFailedErrorListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.initFragment.retryInit();
    }
}
