/*
 * Handles the server reply to activating a user from LoginFragment. On code 2000 it closes the
 * closeTestDialog if it is showing, records the captured user as currentUser and completes the
 * login. Code 3052 switches a showing dialog into verify mode. Any other reply shows a centered
 * toast with the server message or the dcnActivateFailed fallback. Progress is hidden at the end
 * unless the fragment was already detached.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;

final class UserActivateResponseListener implements Response.Listener {
    final LoginFragment fragment;
    /**
     * The user captured at construction. On success this object, not any data in the reply,
     * becomes currentUser and is passed to completeLogin.
     */
    private final UserTO user;

    UserActivateResponseListener(final LoginFragment outer, final UserTO userto) {
        fragment = outer;
        user = userto;
    }

    private void handleResponse(BaseTO baseto) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (baseto != null && baseto.getCode() == 2000)
        {
            if (fragment.closeTestDialog != null && fragment.closeTestDialog.isShowing())
            {
                fragment.closeTestDialog.dismiss();
            }
            fragment.currentUser = user;
            fragment.completeLogin(user, true);
        } else {
            if (baseto != null && baseto.getCode() == 3052)
            {
                if ((fragment.closeTestDialog != null) && (fragment.closeTestDialog.isShowing())) {
                    fragment.closeTestDialog.showVerifyMode();
                }
            } else {
                String str = baseto == null ? null : baseto.getMessage();
                if (TextUtils.isEmpty(str)) {
                    str = fragment.appContext.getString(ResourceLookup.StringRes.dcnActivateFailed);
                }
                Toast toast = Toast.makeText(fragment.appContext, str, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        fragment.dismissProgress();
    }

    @Override
    public final void onResponse(Object basetoObj) {
        BaseTO baseto = (BaseTO) basetoObj;
        // A detached fragment returns before dismissProgress, so progress is left as is.
        if (fragment.getActivity() == null) {
            return;
        }
        if (baseto != null && baseto.getCode() == 2000)
        {
            // The dialog is closed before the login completes.
            if (fragment.closeTestDialog != null && fragment.closeTestDialog.isShowing())
            {
                fragment.closeTestDialog.dismiss();
            }
            // currentUser is set before completeLogin runs.
            fragment.currentUser = user;
            fragment.completeLogin(user, true);
        } else {
            if (baseto != null && baseto.getCode() == 3052)
            {
                // If the dialog is null or not showing, a 3052 reply changes nothing visible; only
                // the progress dismissal below follows.
                if ((fragment.closeTestDialog != null) && (fragment.closeTestDialog.isShowing())) {
                    fragment.closeTestDialog.showVerifyMode();
                }
            } else {
                // Covers a null reply and any code other than 2000 or 3052 that has an empty
                // message.
                String str = baseto == null ? null : baseto.getMessage();
                if (TextUtils.isEmpty(str)) {
                    str = fragment.appContext.getString(ResourceLookup.StringRes.dcnActivateFailed);
                }
                Toast toast = Toast.makeText(fragment.appContext, str, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        // Runs after all three outcomes, including the success path that has already started
        // completeLogin.
        fragment.dismissProgress();
    }
}
