/*
 * Dialog that hosts a VerifyPanel, built in onCreate from the captcha URL in the BaseTO given to
 * the constructor. setListener must run before the dialog is first shown, because the listener is
 * handed to the panel only in onCreate. updateData does nothing until onCreate has created the
 * panel.
 */
package com.dorrevik.widget.verify;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.ResourceLookup;

/**
 * 封装一个Dialog，在Dialog上展示验证码页面
 */
public class VerifyDialog extends Dialog {

    private Context context;

    private VerifyPanel.VerifyCodeListener listener;

    private VerifyPanel panel;

    private BaseTO data;

    @SuppressWarnings("unused")
    private VerifyDialog(Context context, BaseTO json) {
        this(context, ResourceLookup.StyleRes.dcnDialogLogin, json);
    }

    /**
     * @param json 提供验证码地址的数据
     */
    public VerifyDialog(final Context context, int theme, BaseTO json) {
        super(context, theme);
        this.context = context;
        data = json;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        panel = new VerifyPanel(context, data.getVcodeUrl());
        if (listener != null) {
            panel.setCallback(listener);
        }

        setContentView(panel.getRootView());

        // 设置尺寸
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Only the width is changed, to 90% of the shorter side: a 1080 x 1920 display gives min
        // 1080 and a width of 972 pixels.
        int min = Math.min(display.getHeight(), display.getWidth());
        int s = (int) (min * 0.9);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = s;
        getWindow().setAttributes(lp);

    }

    /**
     * 设置验证码提交的监听，需在Dialog被创建之前设置才会生效
     */
    public final void setListener(VerifyPanel.VerifyCodeListener listener) {
        this.listener = listener;
    }

    /**
     * 使用新的数据重新加载验证码
     */
    public final void updateData(BaseTO data) {
        if (panel != null) {
            panel.updateData(data);
        }
    }

}
