/*
 * An upgrade request failure does not stop startup: the progress dialog closes and the start
 * pictures still load, which leads to the init-complete notification.
 */
package com.dorrevik.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class UpgradeErrorListener implements Response.ErrorListener {
    final UpdateChecker host;

    UpgradeErrorListener (UpdateChecker host) {
        this.host = host;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        host.dismissProgressDialog();
        host.loadStartPicturesWithoutCheck();
    }
}
