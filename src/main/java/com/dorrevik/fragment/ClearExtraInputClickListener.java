/*
 * Click handler that empties the fragment's extra input field; no other view on the screen
 * changes.
 */
package com.dorrevik.fragment;

import android.view.View;

final class ClearExtraInputClickListener
  implements View.OnClickListener
{
  final LoginFragment fragment;

  ClearExtraInputClickListener(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.extraInput.setText("");
  }
}
