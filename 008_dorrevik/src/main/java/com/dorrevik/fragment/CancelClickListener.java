/*
 * Click handler that calls closeLogin on the owning LoginFragment each time its view is clicked.
 */
package com.dorrevik.fragment;

import android.view.View;

/**
 * 点击后关闭界面
 * 
 */
final class CancelClickListener implements View.OnClickListener {
	final LoginFragment fragment;
	CancelClickListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.closeLogin();
	}

}
