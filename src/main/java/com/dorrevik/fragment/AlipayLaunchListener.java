/*
 * Volley success listener for the agreement-payment request. It takes the response string as a
 * URL, appends it to a fixed alipays: start-app URI and opens that URI with an ACTION_VIEW intent
 * from the fragment.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;

final class AlipayLaunchListener implements Response.Listener {
    final WebPayFragment fragment;

    AlipayLaunchListener(WebPayFragment webpayfragment) {
        super();
        fragment = webpayfragment;
    }

    private void launchAlipayUrl(String url) {
        try {
            fragment.dismissProgress();
            Uri data = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=".concat(url));
            Intent intent = new Intent("android.intent.action.VIEW", data);
            fragment.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // This runs in finally, so a failed parse or a missing handler app still lets
            // requestAgreementPay accept the next request.
            fragment.agreementInProgress = false;
        }
        return;
    }

    @Override
    public final void onResponse(Object response) {
        launchAlipayUrl((String) response);
    }
}
