/*
 * Turns on DOM storage in the fragment's WebView settings, with the flag fixed to true at
 * construction.
 */
package com.dorrevik.fragment;

final class DomStorageEnabler {

	private final boolean enabled;
	final RechargeFragment fragment;

	DomStorageEnabler(RechargeFragment fragment) {
		super();
		this.enabled = true;
		this.fragment = fragment;
	}

	public void enableDomStorage() {
		fragment.webView.getSettings().setDomStorageEnabled(enabled);
	}
	
}
