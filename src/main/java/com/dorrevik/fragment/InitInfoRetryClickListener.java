package com.dorrevik.fragment;

import android.content.DialogInterface;

final class InitInfoRetryClickListener implements DialogInterface.OnClickListener {

    final InitResponseListener listener;

    InitInfoRetryClickListener (InitResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.outer.requestCommonInitInfo();
    }
}
