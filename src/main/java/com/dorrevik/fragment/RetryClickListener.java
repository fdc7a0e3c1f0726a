/*
 * Retry button handler that dismisses the dialog, then asks the outer listener's helper to request
 * the init info again.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
	final GameInitInfoListener outer;
	RetryClickListener(GameInitInfoListener initInfoListener) {
		outer = initInfoListener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		outer.initHelper.requestInitInfo();
	}
}
