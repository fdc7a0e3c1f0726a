/*
 * Reacts to a failed init request by hiding the loading view and showing a cancelable
 * connection-failed dialog. Its retry button, through GameInitRetryClickListener, calls
 * requestInitInfo again on the same helper.
 */
package com.dorrevik.fragment;

import com.android.volley.VolleyError;
import com.dorrevik.dialog.MessageDialog;
import com.dorrevik.util.ResourceLookup;

final class GameInitErrorListener implements
		com.android.volley.Response.ErrorListener {
	final InitHelper helper;

	GameInitErrorListener(InitHelper paramB) {
		this.helper = paramB;
	}

	@Override
	public void onErrorResponse(VolleyError paramt) {
		// The loading view is hidden before the dialog appears, and the VolleyError itself is
		// never inspected.
		this.helper.dismissLoading();
		MessageDialog messageDialog = new MessageDialog(this.helper.activity);
		messageDialog.setCancelable(true);
		messageDialog.setCanceledOnTouchOutside(false);
		messageDialog
				.setTitleText(this.helper.context
						.getString(ResourceLookup.StringRes.dcnInitConnectionFailedTitle));
		messageDialog
				.setMessageText(this.helper.context
						.getString(ResourceLookup.StringRes.dcnInitConnectionFailedMsg));
		messageDialog.setButton(this.helper.context
				.getString(ResourceLookup.StringRes.dcnInitRetry),
				180, new GameInitRetryClickListener(this));
		this.helper.showDialog(messageDialog, this.helper.cancelListener);
	}
}
