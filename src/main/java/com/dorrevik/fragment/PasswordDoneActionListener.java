package com.dorrevik.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * On the keyboard's done action, hides the soft keyboard and calls LoginFragment.loginWithSavedAccount with false.
 */
final class PasswordDoneActionListener implements TextView.OnEditorActionListener {
   PasswordDoneActionListener(LoginFragment fragment) {
      this.outer = fragment;
   }

   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      boolean handled = false;
      // Other actions return false, so default handling still applies.
      if(actionId == EditorInfo.IME_ACTION_DONE) {
         ((InputMethodManager)view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
         // The keyboard is hidden before login starts. Only IME_ACTION_DONE is consumed, and an
         // Enter key that reports another action id is not.
         this.outer.loginWithSavedAccount(false);
         handled = true;
      }

      return handled;
   }

   final LoginFragment outer;
}
