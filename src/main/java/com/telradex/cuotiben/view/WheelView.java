/*
 * A five-row number picker drawn on a plain View: the rows around the current index are drawn, and
 * the middle row is dark and carries the label. Dragging adds up distance and moves the current
 * index by one item for each row height passed. setCurrentItem wraps or clamps the index and
 * notifies change listeners only when it really changes. Scroll listeners hear of each gesture's
 * start on DOWN and of its end on UP or CANCEL. The current item cannot change until an adapter
 * with items is set.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A vertical wheel of items: the middle row is the current item; dragging moves it. */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private NumericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	private float lastY;
	private float dragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics()));
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// With 12 items, cyclic mode wraps -1 to (-1 % 12 + 12) % 12 = 11; non-cyclic mode clamps
		// to 0..11.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		// Listeners and the redraw run only on a real change, so setting the same index again
		// fires nothing.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private float itemHeight() {
		// The height is split into five rows; 500 px gives 100 px per row.
		return getHeight() / (float) VISIBLE_ITEMS;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			// Stops a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Finger motion upward counts as positive, so dragging up moves to higher indexes.
			dragged += lastY - event.getY();
			lastY = event.getY();
			// The cast truncates toward zero and the remainder is kept: 250 px dragged with 100 px
			// rows gives 2 steps and leaves 50.
			int steps = (int) (dragged / itemHeight());
			if (steps != 0) {
				dragged -= steps * itemHeight();
				setCurrentItem(currentItem + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		float h = itemHeight();
		float x = getWidth() / 2f;
		for (int row = 0; row < VISIBLE_ITEMS; row++) {
			// Rows 0 to 4 show current - 2 through current + 2.
			int index = currentItem + row - VISIBLE_ITEMS / 2;
			if (cyclic) {
				// Cyclic mode wraps the neighbours around the ends; otherwise, rows past either
				// end are left blank.
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			boolean current = row == VISIBLE_ITEMS / 2;
			paint.setColor(current ? Color.BLACK : Color.GRAY);
			String text = adapter.getItem(index) + (current && label != null ? label : "");
			// Because ascent is negative, (h - ascent - descent) / 2 puts the baseline where the
			// text is centred vertically in its row.
			canvas.drawText(text, x, h * row + (h - paint.ascent() - paint.descent()) / 2, paint);
		}
	}
}
