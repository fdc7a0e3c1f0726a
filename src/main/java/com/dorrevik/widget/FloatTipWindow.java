/*
 * Shows a small tip window at the bottom centre of the activity's screen and tracks whether a
 * touch falls on it. Each show builds new window parameters and a new view, then adds the window.
 * handleTouch switches the icon and text colour between active and normal as the touch moves in or
 * out of a precomputed rectangle. hide removes the window and calls the HideListener only when the
 * last handled touch was inside; touchedInside carries that state from handleTouch to hide.
 */
package com.dorrevik.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * 该对象用来控制屏幕底部横向居中显示的浮动提示布局.
 * 使用.show()显示, .hide()隐藏; .handleTouch(x,y)根据触摸位置是否在指定区域内切换高亮.
 * 
 *
 */
public final class FloatTipWindow {
	private Activity activity;
	private Context context;
	private HideListener listener;//监听tipLayout的隐藏事件

	public FloatTipWindow(Activity activiy, HideListener listener) {
		activity = activiy;
		context = activity;
		this.listener = listener;
		edgeMargin = Util.dip2px(activity, 20);
	}

	/**
	 * Static, so all instances share it; each show replaces it before adding its window.
	 */
	private static WindowManager.LayoutParams layoutParams = null;
	private WindowManager windowManager;
	private View floatView;
	public int edgeMargin;

	private void initLayout() {
		layoutParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);

		layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;

		// The window takes no focus, and touches outside its bounds go to the windows behind it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		layoutParams.format = PixelFormat.RGBA_8888;

		int width = Util.dip2px(context, 120);
		int height = Util.dip2px(context, 65);
		int gap = Util.dip2px(context, 30);
		layoutParams.width = width;
		layoutParams.height = height + gap;
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		floatView = LayoutInflater.from(context).inflate(ResourceLookup.LayoutRes.dcnFloatTip, null);
		iconView = (ImageView) floatView.findViewById(ResourceLookup.IdRes.dcnFloatTipIcon);
		messageView = (TextView) floatView.findViewById(ResourceLookup.IdRes.dcnFloatTipText);
		float screenWidth = Util.getScreenWidth(context);
		float screenHeight = Util.getScreenHeight(context);
		// The rectangle covers the window's upper band and leaves out the bottom gap. With a 1080
		// by 1920 screen and dip2px giving 360, 195 and 90, it spans x 360 to 720 and y 1635 to
		// 1830. width / 2 is integer division, so an odd width gives a rectangle one pixel
		// narrower.
		float left = screenWidth / 2.0f - width / 2;
		float top = screenHeight - height - gap;
		float right = screenWidth / 2.0f + width / 2;
		float btm = screenHeight - gap;
		touchArea = new RectF(left, top, right, btm);
	}

	private TextView messageView;
	private ImageView iconView;

	private RectF touchArea;
	public boolean visible = false;
	private boolean touchedInside = false;

	/**
	 * 根据触摸坐标,判断是否高亮.
	 * 
	 * @param x
	 * @param y
	 */
	public final void handleTouch(float x, float y) {
		// touchArea is built only by show, so this guard also keeps touches before the first show
		// away from it.
		if (!visible) {
			return;
		}
		if (touchArea.contains(x, y)) {
			setHighlighted(true);
		} else {
			setHighlighted(false);
		}
	}

	public final void show() {
		if (visible) {
			return;
		}
		visible = true;
		// Reset so a hide with no touch inside does not notify the listener.
		touchedInside = false;
		initLayout();
		windowManager.addView(floatView, layoutParams);
	}

	public final void hide() {
		if (!visible) {
			return;
		}
		visible = false;
		windowManager.removeView(floatView);
		if (touchedInside) {
			if (listener != null) {
				listener.onHidden();
			}
		}
	}

	private void setViewVisible(boolean flag) {
		if (flag) {
			floatView.setVisibility(View.VISIBLE);
		} else {
			floatView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置是否高亮显示
	 * 
	 * @param flag
	 */
	private void setHighlighted(boolean flag) {
		touchedInside = flag;

		if (flag) {
			iconView.setImageResource(ResourceLookup.DrawableRes.dcnFloatTipIconActive);
			messageView.setTextColor(context.getResources().getColor(ResourceLookup.ColorRes.dcnFloatTipTextActive));
		} else {
			iconView.setImageResource(ResourceLookup.DrawableRes.dcnFloatTipIconNormal);
			messageView.setTextColor(context.getResources().getColor(ResourceLookup.ColorRes.dcnFloatTipTextNormal));
		}
	}
	/**
	 * 隐藏监听接口
	 * 
	 *
	 */
	public interface HideListener {
		public void onHidden();
	}
}
