/*
 * Caches findViewById results in a SparseArray kept as the parent view's tag, so repeated lookups
 * of one id on a reused view skip the tree search.
 */
package com.dorrevik.util;

import android.util.SparseArray;
import android.view.View;

public final class ViewHolders {
    @SuppressWarnings("unchecked")
    public static <T extends View> T findCachedView(View parent, int id) {
        SparseArray<View> array;
        // Any other tag already on the parent is replaced by the cache.
        if (parent.getTag() != null && parent.getTag() instanceof SparseArray) {
            array = (SparseArray<View>) parent.getTag();
        } else {
            array = new SparseArray<View>();
            parent.setTag(array);
        }
        View view = array.get(id);
        if (view == null) {
            view = parent.findViewById(id);
            // A failed lookup stores null, so the next call searches again.
            array.put(id, view);
        }
        
        // The unchecked cast fails with ClassCastException at the caller if the view is not a T.
        return (T) view;
    }
}
