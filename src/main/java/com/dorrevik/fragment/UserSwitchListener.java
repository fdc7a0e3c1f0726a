/*
 * Handles the response to activating a chosen user. On code 2000 it closes a visible close-test
 * dialog, makes the stored user current and completes login with the stored broadcast flag. On
 * 3052 it switches a visible close-test dialog into verify mode, and otherwise it shows a centred
 * toast. Loading is hidden afterwards.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;

final class UserSwitchListener implements Response.Listener<BaseTO> {
    final LoginFragment fragment;
    /**
     * The user to switch to; the response is only a BaseTO, so the user object comes from the
     * caller.
     */
    private final UserTO user;
    private final boolean broadcast;

    UserSwitchListener(LoginFragment fragment, UserTO user, boolean broadcast) {
        this.fragment = fragment;
        this.user = user;
        this.broadcast = broadcast;
    }

    private void handleResult(BaseTO result) {
        if (fragment.getActivity() == null) {
            return;
        }

        if (result != null && result.getMsgCode() == 2000) {
            if (fragment.closeTestDialog != null
                    && fragment.closeTestDialog.isShowing()) {
                fragment.closeTestDialog.dismiss();
            }
            fragment.currentUser = user;
            fragment.completeLogin(user, broadcast);
        } else if (result != null && result.getMsgCode() == 3052) {
            if (fragment.closeTestDialog != null
                    && fragment.closeTestDialog.isShowing()) {
                fragment.closeTestDialog.showVerifyMode();
            }
        } else {
            // A null result or a blank message falls back to the activate-failed string.
            String msg = result == null || TextUtils.isEmpty(result.getMsg()) ? fragment.appContext
                    .getString(ResourceLookup.StringRes.dcnActivateFailed)
                    : result.getMsg();
            Toast toast = Toast.makeText(fragment.appContext, msg,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        fragment.dismissLoading();
    }

    @Override
    public void onResponse(BaseTO response) {
        handleResult(response);
    }
}
