/*
 * Header back-button handler: with a network available it first stops polling and sends the read
 * receipt; the activity is finished through finishActivity in every case.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.util.Util;

/**
 * 头部返回按钮的点击监听
 *
 */
final class RefreshClickListener implements View.OnClickListener {
	final SiteMessageFragment fragment;

	RefreshClickListener(SiteMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (Util.checkNet(fragment.context)) {
			fragment.pollTimer.cancel();
			fragment.sendReadReceipt();
		}
		fragment.finishActivity();
	}
}
