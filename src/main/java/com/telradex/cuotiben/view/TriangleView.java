/*
 * Draws a three-axis chart: a grey outline of the full triangle, and a translucent filled triangle
 * whose corners lie on the same axes at each value's share of maxValue. The axes point up,
 * down-right and down-left, 120° apart. The setters only store their values; setData asks for the
 * redraw.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A three-axis chart: three values, each drawn along its axis from the centre as a share of the
 * maximum (100 unless set), over the outline of the full triangle.
 */
public class TriangleView extends View {
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxValue = 100;
    private final float[] values = new float[3];

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setColor(Color.LTGRAY);
        outlinePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setColor(Color.parseColor("#990999FF"));
        setMinimumHeight((int) (160 * getResources().getDisplayMetrics().density));
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setFirstValue(float value) {
        values[0] = value;
    }

    public void setSecondValue(float value) {
        values[1] = value;
    }

    public void setThirdValue(float value) {
        values[2] = value;
    }

    public void setData() {
        invalidate();
    }

    private Path triangle(float[] shares) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // 90% of the smaller half-dimension keeps the corners inside the view.
        float radius = Math.min(cx, cy) * 0.9f;
        Path path = new Path();
        for (int i = 0; i < 3; i++) {
            // Starting at -90° puts the first corner straight up, since screen y grows downward;
            // the next ones are at 30° (down-right) and 150° (down-left).
            double angle = Math.toRadians(-90 + 120 * i);
            float x = cx + (float) (radius * shares[i] * Math.cos(angle));
            float y = cy + (float) (radius * shares[i] * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shares of 1 on every axis give the outline at full radius.
        canvas.drawPath(triangle(new float[]{1, 1, 1}), outlinePaint);
        float[] shares = new float[3];
        for (int i = 0; i < 3; i++) {
            // The share is capped at 1, so a value above the max stays on the outline; 75 of 100
            // gives 0.75.
            shares[i] = Math.min(1f, values[i] / maxValue);
        }
        canvas.drawPath(triangle(shares), valuePaint);
    }
}
