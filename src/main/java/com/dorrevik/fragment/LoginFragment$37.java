package com.dorrevik.fragment;

import android.view.View;

/**
 * Click handler that only closes the hosting activity.
 */
final class LoginFragment$37 implements View.OnClickListener {
  final LoginFragment loginFragment;

  LoginFragment$37(LoginFragment loginFragment) {
	  this.loginFragment = loginFragment;
  }

  @Override
  public final void onClick(View v) {
	  loginFragment.finishActivity();
  }
}
