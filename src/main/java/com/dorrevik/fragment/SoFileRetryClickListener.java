/*
 * Retry button for the so-file failure dialog: dismisses it, then restarts the whole so-file
 * request through the listener's host helper.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;

final class SoFileRetryClickListener implements DialogInterface.OnClickListener {
    final SoFileInfoListener listener;

    SoFileRetryClickListener (SoFileInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.host.requestSoFileInfo();
    }

}
