package com.dorrevik.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * An input field's clear button (see ClearableEditHelper) with a further watcher of its text.
 */
public final class InputWatcher implements TextWatcher {

    private final ClearableEditHelper clearHelper;

    private final TextWatcher watcher;

    /**
     * @param watcher told of every text change after the clear button, or null
     */
    public InputWatcher(EditText editText, View clearButton, TextWatcher watcher) {
        // The clear button is driven by this helper; the text watcher is held separately and
        // called after it.
        this.clearHelper = new ClearableEditHelper(editText, clearButton, null);
        this.watcher = watcher;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // In all three callbacks the clear helper goes first and the watcher second; keep that
        // order the same in each.
        clearHelper.beforeTextChanged(s, start, count, after);
        // A null watcher leaves only the clear button's behaviour.
        if (watcher != null) {
            watcher.beforeTextChanged(s, start, count, after);
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        clearHelper.onTextChanged(s, start, before, count);
        if (watcher != null) {
            watcher.onTextChanged(s, start, before, count);
        }
    }

    public void afterTextChanged(Editable s) {
        clearHelper.afterTextChanged(s);
        if (watcher != null) {
            watcher.afterTextChanged(s);
        }
    }
}
