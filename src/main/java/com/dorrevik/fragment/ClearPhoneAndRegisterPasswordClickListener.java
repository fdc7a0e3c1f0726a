/*
 * Click handler that empties the phone field and the register-password field in one step, leaving
 * the login account and password fields unchanged.
 */
package com.dorrevik.fragment;

import android.view.View;

final class ClearPhoneAndRegisterPasswordClickListener implements View.OnClickListener
{
  final LoginFragment loginFragment;

  ClearPhoneAndRegisterPasswordClickListener(LoginFragment loginFragment)
  {
	  this.loginFragment = loginFragment;
  }

  public final void onClick(View paramView)
  {
	  loginFragment.phoneInput.setText("");
    
	  loginFragment.registerPasswordInput.setText("");
  }
}
