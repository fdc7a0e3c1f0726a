/*
 * Callback that switches the fragment to its register panel, whatever code and object it receives.
 */
package com.dorrevik.fragment;

import com.dorrevik.CallbackListener;

final class ReloadCallback implements CallbackListener {
	final LoginFragment fragment;
	ReloadCallback(LoginFragment fragment) {
		this.fragment = fragment;
	}

	private void reload() {
		fragment.changePanel(fragment.registerPanel);

	}

	@Override
	public void callback(int code, Object object) {
		fragment.changePanel(fragment.registerPanel);

	}

}
