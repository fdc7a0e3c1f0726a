/*
 * Handles a tap on the countdown dialog's positive button; dismissing first removes pending ticks,
 * then the listener gets the button's view id as its which argument.
 */
package com.dorrevik.dialog2;

import android.view.View;

import com.dorrevik.util.ResourceLookup;

final class PositiveClickListener implements View.OnClickListener {

    final CountdownDialog dialog;

    PositiveClickListener(CountdownDialog d) {
        dialog = d;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (dialog.positiveListener != null) {
            dialog.positiveListener.onClick(dialog, ResourceLookup.IdRes.dcnPositiveButton);
        }
    }

}
