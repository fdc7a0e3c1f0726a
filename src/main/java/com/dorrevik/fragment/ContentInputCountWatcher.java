/*
 * After each edit of the content field, it shows the clear button only while the field has focus
 * and text. It also writes the current length into the count label through a format string
 * resource.
 */
package com.dorrevik.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dorrevik.util.ResourceLookup;

final class ContentInputCountWatcher
  implements TextWatcher
{
  final LoginFragment fragment;

  ContentInputCountWatcher(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  public final void afterTextChanged(Editable paramEditable)
  {
    int i = this.fragment.contentInput.getText().length();
    // Both conditions matter: deleting the last character while focused gives length 0, which
    // hides the button.
    if ((this.fragment.contentInput.isFocused()) && (i > 0))
      this.fragment.clearButton.setVisibility(View.VISIBLE);
    else
      this.fragment.clearButton.setVisibility(View.GONE);
    // A length of 12 passes the single argument 12 to the format resource.
    String str = this.fragment.appContext.getString(ResourceLookup.StringRes.dcnInputLengthFormat, new Object[] { Integer.valueOf(i) });
    this.fragment.countText.setText(str);
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
