/*
 * Handles the Volley response to an Alipay app-pay request for one of three page types. An empty
 * response does nothing. A URL without the marker string is loaded into the page's WebView, while
 * one containing it is handed as order info to the page's own payment Runnable on a new thread.
 * Afterwards the page's busy flag is cleared in finally, even when loading throws, so the next
 * request can go out.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.webkit.WebView;

import com.android.volley.Response;

/**
 * 支付宝APP支付回调.
 */
final class AlipayResponseListener implements Response.Listener {

    final BaseFragment fragment;

    /**
     * 支付宝APP支付回调.
     */
    AlipayResponseListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    AlipayResponseListener(RechargeFragment2 fragment) {
        this.fragment = fragment;
    }

    AlipayResponseListener(CommonWebFragment fragment) {
        this.fragment = fragment;
    }

    /** 所属页面的WebView */
    private WebView webView() {
        if (fragment instanceof PayFragment) {
            return ((PayFragment) fragment).webView;
        } else if (fragment instanceof RechargeFragment2) {
            return ((RechargeFragment2) fragment).webView;
        }
        // Falls through to CommonWebFragment, the last type the constructors accept; the cast
        // would throw for any other owner.
        return ((CommonWebFragment) fragment).webView;
    }

    /** 所属页面的支付宝支付线程 */
    private Runnable payTask(String orderInfo) {
        if (fragment instanceof PayFragment) {
            return new AlipayOrderRunnable((PayFragment) fragment, orderInfo);
        } else if (fragment instanceof RechargeFragment2) {
            return new PayTaskRunnable((RechargeFragment2) fragment, orderInfo);
        }
        return new PaymentTask((CommonWebFragment) fragment, orderInfo);
    }

    /** 清除所属页面的支付宝请求中标记 */
    private void requestDone() {
        if (fragment instanceof PayFragment) {
            ((PayFragment) fragment).alipayBusy = false;
        } else if (fragment instanceof RechargeFragment2) {
            ((RechargeFragment2) fragment).mAlipayInProgress = false;
        } else if (fragment instanceof CommonWebFragment) {
            ((CommonWebFragment) fragment).alipayInProgress = false;
        }
    }

    /**
     * 调用支付宝支付
     * 
     * @param url
     */
    private void loadReturnedUrl(String url) {
        try {
            fragment.dismissLoading();
            if (!TextUtils.isEmpty(url)) {
                if (!url.contains("android@merchant.example")) {
                    webView().loadUrl(url);
                } else {
                    // The marker string in the URL selects native payment, so the whole URL is
                    // passed on as the order info and run off the main thread.
                    Runnable runnable = payTask(url);
                    new Thread(runnable).start();
                    fragment.dismissLoading();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            requestDone();
        }
    }

    @Override
    public void onResponse(Object response) {
        loadReturnedUrl((String) response);
    }

}
