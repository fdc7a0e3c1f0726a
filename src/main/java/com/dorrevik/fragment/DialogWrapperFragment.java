package com.dorrevik.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Wraps a prepared Dialog so it follows the fragment lifecycle; setDialog must be called before
 * the dialog is created, and an instance the system recreates without one shows nothing.
 */
public final class DialogWrapperFragment extends DialogFragment {

	private Dialog dialog;
	private DialogInterface.OnCancelListener cancelListener;

	public final void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Returns the same dialog object each time; it is not rebuilt after recreation, so a
		// recreated fragment has none and shows nothing rather than a null dialog.
		if (dialog == null) {
			setShowsDialog(false);
		}
		return dialog;
	}

	public final void onCancel(DialogInterface dialog) {
		// The cancel callback is optional, and with none set, cancel does nothing more.
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}

	public final void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}
}
