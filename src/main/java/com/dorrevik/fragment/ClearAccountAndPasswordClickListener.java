/*
 * Clears the account and password inputs on click and moves focus to the account input, ready for
 * a new entry.
 */
package com.dorrevik.fragment;

import android.view.View;

final class ClearAccountAndPasswordClickListener implements android.view.View.OnClickListener {
	
	ClearAccountAndPasswordClickListener(LoginFragment loginFragment) {
		outer = loginFragment;
	}
	
	@Override
	public final void onClick(View view) {
		outer.accountInput.setText("");
		outer.passwordInput.setText("");
		outer.accountInput.requestFocus();
	}
	
	final LoginFragment outer;
}
