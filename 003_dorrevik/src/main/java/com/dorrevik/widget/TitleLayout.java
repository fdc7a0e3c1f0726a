/*
 * A title header inflated into this FrameLayout. initView finds the title text, icon and action
 * view, and configure fills in all three in a single call after construction.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.util.ResourceIds.LayoutIds;
import com.dorrevik.util.ResourceIds.ViewIds;

public class TitleLayout extends FrameLayout {

    public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private TitleLayout(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Assigned in initView, which every constructor calls, so they are set before configure can
     * run.
     */
    private TextView titleView;
    private ImageView iconView;
    private View actionView;


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.titleLayout, this);
        titleView = (TextView) findViewById(ViewIds.titleHeader);
        iconView = (ImageView) findViewById(ViewIds.titleIcon);
        actionView = findViewById(ViewIds.titleAction);
    }

    /**
     * An iconResId of -1 keeps the icon from the layout; any other value is applied. The listener
     * replaces any earlier one on the action view.
     */
    public final void configure(int iconResId, String title, OnClickListener listener) {
        if (iconResId != -1) {
            iconView.setImageResource(iconResId);
        }
        titleView.setText(title);
        actionView.setOnClickListener(listener);
    }
}
