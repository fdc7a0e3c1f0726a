package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.dialog2.QQGroupDialog;
import com.dorrevik.util.CallbackHolder;

/**
 * Cancel button handler: it behaves the same as the close handler and only dismisses the dialog.
 * Made for the amount-entry page, it is that page's title bar back action instead: it reports
 * cancel code 2002 before closing the activity.
 */
final class CancelClickListener implements View.OnClickListener {

    final QqGroupClickListener listener;
    private final QQGroupDialog dialog;
    final RechargeUserEnterFragment fragment;

    CancelClickListener(QqGroupClickListener qqGroupClickListener, QQGroupDialog qqGroupDialog) {
        listener = qqGroupClickListener;
        dialog = qqGroupDialog;
        fragment = null;
    }

    CancelClickListener(RechargeUserEnterFragment fragment) {
        listener = null;
        dialog = null;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (fragment != null) {
            if (CallbackHolder.payCallbackListener != null) {
                CallbackHolder.payCallbackListener.callback(2002, "取消支付");
            }
            fragment.finishActivity();
            return;
        }
        dialog.dismiss();
    }
}
