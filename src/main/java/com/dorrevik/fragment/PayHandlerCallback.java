/*
 * Runs on the handler that PayFragment creates, and reads message 1 as a result string parsed by
 * PayResult. Status 9000 marks the payment finished; when a pay callback listener is registered,
 * it also reports code 2000 with the transaction number and closes the activity. Any other status
 * only shows a toast, whose text tells 8000 apart from the rest.
 */
package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrevik.data.PayResult;
import com.dorrevik.util.CallbackHolder;

/**
 * 支付订单结果处理.
 */
final class PayHandlerCallback implements Handler.Callback {

    final PayFragment fragment;

    /**
     * 支付订单结果处理.
     */
    PayHandlerCallback(PayFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 处理支付结果
     * 
     * @param msg
     *            待处理的消息
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        // Message 1 matches the fragment's MSG_PAY_RESULT; any other code returns false, so the
        // Handler falls back to its own handleMessage.
        case 1: {
            // 支付宝支付结果
            PayResult payResult = new PayResult((String) msg.obj);

            // 判断resultStatus 为“9000”则代表支付成功
            String resultStatus = payResult.resultStatus;
            if (TextUtils.equals(resultStatus, "9000")) {
                fragment.payFinished = true;
                if (CallbackHolder.payCallbackListener != null) {
                    CallbackHolder.payCallbackListener.callback(2000, fragment.transNo);
                    fragment.finishActivity();
                }
            } else {
                // "8000"代表支付结果还在确认中
                if (TextUtils.equals(resultStatus, "8000")) {
                    // The toast is posted back to the same handler, so it shows after this message
                    // has been handled.
                    fragment.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(fragment.context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // 其他值视为支付失败
                    fragment.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(fragment.context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            return true;
        }
        default:
            return false;
        }
    }

}
