package com.dorrevik.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Wraps a prepared Dialog so it follows the fragment lifecycle; setDialog must be called before
 * the dialog is created.
 */
public final class DialogWrapperFragment extends DialogFragment {

	private Dialog dialog;
	private DialogInterface.OnCancelListener cancelListener;

	public final void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Returns the same dialog object each time; it is not rebuilt after recreation, so it is
		// null if never set.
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
