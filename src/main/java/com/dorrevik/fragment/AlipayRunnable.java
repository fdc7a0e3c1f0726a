package com.dorrevik.fragment;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dorrevik.data.PayResult;

/**
 * Runs the Alipay pay call, which blocks, so this must not run on the main thread.
 */
final class AlipayRunnable implements Runnable
{
	AlipayRunnable(CommonWebviewFragment host, String payData)
	{
		this.webViewHost = host;
		this.payInfo = payData;
	}

	public final void run()
	{
		String result = new PayTask(this.webViewHost.getActivity()).pay(this.payInfo);
		
		PayResult payResult = new PayResult(result);
		
		String resultStatus = payResult.resultStatus;

		// Status 9000 shows nothing and 8000 shows the pending toast. Every other status,
		// including a null one, shows the failure toast.
		if (TextUtils.equals(resultStatus, "9000"))
		{
			// success: nothing is shown
		}
		else 
		{
			if (TextUtils.equals(resultStatus, "8000"))
			{
				this.webViewHost.handler.post(new ShowPayPendingToast(this));
			}else {
				this.webViewHost.handler.post(new ShowPayFailedToast(this));				
			}
		}
	}

	private static CommonWebviewFragment getOuterFragment(AlipayRunnable alipayrun)
	{
		return alipayrun.webViewHost;
	}

	private final String payInfo;
	final CommonWebviewFragment webViewHost;
}
