/*
 * Title bar that inflates its layout straight into this RelativeLayout. It keeps references to a
 * back button, a right-hand button, an icon and a title text so callers can wire clicks,
 * visibility and text.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;

public class TitleLayer extends RelativeLayout {
	private View backButton;
	private View menuButton;
	
	private ImageView iconView;
	private TextView titleView;
	private Resources resources;

	private TitleLayer(Context context) {
		super(context);
		init(context);
	}
	
	public TitleLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TitleLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The child lookups must come after the inflate call. backButton is the view with id dcnExit,
	 * and menuButton is the view with id dcnBack.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(LayoutRes.dcnDialogTitleLayer, this);
		
		backButton = findViewById(IdRes.dcnExit);
		menuButton = findViewById(IdRes.dcnBack);
		iconView = (ImageView) findViewById(IdRes.dcnTitle);
		titleView = (TextView) findViewById(IdRes.dcnTitleText);
		resources = context.getResources();
	}

	private void setRightClickListener(View.OnClickListener listener) {
		menuButton.setOnClickListener(listener);
	}

	private void setRightVisibility(int visibility) {
		menuButton.setVisibility(visibility);
	}

	public final void setBackClickListener(android.view.View.OnClickListener backClickListener) {
		backButton.setOnClickListener(backClickListener);
	}
	
	public final void showBack()
	{
		backButton.setVisibility(View.VISIBLE);
	}
	
	private void setIconResource(int resId) {
		iconView.setImageResource(resId);
	}

	private void setIconVisibility(int visibility) {
		iconView.setVisibility(visibility);
	}

	public final void setTitleColor(int titleColor) {
		titleView.setTextColor(titleColor);
	}
	
	/**
	 * Resolves the string through the resources captured in init and replaces any current title
	 * text.
	 */
	public final void setTitleRes(int titleStringId) {
		titleView.setText(resources.getString(titleStringId));
	}
}
