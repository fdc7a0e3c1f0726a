package com.dorrevik.fragment;

import android.view.View;

/**
 * Clears both the first and the second input.
 */
final class AccountFragment$6
  implements View.OnClickListener
{
  final AccountFragment fragment;

  AccountFragment$6(AccountFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.firstInput.setText("");
    this.fragment.secondInput.setText("");
  }
}
