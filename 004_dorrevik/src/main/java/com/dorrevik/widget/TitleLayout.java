/*
 * Title bar built on a FrameLayout that inflates its own layout and sets the icon, the title and
 * the action view's click listener in one setContent call.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;

public class TitleLayout extends FrameLayout {
	private ImageView iconView;
	private TextView titleView;
	private View actionView;

	public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private TitleLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(LayoutRes.dcnWidgetTitlelayout,
				this);
		titleView = (TextView) findViewById(IdRes.dcnTitle);
		iconView = (ImageView) findViewById(IdRes.dcnIcon);
		actionView = findViewById(IdRes.dcnClose);
	}

	/**
	 * Passing -1 as iconId keeps the current icon. The title and listener are always replaced, and
	 * a null listener removes the click handler.
	 */
	public final void setContent(int iconId, String title, android.view.View.OnClickListener actionListener) {
		if (iconId != -1)
			iconView.setImageResource(iconId);
		titleView.setText(title);
		actionView.setOnClickListener(actionListener);
	}
}
