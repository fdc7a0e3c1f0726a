package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.dialog.QqGroupDialog;

/**
 * Cancel button handler: it behaves the same as the close handler and only dismisses the dialog.
 */
final class CancelClickListener implements View.OnClickListener {

    final QqGroupClickListener listener;
    private final QqGroupDialog dialog;

    CancelClickListener(QqGroupClickListener qqGroupClickListener, QqGroupDialog qqGroupDialog) {
        listener = qqGroupClickListener;
        dialog = qqGroupDialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
