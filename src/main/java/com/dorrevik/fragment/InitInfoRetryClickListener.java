/*
 * Retry button for init-info dialogs: dismisses the dialog, then sends a fresh init-info request
 * through the host.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;

final class InitInfoRetryClickListener implements DialogInterface.OnClickListener {

    final UpdateChecker outer;

    InitInfoRetryClickListener (UpdateChecker outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        outer.requestCommonInitInfo();
    }
}
