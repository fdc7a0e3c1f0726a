/*
 * Hosts a captcha entry panel in a dialog. onCreate builds a VerifyCodePanel from the data's vcode
 * url, passes it any listener stored beforehand, and sizes the window to 90% of the screen's
 * shorter side. A listener must be set before the dialog is first shown, or it never reaches the
 * panel. setData only reloads the captcha once onCreate has created the panel; before that it has
 * no effect.
 */
package com.dorrevik.widget.verify;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.ResourceLookup;

public class VerifyCodeDialog extends Dialog {
	
	private Context context;
	private BaseTO verifyData;
	private VerifyCodePanel codeView;
	private VerifyCodePanel.OnCodeSubmitListener listener;

	private VerifyCodeDialog(Context context, BaseTO data) {
		this(context, ResourceLookup.StyleRes.dcnVerifyDialog, data);
	}
	
	public VerifyCodeDialog(Context context, int theme, BaseTO data) {
		super(context, theme);
		this.context = context;
		this.verifyData = data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		codeView = new VerifyCodePanel(context, verifyData.getVcodeUrl());
		if (listener != null) {
			codeView.setListener(listener);
		}
		setContentView(codeView.getRootView());
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		// For example, a 1080 by 1920 display gives a width of 972 pixels in either orientation.
		int width = (int)(Math.min(display.getHeight(), display.getWidth()) * 0.9);  
		WindowManager.LayoutParams p = getWindow().getAttributes();  // 获取对话框当前的参数值  
		p.width = width;
		getWindow().setAttributes(p);
	}
	
	
	public final void setListener(VerifyCodePanel.OnCodeSubmitListener listener) {
		this.listener = listener;
	}
	
	public final void setData(BaseTO data) {
		if (codeView != null) {
			codeView.setData(data);
		}
	}

}
