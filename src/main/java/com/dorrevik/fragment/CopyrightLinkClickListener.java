/*
 * Dialog button handler that logs event "M006", then either opens the URL taken from the
 * InitInfoTO in a browser or shows a short invalid-URL toast.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.Util;

final class CopyrightLinkClickListener implements DialogInterface.OnClickListener {
	final InitInfoResponseListener listener;
	private final InitInfoTO info;
	private final Uri uri;
	CopyrightLinkClickListener(InitInfoResponseListener listener,InitInfoTO info,Uri uri){
		this.listener = listener;
		this.info = info;
		this.uri = uri;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		StatsManager.logEvent(listener.outer.context, "M006");
		String url = info.getUrl();
		
		// The branch depends on whether the Uri passed to the constructor is non-null, but the
		// string actually opened is info.getUrl(), not that Uri.
		if (uri != null) {
			Util.openBrowser(listener.outer.activity, url);
		} else {
			Toast.makeText(listener.outer.context,
					ResourceLookup.StringRes.dcnInvalidUpgradeUrl,
					Toast.LENGTH_SHORT).show();
		}
	}
}
