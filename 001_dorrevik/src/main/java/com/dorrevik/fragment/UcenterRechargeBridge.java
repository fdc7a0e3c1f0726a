/*
 * JavaScript bridge for a recharge page hosted in a RechargeFragment. It maps progress-style tips
 * onto the fragment's single progress dialog and opens a login dialog when a result reports a
 * token error. It also lets the page close the activity or trigger the fragment's back handling.
 */
package com.dorrevik.fragment;

import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.dorrevik.dialog.LoginDialog;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

public class UcenterRechargeBridge {

    private static final String TAG = UcenterRechargeBridge.class.getName();
    RechargeFragment mFragment;

    public UcenterRechargeBridge(RechargeFragment fragment) {
        mFragment = fragment;
    }

    // ---- javascript bridge method ----

    /**
     * 显示小贴士
     */
    @JavascriptInterface
    public void showTip(String text, int handlerType) {
        if (handlerType != 1) {// 1为进度条样式
            return;// 目前只处理进度条样式的文字提示
        }
        mFragment.showProgress(text, null);
    }

    /**
     * 隐藏小贴士
     */
    @JavascriptInterface
    public void hideTip(int handlerType) {
        // handlerType is not checked here, so any call dismisses the tracked progress dialog.
        mFragment.dismissProgress();
    }

    /**
     * 支付结果
     */
    @JavascriptInterface
    public void onResult(String str) {
        // Acts only on a non-null string that starts with "{" and contains the token-error
        // resource text; any other result is ignored.
        if(str!=null && str.startsWith("{") && str.contains(mFragment.getAppContext().getString(R.string.dcn_token_error))){
            //token过期，重新登录
            WindowManager.LayoutParams params;
            LoginDialog d = new LoginDialog(mFragment.getActivity(), R.style.dcn_dialog_login);
            params = d.getWindow().getAttributes();
            // Dialog width comes from Util.getInt, given the large-scale integer resource.
            params.width = Util.getInt(mFragment.getActivity(), mFragment.getAppContext().getResources().getInteger(R.integer.dcn_dialog_width_scale_large));
            d.getWindow().setAttributes(params);
            // Added under the dialog class name, so a repeated token error replaces the previous
            // login dialog instead of stacking.
            mFragment.addDialog(d, LoginDialog.class.getName());
            return;
        }
    }

    /**
     * 关闭
     */
    @JavascriptInterface
    public void closeDialog() {
        mFragment.finishActivity();
    }

    @JavascriptInterface
    public void goBack() {
        // The boolean from handleBackPressed is discarded.
        mFragment.handleBackPressed();
    }
}
