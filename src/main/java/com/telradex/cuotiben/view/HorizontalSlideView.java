/*
 * Lays out a content view with left and right side menus as children of a relative layout, and
 * lets a horizontal drag on a registered touch view slide either menu in or out. Child views are
 * looked up by index on layout, and while the finger is down a drag moves a menu by editing its
 * margins. On release, either half a menu's width or a fling faster than SWIPE_VELOCITY decides
 * whether the menu settles open or closed. The left menu settles through a background task that
 * steps its left margin, while the right menu settles through a translationX animation. The open
 * flags and the dragging flag are shared between touch handling and those settling paths.
 */
package com.telradex.cuotiben.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telradex.cuotiben.utils.Utility;

public class HorizontalSlideView extends RelativeLayout implements View.OnTouchListener {
	/**
	 * Fling threshold in pixels per second, compared with the tracker's horizontal velocity
	 * computed over a 1000 ms unit.
	 */
	public static final int SWIPE_VELOCITY = 200;
	private RelativeLayout.LayoutParams contentParams;
	private View contentView;
	private View rightView;
	private View leftView;
	private View touchView;
	private ViewGroup.MarginLayoutParams rightParams;
	private ViewGroup.MarginLayoutParams leftParams;

	/**
	 * Child indexes used to find the left menu, right menu and content views; they are read only
	 * when a layout pass reports a change.
	 */
	private int leftIndex = 3;
	private int rightIndex = 4;
	private int contentIndex = 1;

	private int screenWidth;
	/**
	 * Margins the menus had at the last changed layout; drags that open a menu are measured from
	 * these.
	 */
	private int leftInitialMargin = 0;
	private int rightInitialMargin = 0;
	/**
	 * Raw screen coordinates of the current gesture; downX and upX also feed the open and close
	 * distance checks.
	 */
	private float downX;
	private float upX;
	private float downY;
	private float moveX;
	private float moveY;

	private boolean rightMenuOpen;
	private boolean leftMenuOpen;
	/**
	 * One of the STATE_ constants, reset to STATE_IDLE on each press and fixed once a drag passes
	 * the touch slop.
	 */
	private int dragDirection;
	public static final int STATE_IDLE = 0;
	public static final int STATE_LEFT_OPENING = 1;
	public static final int STATE_RIGHT_OPENING = 2;
	public static final int STATE_LEFT_CLOSING = 3;
	public static final int STATE_RIGHT_CLOSING = 4;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private boolean leftEnabled = true;// 是否允许拖动左菜单
	private boolean rightEnabled = true;// 是否允许拖动右菜单
	/**
	 * Cleared only by the settling paths (the scroll tasks and the right menu's open and close),
	 * so it stays set until a released menu settles.
	 */
	private boolean dragging;// 是否正在拖动
	public HorizontalSlideView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor reads the screen width and touch slop; the content is widened to
	 * screenWidth on layout, and the slop gates drag detection.
	 */
	public HorizontalSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}

	public HorizontalSlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setChildIndexes(int leftIndex, int rightIndex, int contentIndex) {
		this.leftIndex = leftIndex;
		this.rightIndex = rightIndex;
		this.contentIndex = contentIndex;
	}

	public void setLeftEnabled(boolean leftEnabled) {
		this.leftEnabled = leftEnabled;
	}

	public void setRightEnabled(boolean rightEnabled) {
		this.rightEnabled = rightEnabled;
	}

	/**
	 * Re-reads the three children and the menus' starting margins only when the bounds changed,
	 * and forces the content width to the screen width. The casts require the menus to carry
	 * margin params and the content to carry RelativeLayout params.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			leftView = this.getChildAt(leftIndex);
			leftParams = (MarginLayoutParams) leftView.getLayoutParams();
			leftInitialMargin = leftParams.leftMargin;

			rightView = this.getChildAt(rightIndex);
			rightParams = (MarginLayoutParams) rightView.getLayoutParams();
			rightInitialMargin = rightParams.rightMargin;

			contentView = this.getChildAt(contentIndex);
			contentParams = (android.widget.RelativeLayout.LayoutParams) contentView.getLayoutParams();
			contentParams.width = screenWidth;
			contentView.setLayoutParams(contentParams);
		}
	}

	/**
	 * Drags are recognized only on this view, because its touch listener is onTouch below.
	 */
	public void setTouchView(View touchView) {
		this.touchView = touchView;
		this.touchView.setOnTouchListener(this);
	}

	/**
	 * Clears the pressed and focus state on the touch view, so a drag or a settling menu does not
	 * leave it highlighted.
	 */
	private void resetTouchView() {
		if (touchView != null) {
			touchView.setPressed(false);
			touchView.setFocusable(false);
			touchView.setFocusableInTouchMode(false);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean isIntercept = super.onInterceptTouchEvent(event);
		float downX = 0, downY = 0;
		int x, y;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = event.getRawX();
			float moveY = event.getRawY();
			x = (int) (moveX - downX);
			y = (int) (moveY - downY);
			break;
		}
		return isIntercept;
	}

	/**
	 * Feeds every event to the velocity tracker, moves the menu chosen by decideDragDirection
	 * while the finger moves, and on release settles it by distance or speed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		trackVelocity(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			// The direction is chosen afresh for each gesture.
			dragDirection = STATE_IDLE;
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = event.getRawX();
			moveY = event.getRawY();
			// Offsets are relative to the press, so a rightward move of 80 px gives x = 80.
			int x = (int) (moveX - downX);
			int y = (int) (moveY - downY);
			decideDragDirection(x, y);
			switch (dragDirection) {
			case STATE_LEFT_OPENING:
				if (leftEnabled) {
					// Example: with a starting margin of -200 and x = 80, the margin becomes -120,
					// then it is clamped into [-width, 0].
					leftParams.leftMargin = leftInitialMargin + x;
					clampLeftMargin();
					leftView.setLayoutParams(leftParams);
				} else {
					leftMenuOpen = false;
				}
				break;
			case STATE_RIGHT_OPENING:
				if (rightEnabled) {
					// The right margin grows as the finger moves left: x = -60 from a starting
					// margin of -300 gives -240.
					rightParams.rightMargin = rightInitialMargin - x;
					clampRightMargin();
					rightView.setLayoutParams(rightParams);
				} else {
					rightMenuOpen = false;
				}
				break;
			case STATE_LEFT_CLOSING:
				if (leftEnabled) {
					// While closing, the margin is the offset itself: x = -50 gives -50, moving an
					// open menu (margin 0) off by the drag distance.
					leftParams.leftMargin = x;
					clampLeftMargin();
					leftView.setLayoutParams(leftParams);
				} else {
					leftMenuOpen = false;
				}
				break;
			case STATE_RIGHT_CLOSING: 
				if (rightEnabled) {
					rightParams.rightMargin = -x;
					clampRightMargin();
					rightView.setLayoutParams(rightParams);
				} else {
					rightMenuOpen = false;
				}
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getRawX();
			x = (int) (upX - downX);
			// Only a recognized drag settles a menu; a press that never passed the slop falls
			// through to the tap checks.
			if (dragging) {
				switch (dragDirection) {
				case STATE_LEFT_OPENING:
					if (leftEnabled) {
						if (shouldOpenLeftMenu()) {
							openLeftMenu();
						} else {
							closeLeftMenu();
						}
					} else {
						leftMenuOpen = false;
					}
					break;
				case STATE_RIGHT_OPENING:
					if (rightEnabled) {
						if (shouldOpenRightMenu()) {
							openRightMenu();
						} else {
							closeRightMenu();
						}
					} else {
						rightMenuOpen = false;
					}
					break;
				case STATE_LEFT_CLOSING:
					if (leftEnabled) {
						if (shouldCloseLeftMenu()) {
							closeLeftMenu();
						} else {
							openLeftMenu();
						}
					} else {
						leftMenuOpen = false;
					}
					break;
				case STATE_RIGHT_CLOSING:
					if (rightEnabled) {
						if (shouldCloseRightMenu()) {
							closeRightMenu();
						} else {
							openRightMenu();
						}
					} else {
						rightMenuOpen = false;
					}
					break;
				}

			} else if (x < touchSlop && leftMenuOpen) {
				// A tap-sized release with a menu open is not consumed, so the touch view's own
				// handling runs.
				return false;
			} else if (x < touchSlop && rightMenuOpen) {
				return false;
			}
			// The tracker is recycled at the end of a handled release; trackVelocity obtains a new
			// one on the next event.
			releaseVelocityTracker();
			break;
		}
		// Every branch here and the fallthrough return true, so the event is consumed; a drag also
		// clears the touch view's pressed and focus state.
		if (v.isEnabled()) {
			if (dragging) {
				resetTouchView();
				return true;
			} else if (leftMenuOpen)
				return true;
			else if (rightMenuOpen)
				return true;
		}
		return true;
	}

	private boolean shouldOpenRightMenu() {
		// Opens when the finger moved left by more than half the menu width or the fling is fast
		// enough. With width 240 this needs more than 120 px leftward, or any horizontal speed
		// above 200 px/s.
		return ((downX - upX) > (rightParams.width) / 2 || getSwipeSpeed() > SWIPE_VELOCITY);
	}

	/**
	 * Closes when the finger moved left by more than half the menu width, or on any fling above
	 * SWIPE_VELOCITY.
	 */
	private boolean shouldCloseLeftMenu() {
		return ((downX - upX) > (leftParams.width) / 2 || getSwipeSpeed() > SWIPE_VELOCITY);
	}

	/**
	 * Opens when the finger moved right by more than half the menu width, or on any fling above
	 * SWIPE_VELOCITY.
	 */
	private boolean shouldOpenLeftMenu() {
		return ((upX - downX) > (leftParams.width) / 2 || getSwipeSpeed() > SWIPE_VELOCITY);
	}

	/**
	 * Keeps the left margin in [-width, 0]: with width 200, a margin of 50 becomes 0 and a margin
	 * of -250 becomes -200.
	 */
	private void clampLeftMargin() {
		if (leftParams.leftMargin > 0) {
			leftParams.leftMargin = 0;
		} else if (leftParams.leftMargin < (-leftParams.width)) {
			leftParams.leftMargin = -leftParams.width;
		}
	}

	/**
	 * Keeps the right margin in [-width, 0] in the same way as clampLeftMargin.
	 */
	private void clampRightMargin() {
		if (rightParams.rightMargin > 0) {
			rightParams.rightMargin = 0;
		} else if (rightParams.rightMargin < -rightParams.width) {
			rightParams.rightMargin = -rightParams.width;
		}
	}

	/**
	 * Picks a direction only once per drag, when the horizontal offset reaches touchSlop. An open
	 * menu can only be dragged toward closing. With both menus closed, opening also requires the
	 * vertical offset to stay under the slop, so a mostly vertical move starts no drag.
	 */
	private void decideDragDirection(int xOffset, int yOffset) {
		if (leftMenuOpen) {
			if (!dragging && Math.abs(xOffset) >= touchSlop && xOffset < 0) {
				dragging = true;
				dragDirection = STATE_LEFT_CLOSING;
			}
		} else if (rightMenuOpen) {
			if (!dragging && Math.abs(xOffset) >= touchSlop && xOffset > 0) {
				dragging = true;
				dragDirection = STATE_RIGHT_CLOSING;
			}
		} else {
			if (leftEnabled && !dragging && Math.abs(xOffset) >= touchSlop && xOffset > 0 && Math.abs(yOffset) < touchSlop) {
				dragging = true;
				dragDirection = STATE_LEFT_OPENING;
				// addRule with 0 removes the left alignment, so the content is pinned to the right
				// edge while the left menu becomes visible.
				contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				contentView.setLayoutParams(contentParams);
				leftView.setVisibility(View.VISIBLE);
			} else if (rightEnabled && !dragging && Math.abs(xOffset) >= touchSlop && xOffset < 0 && Math.abs(yOffset) < touchSlop) {
				dragging = true;
				dragDirection = STATE_RIGHT_OPENING;
				// Mirror case: the content is pinned to the left edge and the left menu is hidden
				// while the right menu opens.
				contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				contentView.setLayoutParams(contentParams);
				leftView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Obtains a tracker lazily; it is recycled on release.
	 */
	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	/**
	 * Returns the absolute horizontal velocity in pixels per second; it needs at least one tracked
	 * event since the last release.
	 */
	private int getSwipeSpeed() {
		velocityTracker.computeCurrentVelocity(1000);
		return Math.abs((int) velocityTracker.getXVelocity());
	}

	private void releaseVelocityTracker() {
		velocityTracker.recycle();
		velocityTracker = null;
	}

	/**
	 * Moves the left margin by speed[0] pixels per 15 ms step on a background thread and publishes
	 * each intermediate margin to the UI thread. Example: from -120 with speed 30 it publishes
	 * -90, -60 and -30; the next step gives 30, which exceeds 0, so it clamps to 0 and stops, and
	 * onPostExecute applies 0. A negative speed marks the menu closed and a positive one marks it
	 * open; dragging is cleared either way.
	 */
	class LeftMenuScrollTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... speed) {
			return scrollLeft(speed);
		}

		protected Integer scrollLeft(Integer... speed) {
			int leftMargin = leftParams.leftMargin;
			while (true) {
				leftMargin = leftMargin + speed[0];
				if (leftMargin < -leftParams.width) {
					leftMargin = -leftParams.width;
					break;
				}
				if (leftMargin > 0) {
					leftMargin = 0;
					break;
				}
				publishProgress(leftMargin);
				sleep(15);
			}
			if (speed[0] < 0) {
				leftMenuOpen = false;
			} else {
				leftMenuOpen = true;
			}
			dragging = false;
			return leftMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... leftMargin) {
			updateLeftMargin(leftMargin);
		}

		protected void updateLeftMargin(Integer... leftMargin) {
			leftParams.leftMargin = leftMargin[0];
			leftView.setLayoutParams(leftParams);
			resetTouchView();
		}

		@Override
		protected void onPostExecute(Integer leftMargin) {
			setLeftMargin(leftMargin);
		}

		protected void setLeftMargin(Integer leftMargin) {
			leftParams.leftMargin = leftMargin;
			leftView.setLayoutParams(leftParams);
		}
	}

	/**
	 * Uses the same stepping scheme as LeftMenuScrollTask for the right margin, with 20 ms steps.
	 */
	class RightMenuScrollTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... speed) {
			return scrollRight(speed);
		}

		protected Integer scrollRight(Integer... speed) {
			int rightMargin = rightParams.rightMargin;
			while (true) {
				rightMargin = rightMargin + speed[0];
				if (rightMargin < -rightParams.width) {
					rightMargin = -rightParams.width;
					break;
				}
				if (rightMargin > 0) {
					rightMargin = 0;
					break;
				}
				publishProgress(rightMargin);
				sleep(20);
			}
			if (speed[0] < 0) {
				rightMenuOpen = false;
			} else {
				rightMenuOpen = true;
			}
			dragging = false;
			return rightMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... rightMargin) {
			updateRightMargin(rightMargin);
		}

		protected void updateRightMargin(Integer... rightMargin) {
			rightParams.rightMargin = rightMargin[0];
			rightView.setLayoutParams(rightParams);
			resetTouchView();
		}

		@Override
		protected void onPostExecute(Integer rightMargin) {
			setRightMargin(rightMargin);
		}

		protected void setRightMargin(Integer rightMargin) {
			rightParams.rightMargin = rightMargin;
			rightView.setLayoutParams(rightParams);
		}
	}

	/**
	 * Steps of +30 px move the margin toward 0, the open position; closeLeftMenu uses -30 to move
	 * toward -width.
	 */
	public void openLeftMenu() {
		new LeftMenuScrollTask().execute(30);
	}

	public void closeLeftMenu() {
		new LeftMenuScrollTask().execute(-30);
	}

	/**
	 * Sets the open flag before the animation starts, so isRightMenuOpen reports true at once;
	 * calling this while the menu is already open only clears dragging.
	 */
	public void openRightMenu() {
		dragging = false;
		if (!rightMenuOpen) {
			rightMenuOpen = true;
			animateOpen(rightView);
		}
	}

	/**
	 * Any dragged offset is handed over to translationX, so rightMargin returns to its initial value.
	 */
	private void animateOpen(View view) {
		// Example: a starting margin of -300 dragged to -180 gives start = -120, so the 120 px the
		// drag added becomes the starting translation.
		float start = rightInitialMargin - rightParams.rightMargin;
		rightParams.rightMargin = rightInitialMargin;
		view.setLayoutParams(rightParams);
		ObjectAnimator observableObject = ObjectAnimator
				.ofPropertyValuesHolder(view,
						PropertyValuesHolder.ofFloat("translationX", start, Utility.dpToPx(-260)));
		observableObject.setDuration(300).start();
	}

	/**
	 * Animates translationX from -260 dp back to 0 over 300 ms, always starting from that fixed
	 * value.
	 */
	private void animateClose(View view) {
		ObjectAnimator observableObject = ObjectAnimator
				.ofPropertyValuesHolder(view,
						PropertyValuesHolder.ofFloat("translationX", Utility.dpToPx(-260), 0));
		observableObject.setDuration(300).start();
	}

	/**
	 * When the menu was not open, a partial drag is undone by snapping rightMargin back to its
	 * starting value instead of animating.
	 */
	public void closeRightMenu() {
		dragging = false;
		if (rightMenuOpen) {
			rightMenuOpen = false;
			animateClose(rightView);
		} else {
			rightParams.rightMargin = rightInitialMargin;
			rightView.setLayoutParams(rightParams);
		}
	}

	/**
	 * Closes when the finger moved right by more than half the menu width, or on any fling above
	 * SWIPE_VELOCITY.
	 */
	private boolean shouldCloseRightMenu() {
		return ((upX - downX) > (rightParams.width) / 2 || getSwipeSpeed() > SWIPE_VELOCITY);
	}

	public boolean isRightMenuOpen() {
		return rightMenuOpen;
	}

	/**
	 * An interrupt is printed and ignored, so a scroll loop keeps stepping.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
