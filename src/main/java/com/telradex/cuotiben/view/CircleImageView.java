/*
 * Draws an image center-cropped into the view. With border overlay on, it is clipped to a circle
 * inside a ring border; otherwise it is an inset rectangle with 5dp rounded corners. Every image
 * setter turns its input into a Bitmap and calls updateShader. That rebuilds the BitmapShader, the
 * inset rectangle and both radii from the current size and border width, then fits a center-crop
 * matrix. onSizeChanged and setBorderWidth rerun the same path, and onDraw only paints with what
 * it left behind.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.utils.Utility;

public class CircleImageView extends AppCompatImageView {

    private static final int VALUE_ONE = 1;
    private static final int VALUE_ZERO = 0;

    private static final int COLOR_BLACK = Color.BLACK;
    /**
     * The only scale type accepted; getScaleType always reports it and setScaleType rejects any
     * other.
     */
    private static final ImageView.ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF drawableRect = new RectF();
    private final RectF viewRect = new RectF();

    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();

    private int borderColor = COLOR_BLACK;
    private int borderWidth = VALUE_ZERO;

    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;

    private float outerRadius;
    private float innerRadius;

    /**
     * ready becomes true only at the end of the constructor; before that, updateShader just
     * records pendingUpdate instead of touching paints, rects or size.
     */
    private boolean ready;
    private boolean pendingUpdate;
    private boolean borderOverlay;

    public CircleImageView(final Context context) {
        this(context, null);
    }

    public CircleImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Calls the superclass directly because the overridden setScaleType only validates and
        // stores nothing.
        super.setScaleType(SCALE_TYPE);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = attributes.getDimensionPixelSize(1, VALUE_ZERO);
        borderColor = attributes.getColor(0, COLOR_BLACK);
        attributes.recycle();
        // Java runs this class's field initializers only after super(...) returns, so an image
        // setter reached during the superclass constructor finds ready false; the pending update
        // is replayed here once the paints and rects exist.
        ready = true;
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    public void setBorderOverlay(final boolean borderOverlay) {
        this.borderOverlay = borderOverlay;
    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    @Override
    public void setScaleType(final ScaleType scaleType) {
        // Nothing is stored, since the shader matrix does its own center crop; any other type
        // throws IllegalArgumentException.
        if (scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        // Overlay on: the ring is stroked on outerRadius and the image circle of innerRadius is
        // drawn over it, both at the view centre. Overlay off: borderPaint is unused and the image
        // fills drawableRect.
        if (borderOverlay) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius, borderPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, imagePaint);
        } else {
            canvas.drawRoundRect(drawableRect, Utility.dpToPx(5), Utility.dpToPx(5), imagePaint);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(final int borderColor) {
        // Colour does not affect geometry, so only the paint changes and a redraw is enough.
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(final int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // Width moves the inset rectangle, both radii and the matrix offset, so the full update
        // runs.
        updateShader();
    }

    @Override
    public void setImageBitmap(final Bitmap bm) {
        super.setImageBitmap(bm);
        // Kept in a field so later size or border changes can rebuild the shader without the
        // drawable.
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = getBitmapFromDrawable(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(final int resId) {
        super.setImageResource(resId);
        bitmap = getBitmapFromDrawable(getDrawable());
        updateShader();
    }

    /**
     * Other drawables are rendered once into a new bitmap at their intrinsic size, or 1x1 for a
     * ColorDrawable. Returns null for null input, on OutOfMemoryError, or when createBitmap
     * rejects a size that is not positive.
     */
    private Bitmap getBitmapFromDrawable(final Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            final Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(VALUE_ONE, VALUE_ONE, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (final OutOfMemoryError | IllegalArgumentException e) {
            return null;
        }
    }

    private void updateShader() {
        if (!ready) {
            pendingUpdate = true;
            return;
        }

        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewRect.set(0, 0, getWidth(), getHeight());
        // Half the shorter side minus half the stroke, so a stroke of borderWidth centred on it
        // stays inside the view. Example: 100x80 view, borderWidth 4: min(38, 48) = 38, and the
        // stroke covers radii 36 to 40.
        outerRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);

        // The view inset by borderWidth on every side: for 100x80 that is (4, 4, 96, 76), 92x72,
        // so innerRadius is 36 and meets the ring's inner edge.
        drawableRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
        innerRadius = Math.min(drawableRect.height() / 2, drawableRect.width() / 2);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        final float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Cross-multiplied aspect test: a relatively wider bitmap matches height and splits the
        // overflow left and right, otherwise width is matched. Example: a 400x200 bitmap in a
        // 100x100 rect: 40000 > 20000, scale 0.5, dx = (100 - 200) * 0.5 = -50.
        if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight) {
            scale = drawableRect.height() / (float) bitmapHeight;
            dx = (drawableRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = drawableRect.width() / (float) bitmapWidth;
            dy = (drawableRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded by adding 0.5 and truncating, then shifted by borderWidth so the
        // image starts at drawableRect's corner.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }
}
