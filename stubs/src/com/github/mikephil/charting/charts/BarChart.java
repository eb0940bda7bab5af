// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting; 2.x is not served by Maven Central):
// only what the study-statistics charts use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Bars take a fixed 80% of each x slot, split evenly among the sets with no gap between sets,
 * whereas MPAndroidChart 2.x takes the bar space from the data set and the group space from the
 * data.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    protected float xPos(int index, int count) {
        return content.left + content.width() * (index + 0.5f) / count;
    }

    @Override
    protected void drawData(Canvas canvas) {
        int count = data.getXVals().size();
        int visible = visibleCount(count);
        int sets = data.getDataSets().size();
        float slot = content.width() / count;
        float barWidth = slot * 0.8f / sets;
        for (int s = 0; s < sets; s++) {
            BarDataSet set = data.getDataSets().get(s);
            for (BarEntry e : set.getYVals()) {
                if (e.getXIndex() >= visible) {
                    continue;
                }
                float left = content.left + slot * e.getXIndex() + slot * 0.1f + barWidth * s;
                float top = yPos(Math.max(e.getVal(), 0f));
                float bottom = yPos(Math.min(e.getVal(), 0f));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawRect(left, top, left + barWidth, bottom, paint);
                if (data.isDrawValuesEnabled()) {
                    float size = textPx(set.getValueTextSize());
                    float y = drawValueAboveBar ? top - 4 * density : top + size + 4 * density;
                    drawValue(canvas, set, e.getVal(), left + barWidth / 2, y);
                }
            }
        }
    }
}
