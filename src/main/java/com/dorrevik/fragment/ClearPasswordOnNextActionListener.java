/*
 * Editor-action listener that empties the password field when the keyboard's Next action fires on
 * the attached text view.
 */
package com.dorrevik.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ClearPasswordOnNextActionListener implements TextView.OnEditorActionListener {
  final LoginFragment loginFragment;

  ClearPasswordOnNextActionListener(LoginFragment loginFragment) {
    this.loginFragment = loginFragment;
  }

  @Override
  public final boolean onEditorAction(TextView paramTextView, int paramInt,
      KeyEvent paramKeyEvent) {
    if (paramInt == EditorInfo.IME_ACTION_NEXT) {
    	loginFragment.passwordInput.setText("");
    }
    // Returning false leaves the event unconsumed, so the default Next handling, such as moving
    // focus, still runs; any other action leaves the password untouched.
    return false;
  }
}
