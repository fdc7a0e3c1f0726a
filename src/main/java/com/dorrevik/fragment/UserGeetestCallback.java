/*
 * Receives the outcome of a Geetest captcha started by UserResponseListener. Failure and
 * cancellation both hide the loading icon and return to the main login panel with its background
 * shown. Success packs the three Geetest values into a GtSecondVerifyTO and retries the account
 * login with it on the UI thread, keeping the progress mode of the original request.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.view.View;

import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.widget.gt.GeetestHelper;

/**
 * geetest callback
 */
final class UserGeetestCallback implements GeetestHelper.GeetestCallback {
    private final boolean showProgress;
    final UserResponseListener parent;

    UserGeetestCallback(UserResponseListener parent, boolean showProgress) {
        this.parent = parent;
        this.showProgress = showProgress;
    }

    @Override
    public void onFailure() {
        parent.fragment.hideLoadingIcon();
        parent.fragment.changePanel(parent.fragment.mainLoginPanel);
        parent.fragment.clipBgLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancel2() {
        parent.fragment.hideLoadingIcon();
        parent.fragment.changePanel(parent.fragment.mainLoginPanel);
        parent.fragment.clipBgLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String geetest_challenge, String geetest_validate,
            String geetest_seccode) {
        GtSecondVerifyTO reqbean = new GtSecondVerifyTO();
        reqbean.setGeetestChallenge(geetest_challenge);
        reqbean.setGeetestValidate(geetest_validate);
        reqbean.setGeetestSeccode(geetest_seccode);
        // 带上geetest的参数进行登录
        Activity activity = parent.fragment.getActivity();
        if (activity == null) {
            return;
        }
        // The retry touches views, so it is posted to the UI thread, and the activity is checked
        // again inside because the fragment may detach before the runnable runs.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (parent.fragment.getActivity() == null) {
                    return;
                }
                parent.fragment.loginWithAccount(showProgress, "", reqbean);
            }
        });
    }
}
