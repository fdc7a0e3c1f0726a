/*
 * On/off switch view that draws one of two drawables at the off drawable's intrinsic size and
 * reports changes through OnSwitchListener. While a finger is down, the drawn state follows the
 * touch x against half the width. On release, a press shorter than 300 ms flips the state, while a
 * longer one sets the state from where the finger lifted. A quick tap always notifies, but a long
 * press notifies only when the state actually changed.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorrevik.util.ResourceLookup.DrawableRes;

/**
 * 开关控件
 * 
 */
public class SlipSwitch extends View implements View.OnTouchListener {
	private boolean pressed = false;
	// 是否按下
	private boolean checked = false;
	// 开关是否打开
	private float touchX;
	private OnSwitchListener switchListener;
	private Drawable onDrawable, offDrawable;
	// 开关打开时，关闭时的背景图片
	private int switchHeight, switchWidth;
	/**
	 * Time of the last accepted down event, compared on release against the 300 ms tap limit.
	 */
	private long pressTime = 0;
	private Context context;

	private SlipSwitch(Context context) {
		super(context);
		init();
	}

	public SlipSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * 初始化控件和监听器
	 * 
	 */
	private void init() {
		onDrawable = this.getResources().getDrawable(
				DrawableRes.dcnSlipswitchOn);
		offDrawable = this.getResources().getDrawable(
				DrawableRes.dcnSlipswitchOff);
		// Sizes come from the off drawable only, and onMeasure reports them as the view size.
		switchWidth = offDrawable.getIntrinsicWidth();
		switchHeight = offDrawable.getIntrinsicHeight();
		setOnTouchListener(this);
	}

	/**
	 * 设置控件自定义背景图片
	 * 
	 * @param onId
	 *            打开背景图片
	 * @param offId
	 *            关闭背景图片
	 * 
	 */
	private void setDrawables(int onId, int offId) {
		onDrawable = this.getResources().getDrawable(onId);
		offDrawable = this.getResources().getDrawable(offId);
		switchWidth = offDrawable.getIntrinsicWidth();
		switchHeight = offDrawable.getIntrinsicHeight();
	}

	/**
	 * 设置开关初始化为关闭/打开状态
	 * 
	 */
	private void setChecked(boolean checked) {
		// Redraws without notifying the listener.
		this.checked = checked;
		invalidate();
	}

	/**
	 * 开关是否是打开状态
	 * 
	 * @return
	 */
	private boolean isChecked() {
		return checked;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pressed) {
			// switchWidth / 2 is integer division, so for a 101-pixel switch any x below 50 draws
			// the off state.
			if (touchX < switchWidth / 2) {
				offDrawable.setBounds(0, 0, switchWidth, switchHeight);
				offDrawable.draw(canvas);
			} else {
				onDrawable.setBounds(0, 0, switchWidth, switchHeight);
				onDrawable.draw(canvas);
			}
		} else {
			if (checked) {
				onDrawable.setBounds(0, 0, switchWidth, switchHeight);
				onDrawable.draw(canvas);
			} else {
				offDrawable.setBounds(0, 0, switchWidth, switchHeight);
				offDrawable.draw(canvas);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always requests the drawable size.
		setMeasuredDimension(switchWidth, switchHeight);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down event outside the drawable area returns false, so the rest of that gesture is
			// not handled here.
			if (event.getX() > switchWidth || event.getY() > switchHeight)
				return false;
			pressed = true;
			pressTime = System.currentTimeMillis();
			touchX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			break;
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			// 点击时间小于300ms则直接改变开关状态
			if (System.currentTimeMillis() - pressTime < 300) {
				toggle();
				break;
			}
			// 根据滑动距离判断是否改变开关状态
			boolean preChecked = checked;
			// On a 100-pixel switch, a drag released at x = 60 after 500 ms sets checked, and one
			// released at x = 40 clears it; the listener is told only when the state changed.
			checked = event.getX() >= switchWidth / 2;
			// 如果开关状态改变，则触发监听事件
			if (switchListener != null && preChecked != checked) {
				switchListener.onSwitchChanged(this, checked);
				return true;
			}
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * 监听开关状态
	 * 
	 * @param listener
	 */
	public final void setOnSwitchListener(OnSwitchListener listener) {
		this.switchListener = listener;
	}

	/**
	 * 更改开关状态并触发监听事件
	 * 
	 */
	private void toggle() {
		// Flips the state unconditionally and notifies any listener, without comparing against the
		// previous state.
		checked = !checked;
		if (switchListener != null)
			switchListener.onSwitchChanged(this, checked);
	}

	public interface OnSwitchListener {
		void onSwitchChanged(SlipSwitch switchView, boolean isChecked);
	}

	/** The listener under its other name. */
	public interface OnSwitchChangedListener extends OnSwitchListener {
	}

	/** As setOnSwitchListener. */
	public final void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		// Both setters write the same field, so this replaces any listener set through either one.
		setOnSwitchListener(listener);
	}
}
