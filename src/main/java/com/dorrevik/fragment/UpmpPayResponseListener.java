package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 银联支付调用.
 */
final class UpmpPayResponseListener implements Response.Listener {
  final PayFragment fragment;

  UpmpPayResponseListener(final PayFragment fragment) {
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

        if (result.contains("http://")) {
          fragment.webView.loadUrl(result);
        } else {
          UPPayAssistEx.startPayByJAR(fragment.getActivity(), PayActivity.class,
              null, null, result, "00");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs even for empty responses or errors, so the fragment always hears that the attempt has
      // ended.
      PayFragment.onUnionPayFinished(fragment);
    }
  }
}
