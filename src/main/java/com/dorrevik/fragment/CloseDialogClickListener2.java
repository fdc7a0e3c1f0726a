/*
 * On click it calls close on the LoginFragment it was built with, ignoring the clicked view.
 */
package com.dorrevik.fragment;

import android.view.View;

final class CloseDialogClickListener2
  implements View.OnClickListener
{
  final LoginFragment fragment;

  CloseDialogClickListener2(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.close();
  }
}
