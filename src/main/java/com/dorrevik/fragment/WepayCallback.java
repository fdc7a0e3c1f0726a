/*
 * Takes the server reply for a Wepay payment and URL-decodes it. It checks that the text parses as
 * a JSON object, then hands that JSON text to WepayPlugin to start the payment.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.wepayplugin.nfcstd.WepayPlugin;

import java.net.URLDecoder;

import org.json.JSONObject;

final class WepayCallback implements Response.Listener<String> {
    final WebPayFragment fragment;

    WepayCallback(WebPayFragment webPayFragment) {
        this.fragment = webPayFragment;
    }

    @Override
    public final void onResponse(String str) {
        try {
            this.fragment.dismissProgress();
            if (!TextUtils.isEmpty(str)) {
                try {
                    // A reply that is not a JSON object throws here and is only logged, so no
                    // payment starts.
                    WepayPlugin.getInstance().genWepayPayRequestJar(this.fragment.getActivity(), new JSONObject(URLDecoder.decode(str)).toString(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // Runs on every path, including an empty or failing reply.
            WebPayFragment.onWepayRequestFinished(this.fragment);
        }
    }
}
