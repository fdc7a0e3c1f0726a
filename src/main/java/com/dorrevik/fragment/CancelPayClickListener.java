/*
 * Title-bar back action for PayAmountFragment. It reports code 2002 with a fixed message to the
 * global pay callback, if one is registered, then dismisses the fragment.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.util.CallbackHolder;

final class CancelPayClickListener implements View.OnClickListener {
 final PayAmountFragment fragment;

 CancelPayClickListener(PayAmountFragment fragment) {
     this.fragment = fragment;
 }

	@Override
	public final void onClick(View v) {
		if (CallbackHolder.payCallbackListener != null) {
			CallbackHolder.payCallbackListener.callback(2002, "取消支付");
		}
		fragment.dismissFragment();
	}
}
