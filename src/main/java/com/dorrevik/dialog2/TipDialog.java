/*
 * A single-message dialog sized to fixed values at construction and not cancelled by outside
 * touches; setMessage fills its one text view.
 */
package com.dorrevik.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * 消息提示框
 */
public class TipDialog extends Dialog {

    private Context context;

    private TextView messageView;

    /**
     * @param context 上下文
     */
    public TipDialog(Context context) {
        super(context, ResourceLookup.StyleRes.dcnTipMessageDialog);
        this.context = context;
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(ResourceLookup.LayoutRes.dcnTipMessageDialog);
        messageView = (TextView) findViewById(ResourceLookup.IdRes.dcnTipMessageText);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 310 and 70 are passed through Util.getInt before becoming the window's width and height,
        // the same conversion setSize applies to its arguments.
        params.width = Util.getInt(this.context, 310);
        params.height = Util.getInt(this.context, 70);
        window.setAttributes(params);
    }

    /**
     * 设置消息内容
     *
     * @param msg 消息内容
     */
    public final void setMessage(String msg) {
        // A null or empty message is ignored, leaving any text already shown in place.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        messageView.setText(msg);
    }

    /**
     * 设置对话框大小
     *
     * @param width  宽
     * @param height 高
     */
    private void setSize(int width, int height) {
        // Rewrites the window attributes the constructor set, so it only has an effect after
        // construction.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Util.getInt(context, width);
        params.height = Util.getInt(context, height);
        window.setAttributes(params);
    }
}
