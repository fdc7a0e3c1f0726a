/*
 * Handles a string network response in three steps: it marks the order as started in PayFragment,
 * hides the loading view, and opens a VIEW intent whose URI is a fixed prefix followed by the
 * response text. Any exception from these steps is printed and swallowed. onAlipayRequestDone runs
 * in finally on every path, so the fragment's request state is reset even when the launch fails.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.net.Uri;

import com.dorrevik.android.volley.Response;

final class AlipayResponseListener implements Response.Listener {
    private final String payInfo;
    final PayFragment payFragment;

    AlipayResponseListener(PayFragment payFragment, String payInfo) {
        this.payFragment = payFragment;
        this.payInfo = payInfo;
    }

    private void handleResponse(String result) {
        try {
            PayFragment.markPayStarted(payFragment, this.payInfo);
            payFragment.dismissLoading();
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("alipays://platformapi/startapp?appId=20000067&url=".concat(result)));
            payFragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PayFragment.onAlipayRequestDone(payFragment);
        }
    }

    @Override
    public final void onResponse(Object o) {
        String s = (String) o;
        try {
            // Runs first, so the order stays recorded even if the later launch throws.
            PayFragment.markPayStarted(payFragment, this.payInfo);
            payFragment.dismissLoading();
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("alipays://platformapi/startapp?appId=20000067&url=".concat(s)));
            payFragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PayFragment.onAlipayRequestDone(payFragment);
        }
    }
}
