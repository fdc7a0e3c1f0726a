/*
 * Error listener for LoginFragment's remark-list request; onErrorResponse takes no action, so a
 * failure leaves the cached remarks as they were.
 */
package com.dorrevik.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RemarkListErrorListener implements Response.ErrorListener {
    final LoginFragment fragment;

    RemarkListErrorListener(final LoginFragment outer) {
        fragment = outer;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror) {
    }
}
