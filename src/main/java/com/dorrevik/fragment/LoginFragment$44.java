package com.dorrevik.fragment;

import android.view.View;

final class LoginFragment$44 implements View.OnClickListener
{
  final LoginFragment loginFragment;

  LoginFragment$44(LoginFragment loginFragment) {
	  this.loginFragment = loginFragment;
  }

  @Override
  public final void onClick(View paramView) {
	  // Clearing the account also clears the avatar image.
	  loginFragment.accountInput.setText("");
	  loginFragment.avatarImage.setImageUrl("", null);
  }
}
