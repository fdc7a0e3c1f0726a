/*
 * Handles the reply to a registration request made from AccountFragment. On code 2000 the returned
 * UserTO becomes the fragment's current user and a success toast is shown. If the reply's next
 * action is "login", the fragment is asked to continue with that user through access$4400. Codes
 * 3048, 3052 and 3049 are routed to showRegisterError with a mode index. Any other outcome shows a
 * message and notifies the shared login callback with 2001. Progress is then hidden and
 * access$3400 runs.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.R;
import com.dorrevik.util.ShareListeners;
import com.dorrevik.util.Util;

final class RegisterResultListener implements Response.Listener {
    /**
     * Outer fragment whose currentUser, appContext and helper methods this listener reads and
     * writes.
     */
    final AccountFragment fragment;

    RegisterResultListener(final AccountFragment this$0) {
        fragment = this$0;
    }

    private void handleResponse(UserTO userTO) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (userTO != null && userTO.getCode() == 2000L) {
            fragment.currentUser = userTO;

            Util.showToast(fragment.getActivity(), fragment.appContext.getString(R.string.dcn_register_success));

            if ("login".equals(fragment.currentUser.getNextAction())) {
                AccountFragment.access$4400(fragment, fragment.currentUser);
            }

        } else if (userTO != null && userTO.getCode() == 3048L) {
            AccountFragment.showRegisterError(fragment, userTO, "", 0);
        } else if (userTO != null && userTO.getCode() == 3052L) {
            AccountFragment.showRegisterError(fragment, userTO, "", 2);
        } else if (userTO != null && userTO.getCode() == 3049L) {
            AccountFragment.showRegisterError(fragment, userTO, "", 1);
        } else {
            if (userTO != null && !TextUtils.isEmpty(userTO.getMessage())) {
                fragment.showMessage(userTO.getMessage());
            } else {
                fragment.showMessage(fragment.appContext.getString(R.string.dcn_send_code_failed));
            }
            if (ShareListeners.loginCallback != null)
                ShareListeners.loginCallback.callback(2001, new LoginInfo(userTO == null ? null : userTO.getMessage()));

        }
        fragment.dismissProgress();
        AccountFragment.access$3400(fragment);
    }

    @Override
    public final void onResponse(Object obj) {
        // A null reply skips every code check and lands in the final else branch.
        UserTO userTO = (UserTO) obj;
        // Nothing, including dismissProgress, runs once the fragment is detached.
        if (fragment.getActivity() == null) {
            return;
        }
        if (userTO != null && userTO.getCode() == 2000L) {
            // Stored before the next-action check, so currentUser is updated even when no
            // automatic login follows.
            fragment.currentUser = userTO;

            Util.showToast(fragment.getActivity(), fragment.appContext.getString(R.string.dcn_register_success));

            // The comparison is written with the constant first, so a null next action simply
            // skips the login step.
            if ("login".equals(fragment.currentUser.getNextAction())) {
                AccountFragment.access$4400(fragment, fragment.currentUser);
            }

        } else if (userTO != null && userTO.getCode() == 3048L) {
            // The three codes map to indices 0 (3048), 2 (3052) and 1 (3049); the order of the
            // checks is not the order of the indices.
            AccountFragment.showRegisterError(fragment, userTO, "", 0);
        } else if (userTO != null && userTO.getCode() == 3052L) {
            AccountFragment.showRegisterError(fragment, userTO, "", 2);
        } else if (userTO != null && userTO.getCode() == 3049L) {
            AccountFragment.showRegisterError(fragment, userTO, "", 1);
        } else {
            // The fallback string covers both a null reply and a reply with an empty message.
            if (userTO != null && !TextUtils.isEmpty(userTO.getMessage())) {
                fragment.showMessage(userTO.getMessage());
            } else {
                fragment.showMessage(fragment.appContext.getString(R.string.dcn_send_code_failed));
            }
            // The callback gets the raw server message, which may be null or empty even though the
            // user saw the fallback string.
            if (ShareListeners.loginCallback != null)
                ShareListeners.loginCallback.callback(2001, new LoginInfo(userTO == null ? null : userTO.getMessage()));

        }
        // Runs after every branch, including the error-page routes above.
        fragment.dismissProgress();
        AccountFragment.access$3400(fragment);
    }
 }
