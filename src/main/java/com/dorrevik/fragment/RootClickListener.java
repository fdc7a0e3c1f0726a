package com.dorrevik.fragment;

import android.view.View;

/**
 * Click listener of the drawer's root view: it takes the clicks on empty areas so that they do not
 * reach what lies behind the panel.
 */
final class RootClickListener implements View.OnClickListener {
    final DrogueMenuFragment fragment;

    RootClickListener(DrogueMenuFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Setting any click listener makes the view clickable. That alone consumes the touch, so the
     * body stays empty.
     */
    @Override
    public void onClick(View v) {
    }
}
