/*
 * Empties the password field whenever the watched editor fires the Next IME action.
 */
package com.dorrevik.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ClearPasswordOnNextListener
  implements TextView.OnEditorActionListener
{
  final LoginFragment fragment;

  ClearPasswordOnNextListener(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    if (paramInt == EditorInfo.IME_ACTION_NEXT)
      this.fragment.passwordInput.setText("");
    // Returning false leaves the action unconsumed, so the default Next handling still runs.
    return false;
  }
}
