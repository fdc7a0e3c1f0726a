/*
 * Handles the server reply to an account-type check for an AccountFragment. On code 2000 it picks
 * the next login step from the account type it was built with. Otherwise it shows the server
 * message or a fallback and reports code 2001 to the shared login callback. Both outcomes then
 * hide progress and call access$3400. A reply that arrives once the fragment has no activity is
 * dropped before any of this.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.R;
import com.dorrevik.util.ShareListeners;

final class AccountTypeCheckListener implements Response.Listener {
    final AccountFragment fragment;

    /**
     * Values 1, 2 and 3 select a next step on success; any other value leaves the screen as is but
     * still dismisses progress.
     */
    private final int accountType;
    /**
     * Used only for type 3, where it is handed to loginWithThirdParty.
     */
    private final String account;

    AccountTypeCheckListener(final AccountFragment this$0, int type, String s) {
        fragment = this$0;
        accountType = type;
        account = s;
    }

    private void handleResponse(BaseTO basetoObj) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (basetoObj != null && basetoObj.getCode() == 2000L) {
            new StringBuilder("accountType = ").append(accountType);
            if (1 == accountType) {
                AccountFragment.access$1000(fragment, "");
            } else if (2 == accountType) {
                fragment.showPasswordLogin();
            } else if (3 == accountType) {
                AccountFragment.loginWithThirdParty(fragment, account);
            }
        } else {
            String s;
            if (basetoObj == null || TextUtils.isEmpty(basetoObj.getMessage()))
                s = fragment.appContext.getString(R.string.dcn_send_code_failed);
            else
                s = basetoObj.getMessage();
            fragment.showMessage(s);
            if (ShareListeners.loginCallback != null)
                ShareListeners.loginCallback.callback(2001, new LoginInfo(s));
        }
        fragment.dismissProgress();
        AccountFragment.access$3400(fragment);
    }

    @Override
    public final void onResponse(Object obj) {
        // A null reply is not an error here; it falls into the failure branch below.
        BaseTO basetoObj = (BaseTO) obj;
        // Returning here also skips dismissProgress and access$3400, so a detached fragment is
        // left untouched.
        if (fragment.getActivity() == null) {
            return;
        }
        if (basetoObj != null && basetoObj.getCode() == 2000L) {
            new StringBuilder("accountType = ").append(accountType);
            if (1 == accountType) {
                AccountFragment.access$1000(fragment, "");
            } else if (2 == accountType) {
                fragment.showPasswordLogin();
            } else if (3 == accountType) {
                AccountFragment.loginWithThirdParty(fragment, account);
            }
        } else {
            String s;
            // Example: code 4000 with an empty message shows the dcn_send_code_failed string
            // rather than a blank text.
            if (basetoObj == null || TextUtils.isEmpty(basetoObj.getMessage()))
                s = fragment.appContext.getString(R.string.dcn_send_code_failed);
            else
                s = basetoObj.getMessage();
            fragment.showMessage(s);
            // The external listener gets code 2001 with the same text the user saw; nothing is
            // sent when no callback is registered.
            if (ShareListeners.loginCallback != null)
                ShareListeners.loginCallback.callback(2001, new LoginInfo(s));
        }
        // Reached from every branch once the activity check passes, so progress is hidden whether
        // or not the step succeeded.
        fragment.dismissProgress();
        AccountFragment.access$3400(fragment);
    }
 }
