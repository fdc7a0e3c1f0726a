/*
 * Opens SdkActivity with a position extra and the style resource dcnSdkTheme, and keeps the built
 * intent in the fragment's intent field.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.ResourceLookup;

/**
 * 打开SdkActivity的按钮点击监听
 *
 */
final class ActionClickListener implements View.OnClickListener {
	final SiteMessageFragment fragment;

	ActionClickListener(SiteMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.intent = new Intent();
		fragment.intent.putExtra("KEY_POSITION", 14);
		fragment.intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnSdkTheme);
		fragment.intent.setClass(fragment.context, SdkActivity.class);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK, or Android throws an exception.
		if (!(fragment.context instanceof Activity)) {
			fragment.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		fragment.context.startActivity(fragment.intent);
	}
}
