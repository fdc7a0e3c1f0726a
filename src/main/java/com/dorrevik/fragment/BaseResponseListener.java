/*
 * Handles a Volley reply for a login of the user passed in. Code 2000 closes the close-test dialog
 * if it is showing, stores the user on the fragment and completes the login with the given notify
 * flag. Code 3052 switches that dialog into verify mode. Any other reply shows a centred toast,
 * and every path past the detach check dismisses the loading indicator.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;

final class BaseResponseListener implements Response.Listener {
    private final UserTO user;         // 登录结果数据
    private final boolean notifyCallback;
    final LoginFragment fragment;           // 父fragment引用

    BaseResponseListener(LoginFragment fragment, UserTO user, boolean notifyCallback) {
        this.fragment = fragment;
        this.user = user;
        this.notifyCallback = notifyCallback;
    }

    @Override
    public void onResponse(Object response) {
        BaseTO result = (BaseTO) response;
        // A fragment detached from its activity has no UI to update, so the reply is dropped and
        // the loading indicator is left as is.
        if (fragment.getActivity() == null) {
            return;
        }
        if (result != null && result.getMsgCode() == 2000L) {
            if (fragment.closeTestDialog != null && fragment.closeTestDialog.isShowing()) {
                fragment.closeTestDialog.dismiss();
            }

            fragment.currentUser = user;
            fragment.completeLogin(user, notifyCallback);
        } else if (result != null && result.getMsgCode() == 3052L) {
            if (fragment.closeTestDialog != null && fragment.closeTestDialog.isShowing()) {
                fragment.closeTestDialog.showVerifyMode();
            }
        } else {
            String msg = result != null ? result.getMsg() : null;
            // A null reply or a blank message falls back to the generic network-error string.
            String error = TextUtils.isEmpty(msg) ? fragment.context.getString(ResourceLookup.StringRes.dcnNetworkError) : msg;
            Toast toast = Toast.makeText(fragment.context, error,
                                         Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        fragment.dismissLoading();
    }
}
