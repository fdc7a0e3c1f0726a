/*
 * Click handler that empties the password field and resets the avatar image URL with a null
 * loader, leaving the account field as it is.
 */
package com.dorrevik.fragment;

import android.view.View;

final class ClearPasswordAndAvatarClickListener implements View.OnClickListener
{
  final LoginFragment loginFragment;

  ClearPasswordAndAvatarClickListener(LoginFragment loginFragment)
  {
    this.loginFragment = loginFragment;
  }

  public final void onClick(View paramView)
  {
	  loginFragment.passwordInput.setText("");
    
	  loginFragment.avatarImage.setImageUrl("", null);
  }
}
