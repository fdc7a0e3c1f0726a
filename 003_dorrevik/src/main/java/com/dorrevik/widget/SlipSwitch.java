/*
 * A two-state switch drawn with one of two drawables looked up by resource name, sized to the off
 * drawable's intrinsic size. While pressed, onDraw previews the half under the finger. On release,
 * a press shorter than 300 ms toggles the state, and a longer one sets it by the half where the
 * finger lifted. The SwitchChangeListener receives the switch and its new state. The AttributeSet
 * constructors store the context before loadDrawables, which reads its package name.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * This class represents a slide switch
 */
public class SlipSwitch extends View implements View.OnTouchListener {
    public interface SwitchChangeListener {
        void onChanged(final SlipSwitch switch1, final boolean on);
    }

    private Drawable onDrawable;
    private Drawable offDrawable;
    private boolean pressed = false;
    /**
     * Wall-clock milliseconds at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
     */
    private long pressTime = 0l;
    private int switchWidth;
    private int switchHeight;
    private boolean checked = false;
    /**
     * The latest finger x, which onDraw uses for the pressed preview.
     */
    private float touchX;
    private SwitchChangeListener listener;
    private Context context;

    private SlipSwitch(Context context) {
        super(context);
        loadDrawables();
    }

    public SlipSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        loadDrawables();
    }

    public SlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadDrawables();
    }

    private void loadDrawables() {
        // getIdentifier resolves by name in the app's own package and returns 0 when no such
        // drawable exists.
        int defaultOnRes = getResources().getIdentifier("dcn_slipswitch_on",
                "drawable", context.getPackageName());
        int defaultOffRes = getResources().getIdentifier("dcn_slipswitch_off",
                "drawable", context.getPackageName());
        setDrawables(defaultOnRes, defaultOffRes);
        setOnTouchListener(this);
    }

    private void setDrawables(final int onDrawable, final int offDrawable) {
        this.onDrawable = getResources().getDrawable(onDrawable);
        this.offDrawable = getResources().getDrawable(offDrawable);
        // Only the off drawable sets the size; both drawables are drawn into the same bounds.
        if (this.offDrawable != null) {
            switchWidth = this.offDrawable.getIntrinsicWidth();
            switchHeight = this.offDrawable.getIntrinsicHeight();
        }
    }

    @SuppressWarnings("unused")
    private void setChecked(boolean on) {
        checked = on;
        invalidate();
    }

    @SuppressWarnings("unused")
    private boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division picks the boundary. Example: width 101 gives 50, so touchX 49.9
        // previews off and 50.0 previews on.
        if (pressed) {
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
        // The size is fixed to the off drawable's intrinsic size whatever the parent offers.
        setMeasuredDimension(switchWidth, switchHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A down outside the switch bounds returns false, so the view gets no further events
            // from that gesture.
            if (event.getX() > (float) switchWidth || event.getY() > (float) switchHeight) {
                return false;
            }
            pressed = true;
            pressTime = System.currentTimeMillis();
            touchX = event.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            touchX = event.getX();
            break;
        // Cancel ends the press without changing the state.
        case MotionEvent.ACTION_CANCEL:
            pressed = false;
            break;
        case MotionEvent.ACTION_UP:
            pressed = false;
            // Example: a down at 1000 ms and an up at 1250 ms is 250 ms, so it toggles; an up at
            // 1400 ms decides by lift position instead.
            if (System.currentTimeMillis() - pressTime < 300l) {
                toggle();
            } else {
                boolean b = checked;
                checked = event.getX() >= (switchWidth / 2);
                // The listener hears about a release only when the lift position changes the
                // state.
                if (listener != null && b != checked) {
                    listener.onChanged(this, checked);
                    return true;
                }
            }
        // UP falls through into default, which only breaks.
        default:
            break;
        }

        invalidate();
        return true;
    }

    public final void setOnSwitchListener(SwitchChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the position path, a tap always notifies, because it always changes the state.
     */
    private void toggle() {
        checked = !checked;
        if (listener != null) {
            listener.onChanged(this, checked);
        }
    }
}
