/*
 * A toggle switch drawn from bitmaps: a thumb-wide window is cut out of the background bitmap and
 * drawn at the top-left, and the thumb bitmap is painted over it, so the window's left edge
 * decides which part of the background shows. loadBitmaps computes the on and off window offsets
 * once, and onMeasure, onDraw and touch handling all expect it to have run, as the AttributeSet
 * constructor ensures. setChecked and onTouch change the checked state, and updateThumbPosition
 * turns that state and the last touch x into the window edge before each invalidate. The
 * SlipChangeListener is told of state changes.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.dorrevik.util.ResourceIds.DrawableIds;

public class CustomSlipButton extends View implements
        View.OnTouchListener {
    /**
     * Never changed after construction, so the thumb bitmap is always drawn at the view's top-left
     * corner.
     */
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    private boolean checked;

    // 滑动的位置
    private float x;

    // 开关图片
    private Bitmap thumbBitmap;

    // 背景图片
    private Bitmap backgroundBitmap;

    // 两个图片重叠部分的图片
    private Bitmap maskBitmap;

    // ON时开关的位置
    private int onOffset = 0;

    // OFF时按钮的位置
    private int offOffset = 0;

    // 开关图片的宽度
    private int thumbWidth = 0;

    /**
     * onRect.left is 0 and offRect.left is offOffset; these two lefts are the window positions for
     * on and off. clipRect is the source window in the background, and bitmapRect is the
     * destination.
     */
    private Rect onRect, offRect, clipRect, bitmapRect;
    /**
     * True from an accepted ACTION_DOWN until the gesture ends; while true, updateThumbPosition
     * follows prevX instead of snapping to the state.
     */
    private boolean isTouch = false;
    
    public interface SlipChangeListener {
        public void onChanged(boolean checked);
    }
    
    private SlipChangeListener mListener;
    
    private boolean hasListener = false;
    
    private VelocityTracker velocityTracker;
    /**
     * Serves twice: as the unit passed to computeCurrentVelocity (100 ms) and as the fling speed
     * in pixels per 100 ms that forces the state.
     */
    private static final int VELOCITY_THRESHOLD = 100;
    
    /**
     * Registers the touch listener but loads no bitmaps, so thumbBitmap and the rects stay null
     * here.
     */
    private CustomSlipButton(Context context) {
        super(context);
        registerTouchListener();
    }

    /**
     * Bitmaps load first because setChecked calls updateThumbPosition, which reads onRect, offRect
     * and clipRect; no listener is set yet, so this setChecked(false) notifies nobody.
     */
    public CustomSlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps(DrawableIds.slipButtonThumb, DrawableIds.slipButtonBackground);
        registerTouchListener();
        setChecked(false);
    }

    private void registerTouchListener() {
        this.setOnTouchListener(this);
    }

    /**
     * Example: a background 200 px wide with a mask 40 px wide gives onOffset 120 and offOffset
     * 80, so onRect spans 0..120 and offRect spans 80..200. The window left is then 0 when checked
     * and 80 when not.
     */
    private void loadBitmaps(int onButtonRes, int backGroundRes) {
        // 载入图片资源
        thumbBitmap = BitmapFactory.decodeResource(getResources(), onButtonRes);
        backgroundBitmap = BitmapFactory
                .decodeResource(getResources(), backGroundRes);
        maskBitmap = BitmapFactory.decodeResource(getResources(),
                DrawableIds.slipButtonMask);

        // 开关图片的宽度
        thumbWidth = thumbBitmap.getWidth();

        // 获得开关的左边的位置
        onOffset = backgroundBitmap.getWidth() / 2 + maskBitmap.getWidth() / 2;
        // 获得开关的右边的位置
        offOffset = backgroundBitmap.getWidth() / 2 - maskBitmap.getWidth() / 2;
        // 获得Rect裁剪需要的区域
        onRect = new Rect(0, 0, onOffset, backgroundBitmap.getHeight());
        offRect = new Rect(offOffset, 0, backgroundBitmap.getWidth(),
                backgroundBitmap.getHeight());
        // 按键的范围
        clipRect = new Rect(0, 0, thumbBitmap.getWidth(),
                backgroundBitmap.getHeight());
        // The destination matches the thumb size, and the source is thumbWidth wide, so the
        // background window is drawn unscaled across and stretched to the thumb height if the
        // heights differ.
        bitmapRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap
                .getHeight());

        // 找出按钮的位置
        updateThumbPosition();
    }

    /**
     * The listener is called on every call, even when the state is unchanged, and before the
     * window is moved.
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;
        if (hasListener) {
            mListener.onChanged(this.checked);
        }
        updateThumbPosition();
        invalidate();
    }
    
    @SuppressWarnings("unused")
    private boolean isChecked() {
        return checked;
    }
    
    /**
     * Skips both the listener and updateThumbPosition, so clipRect keeps its old position until
     * the next setChecked or touch recomputes it.
     */
    @SuppressWarnings("unused")
    private void setCheckedNoCallback(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background window is drawn first so the thumb bitmap lands on top of it.
        canvas.drawBitmap(backgroundBitmap, clipRect, bitmapRect, paint);
        canvas.drawBitmap(thumbBitmap, matrix, paint);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the view is always exactly the thumb bitmap's size.
		setMeasuredDimension(thumbBitmap.getWidth(), thumbBitmap.getHeight());
	}
	
	private float down_x;
    /**
     * The latest touch x, read by updateThumbPosition while isTouch is set.
     */
    private float prevX;
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// The tracker is obtained on the first event of a gesture and recycled when it ends, so
		// each gesture measures its own velocity.
		if(velocityTracker == null){
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		boolean consumed = false;
		boolean wasChecked = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down outside the thumb bitmap's bounds returns false, so the view receives none of
			// the gesture's later events.
			if (event.getX() > (float) thumbBitmap.getWidth() || event.getY() > (float) thumbBitmap.getHeight()) {
				return false;
			}
			isTouch = true;
			down_x = event.getX();
			prevX = down_x;
			break;
		// The state follows which half of the thumb the finger is over, and the listener fires
		// only when that flips.
		case MotionEvent.ACTION_MOVE:
			prevX = event.getX();
			boolean oldChecked = checked;
			setCheckedByPosition(event.getX());
			if (hasListener && (oldChecked != checked)) {
				mListener.onChanged(checked);
			}
			break;
		// Falls through into default on purpose: consumed skips the velocity test there, and
		// wasChecked keeps the state before this position check, so the listener fires only on a
		// real change.
		case MotionEvent.ACTION_UP:
			consumed = true;
			wasChecked = checked;
			setCheckedByPosition(event.getX());
			
		// Other actions, such as cancel, decide by fling speed. Example: 1500 px/s reads as 150
		// per 100 ms, above 100, so the switch turns on; -150 turns it off; anything from -100 to
		// 100 keeps the state.
		default:
			if(!consumed){
				velocityTracker.computeCurrentVelocity(VELOCITY_THRESHOLD);// 速度单位为像素/100毫秒
				int xVelocity = (int)velocityTracker.getXVelocity();

				wasChecked = checked;
				if(xVelocity > VELOCITY_THRESHOLD){
					checked = true;
				}else if(xVelocity < -100){
					checked = false;
				}
			}
			isTouch = false;
			if ( hasListener && (wasChecked != checked)) {
				mListener.onChanged(checked);
			}
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		
		// Each accepted event moves the window and redraws; returning true keeps the later events
		// of the gesture coming to this view.
		updateThumbPosition();
		invalidate();
    	return true;
	}
	
	/**
	 * Example with thumbWidth 80: the midpoint is 40, so x = 40 turns the switch on and x = 39.9
	 * turns it off. This sets the field only and does not call the listener.
	 */
	private void setCheckedByPosition(float x) {
		int mid_x = thumbWidth/2;
		if(x >= mid_x){
			checked =  true;
		}else{
			checked = false;
		}
	}
    
    // 判断按钮的位置
    private void updateThumbPosition() {
        // While touching, a finger past the thumb's width pins the window at the on position (0);
        // otherwise the window slides. Example: offOffset 80 and prevX 30 give x = 50.
        if (isTouch) {
            if (prevX > (float) thumbWidth) {
                x = onRect.left;
            } else {
                x = offOffset - prevX;
            }
        }
        // This catches results outside 0..thumbWidth, and any call made while not touching, and
        // snaps the window to the state. Example: offOffset 80, thumbWidth 60, prevX 10 gives x =
        // 70, which snaps.
        if (!isTouch || x < 0 || x > thumbWidth) {
            if (checked) {
                x = onRect.left;
            } else {
                x = offRect.left;
            }
        }
        // The fraction is dropped, and the window keeps a width of exactly thumbWidth.
        int tempX = (int) x;
        clipRect.left = tempX;
        clipRect.right = tempX + thumbWidth;
    }

    public final void setOnChangeListener(SlipChangeListener listener) {
        mListener = listener;
        // hasListener is true only while a non-null listener is set.
        hasListener = listener != null;
    }
}
