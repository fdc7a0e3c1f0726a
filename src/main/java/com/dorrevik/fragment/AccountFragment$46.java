package com.dorrevik.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * On the Next action (5), the password is cleared so the field starts empty.
 */
final class AccountFragment$46
  implements TextView.OnEditorActionListener
{
  final LoginFragment fragment;

  AccountFragment$46(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    if (paramInt == 5)
      this.fragment.passwordInput.setText("");
    // Returning false keeps the default action behaviour, such as moving focus.
    return false;
  }
}
