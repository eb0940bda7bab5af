// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting; 2.x is not served by Maven Central):
// only what the study-statistics charts use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float xPos(int index, int count) {
        return count == 1 ? content.centerX() : content.left + content.width() * index / (count - 1);
    }

    @Override
    protected void drawData(Canvas canvas) {
        int count = data.getXVals().size();
        int visible = visibleCount(count);
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getYVals();
            Path path = new Path();
            float lastX = 0;
            float lastY = 0;
            int drawn = 0;
            for (Entry e : entries) {
                if (e.getXIndex() >= visible) {
                    break;
                }
                float x = xPos(e.getXIndex(), count);
                float y = yPos(e.getVal());
                if (drawn == 0) {
                    path.moveTo(x, y);
                } else if (set.isDrawCubicEnabled()) {
                    // Both control points use the midpoint's x, so each step becomes an S-shaped
                    // curve. The library instead builds cubic lines from the neighbouring points
                    // and the data set's cubic intensity.
                    float mid = (lastX + x) / 2;
                    path.cubicTo(mid, lastY, mid, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
                drawn++;
            }
            if (drawn == 0) {
                continue;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                // The fill always closes down to the bottom edge of the plot. The library closes
                // it at the line its fill formatter returns.
                fill.lineTo(lastX, content.bottom);
                fill.lineTo(xPos(entries.get(0).getXIndex(), count), content.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                // The fill alpha is fixed at 85 here. The library reads it from the data set,
                // where it defaults to that same 85.
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            float radius = set.getCircleSize() * density;
            for (int i = 0; i < drawn; i++) {
                Entry e = entries.get(i);
                float x = xPos(e.getXIndex(), count);
                float y = yPos(e.getVal());
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, paint);
                paint.setColor(set.getCircleColorHole());
                canvas.drawCircle(x, y, radius / 2, paint);
                if (data.isDrawValuesEnabled()) {
                    drawValue(canvas, set, e.getVal(), x, y - radius - 4 * density);
                }
            }
        }
    }
}
