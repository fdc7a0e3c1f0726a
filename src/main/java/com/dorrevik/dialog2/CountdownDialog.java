/*
 * Shows a dialog with optional title, message and two buttons, where the positive button can count
 * down and then click itself. Setters store values in fields that onCreate reads when the dialog
 * is first shown; setupViews shows the starting label and queues the first tick on a handler whose
 * callback, CountdownCallback, updates those same fields each second. Dismissing removes queued
 * ticks, so a dialog closed early never fires its positive listener from the countdown.
 */
package com.dorrevik.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup;

public final class CountdownDialog extends Dialog {

    private static final int MSG_TICK = 1;
    private TextView titleView;
    private TextView messageView;
    /**
     * Package-private so CountdownCallback and PositiveClickListener in this package can read and
     * update these fields.
     */
    Button positiveButton;
    private Button negativeButton;
    Context context;
    private String title;
    private String message;
    String positiveText;
    /**
     * Seconds left; with 3 the label shows 3 on showing and again at the first tick, then 2 and 1,
     * and the listener runs about four seconds after the dialog appears.
     */
    int countdown;
    DialogInterface.OnClickListener positiveListener;
    Handler handler;

    public CountdownDialog(Context context) {
        this(context, ResourceLookup.StyleRes.dcnDialogTheme);
    }

    private CountdownDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.LayoutRes.dcnCountdownDialog);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager wm = getWindow().getWindowManager();
        Display d = wm.getDefaultDisplay();
        int width = d.getWidth();
        int height = d.getHeight();
        // Width is 80% of the shorter display side, so a 1080 by 1920 screen gives 864 px in
        // either orientation.
        params.width = (int) (Math.min(width, height) * 0.8);
        getWindow().setAttributes(params);
        // The handler must exist before setupViews, which queues the first tick on it.
        handler = new Handler(new CountdownCallback(this));
        setupViews();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                handler.removeMessages(MSG_TICK);
            }
        });
    }

    private void setupViews() {
        titleView = (TextView) findViewById(ResourceLookup.IdRes.dcnDialogTitle);
        messageView = (TextView) findViewById(ResourceLookup.IdRes.dcnDialogMessage);
        positiveButton = (Button) findViewById(ResourceLookup.IdRes.dcnPositiveButton);
        positiveButton.setOnClickListener(new PositiveClickListener(this));
        negativeButton = (Button) findViewById(ResourceLookup.IdRes.dcnNegativeButton);
        negativeButton.setOnClickListener(new NegativeClickListener(this));
        if (!TextUtils.isEmpty(title)) { // 设置标题
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) { // 设置内容
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        // The positive button is hidden unless it has both text and a listener, so no countdown
        // starts without a listener.
        if (TextUtils.isEmpty(positiveText) || positiveListener == null) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(View.VISIBLE);
            if (countdown > 0) {
                String text = positiveText + context.getString(ResourceLookup.StringRes.dcnCountdownSuffix, countdown);
                positiveButton.setText(text);
                // Any queued tick is removed before the first one is scheduled, so at most one
                // tick is pending.
                handler.removeMessages(MSG_TICK);
                handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
            }
        }
    }

    private void createHandler() {
        handler = new Handler(new CountdownCallback(this));
    }

    private int getDialogWidth() {
        WindowManager wm = getWindow().getWindowManager();
        Display d = wm.getDefaultDisplay();
        int width = d.getWidth();
        int height = d.getHeight();
        return (int) (Math.min(width, height) * 0.8);
    }

    /**
     * Unlike setPositiveButton, the title and message setters also update the view once it exists,
     * so they work after showing too.
     */
    public final void setTitleText(String text) {
        this.title = text;
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    public final void setTitle(int resId) {
        setTitleText(context.getString(resId));
    }

    public final void setMessage(String text) {
        this.message = text;
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }

    private void setMessageRes(int resId) {
        setMessage(context.getString(resId));
    }

    /**
     * @param countdown
     *            秒数
     */
    public final void setPositiveButton(String text, int countdown,
            DialogInterface.OnClickListener listener) {
        // Only stored: the button label, visibility and countdown start are set in onCreate, so
        // this must be called before the dialog is first shown.
        this.positiveText = text;
        this.countdown = countdown;
        this.positiveListener = listener;
    }

    public final void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, 0, listener);
    }

}
