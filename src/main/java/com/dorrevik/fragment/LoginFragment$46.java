package com.dorrevik.fragment;

import android.view.View;

final class LoginFragment$46 implements View.OnClickListener
{
  final LoginFragment loginFragment;

  LoginFragment$46(LoginFragment loginFragment)
  {
    this.loginFragment = loginFragment;
  }

  public final void onClick(View paramView)
  {
	  // Clearing the password also resets the avatar image.
	  loginFragment.passwordInput.setText("");
    
	  loginFragment.avatarImage.setImageUrl("", null);
  }
}
