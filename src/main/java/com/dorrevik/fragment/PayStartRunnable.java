/*
 * Runs on the UI thread after a non-empty order response. It clears loading and wxRequesting,
 * passes payInfo to parseSeqId, and then starts the plugin payment with the response string. The
 * result comes back to an IpaynowResultReceiver, which is registered before pay is called.
 */
package com.dorrevik.fragment;

final class PayStartRunnable implements Runnable {
    private final String payInfo;
    private final String payParams;
    final PayOrderListener orderListener;

    PayStartRunnable(PayOrderListener payOrderListener, String payInfo, String payParams) {
        this.orderListener = payOrderListener;
        this.payInfo = payInfo;
        this.payParams = payParams;
    }

    @Override
    public final void run() {
        this.orderListener.payFragment.dismissLoading();
        this.orderListener.payFragment.wxRequesting = false;
        this.orderListener.payFragment.parseSeqId(this.payInfo);
        this.orderListener.payFragment.wechatPayPlugin.setCallResultReceiver(new IpaynowResultReceiver(this)).pay(this.payParams);
    }
}
