/*
 * Handles the parsed sign-in reply after hiding the loading indicator. A success code marks the
 * user signed, saves it and updates the sign control, task view and dialog. Any other code only
 * shows the server's message in a toast.
 */
package com.dorrevik.fragment;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.dorrevik.data.to.SignResult;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

final class SignResponseListener implements Response.Listener<SignResult> {
	final SignClickListener clickListener;

	SignResponseListener(SignClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onResponse(SignResult result) {
		UserCenterFragment fragment = clickListener.fragment;
		fragment.dismissLoading();
		// 2000 is the server's success code
		if (result.getCode() == 2000L) {
			fragment.signText.setBackgroundResource(ResourceLookup.DrawableRes.dcnSignedBackground);
			fragment.signText.setText(fragment.getResources().getString(ResourceLookup.StringRes.dcnSignedText));
			// Replacing the click listener makes later taps open the details page instead of
			// sending another sign-in request.
			fragment.signLayout.setOnClickListener(new SignDetailClickListener(this));
			fragment.user.setSignStatus(1);
			fragment.user.getTask().setFinishedCount(fragment.user.getTask().getFinishedCount() + 1);
			Util.saveUser(fragment.getAppContext(), fragment.user);
			fragment.updateTaskView();
			fragment.showSignDialog(result);
			return;
		}
		Toast.makeText(fragment.getAppContext(), result.getMessage(), Toast.LENGTH_LONG).show();
	}
}
