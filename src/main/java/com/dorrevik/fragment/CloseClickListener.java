/*
 * Forwards every click, whatever view was clicked, to close on the LoginFragment passed at
 * construction.
 */
package com.dorrevik.fragment;

import android.view.View;

/**
 * 点击后关闭界面
 * 
 */
final class CloseClickListener implements View.OnClickListener {
	final LoginFragment fragment;
	CloseClickListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Closes the login UI.
		fragment.close();
	}

}
