/*
 * Handles a failed registration request for AccountFragment with a bounded retry. The static
 * requestCount is shared by all instances: below 3 it is incremented and message 100016 is posted
 * to the fragment's handler after 3000 ms; otherwise it is reset to 0 and the failure is shown and
 * reported with code 2001.
 */
package com.dorrevik.fragment;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.data.MessageUrlBuilder;
import com.dorrevik.util.R;
import com.dorrevik.util.ShareListeners;

class RegisterErrorListener implements Response.ErrorListener {

    private final AccountFragment outer;

    RegisterErrorListener(AccountFragment accountFragment) {
        outer = accountFragment;
    }

    @Override
    public void onErrorResponse(VolleyError ae) {
        if (outer.getActivity() == null) {
            return;
        }
            new StringBuilder("HttpReqCount register = ").append(AccountFragment.requestCount);
            // Starting from 0, failures one to three each schedule a retry and the fourth reports
            // the failure, which resets the count for the next attempt.
            if (AccountFragment.requestCount < 3) {
                MessageUrlBuilder.needRefresh = false;
                outer.removeProgressDialog();
                AccountFragment.requestCount++;
                    // 延时后重新发起注册请求
                    outer.handler.sendEmptyMessageDelayed(100016, 3000);
            } else {
                AccountFragment.requestCount = 0;
                outer.dismissProgress();
                    outer.showError(outer.appContext.getString(R.string.dcn_register_failed));
                    if (ShareListeners.loginCallback != null) {
                        ShareListeners.loginCallback.callback(2001, new LoginInfo(ae == null ? "" : ae.getMessage()));
                    }
                    outer.removeProgressDialog();
            }

    }
}
