/*
 * Advances a CountdownDialog's countdown on each handler tick by reading and writing the dialog's
 * package-private fields, ignoring the message code.
 */
package com.dorrevik.dialog2;

import android.os.Handler;
import android.os.Message;

import com.dorrevik.util.ResourceLookup;

final class CountdownCallback implements Handler.Callback {

    final CountdownDialog dialog;

    CountdownCallback(CountdownDialog d) {
        this.dialog = d;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // At zero the dialog is dismissed and the positive listener runs as if tapped; otherwise
        // the label shows the seconds left and another tick is queued a second later.
        if (dialog.countdown == 0) {
            dialog.dismiss();
            if (dialog.positiveListener != null) {
                dialog.positiveListener.onClick(dialog, ResourceLookup.IdRes.dcnPositiveButton);
            }
        } else {
            String text = dialog.positiveText
                    + dialog.context.getString(ResourceLookup.StringRes.dcnCountdownSuffix, dialog.countdown);
            dialog.positiveButton.setText(text);
            dialog.handler.sendEmptyMessageDelayed(1, 1000);
        }
        dialog.countdown--;
        return true;
    }

}
