/*
 * Lets a listener take a touch gesture away from the layout's children, or give it back, at any
 * point. On each down and move, the listener is asked whether to intercept and is given the
 * pointer's offset from where tracking began. When it takes over mid-gesture, the children get one
 * CANCEL and the listener gets a down rebuilt from the stored down event at the current point,
 * followed by moves measured from there. When it lets go again, the stored down is replayed to the
 * children at the current point before the move, so they see a new gesture begin.
 * onInterceptTouchEvent and onTouchEvent share the flags and stored positions.
 */
package com.nordania.observableScrollview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TouchInterceptionFrameLayout extends FrameLayout {

    /**
     * Callbacks for whoever decides who owns the gesture. On a down, onInterceptMotionEvent gets
     * moving false and zero offsets; on a move it gets moving true and the offset from the
     * tracking origin. Returning true takes the gesture.
     */
    public interface TouchInterceptionListener {
        public boolean onInterceptMotionEvent(MotionEvent ev, boolean moving, float diffX, float diffY);

        public void onDownMotionEvent(MotionEvent ev);

        public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY);

        public void onUpMotionEvent(MotionEvent ev);
    }

    /**
     * Copy of the latest ACTION_DOWN, kept because the framework recycles the events it passes in;
     * the down events built for the listener or the children come from this copy.
     */
    private MotionEvent mDownMotionEvent;
    /**
     * Origin for diffX and diffY; set at the down and moved to the current point when a drag
     * starts.
     */
    private PointF mInitialPointerPosition;

    private TouchInterceptionListener mListener;

    /**
     * True once the listener has received a down for the current drag, so a takeover rebuilds that
     * down only once.
     */
    private boolean mDragStarted = false;
    /**
     * The listener's latest answer to onInterceptMotionEvent.
     */
    private boolean mIntercepting = false;
    // Children still have to receive the stored down event before the next event
    private boolean mPendingDownMotionEvent = false;
    /**
     * True once the children have been sent a CANCEL or a final event for the current
     * interception, so they are not sent another.
     */
    private boolean mChildrenEventsCanceled = false;

    public TouchInterceptionFrameLayout(Context context) {
        super(context);
    }

    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setTouchInterceptionListener(TouchInterceptionListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        if (mListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture resets the origin, stores the down and clears the cancel flag.
                    // If the listener intercepts here, mDragStarted is already true and the later
                    // events go straight to onTouchEvent.
                    mInitialPointerPosition = new PointF(ev.getX(), ev.getY());
                    mDownMotionEvent = MotionEvent.obtainNoHistory(ev);
                    mPendingDownMotionEvent = true;
                    mIntercepting = mListener.onInterceptMotionEvent(ev, false, 0, 0);
                    mDragStarted = mIntercepting;
                    mChildrenEventsCanceled = false;
                    intercept = mIntercepting;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // When no down has been recorded, the move itself becomes the origin and the
                    // offsets are zero.
                    if (mInitialPointerPosition == null) {
                        mInitialPointerPosition = new PointF(ev.getX(), ev.getY());
                    }
                    // Example: a down at (100, 200) and a move at (100, 260) pass diffX 0 and
                    // diffY 60.
                    float x = ev.getX() - mInitialPointerPosition.x;
                    float y = ev.getY() - mInitialPointerPosition.y;
                    // Returning true here makes the framework cancel the child that held the touch
                    // and send the rest of the gesture to onTouchEvent.
                    intercept = mListener.onInterceptMotionEvent(ev, true, x, y);
                    mIntercepting = intercept;
                    break;
            }
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only reached for a down the listener intercepted. The down goes to both the
                    // listener and the children, and returning true keeps the rest of the gesture
                    // here.
                    if (mIntercepting) {
                        mListener.onDownMotionEvent(ev);
                        dispatchToChildren(ev);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mInitialPointerPosition == null) {
                        mInitialPointerPosition = new PointF(ev.getX(), ev.getY());
                    }
                    float x = ev.getX() - mInitialPointerPosition.x;
                    float y = ev.getY() - mInitialPointerPosition.y;
                    // The listener is asked again on every move, so it can hand the gesture back
                    // to the children midway.
                    mIntercepting = mListener.onInterceptMotionEvent(ev, true, x, y);
                    if (mIntercepting) {
                        // On the first move of a takeover, the listener gets a down at the current
                        // point and the origin moves there, so this move reports 0, 0. Example:
                        // takeover at (100, 260), then a move at (100, 270) reports diffY 10.
                        if (!mDragStarted) {
                            mDragStarted = true;
                            MotionEvent downEvent = MotionEvent.obtainNoHistory(mDownMotionEvent);
                            downEvent.setLocation(ev.getX(), ev.getY());
                            mListener.onDownMotionEvent(downEvent);
                            mInitialPointerPosition = new PointF(ev.getX(), ev.getY());
                            x = 0;
                            y = 0;
                        }
                        // Children get a single CANCEL per takeover so they drop their own
                        // handling of the gesture.
                        if (!mChildrenEventsCanceled) {
                            mChildrenEventsCanceled = true;
                            dispatchToChildren(createActionEvent(ev, MotionEvent.ACTION_CANCEL));
                        }
                        mListener.onMoveMotionEvent(ev, x, y);
                        // Set so that, if the listener later releases the gesture, the children
                        // first get a fresh down before any move.
                        mPendingDownMotionEvent = true;
                        return true;
                    }
                    // Released: the children get the stored down, moved to the current point,
                    // before this move, so they see a new gesture start here; later moves go to
                    // them directly.
                    if (mPendingDownMotionEvent) {
                        mPendingDownMotionEvent = false;
                        MotionEvent down = MotionEvent.obtainNoHistory(mDownMotionEvent);
                        down.setLocation(ev.getX(), ev.getY());
                        dispatchToChildren(ev, down);
                    } else {
                        dispatchToChildren(ev);
                    }
                    // Cleared so a later takeover in the same gesture again rebuilds the
                    // listener's down and cancels the children.
                    mDragStarted = false;
                    mChildrenEventsCanceled = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mDragStarted = false;
                    // The listener hears about the end only while it holds the gesture.
                    if (mIntercepting) {
                        mListener.onUpMotionEvent(ev);
                    }
                    // Children that were not cancelled get the final UP or CANCEL, preceded by the
                    // stored down when they have not had one since the last takeover.
                    if (!mChildrenEventsCanceled) {
                        mChildrenEventsCanceled = true;
                        if (mPendingDownMotionEvent) {
                            mPendingDownMotionEvent = false;
                            MotionEvent down = MotionEvent.obtainNoHistory(mDownMotionEvent);
                            down.setLocation(ev.getX(), ev.getY());
                            dispatchToChildren(ev, down);
                        } else {
                            dispatchToChildren(ev);
                        }
                    }
                    return true;
            }
        }
        // Other actions, and every event when no listener is set, get FrameLayout's default
        // handling.
        return super.onTouchEvent(ev);
    }

    private MotionEvent createActionEvent(MotionEvent event, int action) {
        // Works on a copy, so the caller's event is left unchanged.
        MotionEvent e = MotionEvent.obtainNoHistory(event);
        e.setAction(action);
        return e;
    }

    // Sends the events to the topmost child under the touch point until one consumes them
    private void dispatchToChildren(MotionEvent onTouch, MotionEvent... others) {
        if (onTouch == null) {
            return;
        }

        // Walks the children from last to first, so the child drawn on top is tried first. The hit
        // test uses this layout's coordinates, and each event is copied and shifted by the child's
        // left and top into the child's own coordinates.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v != null) {
                Rect rect = new Rect();
                v.getHitRect(rect);
                MotionEvent event = MotionEvent.obtainNoHistory(onTouch);
                if (rect.contains((int) event.getX(), (int) event.getY())) {
                    float translationX = -v.getLeft();
                    float translationY = -v.getTop();
                    boolean touched = false;
                    // The extra events, such as a replayed down, are dispatched before onTouch so
                    // the child sees them in gesture order; if the child consumes any one of them,
                    // that counts as consumed.
                    if (others != null) {
                        for (MotionEvent other : others) {
                            if (other != null) {
                                MotionEvent translated = MotionEvent.obtainNoHistory(other);
                                translated.offsetLocation(translationX, translationY);
                                touched |= v.dispatchTouchEvent(translated);
                            }
                        }
                    }
                    event.offsetLocation(translationX, translationY);
                    touched |= v.dispatchTouchEvent(event);
                    if (touched) {
                        return;
                    }
                }
            }
        }
    }
}
