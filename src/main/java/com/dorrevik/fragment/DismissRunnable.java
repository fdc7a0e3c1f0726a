/*
 * Dismisses the upgrade dialog when run; UpgradeClickListener posts it half a second after
 * starting the upgrade screen.
 */
package com.dorrevik.fragment;

import com.dorrevik.dialog.DialogBuilder;

final class DismissRunnable implements Runnable {
	final UpgradeClickListener clickListener;
    private final DialogBuilder dialog;

	DismissRunnable(UpgradeClickListener clickListener,
			DialogBuilder dialog) {
		this.clickListener = clickListener;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.dismiss();
	}
}
