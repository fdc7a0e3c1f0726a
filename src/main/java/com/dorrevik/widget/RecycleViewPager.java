package com.dorrevik.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that remembers when it was last touched and reports taps on its pages.
 */
public class RecycleViewPager extends ViewPager {

	/** Told when a page is tapped. */
	public interface TouchCallback {
		void onTouch();
	}

	public TouchCallback touchCallback;

	/** When the pager was last touched, in milliseconds; 0 before the first touch. */
	public long lastTouchTime;

	private float downX;
	private float downY;

	public RecycleViewPager(Context context) {
		super(context);
	}

	public RecycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Stamped on every event, moves included, before the switch, so this tracks any contact
		// and not only taps.
		lastTouchTime = System.currentTimeMillis();
		// The action is compared unmasked, so secondary-finger events fall through to default.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A tap is an up close to its down; a swipe is not reported.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Both axes must stay strictly under the system touch slop; an up exactly at the slop
			// counts as a swipe.
			if (touchCallback != null && Math.abs(event.getX() - downX) < slop
					&& Math.abs(event.getY() - downY) < slop) {
				touchCallback.onTouch();
			}
			break;
		default:
			break;
		}
		// The event is always passed on to the pager, so the callback observes the tap but never
		// consumes it.
		return super.dispatchTouchEvent(event);
	}
}
