/*
 * Shows a clear button beside an EditText only while the field has focus and holds text, and
 * empties the field when that button is tapped. The constructor wires a focus listener on the
 * field and makes this helper the button's click listener. afterTextChanged applies the same
 * visibility rule, but only once this helper is added to the field as a TextWatcher. onClick
 * clears the field, refocuses it, then forwards the click.
 */
package com.dorrevik.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public final class ClearableEditHelper implements TextWatcher, View.OnClickListener {

    private View clearButton;

    private EditText editText;

    private View.OnClickListener clickListener;

    /**
     * clickListener may be null; when set, it runs after the field has been cleared and refocused.
     */
    public ClearableEditHelper(EditText editText, View clearButton, View.OnClickListener clickListener) {
        this.clearButton = clearButton;
        this.editText = editText;
        this.clickListener = clickListener;
        /**设置焦点变化监听*/
        View.OnFocusChangeListener l = new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                /**是否获得焦点，文本框是否有值*/
                if (ClearableEditHelper.this.editText.getText().length() > 0 && hasFocus) {
                    ClearableEditHelper.this.clearButton.setVisibility(View.VISIBLE);
                }else {
                    ClearableEditHelper.this.clearButton.setVisibility(View.GONE);
                }
            }
        };
        editText.setOnFocusChangeListener(l);
        clearButton.setOnClickListener(this);
    }
    /**实现TextWatcher*/
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        /**无焦点或输入内容为空时,隐藏删除按钮*/
        if (editText.isFocused() && editText.getText().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {
        // Clearing first means any text-change callback sees an empty field and hides the button
        // before the extra listener runs.
        editText.setText("");
        editText.requestFocus();
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

}
