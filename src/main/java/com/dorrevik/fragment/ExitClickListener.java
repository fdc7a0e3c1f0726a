/*
 * Dialog button handler that dismisses the dialog and then finishes the game activity through the
 * Dorrevik singleton.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;

import com.dorrevik.Dorrevik;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final InitInfoListener outer;
	ExitClickListener(InitInfoListener initInfoListener) {
		outer = initInfoListener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Dorrevik dorrevik = Dorrevik.getInstance();
		// If no instance is available, the dialog is still dismissed but nothing is finished.
		if (dorrevik != null) {
			dorrevik.finishGameActivity();
		}
	}
}
