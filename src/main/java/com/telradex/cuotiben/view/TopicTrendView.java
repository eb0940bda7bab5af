/*
 * Draws the given values as a polyline across the view, labels the points and draws a base axis
 * under them. onDraw works out the vertical scale on every draw. The top of the scale is the
 * largest value, but at least 100 in exam mode or 1 otherwise. setData and setExamMode only store
 * their value and request a redraw.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A line chart of values in order: exam scores on a 0-100 scale in exam mode, otherwise counts
 * scaled to the largest one.
 */
public class TopicTrendView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Integer> data;
    private boolean examMode;

    public TopicTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#0999FF"));
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(10 * density);
        setMinimumHeight((int) (120 * density));
    }

    public void setExamMode(boolean examMode) {
        this.examMode = examMode;
        invalidate();
    }

    public void setData(List<Integer> data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.isEmpty()) {
            return;
        }
        // The floor keeps max at least 1, so the division below never divides by zero, even when
        // every count is 0.
        int max = examMode ? 100 : 1;
        for (Integer value : data) {
            max = Math.max(max, value);
        }
        // Leaves a margin of one and a half text sizes on each side, so the labels above the
        // points fit.
        float pad = textPaint.getTextSize() * 1.5f;
        float width = getWidth() - 2 * pad;
        float height = getHeight() - 2 * pad;
        // A single value gets a step of 0, so its point sits at the left padding.
        float step = data.size() > 1 ? width / (data.size() - 1) : 0;
        Path path = new Path();
        for (int i = 0; i < data.size(); i++) {
            float x = pad + step * i;
            // Higher values sit higher on screen: for a height of 100, a pad of 15, a value of 40
            // and a max of 100, y = 15 + 100 - 40 = 75.
            float y = pad + height - height * data.get(i) / max;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            // In count mode, zero values are left unlabelled; in exam mode, every point is
            // labelled.
            if (examMode || data.get(i) > 0) {
                canvas.drawText(String.valueOf(data.get(i)), x, y - 4, textPaint);
            }
        }
        canvas.drawPath(path, linePaint);
        // The axis runs along the bottom of the plot area and is drawn with the grey text paint.
        canvas.drawLine(pad, pad + height, pad + width, pad + height, textPaint);
    }
}
