/*
 * Routes a login or code-registration reply by its message code. A 2001 reply for a listener
 * holding an account starts human verification, either a gt captcha or the shared verify-code
 * dialog, and their callbacks later call loginByPhoneNumAndCode on the UI thread. Code 2000
 * completes login; 3048, 3052 and 3049 open the close-test dialog; anything else reports an error.
 * The fragment fields verifyDialog, secondVerifier, currentUser and requestPending are read and
 * written here and by sibling listeners.
 */
package com.dorrevik.fragment;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.data.to.GtVerifyTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.Util;
import com.dorrevik.widget.gt.GeetestHelper;
import com.dorrevik.widget.verify.VerifyCodeDialog;
import com.dorrevik.widget.verify.VerifyCodePanel;

/**
 * 登录响应监听器
 * Built with one argument it handles the reply of a registration with a code; built with the
 * account and password it handles a login reply and can retry it after human verification.
 */
final class LoginResponseListener implements Response.Listener {
    /**
     * Null when built with the one-argument constructor, and that null is what excludes a reply
     * from verification and sets newAccountRegistered.
     */
    private final String account;      // 账户名
    private final String password;     // 密码
    final LoginFragment fragment;       // 父Fragment的引用

    /**
     * No credentials are kept, so a 2001 reply to this listener falls through to the generic error
     * branch instead of starting verification.
     */
    LoginResponseListener(LoginFragment loginfragment) {
        this(loginfragment, null, null);
    }

    LoginResponseListener(LoginFragment fragment, String account, String password) {
        this.fragment = fragment;
        this.account = account;
        this.password = password;
    }

    @Override
    public final void onResponse(Object responseObject) {
        final UserTO result = (UserTO) responseObject;

        new StringBuilder().append("result.msg_code = ").append((result == null ? 0 : result.getMsgCode()));
        // Stops early once the fragment has no activity, leaving loading and requestPending
        // untouched.
        if (fragment.getActivity() == null) {
            return;
        }

        // Only a listener holding an account can verify and retry, because the retry resends the
        // stored account and password.
        if (account != null && result != null && result.getMsgCode() == 2001L) {
            // 需要验证，而且是极限验证
            if (result.getVerifyType() == 2) {
                // The gt data is read without a null check, so a type-2 reply has to carry it.
                GtVerifyTO to = result.getGtVerify();
                GeetestHelper geetestHelper = new GeetestHelper(fragment);
                // The mode flag passed to the captcha is true only when the server sends
                // captchaMode 1.
                geetestHelper.showCaptcha(fragment.getActivity(), to.getCaptchaId(), to.getChallenge(), to.getCaptchaMode() == 1,
                        new GeetestHelper.GeetestCallback() {

                            // Failure and cancel reset the same state: any stored second-verify
                            // data is dropped and the main login panel and its background are
                            // shown again.
                            @Override
                            public void onFailure() {
                                fragment.secondVerifier = null;
                                fragment.mainPanel.setVisibility(View.VISIBLE);
                                fragment.changePanel(fragment.mainLoginPanel);
                                fragment.clipBgLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onSuccess(String geetest_challenge, String geetest_validate,
                                    String geetest_seccode) {
                                // Packs the three values returned by the captcha into the
                                // second-verify request.
                                GtSecondVerifyTO reqbean = new GtSecondVerifyTO();
                                reqbean.setGeetestChallenge(geetest_challenge);
                                reqbean.setGeetestValidate(geetest_validate);
                                reqbean.setGeetestSeccode(geetest_seccode);
                                // 带上geetest的参数进行登录
                                if (fragment.getActivity() == null) {
                                    return;
                                }
                                // runOnUiThread makes the retry run on the UI thread, whichever
                                // thread delivers the captcha callback.
                                fragment.getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (fragment.getActivity() == null) {
                                            return;
                                        }
                                        // This retry sends an empty code and the fresh gt payload
                                        // rather than the fragment's secondVerifier.
                                        fragment.loginByPhoneNumAndCode(account, password, "", reqbean);
                                    }
                                });
                            }

                            @Override
                            public void onCancel2() {
                                fragment.secondVerifier = null;
                                fragment.mainPanel.setVisibility(View.VISIBLE);
                                fragment.changePanel(fragment.mainLoginPanel);
                                fragment.clipBgLayout.setVisibility(View.VISIBLE);
                            }
                        });
            } else {

                // One VerifyCodeDialog is reused across replies: an existing one is refreshed with
                // the new reply, otherwise one is created. The success and error branches below
                // set the field back to null.
                if (fragment.verifyDialog != null) {
                    fragment.verifyDialog.setData(result);
                } else {
                    fragment.verifyDialog = new VerifyCodeDialog(fragment.getActivity(),
                                                       ResourceLookup.StyleRes.dcnDialogStyle, result);
                }
                // The listener is replaced each time, so a submit on the reused dialog retries
                // with this listener's account and password.
                fragment.verifyDialog.setListener(new VerifyCodePanel.OnCodeSubmitListener() {


                    @Override
                    public void onSubmit(final String result) {
                        fragment.getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (fragment.getActivity() == null) {
                                    return;
                                }
                                // The typed code goes to the fragment handler as
                                // MSG_HANDLER_RESULT before the retry starts.
                                Message msg = Message.obtain(fragment.handler,
                                                             LoginFragment.MSG_HANDLER_RESULT,
                                                             result);
                                fragment.handler.sendMessage(msg);
                                // Retries using whatever second-verify data the fragment currently
                                // holds, which may be null; the entered code goes with it.
                                fragment.loginByPhoneNumAndCode(account, password, result, fragment.secondVerifier);
                            }
                        });
                    }
                });

                // The dialog is shown under its class name as tag.
                fragment.showDialog(fragment.verifyDialog, VerifyCodeDialog.class.getName());
            }

        } else if (result != null && result.getMsgCode() == 2000L) {
            // currentUser is set first because showRegisterToast and completeLogin are handed the
            // fragment's copy.
            fragment.currentUser = result;
            // A reply to the one-argument listener has no account, so it is flagged as a new
            // registration.
            fragment.newAccountRegistered = account == null;
            fragment.showRegisterToast(fragment.context, fragment.currentUser);
            Util.showToast(fragment.getActivity(),
                    fragment.context.getString(ResourceLookup.StringRes.dcnLoginSuccessString));
            new StringBuilder().append("success mUser token= ").append((fragment.currentUser.getToken()));
            fragment.completeLogin(fragment.currentUser, true);
            // Dropping the dialog after success means a later verification builds a new one.
            if (fragment.verifyDialog != null) {
                fragment.verifyDialog = null;
            }
        } else if (result != null && result.getMsgCode() == 3048L) {
            // Each of the three codes opens the close-test dialog with its own mode: 3048 gives 0,
            // 3052 gives 2 and 3049 gives 1, all with true as the last argument.
            fragment.showCloseTestDialog(result, "", 0, true);
        } else if (result != null && result.getMsgCode() == 3052L) {
            fragment.showCloseTestDialog(result, "", 2, true);
        } else if (result != null && result.getMsgCode() == 3049L) {
            fragment.showCloseTestDialog(result, "", 1, true);
        } else {
            // The server message is preferred; a null reply or an empty message shows the generic
            // failure string.
            if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                fragment.showToast(result.getMsg());
            } else {
                fragment.showToast(fragment.context
                        .getString(ResourceLookup.StringRes.dcnRequestFailed));
            }
            // Only while the identity panel is shown: 3041 moves to the verify panel, 3054 stays
            // put, and any other code or a null reply moves to the register panel.
            if (fragment.currentPanel == fragment.identityPanel) {
                if (result != null && 3041L == result.getMsgCode()) {
                    fragment.changePanel(fragment.verifyPanel);
                } else if (result == null || 3054L != result.getMsgCode()) {
                    fragment.changePanel(fragment.registerPanel);
                }
            }

            if (CallbackHolder.loginCallbackListener != null) {
                // A null reply is reported as "未知错误" (unknown error); otherwise the reply's
                // message is passed on, and it may be empty.
                String msg = "未知错误";
                if (result != null) {
                    msg = result.getMsg();
                }
                CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(msg));
            }
            if (fragment.verifyDialog != null) {
                fragment.verifyDialog = null;
            }
        }
        // Also runs after a verification branch, so loading is dismissed and requestPending
        // cleared while the captcha or dialog is still open.
        fragment.dismissLoading();
        fragment.requestPending = false;
    }
}
