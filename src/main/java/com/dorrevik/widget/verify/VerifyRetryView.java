/*
 * Overlay that offers to retry a failed load. Its retry button forwards clicks to the listener
 * given by setRetryListener, and its close button hides it. retryCount counts retry clicks while
 * the view is visible and is reset only when the view is hidden, not when it is shown again.
 */
package com.dorrevik.widget.verify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup;

public class VerifyRetryView extends FrameLayout {

	
	private TextView tipView;
	private TextView retryButton;
	private TextView messageView;
	private OnClickListener retryListener;
	
	private int retryCount = 0;

	
	private VerifyRetryView(Context context) {
		super(context);
		initViews(context);
	}
	
	public VerifyRetryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public VerifyRetryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(ResourceLookup.LayoutRes.dcnVerifyRetryView, this);
		retryButton = (TextView) findViewById(ResourceLookup.IdRes.dcnVerifyRetryButton);
		messageView = (TextView) findViewById(ResourceLookup.IdRes.dcnVerifyRetryMessage);
		OnClickListener clickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == ResourceLookup.IdRes.dcnVerifyRetryButton) {
					// This is a post-increment, so clicks seeing count 0 to 9 retry, and the
					// eleventh click shows the limit message and disables the button instead.
					int count = retryCount++;
					if (count == 10) {
						messageView.setText(ResourceLookup.StringRes.dcnVerifyRetryLimit);
						retryButton.setEnabled(false);
					} else if (retryListener != null) {
						retryListener.onClick(retryButton);
					}
				} else if (id == ResourceLookup.IdRes.dcnVerifyRetryClose) {
					// Hiding goes through the override below, which resets the count.
					setVisibility(View.GONE);
				}
			}
		};
		findViewById(ResourceLookup.IdRes.dcnVerifyRetryClose).setOnClickListener(clickListener);
		retryButton.setOnClickListener(clickListener);
	}
	
	public final void setRetryListener(OnClickListener listener) {
		this.retryListener = listener;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Showing restores the tip text and re-enables retry but keeps the count, so repeated
		// failures while the view stays visible still reach the limit.
		if (visibility != VISIBLE) {
			retryCount = 0;
		} else {
			messageView.setText(ResourceLookup.StringRes.dcnVerifyRetryTip);
			retryButton.setEnabled(true);
		}
	}
}
