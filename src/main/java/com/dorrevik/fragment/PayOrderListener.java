/*
 * Handles the order service's response for the plugin payment path. A non-empty string is wrapped
 * in PayStartRunnable and posted to the UI thread. An empty or null string only hides loading and
 * clears wxRequesting.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;

final class PayOrderListener implements Response.Listener {
    private final String payInfo;
    final RechargeFragment payFragment;

    PayOrderListener(RechargeFragment payFragment, String payInfo) {
        this.payFragment = payFragment;
        this.payInfo = payInfo;
    }

    private void handleResponse(String s) {
        if (!TextUtils.isEmpty(s)) {
            if (this.payFragment.getActivity() != null) {
                this.payFragment.getActivity().runOnUiThread(new PayStartRunnable(this, this.payInfo, s));
            }
        } else {
            this.payFragment.dismissLoading();
            this.payFragment.wxRequesting = false;
        }
    }

    @Override
    public final void onResponse(Object o) {
        String s = (String) o;
        if (!TextUtils.isEmpty(s)) {
            // When the fragment has no activity, the response is dropped, and both the loading
            // view and wxRequesting are left as they are.
            if (this.payFragment.getActivity() != null) {
                this.payFragment.getActivity().runOnUiThread(new PayStartRunnable(this, this.payInfo, s));
            }
        } else {
            this.payFragment.dismissLoading();
            this.payFragment.wxRequesting = false;
        }
    }
}
