/*
 * Takes the reply to a sign request and, when it is non-empty, hands it to the fragment's
 * wechatPayPlugin on the UI thread. It also registers a receiver that turns the plugin's respCode
 * into a fragment pay result. An empty reply only hides progress and clears signRequestPending.
 * The UI-thread runnable also clears that flag before paying, so the fragment can send another
 * sign request once the plugin has taken over.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

final class IpaynowSignResponseListener implements Response.Listener<String> {
    final CommonWebviewFragment fragment;
    private final String requestTag;

    IpaynowSignResponseListener(final CommonWebviewFragment paramCommonWebviewFragment, final String paramString) {
        this.fragment = paramCommonWebviewFragment;
        this.requestTag = paramString;
    }

    @Override
    public final void onResponse(final String response) {
        if (!TextUtils.isEmpty(response)) {
            // If the fragment is detached there is no activity to run on, so the reply is dropped
            // and signRequestPending stays set.
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    public final void run() {
                        fragment.dismissProgress();
                        fragment.signRequestPending = false;
                        fragment.parseSeqId(requestTag);
                        // The receiver is registered before pay(response) is called on the object
                        // setCallResultReceiver returns, so the result callback is in place when
                        // the payment starts.
                        fragment.wechatPayPlugin.setCallResultReceiver(new ReceivePayResult() {
                            public final void onIpaynowTransResult(final ResponseParams response) {
                                // A null result is ignored, and no pay result is reported for it.
                                if (response == null) {
                                    return;
                                }
                                final String respCode = response.respCode;
                                final String errorCode = response.errorCode;
                                final String errorMsg = response.respMsg;
                                StringBuilder str = new StringBuilder();
                                // Codes map to notifyPayResult as follows: "00" gives 200 with a
                                // success message, "02" gives -2 for cancel, and "01", "03" or any
                                // other value gives -1 with a failure message.
                                if (respCode.equals("00")) {
                                    str.append("交易状态:成功");
                                    fragment.notifyPayResult(200, "支付成功");
                                } else if (respCode.equals("02")) {
                                    str.append("交易状态:取消");
                                    fragment.notifyPayResult(-2, "支付取消");
                                } else if (respCode.equals("01")) {
                                    str.append("交易状态:失败").append("\n错误码:" + errorCode)
                                            .append("原因:" + errorMsg);
                                    fragment.notifyPayResult(-1, "支付失败");
                                } else if (respCode.equals("03")) {
                                    str.append("交易状态:未知\n").append("原因:" + errorMsg);
                                    fragment.notifyPayResult(-1, "支付失败");
                                } else {
                                    str.append("respCode=").append(respCode).append("\nrespMsg=")
                                            .append(errorMsg);
                                    fragment.notifyPayResult(-1, "支付失败");
                                }
                            }
                        }).pay(response);
                    }
                });
            } else {
                return;
            }
        } else {
            fragment.dismissProgress();
            fragment.signRequestPending = false;
        }
    }

    private static CommonWebviewFragment getFragment(final IpaynowSignResponseListener listener) {
        return listener.fragment;
    }
}
