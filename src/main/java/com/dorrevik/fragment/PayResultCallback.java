/*
 * Handler callback that takes a payment result string from message 1, parses its resultStatus with
 * PayResult and reacts on behalf of either of two fragment types. Status 9000 marks the page
 * finished, then reports code 2000 with the page's transNo to CallbackHolder's listener and closes
 * the page. Status 8000 and every other status post a toast Runnable to the page's own handler.
 * The fragment-specific helpers dispatch by instanceof and treat any non-WebPayFragment as
 * RechargeFragment2.
 */
package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorrevik.data.PayResult;
import com.dorrevik.util.CallbackHolder;

final  class PayResultCallback implements Handler.Callback {
    final BaseFragment fragment;

    PayResultCallback(WebPayFragment paywebfragment) {
        super();
        fragment = paywebfragment;
    }

    PayResultCallback(RechargeFragment2 fragment) {
        this.fragment = fragment;
    }

    /** 标记所属页面支付完成 */
    private void setPayFinished() {
        if (fragment instanceof WebPayFragment) {
            ((WebPayFragment) fragment).payFinished = true;
        } else {
            ((RechargeFragment2) fragment).mIsPayFinished = true;
        }
    }

    /** 所属页面的订单号 */
    private String transNo() {
        return fragment instanceof WebPayFragment ? ((WebPayFragment) fragment).transNo
                : ((RechargeFragment2) fragment).transNo;
    }

    /** 所属页面的Handler */
    private Handler handler() {
        return fragment instanceof WebPayFragment ? ((WebPayFragment) fragment).handler
                : ((RechargeFragment2) fragment).mHandler;
    }

    /** 关闭所属页面 */
    private void close() {
        if (fragment instanceof WebPayFragment) {
            ((WebPayFragment) fragment).closePayment();
        } else {
            ((RechargeFragment2) fragment).closePage();
        }
    }

    public final boolean handleMessage(Message msg) {
        String s;
        // Only what == 1 is handled; returning false lets the Handler fall back to its own
        // handleMessage.
        switch (msg.what) {
            default:
                return false;

            case 1:
                s = new PayResult((String) msg.obj).resultStatus;
                break;
        }
        // TextUtils.equals tolerates a null resultStatus, which falls through to the failure
        // toast.
        if (TextUtils.equals(s, "9000")) {
            setPayFinished();
            // Without a listener, the page is marked finished but stays open.
            if (CallbackHolder.payCallbackListener != null) {
                CallbackHolder.payCallbackListener.callback(2000, transNo());
                close();
            }
        } else if (TextUtils.equals(s, "8000"))
            handler().post(new PayConfirmingToast(this));
        else
            handler().post(new PayFailedToast(this));
        return true;
    }
}
