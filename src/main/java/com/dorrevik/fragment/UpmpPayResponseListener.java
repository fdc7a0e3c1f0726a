package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 银联支付调用.
 */
final class UpmpPayResponseListener implements Response.Listener {
  final PayFragment this$0;

  UpmpPayResponseListener(final PayFragment this$0) {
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

        if (result.contains("http://")) {
          this$0.webView.loadUrl(result);
        } else {
          UPPayAssistEx.startPayByJAR(this$0.getActivity(), PayActivity.class,
              null, null, result, "00");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      PayFragment.onUnionPayFinished(this$0);
    }
  }
}
