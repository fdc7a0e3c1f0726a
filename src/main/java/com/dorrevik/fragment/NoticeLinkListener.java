/*
 * Dialog button handler that opens the init-info notice URL in a browser, using the activity held
 * by the outer listener's helper.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;

import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.util.Util;

final class NoticeLinkListener implements DialogInterface.OnClickListener {
	final GameInitInfoListener outer;
	private final InitInfoTO t;
	NoticeLinkListener(GameInitInfoListener initInfoListener, InitInfoTO t) {
		outer = initInfoListener;
		this.t = t;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String urlStr = t.getNoticeUrl();
		Util.openBrowser(outer.initHelper.activity, urlStr);
	}
}
