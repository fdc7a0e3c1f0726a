package com.dorrevik.fragment;

import android.view.View;

final class LoginFragment$7 implements View.OnClickListener
{
  final LoginFragment loginFragment;

  LoginFragment$7(LoginFragment loginFragment)
  {
	  this.loginFragment = loginFragment;
  }

  /**
   * Empties the extra input field.
   */
  public final void onClick(View v)
  {
	  loginFragment.extraInput.setText("");
  }
}
