/*
 * Volley success listener that casts the reply to VCodeTO and hands its captcha image string and
 * key labels to a Panel. Empty fields are skipped, so the panel keeps what it showed before.
 */
package com.dorrevik.widget.verify;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevik.data.to.VCodeTO;

final class VCodeResponseListener implements Response.Listener {

	final Panel panel;
	
	VCodeResponseListener(Panel panel) {
		this.panel = panel;
	}
	
	/**
	 * 处理验证码请求的返回结果
	 * @param result 结果
	 */
	private void handleResponse(VCodeTO result) {
		if(result == null){
			return;
		}

		String verifyImage = result.getVcodeImage();
		if (!TextUtils.isEmpty(verifyImage)) {
			panel.showImage(verifyImage);
		}

		String codeStr = result.getVcodeKeys();
		if (!TextUtils.isEmpty(codeStr)) {
			// Drops the first and last character, so a value like "[1,2,3]" becomes "1,2,3" and
			// then three labels; spaces after commas are kept.
			codeStr = codeStr.substring(1, codeStr.length() - 1);
			String[] split = codeStr.split(",");
			panel.setKeyLabels(split);
		}
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((VCodeTO) response);
	}

	/** The captcha panels (VerifyCodePanel and its older forms) this reply fills. */
	interface Panel {
		Bitmap showImage(String imageData);

		void setKeyLabels(String[] labels);
	}
}
