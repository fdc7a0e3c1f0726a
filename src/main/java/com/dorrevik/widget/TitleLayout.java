/*
 * A frame with a title icon, a title text and an action button, all filled in by one call. Both
 * setContent overloads end in the OnClickListener version, and initTitle and setupTitle forward to
 * it unchanged.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup;

/**
 * 此类用于通用带标题及标题icon的View.
 * 
 */
public class TitleLayout extends FrameLayout {

	/**
	 * 包含参数的构造;<br>
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 资源xml文件中的控件会在创建时调用此构造方法的执行.
	 */
	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private TitleLayout(Context context) {
		super(context);
		initView(context);
	}

	private TextView titleText;
	private ImageView iconView;
	private View confirmButton;

	/**
	 * 初始话布局文件
	 * 
	 * @param con
	 */
	private void initView(Context con) {
		LayoutInflater.from(con).inflate(ResourceLookup.LayoutRes.dcnTitleLayout, this);
		titleText = (TextView) findViewById(ResourceLookup.IdRes.dcnTitleMain);
		iconView = (ImageView) findViewById(ResourceLookup.IdRes.dcnTitleIcon);
		confirmButton = findViewById(ResourceLookup.IdRes.dcnTitleAction);
	}

	/**
	 * 
	 * @param iconId 传入-1，则不设置
	 * @param titleStr
	 * @param listener
	 */
	public final void setContent(int iconId, String titleStr, OnClickListener listener) {
		// -1 leaves the icon as the layout or an earlier call set it; any other value is used as a
		// drawable id.
		if (iconId != -1) {
			iconView.setImageResource(iconId);
		}
		titleText.setText(titleStr);
		// Replaces any earlier listener; null clears it.
		confirmButton.setOnClickListener(listener);
	}

	/** Told when the title's action button is clicked. */
	public interface OnCloseClickListener {
		void onCloseClicked();
	}

	/**
	 * Wraps listener so its onCloseClicked runs on each action click. listener is not checked, so
	 * null throws on the first click. A bare null as the third argument matches both overloads and
	 * does not compile without a cast.
	 */
	public final void setContent(int iconId, String titleStr, final OnCloseClickListener listener) {
		setContent(iconId, titleStr, new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCloseClicked();
			}
		});
	}

	/** As setContent. */
	public final void initTitle(int iconId, String titleStr, OnClickListener listener) {
		setContent(iconId, titleStr, listener);
	}

	/** As setContent. */
	public final void setupTitle(int iconId, String titleStr, OnClickListener listener) {
		setContent(iconId, titleStr, listener);
	}

}
