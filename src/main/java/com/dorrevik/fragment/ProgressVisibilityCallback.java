package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 1 shows the progress bar, and 2 hides it. Other codes return
 * false so the handler's default handling runs.
 */
final class ProgressVisibilityCallback implements Handler.Callback
{
	ProgressVisibilityCallback(CommonWebviewFragment host)
	{
		this.webViewHost = host;
	}

	public final boolean handleMessage(Message message)
	{
		if (message.what == 1){
			this.webViewHost.progressBar.setVisibility(View.VISIBLE);
			return true;
		}
		if (message.what == 2){
			this.webViewHost.progressBar.setVisibility(View.GONE);
			return true;
		}

		return false;
	}

	final CommonWebviewFragment webViewHost;
}
