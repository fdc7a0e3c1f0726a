package com.dorrevik.fragment;

import android.view.View;

/**
 * Clear button: empties the username and password and returns focus to the username field.
 */
final class LoginFragment$3 implements android.view.View.OnClickListener {
	
	LoginFragment$3(LoginFragment loginFragment) {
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
