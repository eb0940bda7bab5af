// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting; 2.x is not served by Maven Central):
// only what the study-statistics charts use.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;
import java.util.List;

// Draws the axes, labels, legend and description; LineChart and BarChart draw the data sets into the
// content rectangle. Touch gestures are not drawn on: their settings are kept.
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    private static final int LABEL_COUNT = 6;

    protected T data;
    private String description = "Description";
    private int descriptionColor = Color.BLACK;
    private String noDataText = "No chart data available.";
    /**
     * The touch, drag, scale, pinch-zoom, double-tap and deceleration settings are only stored in
     * this stub, and no touch handler reads them; MPAndroidChart 2.x lets the user drag and zoom
     * the chart by default.
     */
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean drawGridBackground = true;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();

    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected float yMin;
    protected float yMax;
    protected final RectF content = new RectF();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionColor(int color) {
        descriptionColor = color;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    protected abstract float xPos(int index, int count);

    protected abstract void drawData(Canvas canvas);

    protected float yPos(float value) {
        return content.bottom - (value - yMin) * phaseY / (yMax - yMin) * content.height();
    }

    // Number of x slots shown while the x animation runs.
    protected int visibleCount(int count) {
        return (int) Math.ceil(count * phaseX);
    }

    protected float textPx(float sizeDp) {
        return sizeDp * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        if (data == null || data.getXVals().isEmpty()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(textPx(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        List<String> xVals = data.getXVals();
        int count = xVals.size();
        yMin = Math.min(0f, data.getYMin());
        yMax = data.getYMax();
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        yMax += (yMax - yMin) * 0.1f;

        float pad = 8 * density;
        DecimalFormat format = new DecimalFormat("#.#");
        content.set(pad, pad, getWidth() - pad, getHeight() - pad);
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            paint.setTextSize(textPx(axisLeft.getTextSize()));
            content.left += paint.measureText(format.format(yMax)) + pad;
        }
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
            paint.setTextSize(textPx(axisRight.getTextSize()));
            content.right -= paint.measureText(format.format(yMax)) + pad;
        }
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        if (xLabels) {
            float h = textPx(xAxis.getTextSize()) + pad;
            if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                content.top += h;
            } else {
                content.bottom -= h;
            }
        }
        if (legend.isEnabled()) {
            content.bottom -= textPx(legend.getTextSize()) + pad;
        }
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }

        drawYAxis(canvas, axisLeft, content.left, Paint.Align.RIGHT, content.left - pad / 2, format);
        drawYAxis(canvas, axisRight, content.right, Paint.Align.LEFT, content.right + pad / 2, format);

        float xLine = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top : content.bottom;
        paint.setStrokeWidth(density);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(xAxis.getGridColor());
            for (int i = 0; i < count; i++) {
                canvas.drawLine(xPos(i, count), content.top, xPos(i, count), content.bottom, paint);
            }
        }
        if (xLabels) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(textPx(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top - pad / 2 : content.bottom + pad / 2 + textPx(xAxis.getTextSize());
            for (int i = 0; i < count; i++) {
                canvas.drawText(xVals.get(i), xPos(i, count), y, paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(content.left, xLine, content.right, xLine, paint);
        }

        drawData(canvas);

        if (legend.isEnabled()) {
            float size = textPx(legend.getTextSize());
            float x = content.left;
            float y = getHeight() - pad;
            paint.setTextSize(size);
            paint.setTextAlign(Paint.Align.LEFT);
            for (DataSet<? extends Entry> set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, y - size, x + size, y, paint);
                x += size + pad / 2;
                paint.setColor(legend.getTextColor());
                canvas.drawText(set.getLabel(), x, y, paint);
                x += paint.measureText(set.getLabel()) + pad;
            }
        }
        if (description != null && description.length() > 0) {
            paint.setColor(descriptionColor);
            paint.setTextSize(textPx(9f));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - pad, getHeight() - pad, paint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align, float textX, DecimalFormat format) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setStrokeWidth(density);
        paint.setTextSize(textPx(axis.getTextSize()));
        paint.setTextAlign(align);
        // The six y labels are spaced evenly from yMin to yMax here, so they can fall on unrounded
        // values; MPAndroidChart rounds the label interval to a readable step.
        for (int i = 0; i < LABEL_COUNT; i++) {
            float value = yMin + (yMax - yMin) * i / (LABEL_COUNT - 1);
            float y = content.bottom - content.height() * i / (LABEL_COUNT - 1);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(axis.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setColor(axis.getTextColor());
                canvas.drawText(format.format(value), textX, y + paint.getTextSize() / 3, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(axis.getAxisLineColor());
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, float value, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(textPx(set.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(set.format(value), x, y, paint);
    }
}
