/*
 * Runs an Alipay PayTask for the given order string and uses the host fragment's handler to toast
 * the result on the main thread. Either constructor keeps the host as a BaseFragment, since the
 * run and the toast classes only need its activity and app context.
 */
package com.dorrevik.fragment;

import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dorrevik.data.PayResult;

final class AlipayRunnable implements Runnable
{
	AlipayRunnable(CommonWebviewFragment host, String payData)
	{
		this.webViewHost = host;
		this.payInfo = payData;
		this.handler = host.handler;
	}

	AlipayRunnable(WebPayFragment host, String payData) {
		this.webViewHost = host;
		this.payInfo = payData;
		this.handler = host.handler;
	}

	/** 所属页面的Handler，用于在主线程提示结果 */
	private final Handler handler;

	public final void run()
	{
		String result = new PayTask(this.webViewHost.getActivity()).pay(this.payInfo);
		
		PayResult payResult = new PayResult(result);
		
		String resultStatus = payResult.resultStatus;

		// Status 9000 shows nothing and 8000 shows the pending toast. Any other value, including
		// null, which TextUtils.equals treats as unequal, shows the failure toast.
		if (TextUtils.equals(resultStatus, "9000"))
		{
			// success: nothing is shown
		}
		else 
		{
			if (TextUtils.equals(resultStatus, "8000"))
			{
				this.handler.post(new ShowPayPendingToast(this));
			}else {
				this.handler.post(new ShowPayFailedToast(this));				
			}
		}
	}

	private static BaseFragment getOuterFragment(AlipayRunnable alipayrun)
	{
		return alipayrun.webViewHost;
	}

	private final String payInfo;
	final BaseFragment webViewHost;
}
