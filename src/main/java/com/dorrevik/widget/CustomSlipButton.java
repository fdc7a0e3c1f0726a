/*
 * Draws an on/off slip switch from three drawable bitmaps. The switch moves by shifting which
 * window of the track bitmap is copied onto the slide area. Touch events set the checked state
 * from the finger's x position, or from a fling when the gesture ends in some other way. Each
 * change of state is reported to an optional listener. updateThumbPosition turns the state and
 * drag position into that window.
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

import com.dorrevik.util.ResourceLookup;

public class CustomSlipButton extends View implements View.OnTouchListener {

	/**
	 * 绘制滑块图片用的矩阵
	 */
	private Matrix drawMatrix = new Matrix();
	private Paint paint = new Paint();
	/**
	 * 滑块的图片
	 */
	private Bitmap slideBitmap;
	/**
	 * 滑块的拇指图片
	 */
	private Bitmap thumbBitmap;
	/**
	 * 滑块图片/滑块当值是否为开时/滑块是否在滑动时的x坐标
	 */
	private float thumbX;
	/**
	 * 背景图宽度的一半加上拇指图片宽度的一半
	 */
	private int maxThumbX = 0;
	/**
	 * 背景图宽度的一半减去拇指图片宽度的一半
	 */
	private int minThumbX = 0;
	/**
	 * 保存图片的宽度
	 */
	private int slideWidth = 0;
	/**
	 * 滑块背景图
	 */
	private Bitmap trackBitmap;
	/**
	 * 记录滑块按下时的x坐标
	 */
	private float downX;
	/**
	 * 记录滑块最后的坐标位置
	 */
	private float lastX;
	/**
	 * 记录滑块的开关状态
	 */
	private boolean checked = false;
	/**
	 * 记录是否处于滑动状态
	 */
	private boolean dragging = false;
	private Rect onRect;
	private Rect offRect;
	private Rect trackSrcRect;
	private Rect slideSrcRect;
	/**
	 * 定义一个触发toggle事件的监听接口
	 */
	public interface OnToggleChangeListener {
		public void onCheckedChanged(boolean checked);
	}
	/**
	 * 事件监听器接口实例
	 */
	private OnToggleChangeListener toggleListener;
	/**
	 * 用于记录是否设置了事件监听
	 */
	private boolean hasListener = false;
	private VelocityTracker velocityTracker;
	private static final int VELOCITY_THRESHOLD = 100;

	/**
	 * Unlike the public constructor, this one loads no bitmaps.
	 */
	private CustomSlipButton(Context context) {
		super(context);
		attachTouchListener();
	}

	public CustomSlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Loads fixed resources and starts unchecked; no listener is set yet, so setChecked
		// reports nothing.
		loadBitmaps(ResourceLookup.DrawableRes.dcnSlipSlide,ResourceLookup.DrawableRes.dcnSlipTrack);
		setChecked(false);
		attachTouchListener();
	}

	private void attachTouchListener() {
		this.setOnTouchListener(this);
	}
	
	/**
	 * For example, a track 100 wide with a thumb 40 wide gives maxThumbX 70 and minThumbX 30, so
	 * onRect spans 0..70 and offRect spans 30..100.
	 */
	private void loadBitmaps(int slideId,int trackId) {
		slideBitmap = BitmapFactory.decodeResource(getResources(), slideId);
		trackBitmap = BitmapFactory.decodeResource(getResources(), trackId);
		thumbBitmap = BitmapFactory.decodeResource(getResources(), ResourceLookup.DrawableRes.dcnSlipThumb);
		slideWidth = slideBitmap.getWidth();
		maxThumbX = trackBitmap.getWidth() / 2 + thumbBitmap.getWidth()/2;
		minThumbX = trackBitmap.getWidth() / 2 - thumbBitmap.getWidth()/2;
		onRect = new Rect(0, 0, maxThumbX, trackBitmap.getHeight());
		offRect = new Rect(minThumbX, 0, trackBitmap.getWidth(), trackBitmap.getHeight());
		// trackSrcRect is the moving source window into the track; slideSrcRect serves in onDraw
		// as the destination, the slide bitmap's own bounds.
		trackSrcRect = new Rect(0, 0, slideBitmap.getWidth(), trackBitmap.getHeight());
		slideSrcRect = new Rect(0, 0, slideBitmap.getWidth(), slideBitmap.getHeight());
		updateThumbPosition();
	}

	/**
	 * 设置按钮的开关状态
	 * @param isOpen 根据ON还是OFF来设置值
	 */
	public final void setChecked(boolean isOpen) {
		// The listener is told on every call, even when the state does not change.
		checked = isOpen;
		if (hasListener) {
			toggleListener.onCheckedChanged(checked);
		}
		updateThumbPosition();
		invalidate();
	}
	
	/**
	 * 判断按钮的开关状态
	 * @return 根据ON还是OFF来返回
	 */
	private boolean isChecked() {
		return checked;
	}
	
	/**
	 * Neither notifies nor repositions; the window catches up at the next updateThumbPosition.
	 */
	private void setCheckedNoNotify(boolean isOpen) {
		checked = isOpen;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The chosen track window is stretched into the slide bounds, and the slide bitmap is
		// drawn over it through drawMatrix, which is still its initial identity here.
		canvas.drawBitmap(trackBitmap, trackSrcRect, slideSrcRect, paint);
		canvas.drawBitmap(slideBitmap, drawMatrix, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs; the view is always the size of the slide bitmap.
		setMeasuredDimension(slideBitmap.getWidth(), slideBitmap.getHeight());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The tracker is obtained at the first event of a gesture and recycled when the gesture
		// ends.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		boolean hasMove = false;
		boolean oldChecked = false;
		switch (event.getAction()) {
		// With no break, UP falls through into default, so both share the end-of-gesture cleanup;
		// hasMove skips the fling test because the release position already decided the state.
		case MotionEvent.ACTION_UP:
			hasMove = true;
			oldChecked = checked;
			updateCheckedFromX(event.getX());
		default:
			// Other actions, such as a cancel, decide the state by speed: units of 100 ms mean a
			// pointer moving faster than 100 px per 100 ms flips the switch toward that direction.
			if(!hasMove) {
				VelocityTracker vt = velocityTracker;
				vt.computeCurrentVelocity(VELOCITY_THRESHOLD);
				int initialVelocity = (int) vt.getXVelocity();
				oldChecked = checked;
				if (initialVelocity > VELOCITY_THRESHOLD) {
					checked = true;
				} else if (initialVelocity < -VELOCITY_THRESHOLD) {
					checked = false;
				}
			}
			dragging = false;
			if (hasListener && oldChecked != checked) {
				toggleListener.onCheckedChanged(checked);
			}

			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// A press outside the slide bitmap returns false, so the rest of that gesture is not
			// delivered here.
			if (event.getX() > slideBitmap.getWidth() || event.getY() > slideBitmap.getHeight()) {
				return false;
			}
			dragging = true;
			downX = event.getX();
			lastX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			lastX = event.getX();
			boolean previousChecked = checked;
			// The state tracks the finger during the drag, and the listener hears each crossing of
			// the midpoint.
			updateCheckedFromX(event.getX());
			if (hasListener && previousChecked != checked) {
				toggleListener.onCheckedChanged(checked);
			}
			break;
		}
		// Every handled event re-positions the window and redraws.
		updateThumbPosition();
		invalidate();
		return true;
	}

	/**
	 * 根据x坐标是否超过滑块宽度的一半设置开关状态
	 * @param X 滑块的x坐标
	 */
	private void updateCheckedFromX(float X) {
		// With an 80-wide slide, x of 40 or more means on; slideWidth / 2 is integer division.
		if (X >= slideWidth / 2) {
			checked = true;
		} else {
			checked = false;
		}
	}

	/**
	 * 根据最新的按下的坐标，处理滑块的绘制
	 */
	private void updateThumbPosition() {
		// While dragging, thumbX = minThumbX - lastX, so with minThumbX 30 a finger at x 10 gives
		// 20; at x 40 it gives -10, which fails the range check below.
		if (dragging) {
			// 当滑块的中心位置超过整个滑块区域时，以最大值或小值来绘制
			if (lastX > slideWidth) {
				thumbX = onRect.left;
			} else {
				thumbX = minThumbX - lastX;
			}
		}
		// Outside a drag, or when the drag offset falls outside 0..slideWidth, the window snaps to
		// 0 when on or minThumbX when off.
		if (!dragging || !(thumbX >= 0) || !(thumbX <= slideWidth)) {
			if (checked) {
				thumbX = onRect.left;
			} else {
				thumbX = offRect.left;
			}
		}
		// The window is always slideWidth wide, starting at thumbX.
		trackSrcRect.left = (int) thumbX;
		trackSrcRect.right = (int) thumbX + slideWidth;
	}

	/**
	 * 设置监听事件
	 * @param listener 开关状态监听器
	 */
	public final void setOnToggleChangeListener(OnToggleChangeListener listener) {
		toggleListener = listener;
		// hasListener is true only while a non-null listener is set.
		hasListener = listener != null;
	}

	/** Told the new state when the button is switched. */
	public interface SlipChangeListener {
		void onChanged(boolean checked);
	}

	/**
	 * Wraps the simpler callback in an OnToggleChangeListener; null clears the listener.
	 */
	public final void setOnChangeListener(final SlipChangeListener listener) {
		setOnToggleChangeListener(listener == null ? null : new OnToggleChangeListener() {
			@Override
			public void onCheckedChanged(boolean checked) {
				listener.onChanged(checked);
			}
		});
	}
}
