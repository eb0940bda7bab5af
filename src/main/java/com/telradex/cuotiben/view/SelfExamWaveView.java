/*
 * Draws a line or curve chart from a map of x to y values. Each onDraw sorts the keys ascending
 * and draws yRange/yStep+1 horizontal grid lines with labels down to a baseline at view height
 * minus reservedHeight. Keys are spaced evenly right of a 30dp label column. Each value becomes a
 * Point, the points are joined by straight segments or cubic curves, and each gets a red square.
 * Touching a square and dragging moves that point; lifting redraws. setData must come first, with
 * a nonzero yStep and a non-null showGrid.
 */
package com.telradex.cuotiben.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于Canvas绘制的折线图	
 *
 */
@SuppressLint("ViewConstructor")
public class SelfExamWaveView extends View {
	
	public static final int DEFAULT_SIZE = 50;

	public static enum Mstyle {Line, Curve};
	
	 private Mstyle style = Mstyle.Line;
	 
	 /**
	  * Holds 100 nulls until the first draw with data, which is why onTouchEvent checks for null.
	  */
	 private Point[] points = new Point[100];
	
	 
	/**
	 * Keys are x positions and values are y values; neither is sorted here.
	 */
	HashMap<Double, Double> data;

	/**
	 * X轴所在的纵坐标
	 */
	int baseY = 0;

	/**
	 * yRange is the value drawn at the top grid line; yStep is the value gap between grid lines.
	 */
	int yRange = 30;
	int yStep = 5;
	String xUnit, yUnit = "";
	int padding = 15;
	/**
	 * Unboxed in onDraw whenever there is data, so null throws NullPointerException there.
	 */
	Boolean showGrid;
	/**
	 * Pixels subtracted from the view height to get baseY; a view shorter than this gives a
	 * negative baseY.
	 */
	int reservedHeight = 880;

	ArrayList<Double> keys;

	private Point touchedPoint;

	int bgColor = 0;
	int bgResource = 0;
	
	Context context;

	public SelfExamWaveView(Context context) {
		super(context);
		this.context = context;
	}

	public SelfExamWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SelfExamWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Does not call invalidate, so the chart changes only at the next redraw.
	 */
	public void setData(HashMap<Double, Double> data, int yRange, int yStep, String xUnit, String yUnit, Boolean showGrid) {
		this.data = data;
		this.yRange = yRange;
		this.yStep = yStep;
		this.xUnit = xUnit;
		this.yUnit = yUnit;
		this.showGrid = showGrid;
		
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Log.v("billmao", "bHeight bHeight ");
		
		// Background colour and resource are re-applied on every draw when nonzero.
		if (bgColor != 0) {
			applyBackgroundColor(bgColor);
		}
		if (bgResource != 0) {
			setBackgroundResource(bgResource);
		}
		
			// sortedKeys returns null for null data, and then only the horizontal grid is drawn.
			keys = sortedKeys(data);
			//画布的高度
			int bHeight = getHeight();
			if (baseY == 0) {
				Log.v("billmao", "bHeight bHeight " + bHeight);
			}
			//等于画布高度减去预留空间
			baseY = bHeight - reservedHeight;
			Log.v("billmao", "bHeight bHeight1111 " + baseY);
			//画布宽度
			int bWidth = getWidth();
			int yWidth = dp2px(context, 30);
			// Integer division: yRange 30 with yStep 5 gives 6 intervals and 7 lines; a yStep of 0
			// throws ArithmeticException.
			int yCount = yRange / yStep;
			//画笔
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			//设置颜色
			paint.setColor(Color.GRAY);
			paint.setStrokeWidth(1f);
			paint.setStyle(Style.STROKE);
			//由小到大来画
			for(int i = 0; i < yCount + 1; i++) {
				if (i == yCount) {
					paint.setColor(Color.RED);
				}
				// baseY/yCount is an integer step. For baseY 600 and yCount 6, lines fall at 615,
				// 515 and so on up to 15. The last, top line is red, and a yCount of 0 throws
				// here.
				canvas.drawLine(yWidth, baseY - baseY/yCount * i + padding, bWidth, baseY - baseY/yCount * i + padding, paint);
				// The label value is i*yStep; for example, i = 2 with step 5 prints "10" followed
				// by yUnit.
				drawLabel( i * yStep + yUnit, yWidth/2, baseY - baseY/yCount * i + padding, canvas);
			}
			
			ArrayList<Integer> xPos = new ArrayList<Integer>();
			
			paint.setColor(Color.GRAY);
			//画X轴上的网格
			if (keys != null) {
				for (int i = 0; i < keys.size(); i++) {
					// Keys sit at equal integer gaps starting at the label column. For example,
					// width 1080, yWidth 60 and 4 keys give a gap of 255 and x = 60, 315, 570,
					// 825, so the last key is not at the right edge.
					xPos.add((bWidth - yWidth) / keys.size() * i + yWidth);
					if (showGrid) {
						canvas.drawLine((bWidth - yWidth) / keys.size() * i + yWidth, padding, (bWidth - yWidth) / keys.size() * i + yWidth, baseY + padding, paint);
					}
					drawLabel(String.valueOf(keys.get(i)) + xUnit, (bWidth - yWidth) / keys.size() * i + yWidth, baseY + 40, canvas);
				}
				//计算点
				points = computePoints(keys, data, xPos, yRange, baseY);
				//设置画笔为绿色
				paint.setColor(Color.GREEN);
				paint.setStyle(Style.STROKE);
				// A stroke width of 0 draws hairlines one pixel wide regardless of scale.
				paint.setStrokeWidth(0);
				
				if (style == Mstyle.Curve) {
					drawCurve(points, canvas, paint);
				}else {
					drawLines(points, canvas, paint);
				}
					
				paint.setColor(Color.RED);
				paint.setStyle(Style.FILL);
				// Each point gets a 50x50 filled square from pointBounds.
				for (int i = 0; i < points.length; i++) {
					canvas.drawRect(pointBounds(points[i]), paint);
				}
			}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) 
        { 
            case MotionEvent.ACTION_DOWN: 
            	// Every point is checked, so where squares overlap the highest index wins.
            	for (int i = 0; i < points.length; i++) {
                	Log.v("billmao", "onTouchEventonTouchEvent action+down");
					if (points[i] != null && pointBounds(points[i]).contains(event.getX(), event.getY())) {
						System.out.println("-yes-" + i);
						touchedPoint = points[i];
					}
				}
            	
                break; 
            case MotionEvent.ACTION_MOVE: 
            	if (touchedPoint != null) {
            		
            		Log.v("billmao", "onTouchEventonTouchEvent ACTION_MOVE");
            		touchedPoint.x = (int)event.getX();
            		touchedPoint.y = (int)event.getY();
            		// The dragged Point is changed in place and also stored in slot 0.
            		points[0] = touchedPoint;
            	}
                break;
            case MotionEvent.ACTION_UP:
            	// Lifting ends the drag and redraws; onDraw then recomputes points from data.
            	touchedPoint = null;
            	//刷新画布
            	invalidate();
                break; 
                default:
        } 
		// Returning true keeps MOVE and UP events of the gesture coming to this view.
		return true;
	}
	
	/**  
	 * @param point 数据点
	 * @return 数据点周围的方形范围
	 */  
	private RectF pointBounds(Point point) {
	    // The hit and marker area extends 25 px each side of the point.
	    return new RectF(point.x - 25, point.y - 25, point.x  + 25, point.y + 25);
	}
	

	/**
	 * 画出曲线
	 * @param points
	 * @param canvas
	 * @param paint
	 */
	private void drawCurve(Point[] points, Canvas canvas, Paint paint) {
		Point p1 = new Point();
		Point p2 = new Point();
		// Both control points share the mid x between neighbours, giving flat tangents at every
		// point. For example, from (0,100) to (100,0) the controls are (50,100) and (50,0).
		for (int i = 0; i < points.length - 1; i++) {
			Point point = points[i];
			Point midPoint = points[i + 1];
			int midllePointx = (point.x + midPoint.x)/2;
			
			Point c1 = new Point();
			Point c2 = new Point();
			c1.y = point.y;
			c1.x = midllePointx;
			
			c2.y = midPoint.y;
			c2.x = midllePointx;
			Path path = new Path();
			path.moveTo(point.x, point.y);
			path.cubicTo(c1.x, c1.y, c2.x, c2.y, midPoint.x, midPoint.y);
			canvas.drawPath(path, paint);
		}
	}

	private void drawLines(Point[] points, Canvas canvas, Paint paint) {
		Point p1 = new Point();
		Point p2 = new Point();
		for (int i = 0; i < points.length -1 ; i++) {
			Point point = points[i];
			Point midPoint = points[i + 1];
			canvas.drawLine(point.x, point.y, midPoint.x, midPoint.y, paint);
		}
	}

	/** 
	 * 计算出各点的坐标
	 * @param keys
	 * @param data
	 * @param yPos
	 * @param yRange
	 * @param bHeight
	 * @return
	 */
	private Point[] computePoints(ArrayList<Double> keys, HashMap<Double, Double> data,
					ArrayList<Integer> yPos, int yRange, int bHeight) {
		
		Point[] points = new Point[keys.size()];
		for (int i = 0; i < keys.size(); i++) {
			// Value over yRange is the fraction of the height above baseline. For value 15, yRange
			// 30 and baseY 600, py = 600 - 300 = 300, drawn at 315 after padding.
			int py = bHeight - (int)(bHeight * (data.get(keys.get(i)) / yRange));
			points[i] = new Point(yPos.get(i), py + padding);
		}
		return points;
	}

	/**
	 * Text is size 20 and centred on px, with a typeface created from a family name in italic.
	 */
	private void drawLabel(String cc, int px, int py ,Canvas canvas) {
		Paint localPaint = new Paint();
		localPaint.setAlpha(255);
		localPaint.setTextSize(20);
		localPaint.setTypeface(Typeface.create("宋体",Typeface.ITALIC));
		localPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(cc, px, py, localPaint);
	}

	public int dp2px(Context context, float dpValue) {
	  final float scale = context.getResources().getDisplayMetrics().density;
	  // Adding 0.5 rounds to the nearest pixel instead of truncating.
	  return (int) (dpValue * scale + 0.5f);
	}

	public int px2dp(Context context, float pxValue) {
	  final float scale = context.getResources().getDisplayMetrics().density;
	  return (int) (pxValue / scale + 0.5f);
	}
	
	/** 切记HashMap是没有顺序的  
	 * 判断是否升序，如不是则先转换为升序！  
	 * @param a
	 * @return
	 */
	public ArrayList<Double> sortedKeys(HashMap<Double, Double> a) {
		// Selection sort into ascending order. For example, [3,1,2] becomes [1,3,2] after swapping
		// the minimum into slot 0, then [1,2,3].
		ArrayList<Double> keys = new ArrayList<Double>();
		if (a == null) {
			return null;
		}
		for (Map.Entry<Double, Double> entry : a.entrySet()) {
			keys.add(entry.getKey());
		}
		for (int i = 0; i < keys.size(); i++) {
			Double iK = keys.get(i);
			int iKey = i;
			for (int j = i + 1; j < keys.size(); j++) {
				if (keys.get(j) < iK) {
					iK = keys.get(j);
					iKey = j;
				}
			}
			//交换i和iKey位置的数值
			keys.set(iKey, keys.get(i));
			// Swapping the found minimum into slot i keeps the list from 0 to i sorted.
			keys.set(i, iK);
		}
		return keys;
	}
	
	public void applyBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	public HashMap<Double, Double> getData() {
		return data;
	}



	public void setData(HashMap<Double, Double> data) {
		this.data = data;
	}



	public int getYRange() {
		return yRange;
	}



	public void setYRange(int yRange) {
		this.yRange = yRange;
	}



	public int getYStep() {
		return yStep;
	}



	public void setYStep(int yStep) {
		this.yStep = yStep;
	}



	public String getXUnit() {
		return xUnit;
	}



	public void setXUnit(String xUnit) {
		this.xUnit = xUnit;
	}



	public String getYUnit() {
		return yUnit;
	}



	public void setYUnit(String yUnit) {
		this.yUnit = yUnit;
	}



	public int getPadding() {
		return padding;
	}



	public void setPadding(int padding) {
		this.padding = padding;
	}



	public Boolean getShowGrid() {
		return showGrid;
	}



	public void setShowGrid(Boolean showGrid) {
		this.showGrid = showGrid;
	}



	public int getReservedHeight() {
		return reservedHeight;
	}



	public void setReservedHeight(int reservedHeight) {
		this.reservedHeight = reservedHeight;
	}



	public Mstyle getStyle() {
		return style;
	}



	public void setStyle(Mstyle style) {
		this.style = style;
	}

	public int getBaseY() {
		return baseY;
	}



	public void setBaseY(int baseY) {
		this.baseY = baseY;
	}



	public int getBgColor() {
		return bgColor;
	}



	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}



	public int getBgResource() {
		return bgResource;
	}



	public void setBgResource(int bgResource) {
		this.bgResource = bgResource;
	}

}
