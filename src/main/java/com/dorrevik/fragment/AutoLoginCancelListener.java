/*
 * Makes the fragment's background layout visible again when the verify dialog opened by the
 * automatic login reply is cancelled, reaching the fragment through that reply listener.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;
import android.view.View;

/**
 * Cancelling the automatic login verify dialog shows the empty view again.
 */
class AutoLoginCancelListener implements DialogInterface.OnCancelListener {

    private final AutoLoginResponseListener outer;

    AutoLoginCancelListener(
            AutoLoginResponseListener autoLoginResponseListener) {
        outer = autoLoginResponseListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The fragment is looked up on each cancel through the static getFragment accessor.
        AutoLoginResponseListener.getFragment(outer).clipBgLayout.setVisibility(View.VISIBLE);
    }
}
