/*
 * Handles the reply to a "send verification code" request from AccountFragment. Progress is hidden
 * first. On code 2000, SMS mode is first switched through access$3200, a success message is shown,
 * and a CountdownThread is started on the countdown view that matches the current mode. On failure
 * the server text or a fallback is shown and the shared login callback gets code 2001. access$3400
 * runs at the end of both paths.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.CountdownThread;
import com.dorrevik.util.R;
import com.dorrevik.util.ShareListeners;

final class SendCodeCountdownListener implements Response.Listener {
    final AccountFragment fragment;

    SendCodeCountdownListener(final AccountFragment this$0) {
        fragment = this$0;
    }

    private void handleResponse(BaseTO basetoobj) {
        fragment.dismissProgress();
        if (basetoobj != null && basetoobj.getCode() == 2000L) {
            if (fragment.currentMode == fragment.modeSms)
                AccountFragment.access$3200(fragment, fragment.modePhone);
            fragment.showMessage(fragment.appContext.getString(R.string.dcn_send_code_success));

            if (fragment.currentMode == fragment.modeEmail) {
                new CountdownThread(fragment.getActivity(), fragment.emailCountdownView,
                        null).start();
            } else if (fragment.currentMode == fragment.modePhone) {
                new CountdownThread(fragment.getActivity(), fragment.phoneCountdownView,
                        null).start();
            }
        } else {
            String s;
            if (basetoobj == null) {
                s = null;
            } else {
                s = basetoobj.getMessage();
            }
            String s2 = s;
            if (TextUtils.isEmpty(s2)) {
                s2 = fragment.appContext.getString(R.string.dcn_send_code_failed);
            }
            fragment.showMessage(s2);
            if (ShareListeners.loginCallback != null)
                ShareListeners.loginCallback.callback(2001, new LoginInfo(s2));
        }
        AccountFragment.access$3400(fragment);
    }

    @Override
    public final void onResponse(Object response) {
        BaseTO basetoobj = (BaseTO) response;
        final AccountFragment accountFragment = fragment;
        // Hidden before the reply is examined, so the indicator goes away on success and failure
        // alike.
        accountFragment.dismissProgress();
        if (basetoobj != null && basetoobj.getCode() == 2000L) {
            // The countdown choice below reads currentMode again after this call, so it sees
            // whatever mode access$3200 leaves behind.
            if (fragment.currentMode == fragment.modeSms)
                AccountFragment.access$3200(fragment, fragment.modePhone);
            fragment.showMessage(fragment.appContext.getString(R.string.dcn_send_code_success));

            // A mode that is neither modeEmail nor modePhone shows the success message but starts
            // no countdown.
            if (fragment.currentMode == fragment.modeEmail) {
                // The third argument is null here, while the reset-email listener passes ">" in
                // the same slot.
                new CountdownThread(fragment.getActivity(), fragment.emailCountdownView,
                        null).start();
            } else if (fragment.currentMode == fragment.modePhone) {
                new CountdownThread(fragment.getActivity(), fragment.phoneCountdownView,
                        null).start();
            }
        } else {
            String s;
            if (basetoobj == null) {
                s = null;
            } else {
                s = basetoobj.getMessage();
            }
            String s2 = s;
            // Covers both a null reply and a reply whose message is null or empty.
            if (TextUtils.isEmpty(s2)) {
                s2 = fragment.appContext.getString(R.string.dcn_send_code_failed);
            }
            fragment.showMessage(s2);
            // Code 2001 is sent with the same text the user sees; it is skipped when no callback
            // is registered.
            if (ShareListeners.loginCallback != null)
                ShareListeners.loginCallback.callback(2001, new LoginInfo(s2));
        }
        // Uses the local alias captured above; it is the same fragment object as the field.
        AccountFragment.access$3400(accountFragment);
    }
}
