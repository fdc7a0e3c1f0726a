package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.ResourceLookup;

/**
 * The settings icon of the message pages: opens the message settings, inside the floating menu
 * when the page is shown there, else on page 14 of SdkActivity.
 */
final class ActionImageClickListener implements View.OnClickListener {
	final BaseFragment fragment;

	ActionImageClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Inside the floating menu the settings open as a menu page, TYPE_ACCOUNT, and no new
		// activity is started.
		if (fragment.host != null) {
			fragment.host.showFragment(DrogueMenuFragment.TYPE_ACCOUNT, null);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("KEY_POSITION", 14);
		// The theme goes with the intent so that page 14 is styled like the other SDK pages.
		intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnSdkTheme);
		intent.setClass(fragment.context, SdkActivity.class);
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start one.
		if (!(fragment.context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		fragment.context.startActivity(intent);
	}
}
