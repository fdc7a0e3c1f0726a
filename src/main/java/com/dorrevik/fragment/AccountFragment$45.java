package com.dorrevik.fragment;

import android.view.View;

/**
 * Clears the account input and the error message.
 */
final class AccountFragment$45
  implements View.OnClickListener
{
  final LoginFragment fragment;

  AccountFragment$45(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.accountInput.setText("");
    this.fragment.avatarImage.setImageUrl("", null);
  }
}
