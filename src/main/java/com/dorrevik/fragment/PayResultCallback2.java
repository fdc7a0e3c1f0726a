/*
 * Handles the server reply to a payment request. A non-empty reply is treated as pay info and
 * handed to PayRunnable on the UI thread.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;

final class PayResultCallback2 implements Response.Listener<String> {
    final WebPayFragment fragment;

    PayResultCallback2(WebPayFragment webPayFragment) {
        this.fragment = webPayFragment;
    }

    @Override
    public final void onResponse(String str) {
        if (!TextUtils.isEmpty(str)) {
            // If the fragment is no longer attached to an activity, the reply is dropped and the
            // progress display stays up.
            if (this.fragment.getActivity() != null) {
                this.fragment.getActivity().runOnUiThread(new PayRunnable(this, str));
            }
        } else {
            // An empty reply still closes the progress display and calls beginPayment, but starts
            // no plugin payment.
            this.fragment.dismissProgress();
            WebPayFragment.beginPayment(this.fragment);
        }
    }
}
