/*
 * When the verification-code dialog is cancelled, makes the fragment's clip background layout
 * visible again; the value 0 is View.VISIBLE.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;

final class AccountLoginVerifyCancelListener implements DialogInterface.OnCancelListener {

	AccountLoginVerifyCancelListener(AccountLoginResponseListener parent) {
		outer = parent;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		outer.outer.clipBgLayout.setVisibility(0);
	}

	final AccountLoginResponseListener outer;

}
