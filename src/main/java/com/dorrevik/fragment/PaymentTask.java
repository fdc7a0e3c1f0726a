/*
 * Sends an Alipay order string through PayTask and reacts to the parsed status code: success does
 * nothing, pending shows a toast and anything else returns to the SDK page. pay blocks, so run
 * belongs off the main thread, and UI work is posted to the fragment's handler.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorrevik.data.PayResult;
import com.dorrevik.util.ResourceLookup;

/**
 * 支付线程
 */
final class PaymentTask implements Runnable {
    /**
     * Supplies the activity for PayTask and the handler, context and navigation used after
     * payment.
     */
    private final CommonWebFragment fragment;
    private final String orderInfo;

    PaymentTask(CommonWebFragment fragment, String orderInfo) {
        this.fragment = fragment;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(fragment.getActivity());
        // 调用支付接口
        String result = alipay.pay(this.orderInfo);
        Log.i("com.dorrevik", "result = " + result);
        // 对支付结果进行封装
        PayResult payResult = new PayResult(result);
        String resultStatus = payResult.resultStatus;
        // 根据resultStatus状态码判断支付结果
        if (TextUtils.equals(resultStatus, "9000")) {
            // 支付成功，此处不做进一步处理
        } else if (TextUtils.equals(resultStatus, "8000")) {// 支付结果确认中
            // Posted to the handler because a toast must be shown from a looper thread, not from
            // this worker.
            fragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    // 确认中，提示用户
                    Toast.makeText(fragment.context,
                            fragment.getString(ResourceLookup.StringRes.dcnRechargeConfirming),
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Any status other than the two above, including a null one, lands here.
            fragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.returnToSdkFragment();// 跳转回sdk页面
                }
            });
        }
    }
}
