package com.dorrevik.fragment;

import android.content.DialogInterface;

/**
 * Cancelling the verify dialog makes the login layout visible again.
 */
final class LoginFragment$29$3 implements DialogInterface.OnCancelListener {

	LoginFragment$29$3(LoginFragment$29 parent) {
		outer = parent;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		// 0 is View.VISIBLE.
		outer.outer.clipBgLayout.setVisibility(0);
	}

	final LoginFragment$29 outer;

}
