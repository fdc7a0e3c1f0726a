/*
 * Exit button for init-info dialogs: dismisses the dialog first, then ends the game activity
 * through the SDK singleton, skipping that step when the singleton is null.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;

import com.android.volley.Response;
import com.dorrevik.Dorrevik;

final class InitInfoExitClickListener implements DialogInterface.OnClickListener {

    final Response.Listener listener;

    InitInfoExitClickListener(Response.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        final Dorrevik dorrevik = Dorrevik.getInstance();
        if (dorrevik != null) {
            dorrevik.finishGameActivity();
        }
    }
}
