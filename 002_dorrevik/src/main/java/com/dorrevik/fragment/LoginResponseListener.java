/*
 * Handles the server's reply to a username and password login by branching on its message code.
 * Code 2001 reuses or builds the owner's shared verify dialog, gives it a VerifyLoginListener
 * holding the same credentials and shows it. Code 2000 stores the user on the owner and runs the
 * owner's login success path. Codes 3048, 3052 and 3049 go to the account error display. Any other
 * code, or a null reply, shows a message and reports code 2001 to the global login callback. Each
 * branch ends by dismissing the progress indicator.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.LoginCallbackHolder;
import com.dorrevik.util.R;
import com.dorrevik.widget.verify.VerifyDialog;

final class LoginResponseListener implements Response.Listener<UserTO> {
	private final String username;
	private final String password;
	final LoginFragment owner;

	LoginResponseListener(LoginFragment owner, String username, String password) {
		this.owner = owner;
		this.username = username;
		this.password = password;
	}

	private void handleLoginResult(UserTO user) {
		// A null reply is logged as code 0, so this log line cannot throw before the null checks
		// below.
		Log.d("com.dorrevik", new StringBuilder("result.msg_code = ").append(user == null ? 0 : user.getMsgCode()).toString());
		// Once the fragment is detached, nothing else runs, and the progress indicator is not
		// dismissed.
		if (owner.getActivity() == null) {
			return;
		}
		if (user != null
				&& user.getMsgCode() == 2001L) {
			if (owner.verifyDialog != null) {
				owner.verifyDialog.updateUser(user);
			} else {
				owner.verifyDialog = new VerifyDialog(owner.getActivity(),
						R.style.dcn_dialog_login, user);
			}
			owner.verifyDialog
					.setListener(new VerifyLoginListener(this,username, password));
			owner.showDialog(owner.verifyDialog, VerifyDialog.class.getName());

		} else if (user != null && user.getMsgCode() == 2000L) {
			owner.currentUser = user;
			Log.i("com.dorrevik", "success mUser");

			LoginFragment.handleLoginSuccess(owner,owner.currentUser);

			if (owner.verifyDialog != null) {
				owner.verifyDialog = null;
			}
		} else if (user != null && user.getMsgCode() == 3048L) {
			// Only the last argument differs between these three codes: 3048 passes 0, 3052 passes
			// 2 and 3049 passes 1.
			LoginFragment.showAccountError(owner,user, "", 0);
		} else if (user!=null && user.getMsgCode() == 3052L) {
			LoginFragment.showAccountError(owner,user, "", 2);
		} else if (user!=null && user.getMsgCode() == 3049L) {
			LoginFragment.showAccountError(owner,user, "", 1);
		} else {
			if (user != null && !TextUtils.isEmpty(user.getMsg())) {
				owner.showMessage(user.getMsg());
			} else {
				owner.showMessage(owner.context.getString(R.string.dcn_login_failed));
			}
			if (LoginCallbackHolder.callback != null) {
				// 其它失败情况(如服务器返回错误！)
				LoginCallbackHolder.callback.callback(2001,
						new LoginInfo(user == null ? "" : user.getMsg()));
			}
			if (owner.verifyDialog != null) {
				owner.verifyDialog = null;
			}
		}

		owner.dismissProgress();
	}

	@Override
	public final void onResponse(UserTO user) {
		handleLoginResult(user);
	}
}
