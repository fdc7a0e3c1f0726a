/*
 * Applies download events posted by UpgradeFragment's listener to that fragment's progress bar,
 * status text and action button on the handler's thread. The button labels it sets (Retry or
 * Install) are the texts UpgradeFragment.onClick compares against to choose its action.
 */
package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorrevik.util.ResourceLookup;

/**
 * handler回调
 */
final class DownloadHandlerCallback implements Handler.Callback{
	final UpgradeFragment fragment;
	
	DownloadHandlerCallback(UpgradeFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case UpgradeFragment.MSG_PROGRESS:
			// arg1 is the percent from 0 to 100 computed by the listener, and obj is the formatted
			// downloaded-of-total text.
			fragment.progressBar.setProgress(msg.arg1);
			fragment.statusText.setText(String.valueOf(msg.obj));
			break;
		case UpgradeFragment.MSG_FAILED:
			String error = String.valueOf(msg.obj);
			Toast.makeText(fragment.context, error, Toast.LENGTH_LONG).show();
			fragment.actionButton.setText(ResourceLookup.StringRes.dcnRetry);
			break;
		case UpgradeFragment.MSG_FINISHED:
			fragment.actionButton.setText(ResourceLookup.StringRes.dcnInstall);
			break;
		}
		// Returning true marks every message as handled, including unknown what codes, which
		// change nothing.
		return true;
	}
}
