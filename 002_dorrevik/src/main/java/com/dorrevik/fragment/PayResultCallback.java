/*
 * Turns the raw string that PayTaskRunnable posts back from the payment SDK into an outcome for
 * the recharge page. Only messages with what 1 are handled: the string is parsed with PayResult
 * and its resultStatus decides the branch. Success marks the fragment finished and reports the
 * transaction number through LoginCallbackHolder. Status 8000 posts a CancelRunnable to the
 * fragment's handler, and any other status posts a FailRunnable.
 */
package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.data.PayResult;
import com.dorrevik.util.LoginCallbackHolder;

final class PayResultCallback implements Handler.Callback {
    final RechargeFragment2 fragment;
    
    PayResultCallback(RechargeFragment2 fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // 支付宝客户端返回结果
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.resultStatus;
                // resultStatus 为“9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Log.i("com.dorrevik", "支付成功");
                    fragment.mIsPayFinished = true;
                    // The page is closed only when a callback is registered; with none, the
                    // finished flag is set but the page stays open.
                    if (LoginCallbackHolder.callback != null) {
                        // 回调支付成功
                        LoginCallbackHolder.callback.callback(2000,
                            fragment.transNo);
                        // 关闭充值界面
                        fragment.closePage();
                    }
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    fragment.mHandler.post(new CancelRunnable(this));
                } else {
                    fragment.mHandler.post(new FailRunnable(this));
                }
                // Returning true tells the Handler the message is consumed; other what values
                // return false.
                return true;
            default:
                break;
        }
        return false;
    }
}
