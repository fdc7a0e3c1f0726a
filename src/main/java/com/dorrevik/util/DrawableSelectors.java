/*
 * Builds a StateListDrawable that shows one drawable while pressed and another in every other
 * state.
 */
package com.dorrevik.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableSelectors {
    
    private static StateListDrawable createStateListDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
        
        StateListDrawable stateListDrawable = new StateListDrawable();
        
        // The pressed entry must come first, because StateListDrawable uses the first matching
        // entry and the empty state set matches everything. If the order were reversed, the
        // pressed drawable would never show.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        
        return stateListDrawable;
    }
}
