package com.dorrevik.fragment;

import android.view.View;

/**
 * Clears the password input and the error message.
 */
final class AccountFragment$47
  implements View.OnClickListener
{
  final LoginFragment fragment;

  AccountFragment$47(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.passwordInput.setText("");
    this.fragment.avatarImage.setImageUrl("", null);
  }
}
