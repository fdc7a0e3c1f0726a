package com.dorrevik.fragment;

import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;

/**
 * 支付宝快捷支付请求监听.
 */
final class AlipayAgreementListener implements Response.Listener {

    final BaseFragment fragment;

    /**
     * 支付宝快捷支付请求监听.
     */
    AlipayAgreementListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    AlipayAgreementListener(RechargeFragment fragment) {
        this.fragment = fragment;
    }

    /** 清除所属页面的签约请求中标记 */
    private void requestDone() {
        // The constructors only take a PayFragment or a RechargeFragment, and each of the two
        // keeps its flag under its own name.
        if (fragment instanceof PayFragment) {
            ((PayFragment) fragment).agreementBusy = false;
        } else if (fragment instanceof RechargeFragment) {
            ((RechargeFragment) fragment).agreementRequesting = false;
        }
    }

    /**
     * 跳转到支付宝主项目签约支付
     * 
     * @param url
     */
    private void openAlipayApp(String url) {
        try {
            fragment.dismissLoading();
            String clientTypeId = "20000067";
            Uri uri = Uri.parse(("alipays://platformapi/startapp?appId=" + clientTypeId + "&url=").concat(url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            fragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            requestDone();
        }

    }

    @Override
    public void onResponse(Object response) {
        openAlipayApp((String) response);
    }

}
