/*
 * Receives the order response for the Wepay payment. It URL-decodes the string, parses it as JSON
 * and passes the JSON text to WepayPlugin to start the payment.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.wepayplugin.nfcstd.WepayPlugin;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Wepay支付调用.
 */
final class NfcPayResponseListener implements Response.Listener {
  final PayFragment fragment;

  NfcPayResponseListener(final PayFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onResponse(final Object response) {
    handleResult((String) response);
  }

  private void handleResult(final String result) {
    try {
      fragment.dismissLoading();
      if (!TextUtils.isEmpty(result)) {
        try {
          JSONObject data = new JSONObject(URLDecoder.decode(result));
          WepayPlugin.getInstance().genWepayPayRequestJar(
            fragment.getActivity(), data.toString(), true);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs on every path, including an empty response or a parse failure, so the fragment is
      // told the attempt has ended.
      PayFragment.onWepayFinished(fragment);
    }
  }
}
