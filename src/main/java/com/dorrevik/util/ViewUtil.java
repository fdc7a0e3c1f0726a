package com.dorrevik.util;

import android.util.SparseArray;
import android.view.View;

/**
 * View 工具
 *
 */
public final class ViewUtil {
    
    /**
     * 以缓存 id -> view 结果的方式提高 findViewById 的效率
     * 
     * @param view 寻找子 view 的 parent view
     * @param id 包含在 parent view 中的子 view 的 id
     */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(View view, int id) {
	    SparseArray<View> children = null;
		// The id-to-view cache lives in the parent's tag, so any existing non-SparseArray tag is
		// replaced.
		if (view.getTag() != null && view.getTag() instanceof SparseArray<?>) {
		    children = (SparseArray<View>)view.getTag();
		} else {
		    children = new SparseArray<View>();
		    view.setTag(children);
		}
		
		View v = children.get(id);
		if (v == null) {
		    v = view.findViewById(id);
		    // A missing child is also cached as null, so the lookup repeats on the next call since
		    // null fails the check above.
		    children.put(id, v);
		}
		
		// The cast is unchecked, so asking for the wrong view type fails only where the caller
		// uses the result.
		return (T)v;
	}
}
