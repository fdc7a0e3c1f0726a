package com.dorrevik.fragment;

import android.content.DialogInterface;

import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.util.Util;

/**
 * The "copyrighted" button of 002's init dialog for reply 5004: opens the reply's url in the
 * browser, as the same button does in the other versions (004 NoticeLinkListener, 005
 * CopyrightLinkClickListener).
 */
final class CopyrightOkListener implements DialogInterface.OnClickListener {
	final InitInfoListener outer;
	private final InitInfoTO info;

	CopyrightOkListener(InitInfoListener outer, InitInfoTO info) {
		this.outer = outer;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The url goes to Util.openBrowser as the reply holds it. This listener does not dismiss
		// the dialog itself.
		Util.openBrowser(outer.fragment.getActivity(), info.getUrl());
	}
}
