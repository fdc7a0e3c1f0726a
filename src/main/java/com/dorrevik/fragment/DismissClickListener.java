/*
 * Dismisses the group dialog it was created with when the dialog's dismiss control is tapped.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.dialog2.QQGroupDialog;

final class DismissClickListener implements View.OnClickListener {

    final QqGroupClickListener listener;

    private final QQGroupDialog dialog;

    DismissClickListener(QqGroupClickListener qqGroupClickListener, QQGroupDialog qqGroupDialog) {
        listener = qqGroupClickListener;
        dialog = qqGroupDialog;
    }

    @Override
    public final void onClick(View view) {
       dialog.dismiss();
    }
}
