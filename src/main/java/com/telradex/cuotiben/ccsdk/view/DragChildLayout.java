/*
 * Lets the child views registered through addDraggableViews be dragged around inside this
 * RelativeLayout, using a ViewDragHelper. Touch events go to the helper from both
 * onInterceptTouchEvent and onTouchEvent. The helper callback records the captured view and its
 * latest position in childX/childY. Once a position has been recorded, onLayout skips the normal
 * layout pass unless the bounds changed, so the dragged view stays where it was dropped.
 * resetPosition clears the record.
 */
package com.telradex.cuotiben.ccsdk.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 带有子view可以拖动的relativelayout
 */

public class DragChildLayout extends RelativeLayout {
	private ViewDragHelper dragHelper;
	/**
	 * Only views in this list can be captured; contains compares by equals, which for views means
	 * the same instance.
	 */
	private ArrayList<View> draggableViews;
	/**
	 * Set whenever a drag starts in tryCaptureView and never cleared afterwards.
	 */
	private View draggedView;

	/**
	 * Both coordinates at -1 mean "no position recorded"; onLayout and resetPosition rely on this
	 * value.
	 */
	private float childX = -1;
	private float childY = -1;

	public DragChildLayout(Context context) {
		this(context, null);
	}

	public DragChildLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragChildLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initDragHelper();
	}

	/**
	 * 把被拖动的子View摆放到记录的位置，未记录时放在右侧、三分之二高度处
	 */
	private void layoutChild() {
		if (childX == -1 && childY == -1 && draggedView != null) {
			childX = getMeasuredWidth() - draggedView.getMeasuredWidth();
			childY = getMeasuredHeight() * 2 / 3;
		}
		if (draggedView != null) {
			draggedView.layout((int) childX, (int) childY,
					(int) childX + draggedView.getMeasuredWidth(),
					(int) childY + draggedView.getMeasuredHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int w, int h) {
		// Skipping super.onLayout after a drag keeps children at their current positions, so a
		// requestLayout does not snap the dragged view back to its RelativeLayout rule position; a
		// bounds change still lays everything out again by the rules.
		if ((childX == -1 && childY == -1) || changed) {
			super.onLayout(changed, l, t, w, h);
		}
	}

	/**
	 * 初始化拖动帮助类
	 */
	private void initDragHelper() {
		draggableViews = new ArrayList<>();
		dragHelper = ViewDragHelper.create(this, 1.0f,
				new ViewDragHelper.Callback() {

					@Override
					public boolean tryCaptureView(View child, int pointId) {
						// Returning false for unregistered children leaves their touches to normal
						// dispatch.
						if (draggableViews.contains(child)) {
							draggedView = child;
							return true;
						} else {
							return false;
						}
					}

					@Override
					public int clampViewPositionHorizontal(View child, int left,
							int dx) {
						final int leftBound = getPaddingLeft()
								+ getPaddingStart();
						final int rightBound = getWidth() - getPaddingRight()
								- getPaddingEnd() - child.getWidth();
						// Example: width 1000, no padding, child 200 wide gives a right bound of
						// 800, so left 900 clamps to 800 and left -50 clamps to 0.
						final int newLeft = Math.min(
								Math.max(left, leftBound), rightBound
										- leftBound);
						return newLeft;
					}

					@Override
					public void onViewDragStateChanged(int state) {

					}

					@Override
					public int clampViewPositionVertical(View child, int top,
							int dy) {
						final int topBound = getPaddingTop();
						final int bottomBound = getHeight() - getPaddingBottom()
								- child.getHeight();
						final int newTop = Math.min(Math.max(top, topBound),
								bottomBound - topBound);
						return newTop;
					}

					// 得到水平拖拽距离
					@Override
					public int getViewHorizontalDragRange(View child) {
						// ViewDragHelper only starts a drag from onInterceptTouchEvent when this
						// range is above zero, which matters for clickable children.
						return getMeasuredWidth() - child.getMeasuredWidth();
					}

					@Override
					public int getViewVerticalDragRange(View child) {
						return getMeasuredHeight() - child.getMeasuredHeight();
					}

					@Override
					public void onViewPositionChanged(View changedView,
							int left, int top, int dx, int dy) {
						super.onViewPositionChanged(changedView, left, top, dx,
								dy);
						// getX/getY include translation; storing any value other than -1 also
						// switches onLayout into skip mode.
						childX = changedView.getX();
						childY = changedView.getY();
					}
				});

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 该方法是InterceptTouchEvent，因此在这个方法中要判断是否拦截该事件。
		return dragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// View.onTouch事件中调用这个方法多次，直到MotionEvent.ACTION_UP事件发生，带有ACTION_CANCEL标签也算。
		dragHelper.processTouchEvent(event);
		// Consuming every event keeps the following move and up events of the gesture coming here,
		// so the helper can finish the drag.
		return true;
	}

	public void addDraggableViews(View... views) {
		if (views == null || views.length == 0) {
			return;
		}
		Collections.addAll(draggableViews, views);
	}

	public void resetPosition() {
		// Restoring the -1 sentinel makes the next onLayout run a full layout, which puts the
		// child back by its layout rules.
		childX = -1;
		childY = -1;
		requestLayout();
	}
}
