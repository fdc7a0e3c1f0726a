/*
 * Unchecks the host's menu toggle whenever the popup closes, keeping the toggle in step with the
 * popup.
 */
package com.dorrevik.fragment;

import android.widget.PopupWindow;

final class MenuDismissListener implements PopupWindow.OnDismissListener
{
	MenuDismissListener(WebViewHost webviewhost)
	{
		this.webViewHost = webviewhost;
	}

	public final void onDismiss()
	{
		this.webViewHost.menuToggle.setChecked(false);
	}

	final WebViewHost webViewHost;
}
