package com.dorrevik.fragment;

import android.view.View;

/**
 * Clears both the first and the second input.
 */
final class AccountFragment$6
  implements View.OnClickListener
{
  final LoginFragment fragment;

  AccountFragment$6(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.phoneInput.setText("");
    this.fragment.registerPasswordInput.setText("");
  }
}
