/*
 * Handles the keyboard Done action on an amount field: it hides the soft keyboard, then submits
 * through whichever fragment it was built with. Each constructor sets exactly one of the two
 * fragment fields and leaves the other null.
 */
package com.dorrevik.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

final class EditorActionListener implements OnEditorActionListener {
	final RechargeUserEnterFragment fragment;
	/** 008's amount screen, which submits through submitAmount. */
	private final PayAmountFragment amountFragment;
	EditorActionListener(RechargeUserEnterFragment fragment) {
		this.fragment = fragment;
		this.amountFragment = null;
	}
	EditorActionListener(PayAmountFragment fragment) {
		this.fragment = null;
		this.amountFragment = fragment;
	}
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other actions return false so the text view keeps its default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			// The amount fragment is checked first; otherwise the recharge fragment, set by the
			// other constructor, submits.
			if (amountFragment != null) {
				amountFragment.submitAmount();
			} else {
				fragment.submit();
			}
			return true;
		}
		return false;
	}
}
