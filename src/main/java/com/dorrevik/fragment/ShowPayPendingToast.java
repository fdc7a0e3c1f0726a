/*
 * Shows a short payment-pending toast using the app context of the AlipayRunnable's host fragment.
 */
package com.dorrevik.fragment;

import android.widget.Toast;

final class ShowPayPendingToast implements Runnable
{
	ShowPayPendingToast(AlipayRunnable alipayrun)
	{
		this.runnable = alipayrun;
	}

	public final void run()
	{
		Toast.makeText(this.runnable.webViewHost.appContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
	}

	final AlipayRunnable runnable;
}
