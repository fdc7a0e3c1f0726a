/*
 * Retry button handler for the init connection-failed dialog: it dismisses the dialog, then
 * requests init info again through the error listener's helper.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;

final class GameInitRetryClickListener implements
		DialogInterface.OnClickListener {
	final GameInitErrorListener errorListener;


	GameInitRetryClickListener(GameInitErrorListener paramB) {
		this.errorListener = paramB;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		paramDialogInterface.dismiss();
		this.errorListener.helper.requestInitInfo();
	}
}
