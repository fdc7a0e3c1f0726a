package com.dorrevik.fragment;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AlipayOrderRunnable implements Runnable {
  final PayFragment this$0;
  private final String orderInfo;

  AlipayOrderRunnable(final PayFragment this$0, final String orderInfo) {
    this.this$0 = this$0;
    this.orderInfo = orderInfo;
  }

  @Override
  public final void run() {
    PayTask alipay = new PayTask(this$0.getActivity());
    // 调用支付接口
    String result = alipay.pay(orderInfo, true);
    Message msg = new Message();
    msg.what = 1;
    msg.obj = result;
    this$0.handler.sendMessage(msg);
  }
}
