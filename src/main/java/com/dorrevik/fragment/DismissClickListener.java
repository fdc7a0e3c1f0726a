package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.dialog.QqGroupDialog;

/**
 * Close button handler: it only dismisses the given QQ group dialog. The listener field it holds
 * is never read here.
 */
final class DismissClickListener implements View.OnClickListener {

    final QqGroupClickListener listener;

    private final QqGroupDialog dialog;

    DismissClickListener(QqGroupClickListener qqGroupClickListener, QqGroupDialog qqGroupDialog) {
        listener = qqGroupClickListener;
        dialog = qqGroupDialog;
    }

    @Override
    public final void onClick(View view) {
       dialog.dismiss();
    }
}
