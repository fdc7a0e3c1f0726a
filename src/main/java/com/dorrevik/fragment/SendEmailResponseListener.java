/*
 * Handles the reply to LoginFragment's request to send a password-reset email. On code 2000 it
 * switches the panels to resetVerifyPanel, shows a success toast and starts a CountdownThread on
 * resetHintLink. Otherwise it shows the server message or a fallback and reports code 2001 to
 * CallbackHolder's login listener. Progress is hidden first and requestPending is cleared last on
 * both paths.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.CountdownThread;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;

final class SendEmailResponseListener implements Response.Listener {
    final LoginFragment fragment;

    SendEmailResponseListener(final LoginFragment outer) {
        fragment = outer;
    }

    private void handleResponse(BaseTO basetoObj) {
        fragment.dismissProgress();
        if (basetoObj != null && basetoObj.getCode() == 2000L) {
            fragment.updatePanelVisibility(fragment.resetVerifyPanel);
            fragment.showToast(fragment.appContext.getString(ResourceLookup.StringRes.dcnSendEmailSuccess));

            new CountdownThread(fragment.getActivity(), fragment.resetHintLink, ">").start();
        } else {
            String s;
            if (basetoObj == null) {
                s = null;
            } else {
                s = basetoObj.getMessage();
            }
            String s2 = s;
            if (TextUtils.isEmpty(s2)) {
                s2 = fragment.appContext.getString(ResourceLookup.StringRes.dcnSendCodeFailed);
            }
            fragment.showToast(s2);
            if (CallbackHolder.loginCallbackListener != null)
                CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(s2));
        }
        fragment.requestPending = false;
    }

    @Override
    public final void onResponse(Object response) {
        BaseTO basetoObj = (BaseTO) response;
        final LoginFragment accountFragment = fragment;
        // Hidden before the reply is read, so it happens on both outcomes.
        accountFragment.dismissProgress();
        if (basetoObj != null && basetoObj.getCode() == 2000L) {
            // The panel switch comes before the toast and the countdown, so the countdown starts
            // on the verify panel.
            fragment.updatePanelVisibility(fragment.resetVerifyPanel);
            fragment.showToast(fragment.appContext.getString(ResourceLookup.StringRes.dcnSendEmailSuccess));

            // The ">" argument is passed through to CountdownThread along with the resetHintLink
            // view.
            new CountdownThread(fragment.getActivity(), fragment.resetHintLink, ">").start();
        } else {
            String s;
            if (basetoObj == null) {
                s = null;
            } else {
                s = basetoObj.getMessage();
            }
            String s2 = s;
            // Covers a null reply as well as an empty message.
            if (TextUtils.isEmpty(s2)) {
                s2 = fragment.appContext.getString(ResourceLookup.StringRes.dcnSendCodeFailed);
            }
            fragment.showToast(s2);
            // The listener gets the same text the toast showed.
            if (CallbackHolder.loginCallbackListener != null)
                CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(s2));
        }
        // Reset on both branches, after all UI updates.
        accountFragment.requestPending = false;
    }
 }
