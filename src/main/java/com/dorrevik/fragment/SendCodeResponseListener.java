/*
 * Handles the reply to a send-code request. On message code 2000 it routes by the account type
 * given at construction: type 1 posts handler message 100016, type 2 posts 100017 and type 3 asks
 * the owner to verify a captcha for the target. Other types do nothing. On any other reply it
 * shows the server message, or a fallback text, and reports that text to the global login callback
 * under code 2001.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;

final class SendCodeResponseListener implements
		Response.Listener<BaseTO> {
	private final int accountType;
	private final String target;
	final LoginFragment owner;

	SendCodeResponseListener(LoginFragment owner, int accountType, String target) {
		this.owner = owner;
		this.accountType = accountType;
		this.target = target;
	}

	private void handleSendCodeResult(BaseTO result) {
		if (owner.getActivity() == null) {
			return;
		}
		if (result != null && result.getMsgCode() == 2000) {
			Log.i("com.dorrevik", new StringBuilder("accountType = ").append(accountType).toString());
			if (1 == accountType) {
				owner.handler.sendEmptyMessage(100016);
			} else if (2 == accountType) {
				owner.handler.sendEmptyMessage(100017);
			} else if (3 == accountType) {
				owner.verifyCaptcha(target);
			}
		} else {
			String msg;
			// A null reply and an empty message both fall back to the send-code-failed string.
			if (result != null && !TextUtils.isEmpty(result.getMsg())) {
				msg = result.getMsg();
			} else {
				msg = owner.context.getString(ResourceLookup.StringRes.dcnSendCodeFailed);
			}
			owner.showToast(msg);
			if (CallbackHolder.loginCallbackListener != null) {
				// 发送验证码失败
				CallbackHolder.loginCallbackListener.callback(
						2001,
						new LoginInfo(msg));
			}
		}
		// Runs after both outcomes and clears requestPending. When the fragment is detached, the
		// early return skips this, so the flag stays set.
		owner.dismissProgress();
		owner.requestPending = false;
	}

	@Override
	public final void onResponse(BaseTO result) {
		handleSendCodeResult(result);
	}
}
