package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 1 shows the progress bar and overlay together, and 2 hides both. Other codes return
 * false so the handler's default handling runs.
 */
final class ProgressVisibilityCallback implements Handler.Callback
{
	ProgressVisibilityCallback(WebViewHost host)
	{
		this.webViewHost = host;
	}

	public final boolean handleMessage(Message message)
	{
		if (message.what == 1){
			this.webViewHost.progressBar.setVisibility(View.VISIBLE);
			this.webViewHost.progressOverlay.setVisibility(View.VISIBLE);
			return true;
		}
		if (message.what == 2){
			this.webViewHost.progressBar.setVisibility(View.GONE);
			this.webViewHost.progressOverlay.setVisibility(View.GONE);
			return true;
		}

		return false;
	}

	final WebViewHost webViewHost;
}
