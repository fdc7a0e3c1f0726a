/*
 * When the account-login verification dialog is cancelled, this makes the fragment's clipBgLayout
 * visible again and does nothing else.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;
import android.view.View;

/**
 * 验证对话框的取消回调
 * 
 */
final class LoginCancelListener implements DialogInterface.OnCancelListener {

	final  AccountLoginListener listener;

	LoginCancelListener(AccountLoginListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		listener.fragment.clipBgLayout.setVisibility(View.VISIBLE);
	}

}
