/*
 * Draws a badge: a stroked circle with a centred text label, coloured by a result state. It can
 * add a state icon below and right of centre, and an underline when showLine and checked are both
 * set. The view measures itself as a square of at least 30dp, and onSizeChanged derives the circle
 * radius from the final width. onDraw works with the origin moved to the circle's centre. Setters
 * store values and redraw as their flags ask; setState also loads the icon bitmap.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.log.Log;

public class CorrectStateView extends View {

    /**
     * Values for setState; onDraw sets colours only for these four, so any other value keeps the
     * colours set last.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_RIGHT = 1;
    public static final int STATE_WRONG = 2;
    public static final int STATE_NO_ANSWER = 3;


    /**
     * Minimum and fallback side length in pixels, from the display density at construction.
     */
    private int defaultSize = dpToPx(30);
    private int circleRadius;
    private int strokeWidth;
    private int strokeColor;
    private Paint strokePaint;
    private Paint textPaint;
    private String label;
    private Rect textBounds;
    private int textSize;

    private boolean showIcon;
    private Bitmap iconBitmap;

    private Paint linePaint;
    private int lineWidth;
    private int lineGap;
    private boolean showLine;
    private boolean checked;

    private int state = STATE_NONE;
    private int wrongColor;

    public CorrectStateView(Context context) {
        this(context, null);
    }

    public CorrectStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        strokeWidth = 5;
        lineWidth = dpToPx(2);
        lineGap = dpToPx(8);
        wrongColor = Color.parseColor("#ff4c4d");
        strokeColor = context.getResources().getColor(R.color.text_color_969696);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        // Read before textPaint is built, because its text size comes from these attributes.
        readAttributes(context, attrs);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(2);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(wrongColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.FILL);

        label = "1";
        textBounds = new Rect();
        strokePaint.getTextBounds(label, 0, label.length(), textBounds);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CorrectStateView);
        textSize = (int) a.getDimension(0, dpToPx(10));
        showLine = a.getBoolean(1, false);
        a.recycle();
    }

    /**
     * needInvalid lets a caller change several properties and redraw once.
     */
    public void setChecked(boolean checked, boolean needInvalid) {
        this.checked = checked;
        if (needInvalid) {
            invalidate();
        }
    }

    public void setLabel(String label, boolean needInvalid) {
        this.label = label;
        // Measured with textPaint so onDraw can centre the label; the label must be non-null since
        // its length is read.
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        if (needInvalid) {
            invalidate();
        }
    }

    public void setState(int state, boolean showIcon, boolean small) {
        this.state = state;
        this.showIcon = showIcon;
        // With showIcon false the old iconBitmap stays but onDraw does not draw it.
        if (showIcon) {
            this.iconBitmap = getStateIcon(state, small);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSpecSize;
        int height = heightSpecSize;
        // Only an exact size is honoured, never below defaultSize; other modes use defaultSize,
        // then the smaller side is used for both. Example at density 2: EXACTLY 100 by AT_MOST 200
        // gives 100 and 60, so 60x60.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize < defaultSize ? defaultSize : widthSpecSize;
        } else {
            width = defaultSize;
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize < defaultSize ? defaultSize : heightSpecSize;
        } else {
            height = defaultSize;
        }
        if (width != height) {
            height = width = Math.min(width, height);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (showLine) {
            // The underline's gap and width are taken off before halving. Example at density 2, w
            // = 60: (60 - 16 - 4 - 1) / 2 = 19, minus 5 / 2 = 2, gives 17; without the line (60 -
            // 5 - 10) / 2 = 22.
            circleRadius = (w - lineGap - lineWidth - 1) / 2 - strokeWidth / 2;
        } else {
            circleRadius = (w - strokeWidth - dpToPx(5)) / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Origin moves to the horizontal centre and down by radius plus half the stroke, so the
        // circle's outer edge touches the top.
        canvas.translate(getWidth() / 2, circleRadius + strokeWidth / 2);

        switch (state) {
            case STATE_NONE:
                strokePaint.setColor(getResources().getColor(R.color.text_clear_color_96));
                textPaint.setColor(getResources().getColor(R.color.text_clear_color_96));
                break;

            case STATE_RIGHT:
                strokePaint.setColor(getResources().getColor(R.color.color_5baf00));
                textPaint.setColor(getResources().getColor(R.color.color_5baf00));
                break;

            case STATE_WRONG:
                strokePaint.setColor(getResources().getColor(R.color.color_ff4c4d));
                textPaint.setColor(getResources().getColor(R.color.color_ff4c4d));
                break;

            case STATE_NO_ANSWER:
                strokePaint.setColor(getResources().getColor(R.color.text_clear_color_96));
                textPaint.setColor(getResources().getColor(R.color.text_clear_color_96));
                break;
        }

        canvas.drawCircle(0, 0, circleRadius, strokePaint);
        Log.debug("--------mContentReact.width() = " + textBounds.width());
        Log.debug("--------mContentReact.height() = " + textBounds.height());
        // Starting half the text width left of centre, with the baseline half its height below,
        // roughly centres the measured bounds on the origin.
        canvas.drawText(label, -textBounds.width() / 2, textBounds.height() / 2, textPaint);

        if (showIcon && iconBitmap != null) {
            canvas.drawBitmap(iconBitmap, computeIconOffset(), computeIconOffset(), strokePaint);
        }

        if (showLine && checked) {
            // Spans the diameter, lineGap plus half lineWidth below the circle; with radius 17 at
            // density 2 that is y = 35, a 4px line ending 56px down in a 60px view.
            canvas.drawLine(-circleRadius, circleRadius + lineGap + lineWidth / 2, circleRadius, circleRadius + lineGap + lineWidth / 2, linePaint);
        }
    }

    /**
     * out is half the icon's diagonal, using integer division on squared sides; the offset sits on
     * the 45 degree line toward the lower right. Example: a 20x20 icon with radius 22 gives out =
     * 14.14 and offset (22 - 14.14 - 2) / 1.414 = 4.14.
     */
    private float computeIconOffset() {
        double out = Math.sqrt(iconBitmap.getWidth() * iconBitmap.getWidth() / 4 + iconBitmap.getHeight() * iconBitmap.getHeight() / 4);
        return (float) ((circleRadius - out - 2.0) / Math.sqrt(2.0));
    }

    /**
     * Picks the small or large icon for right, wrong or no-answer. STATE_NONE, unknown states and
     * drawables that are not BitmapDrawables give null, which onDraw skips.
     */
    private Bitmap getStateIcon(int state, boolean isSmall) {
        switch (state) {
            case STATE_RIGHT:
                Drawable rightDrawable = isSmall ? getResources().getDrawable(R.drawable.task_right_small) : getResources().getDrawable(R.drawable.task_right);
                if (rightDrawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable)rightDrawable).getBitmap();
                }
                break;

            case STATE_WRONG:
                Drawable wrongDrawable = isSmall ? getResources().getDrawable(R.drawable.task_wrong_small) : getResources().getDrawable(R.drawable.task_wrong);
                if (wrongDrawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable)wrongDrawable).getBitmap();
                }
                break;

            case STATE_NO_ANSWER:
                Drawable noAnswerDrawable = isSmall ? getResources().getDrawable(R.drawable.task_no_answer_small) : getResources().getDrawable(R.drawable.task_no_answer);
                if (noAnswerDrawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable)noAnswerDrawable).getBitmap();
                }
                break;
        }
        return null;
    }

    private int dpToPx(int dp) {
        // Rounds dp times density to whole pixels, e.g. 30dp at density 2.75 is 82.5, rounded to
        // 83.
        return Math.round(getResources().getDisplayMetrics().density * dp);
    }

}
