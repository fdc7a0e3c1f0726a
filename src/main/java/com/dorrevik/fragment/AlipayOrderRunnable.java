/*
 * Runs an Alipay payment for a prepared order string through PayTask.pay, which returns the result
 * string. That string is then handed to the fragment's handler as a message with what 1.
 */
package com.dorrevik.fragment;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AlipayOrderRunnable implements Runnable {
  final PayFragment fragment;
  private final String orderInfo;

  AlipayOrderRunnable(final PayFragment fragment, final String orderInfo) {
    this.fragment = fragment;
    this.orderInfo = orderInfo;
  }

  @Override
  public final void run() {
    PayTask alipay = new PayTask(fragment.getActivity());
    // 调用支付接口
    String result = alipay.pay(orderInfo, true);
    Message msg = new Message();
    msg.what = 1;
    msg.obj = result;
    fragment.handler.sendMessage(msg);
  }
}
