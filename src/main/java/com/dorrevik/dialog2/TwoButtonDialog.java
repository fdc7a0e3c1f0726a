/*
 * Shows a dialog with a message and up to two buttons whose text and listeners are set before
 * showing. onCreate reads the stored fields, hides each button whose text is empty, hides the
 * divider only when both are empty and hides an empty message. The dialog handles both button
 * clicks itself and forwards them to the matching listener with DialogInterface.BUTTON_NEGATIVE or
 * BUTTON_POSITIVE; it does not dismiss itself, leaving that to the listener.
 */
package com.dorrevik.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

public class TwoButtonDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button positiveButton;
    private String positiveText;
    private OnClickListener positiveListener;
    private TextView messageView;
    private String message;
    private Button negativeButton;
    private String negativeText;
    private OnClickListener negativeListener;
    private View divider;

    public TwoButtonDialog(Context context) {
        super(context, ResourceLookup.StyleRes.dcnDialogTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.LayoutRes.dcnTwoButtonDialog);
        Util.getScreenWidth(context);
        Util.getScreenHeight(context);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width comes from a dimension resource already converted to pixels for the screen
        // density, truncated to int.
        params.width = (int) context.getResources().getDimension(ResourceLookup.DimenRes.dcnDialogWidth);
        getWindow().setAttributes(params);
        positiveButton = (Button) findViewById(ResourceLookup.IdRes.dcnPositiveButton);
        positiveButton.setOnClickListener(this);
        // A button is shown whenever its text is non-empty, even with no listener set; tapping it
        // then does nothing.
        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
        }
        negativeButton = (Button) findViewById(ResourceLookup.IdRes.dcnNegativeButton);
        negativeButton.setOnClickListener(this);
        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
        }
        // 分隔线
        divider = (View) findViewById(ResourceLookup.IdRes.dcnButtonDivider);
        if (TextUtils.isEmpty(negativeText) && TextUtils.isEmpty(positiveText)) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        messageView = (TextView) findViewById(ResourceLookup.IdRes.dcnDialogContent);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    /**
     * 设置负按钮回调 Callback
     *
     * @param negativeText
     * @param listener
     */
    public void setNegativeButton(String negativeText, OnClickListener listener) {
        // The listener is read at click time, so changing it later takes effect, but the text and
        // visibility are applied only in onCreate when the dialog is first shown.
        this.negativeText = negativeText;
        this.negativeListener = listener;
    }

    /**
     * 设置正按钮回调 Callback
     *
     * @param positiveText
     * @param listener
     */
    public void setPositiveButton(String positiveText, OnClickListener listener) {
        // Same timing rule as setNegativeButton: the listener counts at click time, the text only
        // in onCreate.
        this.positiveListener = listener;
        this.positiveText = positiveText;
    }

    /**
     * Unlike the button setters, this also updates the view once onCreate has run.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so only the two button ids are acted on and any other id is
        // ignored.
        int id = v.getId();
        if (id == ResourceLookup.IdRes.dcnNegativeButton) {
            if (this.negativeListener != null) {
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        } else if (id == ResourceLookup.IdRes.dcnPositiveButton) {
            if (this.positiveListener != null) {
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }
}
