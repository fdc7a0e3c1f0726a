/*
 * A title bar inflated from a layout into this RelativeLayout. initView finds the back button,
 * right button, icon and title text by id and keeps the resources, and the setters forward to
 * those child views. Every constructor runs initView, so the children are looked up before any
 * setter is called; the setters expect the inflated layout to contain each id.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.ResourceIds.LayoutIds;
import com.dorrevik.util.ResourceIds.ViewIds;

public class TitleLayer extends RelativeLayout {
    private View backButton;
    private View rightButton;
    private TextView titleView;
    private ImageView iconView;
    private Resources resources;

    private TitleLayer(Context context) {
        super(context);
        initView(context);
    }

    public TitleLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public TitleLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated views directly as children of this
        // layout.
        LayoutInflater.from(context).inflate(
                LayoutIds.titleLayer, this);
        backButton = findViewById(ViewIds.titleBack);
        rightButton = findViewById(ViewIds.titleRight);
        iconView = (ImageView) findViewById(ViewIds.titleHeader);
        titleView = (TextView) findViewById(ViewIds.titleText);
        // Kept so that setTitle can resolve string resource ids.
        resources = context.getResources();
    }

    @SuppressWarnings("unused")
    private void setRightClickListener(OnClickListener l) {
        rightButton.setOnClickListener(l);
    }

    @SuppressWarnings("unused")
    private void setRightVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public final void setBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /**
     * Only makes the button visible; whether it starts hidden depends on the inflated layout.
     */
    public final void showBackButton() {
        backButton.setVisibility(VISIBLE);
    }

    @SuppressWarnings("unused")
    private void setIconResource(int resid) {
        iconView.setImageResource(resid);
    }

    @SuppressWarnings("unused")
    private void setIconVisibility(int visibility) {
        iconView.setVisibility(visibility);
    }

    /**
     * Takes a colour value, not a colour resource id.
     */
    public final void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public final void setTitle(int resId) {
        // The string is resolved through the stored resources before it is set on the text view.
        titleView.setText(resources.getString(resId));
    }
}
