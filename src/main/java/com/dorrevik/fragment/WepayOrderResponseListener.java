/*
 * Handles the reply to a fragment task request. A non-empty reply is URL-decoded, parsed as JSON
 * and serialised again. It is then passed to WepayPlugin's genWepayPayRequestJar with the
 * fragment's activity, after the request tag is recorded.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.wepayplugin.nfcstd.WepayPlugin;

import java.net.URLDecoder;

import org.json.JSONObject;

final class WepayOrderResponseListener implements Response.Listener<String> {
    final CommonWebviewFragment fragment;
    private final String requestTag;

    WepayOrderResponseListener(final CommonWebviewFragment paramCommonWebviewFragment, final String paramString) {
        this.fragment = paramCommonWebviewFragment;
        this.requestTag = paramString;
    }

    @Override
    public final void onResponse(final String response) {
        try {
            fragment.dismissProgress();
            if (!TextUtils.isEmpty(response)) {
                // A reply that does not decode to a JSON object is caught here. The payment is
                // then not started, and taskRequestPending is still cleared in the outer finally.
                try {
                    final JSONObject json = new JSONObject(URLDecoder.decode(response));
                    fragment.parseSeqId(requestTag);
                    WepayPlugin.getInstance().genWepayPayRequestJar(fragment.getActivity(), json.toString(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            fragment.taskRequestPending = false;
        }
    }
}
