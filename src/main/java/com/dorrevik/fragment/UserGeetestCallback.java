package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.widget.gt.GeetestHelper;

/**
 * geetest callback
 */
final class UserGeetestCallback implements GeetestHelper.GeetestCallback {
    /**
     * Passed back to queryUser so the retry uses the same progress style as the first request.
     */
    private final boolean showProgress;
    final UserResponseListener parent;

    UserGeetestCallback(UserResponseListener parent, boolean showProgress) {
        this.parent = parent;
        this.showProgress = showProgress;
    }

    @Override
    public void onError() {
        // Error and close both stop loading and return to the login page.
        parent.fragment.stopLoading();
        parent.fragment.showPage(parent.fragment.loginPage);
        parent.fragment.loginLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClose() {
        parent.fragment.stopLoading();
        parent.fragment.showPage(parent.fragment.loginPage);
        parent.fragment.loginLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String geetest_challenge, String geetest_validate,
            String geetest_seccode) {
        GtSecondVerifyTO reqbean = new GtSecondVerifyTO();
        reqbean.setChallenge(geetest_challenge);
        reqbean.setValidate(geetest_validate);
        reqbean.setSeccode(geetest_seccode);
        // 带上geetest的参数进行登录
        parent.fragment.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The activity can be gone by the time the posted runnable runs.
                if (parent.fragment.getActivity() == null) {
                    return;
                }
                parent.fragment.queryUser(showProgress, reqbean);
            }
        });
    }
}
