/*
 * Exposes methods that page script in a WebView can call, because each one is marked
 * @JavascriptInterface, and forwards every call to the RechargeFragment2 given to the constructor.
 * Script can show or hide a loading tip, report a result, close a dialog or go back. A result that
 * contains the token-error string opens a login dialog.
 */
package com.dorrevik.fragment;

import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.dorrevik.dialog.LoginDialog;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

public class UcenterRechargeBridge {
	
	private static final String TAG = UcenterRechargeBridge.class.getName();
	
	RechargeFragment2 mFragment;
	
	public UcenterRechargeBridge(RechargeFragment2 fragment) {
		this.mFragment = fragment;
	}
	
	@JavascriptInterface
	public void showTip(String text, int param) {
		// Only a param of 1 shows the tip; any other value makes the call do nothing.
		if (param == 1) {
			Log.i(TAG, "showTip showLoadingProgress");
			mFragment.showLoadingProgress(text, null);
		}
	}
	
	@JavascriptInterface
	public void hideTip(int msgType) {
		// msgType is not read, so every call dismisses the progress display.
		Log.i(TAG, "hideTip dismissLoadingProgress");
		mFragment.dismissLoadingProgress();
	}
	
	@JavascriptInterface
	public void onResult(String message) {
		// Null messages and messages not starting with "{" are ignored, and the rest are not
		// parsed: the token-error string is found by a plain substring match.
		if (null != message) {
			if (message.startsWith("{")) {
				String errorToken = mFragment.getAppContext().getString(R.string.dcn_token_error);
				if (message.contains(errorToken)) {
					// Token is no longer valid: ask the user to log in again
					LoginDialog loginDialog = new LoginDialog(mFragment.getActivity(), R.style.dcn_dialog_login);
					WindowManager.LayoutParams lp = loginDialog.getWindow().getAttributes();
	                // The width comes from Util.getInt, given the activity and the integer
	                // resource. The attributes are written back to the window before showDialog so
	                // the new width is applied.
	                lp.width = Util.getInt(mFragment.getActivity(), mFragment.getAppContext().getResources().getInteger(R.integer.dcn_dialog_width_scale_large));
	                loginDialog.getWindow().setAttributes(lp);
					mFragment.showDialog(loginDialog, LoginDialog.class.getName());
				}
			}
		}
	}
	
	@JavascriptInterface
	public void closeDialog() {
		mFragment.dismissDialog();
	}
	
	@JavascriptInterface
	public void goBack() {
		mFragment.onBackPressed();
	}

}
