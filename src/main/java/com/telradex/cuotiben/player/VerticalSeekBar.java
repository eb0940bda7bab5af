/*
 * Makes a seek bar run vertically by reusing AbsSeekBar's horizontal drawing and progress logic.
 * Drawing is rotated and shifted, the sizes passed to the base class are swapped, and D-pad keys
 * are rotated to match. Touch Y positions become a 0..1 scale measured from the bottom, which sets
 * progress, moves the saved thumb drawable and notifies this class's own listener. A touch reports
 * start on down, progress on each tracked event, and stop on up or cancel.
 */
package com.telradex.cuotiben.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.AbsSeekBar;

import com.telradex.cuotiben.log.Log;

public class VerticalSeekBar extends AbsSeekBar {
	/**
	 * Written in onMeasure and read by onDraw to shift the rotated canvas back into view.
	 */
	private int measuredHeight;
	private int measuredWidth;

	private void requestParentNoIntercept() {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Moves the thumb along the rotated track in proportion to scale, with the thumb's horizontal
	 * bounds centred on x and thumbWidth/2 wide on each side. Integer.MIN_VALUE for gap means keep
	 * the current vertical bounds, otherwise the thumb's top is set to gap.
	 */
	private void setThumbPosition(int h, Drawable thumb, float scale, int gap) {
		int available = h + getPaddingTop() - getPaddingBottom();
		int thumbWidth = thumb.getIntrinsicWidth();
		int thumbHeight = thumb.getIntrinsicHeight();
		int x = (int) ((available - thumbWidth / 2 + getThumbOffset() * 2) * scale);

		int gapForCenteringTrack = thumbWidth / 2;
		Log.debug("-----VerticalSeekBar---setThumbPos----left=" + x + ",scale="
				+ scale + ",top=" + available + ",height=" + h + ",drawableWidth="
				+ thumbWidth);
		int bottom;
		int top;
		if (gap != Integer.MIN_VALUE) {
			top = gap;
			bottom = gap + thumbHeight;
		} else {
			// keep the thumb's current vertical bounds
			Rect oldBounds = thumb.getBounds();
			top = oldBounds.top;
			bottom = oldBounds.bottom;
		}
		thumb.setBounds(x - gapForCenteringTrack, top, x + gapForCenteringTrack, bottom);
	}

	/**
	 * Turns a touch Y into progress, with the bottom padding edge as 0 and the top padding edge as
	 * full. Example: height 200 and paddings 10 give available 180, and Y=100 gives
	 * (200-10-100)/180 = 0.5, so max 100 yields progress 50. Touches below the bottom padding
	 * clamp to 0 and touches above the top padding clamp to 1.
	 */
	private void trackTouchEvent(MotionEvent event) {
		final int height = getHeight();
		final int available = height - getPaddingBottom() - getPaddingTop();
		// The Y position is cut to a whole pixel before the scale is computed.
		final float Y = (int) event.getY();
		float scale = 0;
		float progress = 0;
		Log.debug("---VerticalSeekBar---trackTouchEvent------y=" + Y);
		if (Y > height - getPaddingBottom()) {
			scale = 0.0f;
		} else if (Y < getPaddingTop()) {
			scale = 1.0f;
		} else {
			scale = (height - getPaddingBottom() - Y) / available;
		}
		final int max = getMax();
		// The product is truncated by the int cast on the next line, so progress rounds down.
		progress += scale * max;

		setProgress((int) progress);
		// The same scale moves the thumb, and the listener is told the change came from the user.
		updateProgress(scale, true);
	}

	public VerticalSeekBar(Context context) {
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only key-down events are handled. Other actions return false without dispatching. Each
	 * rotated key is sent back into this view as a new down event that carries only the action and
	 * key code.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}

		// rotate the D-pad directions to match the vertical orientation
		KeyEvent nKeyEvent;
		switch (event.getKeyCode()) {
		case android.view.KeyEvent.KEYCODE_DPAD_UP:
			nKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_DPAD_RIGHT);
			return nKeyEvent.dispatch(this);

		case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
			nKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_DPAD_LEFT);
			return nKeyEvent.dispatch(this);

		case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
			nKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_DPAD_DOWN);
			return nKeyEvent.dispatch(this);

		case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
			nKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_DPAD_UP);
			return nKeyEvent.dispatch(this);

		default:
			nKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, event.getKeyCode());
			return nKeyEvent.dispatch(this);
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		// Rotating by -90 degrees and then moving by the measured height puts the base class's
		// horizontal track along the view's height, starting at the bottom edge.
		c.rotate(-90);
		c.translate(-measuredHeight, 0);
		super.onDraw(c);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Spec sizes are taken as given, whatever the measure mode, and the base class's measuring
		// is not run.
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * Moves the thumb to the given scale and keeps its vertical bounds. It then reports the
	 * current getProgress value to this class's listener. Nothing is moved or redrawn when no
	 * thumb was set through setThumb.
	 */
	void updateProgress(float scale, boolean fromUser) {
		Drawable thumb = thumbDrawable;
		if (thumb != null) {
			setThumbPosition(getHeight(), thumb, scale, Integer.MIN_VALUE);
			invalidate();
		}
		int progress = getProgress();
		if (seekBarChangeListener != null) {
			seekBarChangeListener.onProgressChanged(VerticalSeekBar.this,
					progress, fromUser);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height are swapped, so the base class lays out its track as if the view were
		// lying on its side.
		super.onSizeChanged(h, w, oldw, oldh);
	}

	void notifyStartTrackingTouch() {
		if (seekBarChangeListener != null) {
			seekBarChangeListener.onStartTrackingTouch(VerticalSeekBar.this);
		}
	}

	void notifyStopTrackingTouch() {
		if (seekBarChangeListener != null) {
			seekBarChangeListener.onStopTrackingTouch(VerticalSeekBar.this);
		}
	}

	/**
	 * When enabled, every action is consumed. When disabled, false is returned and the event falls
	 * through.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean done = false;
		Log.debug("-----VerticalSeekBar---onTouchEvent----getAction="
				+ event.getAction() + " y=" + event.getY());
		if (isEnabled()) {
			done = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				notifyStartTrackingTouch();
				trackTouchEvent(event);
				break;

			case MotionEvent.ACTION_MOVE:
				trackTouchEvent(event);
				// Stops a scrolling parent from taking over the gesture while the thumb is being
				// dragged.
				requestParentNoIntercept();
				done = true;
				break;
			case MotionEvent.ACTION_UP:
				trackTouchEvent(event);
				notifyStopTrackingTouch();
				setPressed(false);
				done = true;
				break;

			case MotionEvent.ACTION_CANCEL:
				notifyStopTrackingTouch();
				setPressed(false);
				break;
			}
		}
		return done;
	}

	/**
	 * Separate from the base class's listener mechanism, and only this field is notified by the
	 * methods above.
	 */
	private OnSeekBarChangeListener seekBarChangeListener;

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		seekBarChangeListener = l;
	}

	/**
	 * Kept so updateProgress can reposition the thumb. Thumbs set by any path other than setThumb
	 * are not seen here.
	 */
	private Drawable thumbDrawable;

	@Override
	public void setThumb(Drawable thumb) {
		thumbDrawable = thumb;
		super.setThumb(thumb);
	}

	public interface OnSeekBarChangeListener {

		void onStopTrackingTouch(VerticalSeekBar seekBar);

		void onProgressChanged(VerticalSeekBar seekBar, int progress,
				boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);
	}
}
