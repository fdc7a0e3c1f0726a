/*
 * On focus changes, the clear button shows only when the content field gains focus while holding
 * text; losing focus or empty text hides it.
 */
package com.dorrevik.fragment;

import android.view.View;

final class ContentInputFocusListener
  implements View.OnFocusChangeListener
{
  final LoginFragment fragment;

  ContentInputFocusListener(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    if ((this.fragment.contentInput.getText().length() > 0) && (paramBoolean))
    {
      this.fragment.clearButton.setVisibility(View.VISIBLE);
      return;
    }
    this.fragment.clearButton.setVisibility(View.GONE);
  }
}
