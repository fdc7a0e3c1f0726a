/*
 * Dialog button handler that records event "M005" through StatsManager, dismisses the dialog and,
 * when a Dorrevik instance exists, finishes the game activity, reaching the context through the
 * listener's outer reference.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;

import com.dorrevik.Dorrevik;
import com.dorrevik.util.StatsManager;

final class CopyrightExitClickListener implements DialogInterface.OnClickListener {
	final InitInfoResponseListener listener;
	CopyrightExitClickListener(InitInfoResponseListener listener){
		this.listener = listener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		StatsManager.logEvent(listener.outer.context, "M005");
		dialog.dismiss();
		Dorrevik dorrevik = Dorrevik.getInstance();
		if(dorrevik!=null){
			dorrevik.finishGameActivity();
		}
	}
}
