/*
 * Handles the server reply to an account login request and routes it by message code. Code 2001
 * asks for more verification: verify type 2 opens a captcha whose callback retries the login, and
 * any other type fills a verification-code dialog whose submit listener retries it. Code 2000
 * stores the user and completes the login. Codes 3048, 3052 and 3049 open the close-test dialog
 * with modes 0, 2 and 1. Any other code, or a null reply, shows an error, resets the login panel
 * and reports code 2001 to the registered login callback.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.GtVerifyTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.widget.gt.GeetestHelper;
import com.dorrevik.widget.verify.VerifyCodeDialog;
import com.dorrevik.widget.verify.VerifyDialog;

final class AccountLoginResponseListener implements Response.Listener {

    /**
     * loading decides which loading indicator is dismissed when the reply arrives; an empty
     * username makes the password field show the fragment's placeholder password.
     */
    AccountLoginResponseListener(LoginFragment loginFragment, boolean loading, String username) {
        outer = loginFragment;
		
		this.loading = loading;
		this.username = username;
		flag = false;
    }

    private void handleUser(UserTO userto)
    {
        // A reply that arrives after the fragment has lost its activity is ignored, leaving
        // loginRequesting and the loading UI untouched.
        if(outer.getActivity() == null)
            return;
        // Message 100025 is removed from the fragment handler first, so a pending message with
        // that id does not fire once a reply has arrived.
        outer.handler.removeMessages(100025);
        if(loading)
            outer.dismissLoadingDialog();
        else
            outer.dismissLoading();
        if(TextUtils.isEmpty(username))
            outer.passwordInput.setText(outer.placeholderPassword);
        // If loginRequesting is already false, the reply is dropped after the loading dialog is
        // dismissed, and the final hideLoadingIcon call is skipped.
        if(!LoginFragment.loginRequesting)
            return;
            if(userto != null && userto.getMsgCode() == 2001L)
            {
                if(userto.getVerifyType() == 2)
                {
                    GtVerifyTO gtverifyto = userto.getGtVerify();
                    GeetestHelper gtverifydialog = new GeetestHelper(outer);
                    Activity activity = outer.getActivity();
                    String gt = gtverifyto.getGt();
                    String challenge = gtverifyto.getChallenge();
                    boolean flag;
                    // The captcha gets true only when the server reports success 1; any other
                    // value passes false.
                    if(gtverifyto.getSuccess() == 1)
                        flag = true;
                    else
                        flag = false;
                    gtverifydialog.showCaptcha(activity, gt, challenge, flag, new AccountLoginCaptchaCallback(this, loading));
                } else
                {
                     // An existing dialog is reused with the new reply data, and the submit
                     // listener is replaced so that it points at this reply.
                     if(outer.verifyDialog != null)
                         outer.verifyDialog.setData(userto);
                     else
                         outer.verifyDialog = new VerifyCodeDialog(outer.getActivity(), ResourceLookup.StyleRes.dcnDialogStyle, userto);
                     outer.verifyDialog.setListener(new AccountLoginCodeSubmitListener(this));
                    outer.showDialog(outer.verifyDialog, VerifyDialog.class.getName(), new AccountLoginVerifyCancelListener(this));
               }
           } else
           if(userto != null && userto.getMsgCode() == 2000L)
           {
       		// The user's flag comes from this listener's flag field, which the constructor sets to
       		// false.
       		outer.currentUser = userto;
       		outer.currentUser.setFlag(flag);
       		outer.completeLogin(outer.currentUser, true);
       		// Dropping the dialog reference makes a later verification build a fresh dialog.
       		if(outer.verifyDialog != null)
       			outer.verifyDialog = null;
           } else
           if(userto != null && userto.getMsgCode() == 3048L)
               outer.showCloseTestDialog(userto, "", 0, true);
           else
           if(userto != null && userto.getMsgCode() == 3052L)
               outer.showCloseTestDialog(userto, "", 2, true);
           else
           if(userto != null && userto.getMsgCode() == 3049L)
               outer.showCloseTestDialog(userto, username, 1, true);
           else
           {
               String msg;
               if(userto != null && !TextUtils.isEmpty(userto.getMsg()))
                   outer.showToast(userto.getMsg());
               else
                   outer.showToast(outer.context.getString(ResourceLookup.StringRes.dcnLoginFailed));
               // On failure the password is cleared, any stored second verification is dropped and
               // the main login panel is brought back.
               outer.passwordInput.setText("");
               outer.secondVerifier = null;
               outer.clipBgLayout.setVisibility(View.VISIBLE);
               outer.changePanel(outer.mainLoginPanel);
               outer.mainPanel.setVisibility(View.VISIBLE);
               // The registered login callback, if there is one, receives code 2001 with the
               // server's message, or a fixed text when there was no reply.
               if(CallbackHolder.loginCallbackListener != null)
               {
                   if(userto == null)
                       msg = "\u672A\u77E5\u9519\u8BEF";
                   else
                       msg = userto.getMsg();
                   CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(msg));
               }
        	   if(outer.verifyDialog != null)
        		   outer.verifyDialog = null;
           }
            // Reached for every reply that gets past the loginRequesting check, so the flag is
            // cleared and the loading icon hidden whichever branch ran.
            LoginFragment.loginRequesting = false;
            outer.hideLoadingIcon();
    }

    @Override
    public final void onResponse(Object response) {
        // A response that is not a UserTO throws ClassCastException here.
        handleUser((UserTO) response);
    }

    final boolean loading;
    final String username;
    final LoginFragment outer;
    private final boolean flag;
}
