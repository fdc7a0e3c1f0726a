/*
 * A dialog with one restart button that sends a broadcast with a restart action. A static slot
 * holds the most recently constructed instance until it is dismissed or the button is clicked.
 */
package com.dorrevik.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorrevik.util.ResourceLookup;

/**
 * 重启游戏Dialog
 */
public class RestartGameDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private Button restartButton;

    /**
     * Set at construction, not at show, and cleared on dismiss or on a restart click; a newer
     * instance replaces an older one.
     */
    private static Dialog currentDialog = null;

    /**
     * @param context 上下文
     * @param theme   theme
     */
    public RestartGameDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(ResourceLookup.LayoutRes.dcnRestartGameDialog, null);
        setContentView(contentView);
        restartButton = (Button) contentView.findViewById(ResourceLookup.IdRes.dcnRestartBtn);
        restartButton.setOnClickListener(this);

        currentDialog = this;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentDialog = null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == ResourceLookup.IdRes.dcnRestartBtn) {
            Intent i = new Intent();
            i.setAction("com.dorrevik.ACTION_RESTART_GAME");
            // The broadcast carries no extras and the dialog is not dismissed here; clearing
            // currentDialog makes getCurrent return null even while the dialog may still be on
            // screen.
            context.sendBroadcast(i);
            currentDialog = null;
        }

    }

    /**
     * 获取已经在显示的实例
     *
     * @return 已经创建好的实例
     */
    public static Dialog getCurrent() {
        return currentDialog;
    }

}
