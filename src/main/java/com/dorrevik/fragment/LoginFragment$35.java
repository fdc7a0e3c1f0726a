package com.dorrevik.fragment;

import android.view.View;

/**
 * Closes the hosting activity on click; nothing else happens.
 */
final class LoginFragment$35 implements View.OnClickListener {
  final LoginFragment loginFragment;

  LoginFragment$35(LoginFragment loginFragment) {
	  this.loginFragment = loginFragment;
  }

  @Override
  public final void onClick(View paramView) {
	  loginFragment.finishActivity();
  }
}
