package com.dorrevik.fragment;

import android.view.View;

/**
 * Clears only the third input.
 */
final class AccountFragment$7
  implements View.OnClickListener
{
  final LoginFragment fragment;

  AccountFragment$7(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.extraInput.setText("");
  }
}
