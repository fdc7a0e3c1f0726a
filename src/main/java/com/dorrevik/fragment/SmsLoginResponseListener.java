/*
 * Handles the server reply to a phone-number login, with the same message-code routing as the
 * account login. Code 2001 opens a captcha or a verification-code dialog, whose callbacks repeat
 * the login with the account and password held here. Code 2000 stores the user and completes the
 * login, and 3048, 3052 and 3049 open the close-test dialog. Anything else shows a toast and
 * reports code 2001 to the login callback. Loading is dismissed for each reply handled while the
 * fragment has an activity.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.data.to.GtVerifyTO;
import com.dorrevik.data.to.UserTO;
import com.android.volley.Response;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.widget.gt.GeetestHelper;
import com.dorrevik.widget.verify.VerifyCodeDialog;
import com.dorrevik.widget.verify.VerifyDialog;

final class SmsLoginResponseListener implements Response.Listener {

	SmsLoginResponseListener(LoginFragment loginFragment, String account, String password) {
		outer = loginFragment;
		
		this.account = account;
		this.password = password;
	}

	private void handleUser(UserTO userto) {
		new StringBuilder("result.msg_code = ").append(userto == null ? 0L : userto.getMsgCode());
		// Without an activity the reply does nothing at all, including the loading dismissal at
		// the end.
		if (outer.getActivity() == null)
			return;
		if (userto != null && userto.getMsgCode() == 2001L) {
			if (userto.getVerifyType() == 2) {
				GtVerifyTO gtverifyto = userto.getGtVerify();
				GeetestHelper gtverifydialog = new GeetestHelper(outer);
				Activity activity = outer.getActivity();
				String gt = gtverifyto.getGt();
				String challenge = gtverifyto.getChallenge();
				boolean flag;
				if (gtverifyto.getSuccess() == 1)
					flag = true;
				else
					flag = false;
				// The account and password are passed into the captcha callback because the retry
				// needs them again.
				gtverifydialog.showCaptcha(activity, gt, challenge, flag, new SmsLoginCaptchaCallback(this, account, password));
			} else {
				if (outer.verifyDialog != null) {
					outer.verifyDialog.setData(userto);
				} else {
					outer.verifyDialog = new VerifyCodeDialog(outer.getActivity(), ResourceLookup.StyleRes.dcnDialogStyle, userto);
				}
				// The submit listener is replaced on each reply so that it carries this reply's
				// account and password.
				outer.verifyDialog.setListener(new SmsLoginCodeSubmitListener(this, account, password));
				outer.showDialog(outer.verifyDialog, VerifyDialog.class.getName());
			}
		} else if (userto != null && userto.getMsgCode() == 2000L) {
			outer.currentUser = userto;
			new StringBuilder("success mUser token= ").append(outer.currentUser.getAccessToken());
            outer.completeLogin(outer.currentUser, true);
            // Clearing the reference makes a later verification build a new dialog instead of
            // reusing this one.
            if(outer.verifyDialog != null){
            	outer.verifyDialog = null;
            }
		} else if (userto != null && userto.getMsgCode() == 3048L) 
		{
			outer.showCloseTestDialog(userto, "", 0, true);
		} else if (userto != null && userto.getMsgCode() == 3052L) 
		{
			outer.showCloseTestDialog(userto, "", 2, true);
		} else if (userto != null && userto.getMsgCode() == 3049L) {
			outer.showCloseTestDialog(userto, "", 1, true);
		} else {
			if(userto != null && !TextUtils.isEmpty(userto.getMsg())){
				outer.showToast(userto.getMsg());
			}else{
				outer.showToast(outer.context.getString(ResourceLookup.StringRes.dcnLoginFailed));
			}
			if(CallbackHolder.loginCallbackListener != null){
				// A null reply reports an empty message rather than a fixed text.
				CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(userto != null ? userto.getMsg() : ""));
			}
			if(outer.verifyDialog != null){
        		outer.verifyDialog = null;
			}
		}
		outer.dismissLoading();
	}

	@Override
	public final void onResponse(Object response) {
		handleUser((UserTO) response);
	}
	
	private final String account;
	private final String password;
	final LoginFragment outer;
}
