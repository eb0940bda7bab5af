/*
 * Shows a drawable through a matrix that the user edits. A pinch scales about the pinch focus, a
 * one-finger drag translates, and a tap without movement counts as a click. The matrix is reset to
 * a centred fit whenever the view's frame changes while a drawable is set. Subclasses call
 * fitCenter after setting a new drawable. Every touch goes to the scale detector first, and the
 * view consumes all touches.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that is zoomed with two fingers and moved with one.
 */
public class TouchImageView extends ImageView {
    protected final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private boolean moved;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type, ImageView draws the picture through the matrix set here.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the change since its last callback, so the factors multiply
                // up; for example, two callbacks of 1.1 give 1.21.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Fitting again only when the frame actually changed keeps a layout pass that changes
        // nothing from resetting the zoom.
        if (changed && getDrawable() != null) {
            fitCenter();
        }
        return changed;
    }

    protected void fitCenter() {
        float dw = getDrawable().getIntrinsicWidth();
        float dh = getDrawable().getIntrinsicHeight();
        if (dw <= 0 || dh <= 0 || getWidth() == 0) {
            return;
        }
        // The smaller ratio makes the whole picture fit: a 2000×1000 image in a 1000×800 view
        // gives min(0.5, 0.8) = 0.5, so it is 1000×500 and shifted down by 150.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch so the two gestures do not fight.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    // Travel of more than 8 px (|dx| + |dy|) marks the gesture as a drag, so the
                    // UP that follows does not click.
                    if (Math.abs(dx) + Math.abs(dy) > 8) {
                        moved = true;
                    }
                    imageMatrix.postTranslate(dx, dy);
                    setImageMatrix(imageMatrix);
                }
                // The last position is updated even during a pinch, so the next one-finger move
                // starts from the finger's current position and does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A click needs a single pointer and no drag during the gesture.
                if (!moved && event.getPointerCount() == 1) {
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
