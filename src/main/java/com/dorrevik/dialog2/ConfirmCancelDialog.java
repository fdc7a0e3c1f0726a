/*
 * Shows a confirm and a cancel button from an inflated layout; confirm is forwarded to a
 * caller-set DialogInterface listener as BUTTON_POSITIVE, while cancel just dismisses.
 */
package com.dorrevik.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorrevik.util.ResourceLookup;

/**
 * 选择确定与取消
 *
 */
public class ConfirmCancelDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private Button confirmButton;
    private Button cancelButton;

    private DialogInterface.OnClickListener confirmListener;

    /**
     * @param context 上下文
     * @param theme   theme
     */
    public ConfirmCancelDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Inflated with no parent and then made the dialog's content, so the button lookups go
        // through contentView.
        contentView = inflater.inflate(ResourceLookup.LayoutRes.dcnErrorConfirmDialog, null);
        setContentView(contentView);
        confirmButton = (Button) contentView.findViewById(ResourceLookup.IdRes.dcnErrorConfirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) contentView.findViewById(ResourceLookup.IdRes.dcnErrorConfirmCancel);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Confirm leaves the dialog open, so the listener has to dismiss it; with no listener set,
        // the click does nothing.
        if (resId == ResourceLookup.IdRes.dcnErrorConfirm) {
            if (confirmListener != null) {
                confirmListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (resId == ResourceLookup.IdRes.dcnErrorConfirmCancel) {
            // Cancel dismisses without telling any listener.
            dismiss();
        }

    }

    /**
     *
     * @param listener 确定按钮监听
     */
    public final void setConfirmListener(DialogInterface.OnClickListener listener) {
        // May be set any time before the click, since onClick reads the field when the click
        // happens.
        confirmListener = listener;
    }

}
