/*
 * Draws a ring-shaped pie chart whose slices are percentages of 100. setData or setDataMap fills
 * the index-paired values and labels arrays and calls invalidate. onDraw turns each percentage
 * into a sweep angle and paints wedges one after another from 0 degrees. For each wedge it also
 * draws a dot, a leader line, a horizontal label line, the title and the percentage, on whichever
 * side of the centre the leader ends. It then covers the middle with a white disc.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.telradex.cuotiben.common.XChartCalc;
import com.telradex.cuotiben.utils.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * @description: 饼图
 */
public class PieView extends View{

    /**
     * Cached from getWidth and getHeight on the first draw that finds them still 0; once nonzero
     * they are not refreshed, so a later resize keeps the old centre and radius.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * values[i] is read as a percentage of 100 and paired with labels[i]; values adding up to 100
     * fill the whole circle.
     */
    private float[] values = null;
    private String[] labels = null;

    /**
     * After setDataMap this holds the view's own copy of the caller's map.
     */
    private HashMap<String, Float> dataMap = new HashMap<String, Float>();
    //饼图扇区颜色
    private final int[][] sliceColors = new int[][]{{235, 211, 40},{177, 206,  6},{ 22, 145, 107},{100, 156, 214},
            {147, 119, 184},{195, 107, 165},{232,  96,  92},{245, 155, 49}};
    //背景颜色
    private final int backgroundColor = 0xFFFFFFFF;
    //饼图label的圆点半径
    private int dotRadius = 0;
    //饼图label到饼图表面的距离
    private int labelOffset = 0;
    //饼图label到短线的长度
    private int labelLineLength = 0;

    /**
     * Each constructor sets the same three label dimensions, so a new constructor must repeat them
     * or they stay 0.
     */
    public PieView(Context context,AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        //圆点半径
        dotRadius = Utility.dp2px(3);
        //label到饼图的距离
        labelOffset = Utility.dp2px(13);
        labelLineLength = Utility.dp2px(63);
    }


    public PieView(Context context,AttributeSet attrs){
        super(context,attrs);

        //圆点半径
        dotRadius = Utility.dp2px(3);
        //label到饼图的距离
        labelOffset = Utility.dp2px(13);
        labelLineLength = Utility.dp2px(63);
    }

    public PieView(Context context){
        super(context);
        //圆点半径
        dotRadius = Utility.dp2px(3);
        //label到饼图的距离
        labelOffset = Utility.dp2px(13);
        labelLineLength = Utility.dp2px(63);
    }

    /**
     * 数据设置
     * @param data
     * @param tilte
     */
    public void setData(float[] data,String[] tilte){
        // The arrays are kept by reference. labels must be at least as long as values, and values
        // may have at most 8 entries, one per row of sliceColors.
        values = data;
        this.labels = tilte;
        invalidate();
    }

    /**
     * 以标题-百分比的键值对设置数据
     */
    public void setDataMap(HashMap<String, Float> dataMap){
        // Clears only the view's current map; after the first call that is the clone made below,
        // not the caller's map.
        if(this.dataMap != null)
            this.dataMap.clear();

        // clone is a shallow copy, so later puts or removes on the caller's map no longer affect
        // the view.
        this.dataMap = (HashMap<String, Float>) dataMap.clone();

        Iterator<Entry<String, Float>> it = this.dataMap.entrySet().iterator();

        // Slices follow the HashMap's iteration order, not the order the caller added entries, so
        // colours and positions can shift between different maps.
        values = new float[this.dataMap.size()];
        labels = new String[this.dataMap.size()];

        int i = 0;
        while (it.hasNext()) {
            Entry<String, Float> entry = it.next();
            String key = entry.getKey();
            Float value = entry.getValue();
            // Unboxing a null map value here throws NullPointerException.
            values[i] = value;
            labels[i] = key;
            i ++;
        }

        invalidate();

    }


    @Override
    public void  onDraw(Canvas canvas){
        // Without data only the default View drawing runs.
        if (values == null || labels == null) {
            super.onDraw(canvas);
        } else {
            canvas.drawColor(backgroundColor);

            // The centre is (width/2, height/2) and the pie radius is height/5 by integer
            // division; for example, a height of 500 gives a radius of 100.
            if (viewHeight == 0)
                viewHeight = getHeight();

            if (viewWidth == 0)
                viewWidth = getWidth();

            //圆点的坐标
            float cX = viewWidth / 2, cY = viewHeight / 2;
            //饼图
            float rMax = viewHeight / 5;
            //饼图扇形
            RectF mOval = new RectF(cX - rMax, cY - rMax, cX + rMax, cY + rMax);

            Paint paint = new Paint();
            paint.setAntiAlias(true);//设置抗锯齿

            // Only the last setTextSize before drawText counts, and both label branches set
            // dp2px(12) just before drawing text.
            Paint labelPaint = new Paint();
            labelPaint.setTextSize(22);
            labelPaint.setColor(Color.WHITE);
            labelPaint.setTextSize(16);

            //记录起始角度
            float startAngle = 0;
            //总角度
            float totalAngle = 360;
            //总百分比
            float totalPercent = 100;
            float sweepAngle =0;

            XChartCalc xcalc = new XChartCalc();
            float dotX =0,dotY = 0;
            for(int i=0;i<values.length;i++){

                // The angle is rounded to two decimals. For example, 25 becomes 360*0.25 = 90.00,
                // and 12.345 becomes 44.442, then 4444 after rounding, then 44.44.
                sweepAngle = (Math.round(totalAngle * (values[i] / totalPercent)*100))/100f; //只保留两位小数

                // sliceColors has 8 rows, so a ninth value throws ArrayIndexOutOfBoundsException.
                paint.setARGB(255, sliceColors[i][0], sliceColors[i][1], sliceColors[i][2]);
                // useCenter true closes the arc into a wedge. Android measures angles clockwise
                // from 3 o'clock.
                canvas.drawArc(mOval, startAngle, sweepAngle, true, paint);


                Log.d("jiangbiao", "---------Float.toString(arrPer[i]):" + Float.toString(values[i]) + " xcalc.getPosX():" + xcalc.getPosX() + " xcalc.getPosY():" + xcalc.getPosY());
                /**
                 *  画label
                 */
                labelPaint.setStyle(Paint.Style.STROKE);
                labelPaint.setARGB(255, sliceColors[i][0], sliceColors[i][1], sliceColors[i][2]);
                // The dot sits on the wedge's bisector at rMax + dotRadius, so a circle of radius
                // dotRadius just touches the pie edge.
                xcalc.CalcArcEndPointXY(cX, cY, rMax + dotRadius, startAngle + sweepAngle / 2);
                canvas.drawCircle(xcalc.getPosX(), xcalc.getPosY(), dotRadius, labelPaint);

                // The leader line starts at rMax + 2*dotRadius, the dot's outer edge.
                xcalc.CalcArcEndPointXY(cX, cY, rMax + dotRadius * 2, (startAngle + sweepAngle / 2));

                dotX = xcalc.getPosX();
                dotY = xcalc.getPosY();
                //不同section长度不同，3以下 长度+25, 3-8 长度+10 其他长度默认值
                if(values[i] < 3)
                {
                    // Values below 3 get 25 px of extra leader length and values strictly between
                    // 3 and 8 get 10 px, which spreads crowded small slices. Exactly 3 falls to
                    // the default length; for example, 2 gives rMax + dotRadius + labelOffset +
                    // 25.
                    xcalc.CalcArcEndPointXY(cX, cY, rMax + dotRadius + labelOffset + 25, (startAngle + sweepAngle / 2));
                } else if(values[i] > 3 && values[i] <8)
                {
                    xcalc.CalcArcEndPointXY(cX, cY, rMax + dotRadius + labelOffset + 10, (startAngle + sweepAngle / 2));
                }else
                {
                    xcalc.CalcArcEndPointXY(cX, cY, rMax + dotRadius + labelOffset, (startAngle + sweepAngle / 2));
                }


                // The leader runs from the dot edge to the end point chosen above.
                canvas.drawLine(dotX, dotY,xcalc.getPosX(), xcalc.getPosY(), labelPaint);


                float x1 = xcalc.getPosX();
                float y1 = xcalc.getPosY();

                float arcAngle = (float)(Math.PI*(startAngle + sweepAngle / 2)/180);
                Log.d("jiangbiao","-------------arcAngle:" + arcAngle);
                Log.d("jiangbiao","-------------arrPer[i]:" + values[i]);
                // A leader ending right of centre gets a label line extending right, with text
                // starting labelLineLength/6 along it. Otherwise the line extends left and the
                // text is pulled back by 4/5 and 3/4 of the line length. The title baseline is 15
                // px above the line and the percentage 35 px below it.
                if(xcalc.getPosX() >= cX){

                    canvas.drawLine(xcalc.getPosX(), xcalc.getPosY(),xcalc.getPosX() + labelLineLength, xcalc.getPosY(), labelPaint);

                    labelPaint.setTextSize(Utility.dp2px(12));
                    canvas.drawText(labels[i], xcalc.getPosX() + labelLineLength / 6, xcalc.getPosY() - 15, labelPaint);
                    // Float.toString gives, for example, "25.0", so the text reads "25.0%".
                    canvas.drawText(Float.toString(values[i])+"%", xcalc.getPosX() + labelLineLength / 6, xcalc.getPosY() + 35, labelPaint);
                }else{


                    canvas.drawLine(xcalc.getPosX(), xcalc.getPosY(),xcalc.getPosX() - labelLineLength, xcalc.getPosY(), labelPaint);

                    labelPaint.setTextSize(Utility.dp2px(12));
                    canvas.drawText(labels[i], xcalc.getPosX() - labelLineLength * 4 / 5, xcalc.getPosY() - 15, labelPaint);
                    canvas.drawText(Float.toString(values[i])+"%", xcalc.getPosX() - labelLineLength * 3 / 4, xcalc.getPosY() + 35, labelPaint);
                }

                // Each wedge starts where the previous one ended. Because sweeps are rounded, the
                // total can differ slightly from 360.
                startAngle += sweepAngle;
            }

            //在画布上划一个白色的圆
            paint.setColor(android.graphics.Color.WHITE);
            // Drawn after all wedges, this disc of radius rMax/2 hides the pie centre and leaves a
            // ring.
            canvas.drawCircle(cX, cY, rMax/2, paint);
        }

    }


}
