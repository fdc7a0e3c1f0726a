/*
 * Handles a failed login request for AccountFragment: while the fragment is attached, it clears
 * both progress indicators, shows the login-failed text and, when a shared login callback is set,
 * reports code 2001 with the error message.
 */
package com.dorrevik.fragment;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.util.R;
import com.dorrevik.util.ShareListeners;

class LoginErrorListener implements Response.ErrorListener {

    private final AccountFragment outer;

    LoginErrorListener(AccountFragment accountFragment) {
        outer = accountFragment;
    }

    @Override
    public void onErrorResponse(VolleyError ae) {
        if (outer.getActivity() == null) {
            return;
        }
            outer.dismissProgress();
            outer.showError(outer.appContext.getString(R.string.dcn_login_failed));
            if (ShareListeners.loginCallback != null) {
                // A null error gives the LoginInfo an empty message instead of dereferencing it.
                ShareListeners.loginCallback.callback(2001, new LoginInfo(ae == null ? "" : ae.getMessage()));
            }
            outer.removeProgressDialog();
    }
}
