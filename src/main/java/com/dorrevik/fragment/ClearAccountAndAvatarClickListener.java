/*
 * Click handler that empties the account field and resets the avatar image, because the avatar
 * shown depends on the account typed.
 */
package com.dorrevik.fragment;

import android.view.View;

final class ClearAccountAndAvatarClickListener implements View.OnClickListener
{
  final LoginFragment loginFragment;

  ClearAccountAndAvatarClickListener(LoginFragment loginFragment) {
	  this.loginFragment = loginFragment;
  }

  @Override
  public final void onClick(View paramView) {
	  loginFragment.accountInput.setText("");
	  loginFragment.avatarImage.setImageUrl("", null);
  }
}
