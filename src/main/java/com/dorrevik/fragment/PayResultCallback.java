package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorrevik.data.PayResult;
import com.dorrevik.util.CallbackHolder;

final  class PayResultCallback implements Handler.Callback {
    final WebPayFragment fragment;

    PayResultCallback(WebPayFragment paywebfragment) {
        super();
        fragment = paywebfragment;
    }

    public final boolean handleMessage(Message msg) {
        String s;
        switch (msg.what) {
            default:
                return false;

            case 1:
                s = new PayResult((String) msg.obj).resultStatus;
                break;
        }
        if (TextUtils.equals(s, "9000")) {
            fragment.payFinished = true;
            if (CallbackHolder.payCallbackListener != null) {
                CallbackHolder.payCallbackListener.callback(2000, fragment.transNo);
                fragment.closePayment();
            }
        } else if (TextUtils.equals(s, "8000"))
            fragment.handler.post(new PayConfirmingToast(this));
        else
            fragment.handler.post(new PayFailedToast(this));
        return true;
    }
}
