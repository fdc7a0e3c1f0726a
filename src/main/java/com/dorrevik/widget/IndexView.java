/*
 * Draws a row of page-indicator dots, one ImageView per page. The current page uses the selected
 * drawable and the rest use the normal one. setCount and the drawable setters rebuild every dot,
 * and a rebuild puts the selection back on the first dot; setCurrentIndex then moves it.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrevik.util.ResourceLookup;

public class IndexView extends LinearLayout {
	private IndexView(Context con, int count, int selectedIconId, int normalIconId) {
		super(con);
		this.count = count;
		this.selectedDrawable = selectedIconId;
		this.normalDrawable = normalIconId;
		dotSize = computeDotSize(con);
		rebuildDots();
	}

	public IndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		count = 0;
		selectedDrawable = ResourceLookup.DrawableRes.dcnIndexSelected;
		normalDrawable = ResourceLookup.DrawableRes.dcnIndexNormal;
		dotSize = computeDotSize(context);
		rebuildDots();
	}

	private final int defaultPadding = 5;
	private int dotPadding = defaultPadding;
	private int currentIndex = 0;
	private int selectedDrawable;
	private int normalDrawable;
	private int count;
	public int dotSize = 10;
	private ImageView[] dots;

	/**
	 * An index outside the built dots is ignored; otherwise the previous dot goes back to normal
	 * before the new one is marked.
	 */
	public final void setCurrentIndex(int index) {
		if (dots == null) {
			return;
		}
		if (index < 0 || index >= dots.length) {
			return;
		}
		dots[currentIndex].setImageResource(normalDrawable);
		currentIndex = index;
		dots[currentIndex].setImageResource(selectedDrawable);
	}

	private int getCurrentIndex() {
		return currentIndex;
	}

	private int getSelectedDrawable() {
		return selectedDrawable;
	}

	private void setSelectedDrawable(int selectedDrawable) {
		this.selectedDrawable = selectedDrawable;
		rebuildDots();
	}

	private int getNormalDrawable() {
		return normalDrawable;
	}

	private void setNormalDrawable(int normalDrawable) {
		this.normalDrawable = normalDrawable;
		rebuildDots();
	}

	private int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
		rebuildDots();
	}

	private void rebuildDots() {
		// With 0 or 1 page no dots are shown.
		if (count <= 1) {
			removeAllViews();
			return;
		}
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// Converts 5 dp to pixels with rounding: at density 2, 5 * 2 + 0.5 truncates to 10.
		dotPadding =(int) (defaultPadding*dm.density+0.5f);
		removeAllViews();
		dots = new ImageView[count];
		for (int i = 0; i < count; i++) {
			ImageView img = new ImageView(getContext());
			// Each dot is dotSize tall and dotSize plus both paddings wide, for example 40 by 20
			// at density 2.
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize + 2 * dotPadding, dotSize);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setImageResource(normalDrawable);
			img.setPadding(dotPadding, 0, dotPadding, 0);
			addView(img);
			dots[i] = img;
		}
		// Reset first, because the old index may lie beyond the new, shorter array, and
		// setCurrentIndex reads it when clearing the previous dot.
		currentIndex = 0;
		setCurrentIndex(0);
	}

	private static int computeDotSize(Context con) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int oriSize = 10;
		// 10 dp rounded to pixels with the default display's density, for example 20 at density 2.
		return (int) (oriSize * dm.density + 0.5f);
	}
}
