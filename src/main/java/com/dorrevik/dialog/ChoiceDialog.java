/*
 * A two-button confirmation dialog built from the payment-exit layout: one button reports a
 * positive choice to a listener the caller supplies, and the other just closes the dialog.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorrevik.util.ResourceLookup;

public class ChoiceDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private LayoutInflater inflater;

    private Button confirmButton;

    private Button cancelButton;

    private DialogInterface.OnClickListener callback;

    private View view;

    public ChoiceDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        view = inflater.inflate(ResourceLookup.LayoutRes.dcnPaymentExitDialog, null);
        this.setContentView(view);

        confirmButton = (Button) view.findViewById(ResourceLookup.IdRes.dcnPaymentCancelButton);
        confirmButton.setOnClickListener(this);

        cancelButton = (Button) view.findViewById(ResourceLookup.IdRes.dcnPaymentContinueButton);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id;
        // The view with id dcnPaymentCancelButton is the one that reports BUTTON_POSITIVE. It does
        // not dismiss the dialog, so the listener must close it if needed; with no listener set,
        // the tap does nothing.
        if ((id = v.getId()) == ResourceLookup.IdRes.dcnPaymentCancelButton) {
             if (null != callback) {
             callback.onClick(this, DialogInterface.BUTTON_POSITIVE);
             }
        } else if (id == ResourceLookup.IdRes.dcnPaymentContinueButton) {
             dismiss();//取消
        }
    }

    public final void setCallback(DialogInterface.OnClickListener l) {
        callback = l;
    }
}
