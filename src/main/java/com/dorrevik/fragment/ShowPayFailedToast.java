/*
 * Shows a short payment-failed toast using the app context of the AlipayRunnable's host fragment.
 */
package com.dorrevik.fragment;

import android.widget.Toast;

final class ShowPayFailedToast implements Runnable
{
	ShowPayFailedToast(AlipayRunnable alipayrun)
	{
		this.runnable = alipayrun;
	}

	public final void run()
	{
		Toast.makeText(this.runnable.webViewHost.appContext, "支付失败", Toast.LENGTH_SHORT).show();
	}

	final AlipayRunnable runnable;
}
