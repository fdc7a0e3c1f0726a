/*
 * Handles the string reply to a fragment request. The reply is appended to a fixed Alipay app
 * launch URI and opened with an ACTION_VIEW intent from the fragment, after the fragment records
 * the request tag and hides its progress dialog.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;

final class AgreementSignResponseListener implements Response.Listener<String> {
    final CommonWebviewFragment fragment;
    private final String requestTag;

    AgreementSignResponseListener(final CommonWebviewFragment paramCommonWebviewFragment, final String paramString) {
        this.fragment = paramCommonWebviewFragment;
        this.requestTag = paramString;
    }

    @Override
    public final void onResponse(final String response) {
        try {
            fragment.parseSeqId(requestTag);
            fragment.dismissProgress();
            final Uri uri = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=".concat(response));
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            fragment.startActivity(intent);
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            // Cleared in finally, so a failed parse or launch still lets the fragment issue its
            // next data request.
            fragment.dataRequestPending = false;
        }
    }
}
