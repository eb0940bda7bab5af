/*
 * Adds a centred crop frame over the pan-and-zoom image. setDrawable stores the frame size, sets
 * the picture and fits it to the view. onDraw darkens the area around the frame and outlines it.
 * getCroppedBitmap renders the drawable through the current image matrix into a bitmap the size of
 * the frame. While the frame width is 0, neither the mask nor a crop is produced.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * A picture moved and zoomed under a fixed crop frame in the middle of the view; the part inside
 * the frame is the cropped picture.
 */
public class TouchCropImageView extends TouchImageView {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private int frameWidth;
    private int frameHeight;

    public TouchCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.parseColor("#99000000"));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
    }

    public void setDrawable(Drawable drawable, int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        setImageDrawable(drawable);
        // Fitting right after the new drawable is set resets any earlier zoom and pan.
        fitCenter();
    }

    private Rect frame() {
        // The frame is clamped to the view and centred; for example, a 1080×1500 view with an
        // 800×800 frame gives left 140 and top 350.
        int w = Math.min(frameWidth, getWidth());
        int h = Math.min(frameHeight, getHeight());
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameWidth == 0) {
            return;
        }
        Rect frame = frame();
        // Top and bottom bands span the full width, while the side bands cover only the frame's
        // height, so no area is darkened twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    public Bitmap getCroppedBitmap() {
        if (getDrawable() == null || frameWidth == 0 || getWidth() == 0) {
            return null;
        }
        Rect frame = frame();
        Bitmap bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the frame's corner makes that corner pixel (0,0) of the bitmap; the view's
        // image matrix is then applied as it is on screen.
        canvas.translate(-frame.left, -frame.top);
        canvas.concat(getImageMatrix());
        getDrawable().draw(canvas);
        return bitmap;
    }
}
