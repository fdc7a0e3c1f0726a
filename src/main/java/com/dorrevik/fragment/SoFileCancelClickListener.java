/*
 * Cancels instead of dismissing, so the dialog's OnCancelListener runs; for the refused-request
 * dialog, that finishes the game activity.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;

final class SoFileCancelClickListener implements DialogInterface.OnClickListener {
    final SoFileInfoListener listener;

    SoFileCancelClickListener (SoFileInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
