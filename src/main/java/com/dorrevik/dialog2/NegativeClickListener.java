package com.dorrevik.dialog2;

import android.view.View;

/**
 * Cancels the dialog, so its cancel listener runs as for the back key.
 */
final class NegativeClickListener implements View.OnClickListener {

    final CountdownDialog dialog;

    NegativeClickListener(CountdownDialog d) {
        dialog = d;
    }

    @Override
    public final void onClick(View v) {
        // cancel() rather than dismiss(), because dismiss() would close without running the cancel
        // listener.
        dialog.cancel();
    }

}
