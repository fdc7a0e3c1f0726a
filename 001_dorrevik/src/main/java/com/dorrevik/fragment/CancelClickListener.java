/*
 * Back handler for the recharge entry title bar: if an account callback is registered it receives
 * code 2002 with the cancel-payment text, then the hosting activity is closed.
 */
package com.dorrevik.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.dorrevik.util.ShareListeners;

final class CancelClickListener implements OnClickListener {
	final RechargeUserEnterFragment fragment;
	CancelClickListener(RechargeUserEnterFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onClick(View v) {
		if (ShareListeners.accountCallback != null) {
			ShareListeners.accountCallback.callback(2002, "取消支付");
		}
		fragment.finishActivity();
	}
}
