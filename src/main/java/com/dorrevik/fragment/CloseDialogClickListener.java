/*
 * Click handler whose only job is to call close on the owning LoginFragment.
 */
package com.dorrevik.fragment;

import android.view.View;

final class CloseDialogClickListener
  implements View.OnClickListener
{
  final LoginFragment fragment;

  CloseDialogClickListener(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.close();
  }
}
