/*
 * Updates the input controls after each edit of the fragment's content field: the clear button is
 * shown only while the field has focus and holds text, and the count label is refilled with the
 * current length.
 */
package com.dorrevik.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dorrevik.util.ResourceLookup;

final class InputCountWatcher implements TextWatcher {
    final LoginFragment fragment;           // 父fragment的引用
    InputCountWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        int _Count = fragment.contentInput.getText().length();
        if (fragment.contentInput.isFocused() && _Count > 0) {
            fragment.clearButton.setVisibility(View.VISIBLE);
        } else {
            fragment.clearButton.setVisibility(View.GONE);
        }
        // The length is passed as a format argument, so 12 typed characters fill the string
        // resource's placeholder with 12.
        String src = fragment.context
                .getString(ResourceLookup.StringRes.dcnInputCount, _Count);
        fragment.countText.setText(src);
    }
}
