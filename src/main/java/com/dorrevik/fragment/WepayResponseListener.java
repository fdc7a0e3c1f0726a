/*
 * URL-decodes the response string and parses it as a JSONObject. If that succeeds, payInfo goes to
 * parseSeqId and the re-serialized JSON goes to WepayPlugin.genWepayPayRequestJar with the
 * fragment's activity. Empty or null responses skip all of this after hiding loading. A decode or
 * parse failure is caught by the inner handler, so neither parseSeqId nor the plugin call runs.
 * nfcRequesting is cleared in finally on every path.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.wepayplugin.nfcstd.WepayPlugin;

import java.net.URLDecoder;

import org.json.JSONObject;

final class WepayResponseListener implements Response.Listener {
    private final String payInfo;
    final RechargeFragment payFragment;

    WepayResponseListener(RechargeFragment payFragment, String payInfo) {
        this.payFragment = payFragment;
        this.payInfo = payInfo;
    }

    private void handleResponse(String s) {
        try {
            payFragment.dismissLoading();
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject json = new JSONObject(URLDecoder.decode(s));
                    payFragment.parseSeqId(this.payInfo);
                    WepayPlugin.getInstance().genWepayPayRequestJar(payFragment.getActivity(), json.toString(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            payFragment.nfcRequesting = false;
        }
    }

    @Override
    public final void onResponse(Object o) {
        String s = (String) o;
        try {
            payFragment.dismissLoading();
            if (!TextUtils.isEmpty(s)) {
                try {
                    // Decoding comes first, so percent-encoded text such as %7B%7D becomes {}
                    // before parsing.
                    JSONObject json = new JSONObject(URLDecoder.decode(s));
                    payFragment.parseSeqId(this.payInfo);
                    WepayPlugin.getInstance().genWepayPayRequestJar(payFragment.getActivity(), json.toString(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            payFragment.nfcRequesting = false;
        }
    }
}
