/*
 * Builds a selector drawable that shows one image while pressed and another otherwise.
 */
package com.dorrevik.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 
 *         drawable 相关工具方法
 */
public final class DrawableUtil {

	private static StateListDrawable createSelector(final Drawable pressed, final Drawable normal) {
		final StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		// The empty state set matches everything, so it is added last.
		drawable.addState(new int[] {}, normal);
		return drawable;
	}
}
