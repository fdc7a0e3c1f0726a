/*
 * Runs one payment for an order string through Alipay's PayTask and reports the outcome to the
 * owning fragment. The pay call runs on whatever thread executes this runnable. The result is then
 * handled on the activity's UI thread, where a status parsed from the result string selects the
 * code and message passed to CommonWebviewFragment.b.
 */
package com.dorrevik.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorrevik.data.a_2;

final class PayTaskRunnable implements Runnable {

    private final String orderInfo;
    final CommonWebviewFragment fragment;

    PayTaskRunnable(CommonWebviewFragment fragment, String orderInfo) {
        this.fragment = fragment;
        this.orderInfo = orderInfo;
    }

    public final void run() {
        PayTask alipay = new PayTask(fragment.getActivity());
        // This returns only when the payment flow ends. fragment.getActivity() must still be
        // non-null afterwards, because runOnUiThread is called on it.
        final String result = alipay.pay(orderInfo, true);
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                StringBuilder sb = new StringBuilder();
                sb.append("result = ");
                sb.append(result);
                // The status is field a of an a_2 built from the raw result. TextUtils.equals
                // returns false for null, so a null status falls through to the final else.
                String resultStatus = new a_2(result).a;
                // "9000" passes 200 and "6001" passes -2. "8000" and every other status pass -1,
                // each after posting a toast with the same message.
                if (TextUtils.equals(resultStatus, "9000")) {
                    CommonWebviewFragment commonWebviewFragment = fragment;
                    Context context = fragment.a_3;
                    CommonWebviewFragment.getInfo();
                    //付款成功
                    CommonWebviewFragment.b(fragment, 200, "\u652f\u4ed8\u6210\u529f");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    CommonWebviewFragment.b(fragment, -2, "\u652f\u4ed8\u53d6\u6d88");
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    fragment.t.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                    fragment.a_3,
                                    "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    CommonWebviewFragment.b(fragment, -1, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d");
                } else {
                    fragment.t.post(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(
                                    fragment.a_3,
                                    "\u652f\u4ed8\u5931\u8d25",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    CommonWebviewFragment.b(fragment, -1, "\u652f\u4ed8\u5931\u8d25");

                }
            }
        });
    }
}
