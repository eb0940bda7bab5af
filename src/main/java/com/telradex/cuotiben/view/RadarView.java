/*
 * Draws a nine-axis radar chart centred in the view. init precomputes the vertex offsets of a
 * polygon of size radius, starting straight up and stepping clockwise. onDraw moves the origin to
 * the centre, strokes the outer and half-size polygons, draws spokes and labels, then fills the
 * data polygon. setValues turns scores into offsets using scale = radius/maxValue, so setMaxValue
 * must come before setValues to take effect. onSizeChanged supplies the size used for centring.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

/**
 * @description: 雷达图
 */
public class RadarView extends View{
    /**
     * 文字大小
     */
    private int textSize = (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());

    /**
     * Outer polygon vertices lie at this pixel distance from the centre; a score equal to maxValue
     * reaches it.
     */
    private int radius = (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                    getResources().getDisplayMetrics());
    /**
     * 360/9 = 40 exactly. A count that does not divide 360 would lose degrees to integer division,
     * and labels must have SIDE_COUNT entries.
     */
    private static final int SIDE_COUNT = 9;// 边数
    private int angleStep;
    /**
     * 标题
     */
    private String[] labels = {"语文", "数学", "英语", "物理", "化学",
            "生物", "政治", "历史", "地理"};
    /**
     * 画笔
     */
    private Paint axisPaint, textPaint, fillPaint, pointPaint;
    /**
     * Set in onSizeChanged; both are 0 before the first layout.
     */
    private int viewWidth, viewHeight;
    /**
     * 路径
     */
    private Path gridPath, dataPath;
    /**
     * 九个点的XY坐标
     */
    private float[] gridX = new float[SIDE_COUNT];
    /**
     * gridX/gridY are int-truncated offsets from the centre, not absolute coordinates.
     */
    private float[] gridY = new float[SIDE_COUNT];
    /**
     * 是否可以绘图了
     */
    private boolean ready;
    /**
     * 最大值
     */
    private int maxValue = 100;
    /**
     * 比例尺
     */
    private float scale;
    /**
     * Data point offsets from the centre; all 0 until setValues runs.
     */
    int[] valueX = new int[SIDE_COUNT];
    int[] valueY = new int[SIDE_COUNT];

    /**
     * 设置最大值
     *
     * @param maxValue
     */
    public void setMaxValue(int maxValue) {
        // Existing valueX/valueY are not rescaled; call setValues again afterwards. A maxValue of
        // 0 makes scale infinite rather than throwing.
        this.maxValue = maxValue;
        scale = radius * 1.0f / maxValue;
    }

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Example: with radius 90 px and maxValue 100, scale is 0.9 px per point.
        scale = radius * 1.0f / maxValue;
        angleStep = 360 / SIDE_COUNT;
        gridPath = new Path();
        dataPath = new Path();
        /***********************/
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStrokeWidth(2);
        axisPaint.setColor(Color.WHITE);
        axisPaint.setStyle(Style.STROKE);
        /**************************/
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha 230 makes the data polygon slightly translucent over the grid.
        fillPaint.setARGB(230, 88, 201, 253);
        fillPaint.setStyle(Style.FILL);
        fillPaint.setStrokeWidth(1);
        /*************************/
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(2);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Style.FILL);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Computed once from radius; grid offsets do not depend on the view size.
        computeGridPoints();
    }

    /**
     * compute Points of Grid data.
     */
    private void computeGridPoints() {
        // -90 degrees points straight up because screen y grows downward, so vertex 0 is (0,
        // -radius) and later vertices go clockwise.
        int beginAngle = -90;
        for (int i = 0; i < SIDE_COUNT; i++) {
            double sin = Math.sin(beginAngle * 1.0 / 180 * Math.PI);
            double cos = Math.cos(beginAngle * 1.0 / 180 * Math.PI);

            // Casting truncates toward zero. For radius 90 at -50 degrees, x = (int)57.85 = 57 and
            // y = (int)-68.9 = -68.
            int x = (int) (radius * cos);
            int y = (int) (radius * sin);

            gridX[i] = x;
            gridY[i] = y;
            beginAngle += angleStep;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("info", "----------onSizeChanged ");
        /**
         * 获得长宽
         */
        this.viewWidth = w;
        this.viewHeight = h;

        Log.d("info", "----------onSizeChanged mWidth = " + viewWidth);
        Log.d("info", "----------onSizeChanged mHeight = " + viewHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer halves of the size become the origin, so all later coordinates are offsets from
        // the centre.
        canvas.translate(viewWidth / 2, viewHeight / 2);
        /**
         * draw origin
         */
        canvas.drawPoint(0, 0, axisPaint);
        /**
         * draw the Polygon(root data)
         */
        gridPath.moveTo(gridX[0], gridY[0]);
        for (int i = 1; i < SIDE_COUNT; i++) {
            gridPath.lineTo(gridX[i], gridY[i]);
        }
        gridPath.close();
        canvas.drawPath(gridPath, axisPaint);
        /**
         * draw the Polygon(half data)
         */

        gridPath.moveTo(gridX[0] / 2, gridY[0] / 2);
        // gridPath still holds the outer outline, so the next drawPath strokes both outlines.
        for (int i = 1; i < SIDE_COUNT; i++) {
            gridPath.lineTo(gridX[i] / 2, gridY[i] / 2);
        }
        gridPath.close();
        canvas.drawPath(gridPath, axisPaint);
        // Without this reset the path would keep gaining contours on every onDraw.
        gridPath.reset();
        /**
         * draw labels
         */
        drawLabels(canvas);
        /**
         * draw data
         */
        drawData(canvas);
    }

    /**
     * 绘制标题
     * @param canvas
     */
    private void drawLabels(Canvas canvas) {
        // Every label offset is based on the width of the first label, which assumes all labels
        // are about equally wide.
        int width = (int) textPaint.measureText(labels[0]);
        for (int i = 0; i < SIDE_COUNT; i++) {
            float x = gridX[i];
            float y = gridY[i];
            canvas.drawLine(0, 0, x, y, axisPaint);
            // Text is placed by vertex position. The top vertex is centred above; right-side
            // vertices start right of the point; lower-left ones end left of it; an exactly-bottom
            // vertex is centred below; everything else, upper-left, is shifted left by 4/3 of the
            // width.
            if (x == gridX[0] && y == -radius) {
                canvas.drawText(labels[i], gridX[i] - width / 2, gridY[i]
                        - width / 3, textPaint);
            } else if (x > gridX[0] && y < 0) {
                canvas.drawText(labels[i], gridX[i] + width / 3, gridY[i], textPaint);
            } else if (x > gridX[0] && y > 0) {
                canvas.drawText(labels[i], gridX[i] + width / 6, gridY[i] + width
                        / 2, textPaint);
            } else if (x < gridX[0] && y > 0) {
                canvas.drawText(labels[i], gridX[i] - width, gridY[i] + width / 2,
                        textPaint);
            } else if (x == gridX[0] && y > 0) {
                canvas.drawText(labels[i], gridX[i] - width / 2, gridY[i] + width
                        * 2 / 3, textPaint);
            } else {
                canvas.drawText(labels[i], gridX[i] - width * 4 / 3, gridY[i],
                        textPaint);
            }
        }
    }

    /**
     * 计算坐标
     * @param values
     */
    public void setValues(int[] values) {
        // values needs at least SIDE_COUNT entries or this throws ArrayIndexOutOfBoundsException.
        // For example, 80 with scale 0.9 gives v = 72, placed at (0, -72) on the top axis.
        int beginAngle = -90;
        for (int i = 0; i < SIDE_COUNT; i++) {
            int v = (int) (values[i] * scale);
            double sin = Math.sin(beginAngle * 1.0 / 180 * Math.PI);
            double cos = Math.cos(beginAngle * 1.0 / 180 * Math.PI);
            int x = (int) (v * cos);
            int y = (int) (v * sin);
            valueX[i] = x;
            valueY[i] = y;
            beginAngle += angleStep;
        }
        // Only this triggers a redraw; setMaxValue does not.
        invalidate();
    }

    /**
     * 绘制雷达图
     * @param canvas
     */
    public void drawData(Canvas canvas) {
        // Restores alpha 230 because the same paint is left at 255 after the previous draw.
        fillPaint.setARGB(230, 88, 201, 253);
        dataPath.moveTo(valueX[0], valueY[0]);
        for (int i = 1; i < SIDE_COUNT; i++) {
            dataPath.lineTo(valueX[i], valueY[i]);
        }
        dataPath.close();
        canvas.drawPath(dataPath, fillPaint);

        fillPaint.setARGB(255, 88, 201, 253);

        for (int i = 0; i < SIDE_COUNT; i++) {
            // A point is skipped whenever its truncated y is 0. That covers a score of 0 and also
            // small scores on near-horizontal axes, for example v = 5 at -10 degrees gives y =
            // (int)-0.87 = 0.
            if (valueY[i] != 0) {
                canvas.drawLine(0, 0, valueX[i], valueY[i], fillPaint);
            }
        }

        // 绘制points
        for (int i = 0; i < SIDE_COUNT; i++) {
            if (valueY[i] != 0) {
                // Each marker is a blue ring of radius 5 with a white filled disc of radius 4
                // drawn on top.
                pointPaint.setStyle(Style.STROKE);
                pointPaint.setARGB(230, 88, 201, 253);
                pointPaint.setStrokeWidth(2);
                canvas.drawCircle(valueX[i], valueY[i], 5, pointPaint);
                pointPaint.setStyle(Style.FILL);
                pointPaint.setARGB(255,255,255,255);
                canvas.drawCircle(valueX[i], valueY[i], 4, pointPaint);
            }
        }
    }
}
