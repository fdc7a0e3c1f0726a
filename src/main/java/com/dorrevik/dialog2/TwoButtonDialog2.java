/*
 * A confirm/cancel dialog that builds its view and window size in onCreate, so the buttons exist
 * only once the dialog has been created, for example by show(). The listeners are plain fields and
 * can be set before that. onClick matches the button id and forwards to the matching listener with
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, leaving dismissal to the listener.
 */
package com.dorrevik.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dorrevik.util.ResourceLookup;

/**
 * 确认与取消两个按钮的对话框
 *
 */
public final class TwoButtonDialog2 extends Dialog implements View.OnClickListener {

    private Context context;

    private Button confirmButton;
    private Button cancelButton;

    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;

    /**
     * @param context 上下文
     */
    public TwoButtonDialog2(Context context) {
        // The public constructor fixes the theme; only the private one takes it as an argument.
        this(context, ResourceLookup.StyleRes.dcnMainDialog);
    }

    private TwoButtonDialog2(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.LayoutRes.dcnDialogT);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // getDimension returns pixels as a float, and the cast truncates it; for example, 300.75
        // becomes 300.
        params.width = (int) context.getResources().getDimension(ResourceLookup.DimenRes.dcnExitDialogWidth);
        params.height = (int) context.getResources().getDimension(ResourceLookup.DimenRes.dcnExitDialogHeight);
        window.setAttributes(params);
        // The buttons are found only after setContentView above, so before onCreate these fields
        // are null.
        confirmButton = (Button) findViewById(ResourceLookup.IdRes.dcnExitConfirmBtn);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(ResourceLookup.IdRes.dcnExitCancelBtn);
        cancelButton.setOnClickListener(this);

    }

    /**
     * 提交监听
     *
     * @param listener 监听器
     */
    public final void setConfirmListener(DialogInterface.OnClickListener listener) {
        // Read at click time, so it may be set before or after show.
        confirmListener = listener;
    }

    /**
     * 取消按钮点击监听
     *
     * @param listener 监听器
     */
    public final void setCancelListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    @Override
    public final void onClick(View v) {
        int resId = v.getId();
        // If a button's listener is unset, that button does nothing; neither branch dismisses the
        // dialog.
        if (resId == ResourceLookup.IdRes.dcnExitConfirmBtn) {
            if (confirmListener != null) {
                confirmListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (resId == ResourceLookup.IdRes.dcnExitCancelBtn) {
            if (cancelListener != null) {
                cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }

}
