/*
 * Stand-in for the pull-to-refresh list library that the SDK carried under its own package and
 * that no registry serves: a small working replacement with only the members the SDK calls. It is
 * a vertical layout holding a one-line header and the refreshable view. Dragging the view down
 * from its top past a threshold and letting go shows the header as "正在刷新..." and calls the
 * OnRefreshListener; onRefreshComplete() hides the header again.
 */
package com.dorrevik.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Told when the user pulled the view down far enough and let go. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told when the last item of the list comes into view. */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final TextView header;
	private final T refreshableView;
	private final int touchSlop;
	private final int threshold;
	private OnRefreshListener<T> onRefreshListener;
	private float downY;
	private boolean pulling;
	private boolean refreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/** Makes the view that is wrapped; called once, from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True while the wrapped view shows its very top, so that a downward drag means "refresh". */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/** Ends the refresh that a pull started (or any pull under way) and hides the header. */
	public final void onRefreshComplete() {
		refreshing = false;
		pulling = false;
		showHeader(0, null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (onRefreshListener == null || refreshing) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			pulling = pulling || (event.getY() - downY > touchSlop && isReadyForPull());
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onRefreshListener == null || refreshing) {
			return super.onTouchEvent(event);
		}
		int distance = (int) Math.max(0, (event.getY() - downY) / 2);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			pulling = pulling || (event.getY() - downY > touchSlop && isReadyForPull());
			if (pulling) {
				showHeader(distance, distance >= threshold ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pulling && distance >= threshold) {
				pulling = false;
				refreshing = true;
				showHeader(threshold, "正在刷新...");
				onRefreshListener.onRefresh(this);
			} else {
				onRefreshComplete();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			break;
		default:
			break;
		}
		return true;
	}

	private void showHeader(int height, String text) {
		header.setText(text);
		header.getLayoutParams().height = height;
		header.setVisibility(height > 0 ? VISIBLE : GONE);
		header.requestLayout();
	}
}
