package com.dorrevik.fragment;

import android.text.TextUtils;
import android.view.View;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.widget.verify.VerifyDialog;

/**
 * 自动登录请求返回后的正常处理。
 *
 */
class AutoLoginResponseListener implements Response.Listener {
    private final boolean showLoading;
    private final String input;
    private final boolean keepLogin;

    private final AccountFragment outer;

    AutoLoginResponseListener(AccountFragment accountFragment, boolean showLoading, String input) {
        outer = accountFragment;
        this.showLoading = showLoading;
        this.input = input;
        this.keepLogin = false;
    }

    /**
     * Handles the automatic login reply; pending message 100025 is cancelled first.
     */
    private void handleLoginResponse(UserTO result) {
        if (outer.getActivity() == null) {
            return;
        }
        outer.handler.removeMessages(100025);
        // Chooses which progress indicator to close based on how the login was started.
        if (showLoading) {
            outer.finishAutoLoginProgress();
        } else {
            outer.dismissProgress();
        }
        // With no input, the default account is put into the password field.
        if (TextUtils.isEmpty(input)) {
            outer.passwordEdit.setText(outer.defaultAccount);
        }
        // If checking was cleared meanwhile, the reply is dropped after the progress cleanup.
        if (!AccountFragment.checking) {
            return;
        }
        // Code 2001 shows the verify dialog, and cancelling it brings the empty view back.
        if (result != null && result.getMsgCode() == 2001) {
            if (outer.verifyDialog != null) {
                outer.verifyDialog.updateData(result);
            } else {
                outer.verifyDialog = new VerifyDialog(outer.getActivity(),
                        ResourceLookup.StyleRes.dcnDialogLogin, result);
            }
            outer.verifyDialog.setListener(new AutoLoginVerifyListener(this));
            outer.addDialog(outer.verifyDialog, VerifyDialog.class.getName(),
                    new AutoLoginCancelListener(this));
        } else if (result != null && result.getMsgCode() == 2000) {
            outer.user = result;
            // keepLogin is always false for this listener.
            outer.user.setKeepLogin(keepLogin);
            outer.loginSuccess(outer.user);
            if (outer.verifyDialog != null) {
                outer.verifyDialog = null;
            }
        } else if (result != null && result.getMsgCode() == 3048) {
            outer.showNotifyDialog(result, "", 0);
        } else if (result != null && result.getMsgCode() == 3052) {
            outer.showNotifyDialog(result, "", 2);
        } else if (result != null && result.getMsgCode() == 3049) {
            // Only type 1 receives the original input; the other notify dialogs get an empty
            // string.
            outer.showNotifyDialog(result, input, 1);
        } else {
            if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                outer.showError(result.getMsg());
            } else {
                outer.showError(outer.appContext.getString(ResourceLookup.StringRes.dcnLoginFailed));
            }
            // On failure, the password is cleared, the account list is refreshed and the empty
            // view is shown.
            outer.passwordEdit.setText("");
            outer.updateAccountAdapterAuto();
            outer.emptyView.setVisibility(View.VISIBLE);
            if (CallbackHolder.loginCallbackListener != null) {
                CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(result == null ? "" : result.getMsg()));
            }
            if (outer.verifyDialog != null) {
                outer.verifyDialog = null;
            }
        }
        // Checking is cleared on every path that reaches here, so a later reply is ignored.
        AccountFragment.checking = false;
    }
    @Override
    public void onResponse(Object obj) {
        handleLoginResponse((UserTO)obj);
    }

    static AccountFragment getFragment(AutoLoginResponseListener listener) {
        return listener.outer;
    }
}
