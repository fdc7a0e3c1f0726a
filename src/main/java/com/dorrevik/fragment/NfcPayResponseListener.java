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
  final PayFragment this$0;

  NfcPayResponseListener(final PayFragment this$0) {
    this.this$0 = this$0;
  }

  @Override
  public final void onResponse(final Object response) {
    handleResult((String) response);
  }

  private void handleResult(final String result) {
    try {
      this$0.dismissLoading();
      if (!TextUtils.isEmpty(result)) {
        try {
          JSONObject data = new JSONObject(URLDecoder.decode(result));
          WepayPlugin.getInstance().genWepayPayRequestJar(
            this$0.getActivity(), data.toString(), true);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      PayFragment.onWepayFinished(this$0);
    }
  }
}
