/*
 * A small waiting dialog that shows one line of text in the loading layout at a fixed window size;
 * touching outside does not close it, but back cancels it.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

public class MessageDialog3 extends Dialog {
    private Context context;
    private TextView messageView;

    public MessageDialog3(Context context) {
        super(context, ResourceLookup.StyleRes.dcnDialogWaiting);
        this.context = context;
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);

        this.setContentView(ResourceLookup.LayoutRes.dcnLoadingLayout);
        messageView = (TextView) findViewById(ResourceLookup.IdRes.dcnLoadingTvTxt);

        applySize(310, 70);
    }

    /**
     * <p>
     * 设置对话框内容文本
     * </p>
     * 
     * @param message
     *            -- 对话框中要显示的文本消息
     */
    public final void setMessage(String message) {
        // Null or empty text is ignored, so the label keeps whatever it already shows.
        if (TextUtils.isEmpty(message))
            return;
        messageView.setText(message);
    }

    private void applySize(int width, int height) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width and height are converted from the given numbers through Util.getInt with the
        // context, then written to the window attributes.
        lp.width = Util.getInt(context, width);
        lp.height = Util.getInt(context, height);
        getWindow().setAttributes(lp);
    }
}
