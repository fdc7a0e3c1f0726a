/*
 * A title bar that inflates its layout into itself and holds a back button, a close button, an
 * icon and a title text. Public methods set the back and close click handlers, make those buttons
 * visible, and set the title from a string resource along with its colour. Several public names
 * are aliases that forward unchanged to these methods.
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

import com.dorrevik.util.ResourceLookup;

public class TitleLayer extends RelativeLayout {
	public TitleLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);

	}

	public TitleLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);

	}

	private TitleLayer(Context con) {
		super(con);
		this.initView(con);
	}

	private View backButton;
	private View closeButton;
	private ImageView iconView;
	private TextView titleView;
	/**
	 * Kept from the constructing context so setTitle can resolve string ids later.
	 */
	private Resources resources;

	private void initView(Context con) {
		LayoutInflater.from(con).inflate(ResourceLookup.LayoutRes.dcnTitleLayer, this);
		backButton = findViewById(ResourceLookup.IdRes.dcnTitleBack);
		closeButton = findViewById(ResourceLookup.IdRes.dcnTitleClose);
		iconView = (ImageView) findViewById(ResourceLookup.IdRes.dcnTitleMain);
		titleView = (TextView) findViewById(ResourceLookup.IdRes.dcnTitleText);
		resources = con.getResources();
	}

	/* 点击监听器 */
	private void setCloseClickListener(OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}

	/* 关闭按钮是否显示 */
	private void setCloseVisibility(int visible) {
		closeButton.setVisibility(visible);
	}

	/**
	 * A View holds one click listener, so this and the BackClickListener overload replace each
	 * other and the last call wins.
	 */
	public final void setBackClickListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	public final void showBackButton() {
		// No method in this class hides the button again.
		backButton.setVisibility(View.VISIBLE);
	}

	/* Icon资源id */
	private void setIconResource(int resid) {
		iconView.setImageResource(resid);
	}

	private void setIconVisibility(int visible) {
		iconView.setVisibility(visible);
	}

	public final void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public final void setTitle(int text) {
		// text is a string resource id, not text; getString throws Resources.NotFoundException for
		// an id it cannot find.
		titleView.setText(resources.getString(text));
	}

	/** Told when the back button is clicked. */
	public interface BackClickListener {
		void onBackButtonClicked(View backButton);
	}

	public final void setBackClickListener(final BackClickListener listener) {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener is called without a null check, so passing null makes the first click
				// throw.
				listener.onBackButtonClicked(v);
			}
		});
	}

	/** As setBackClickListener. */
	public final void setBackListener(OnClickListener listener) {
		setBackClickListener(listener);
	}

	/** As setBackClickListener: the back button is the left one. */
	public final void setLeftClickListener(OnClickListener listener) {
		setBackClickListener(listener);
	}

	/** As showBackButton. */
	public final void showBack() {
		showBackButton();
	}

	/** As showBackButton. */
	public final void showLeftButton() {
		showBackButton();
	}

	/** As setTitle. */
	public final void setTitleRes(int text) {
		setTitle(text);
	}

	/** As setTitle. */
	public final void setTitleText(int text) {
		setTitle(text);
	}

	public final void setOnCloseClickListener(OnClickListener listener) {
		setCloseClickListener(listener);
	}

	public final void showCloseButton() {
		// Goes through the private setter; as with the back button, no public method hides it.
		setCloseVisibility(View.VISIBLE);
	}

	public final void setTitleBackgroundColor(int color) {
		// Colours the whole layer, not only the title text.
		setBackgroundColor(color);
	}

	/** Draws the bar again after its title, colour or buttons changed. */
	public final void refresh() {
		invalidate();
	}

}
