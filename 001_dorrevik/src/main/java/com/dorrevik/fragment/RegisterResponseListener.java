/*
 * Handles a registration reply for AccountFragment by branching on the UserTO message code. Code
 * 2000 logs in the new user with the phone number typed in the form; 2001 shows a verification
 * dialog whose submission goes through RegisterVerifyListener; 3048, 3052 and 3049 open notify
 * dialogs; any other reply shows the server message or a generic failure. The static getFragment
 * accessor lets the verify listener reach the fragment.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.verify.VerifyDialog;

/**
 * 注册请求返回后的正常处理。
 *
 */
class RegisterResponseListener implements Response.Listener {

    private final AccountFragment outer;

    RegisterResponseListener(AccountFragment accountFragment) {
        outer = accountFragment;
    }

    private void handleRegisterResponse(UserTO result) {
        if (outer.getActivity() == null) {
            return;
        }
        if (result == null) {
            outer.showError(outer.appContext.getString(R.string.dcn_register_failed));
        } else if (result != null && result.getMsgCode() == 2000) {
            Util.showToast(outer.getActivity(), outer.appContext.getString(R.string.dcn_register_success));
            outer.user = result;
            // The phone number comes from the on-screen field and overwrites any value in the
            // reply.
            outer.user.setPhone(outer.phoneEdit.getText().toString());
            outer.accountEdit.setText(outer.user.getUserName());
            outer.passwordEdit.setText(outer.user.getPassword());
            outer.loginSuccess(outer.user);
        } else if (result != null && result.getMsgCode() == 2001) {
            // The dialog is reused across repeated 2001 replies: an existing one receives the new
            // data, otherwise one is created, and in both cases a fresh listener is attached
            // before it is added.
            if (outer.verifyDialog != null) {
                outer.verifyDialog.updateData(result);
            } else {
                outer.verifyDialog = new VerifyDialog(outer.getActivity(),
                        R.style.dcn_dialog_login, result);
            }
            outer.verifyDialog.setListener(new RegisterVerifyListener(this));
            outer.addDialog(outer.verifyDialog, VerifyDialog.class.getName());
        } else if (result != null && result.getMsgCode() == 3048) {
            outer.showNotifyDialog(result, "", 0);
        } else if (result != null && result.getMsgCode() == 3052) {
            outer.showNotifyDialog(result, "", 2);
        } else if (result != null && result.getMsgCode() == 3049) {
            outer.showNotifyDialog(result, "", 1);
        } else {
            // result cannot be null here because the null case is handled by the first branch.
            String errorMsg = result.getMsg();
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = outer.appContext.getString(R.string.dcn_register_failed);
            }
            outer.showError(errorMsg);
        }
        outer.dismissProgress();
        outer.removeProgressDialog();
    }
    @Override
    public void onResponse(Object obj) {
        handleRegisterResponse((UserTO) obj);
    }

    static AccountFragment getFragment(RegisterResponseListener listener) {
        return listener.outer;
    }
}
