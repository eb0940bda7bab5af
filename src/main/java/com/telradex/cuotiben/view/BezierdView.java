/*
 * Draws a line chart of two data series over shared x positions, with bottom axis labels and a dot
 * bitmap on the last point of the primary series. setData stores the values and triggers a redraw,
 * and onSizeChanged fixes the view size, padding and chart height once. onDraw then fills
 * xPositions in drawXAxis, maps both series to pixel points, and strokes them as midpoint Bezier
 * curves or straight segments. Both point arrays depend on xPositions, so the axis pass must run
 * first.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.utils.Utility;

import java.util.ArrayList;

/**
 * Values map linearly so that 0 sits at the chart bottom (chartHeight + topOffset) and maxValue at
 * topOffset.
 */
public class BezierdView extends View {

	private int viewHeight;
	private int viewWidth;
	private Paint paint;
    // 边界留空，默认30dp
    private int padding;
    // Y轴最大值
    private int maxValue;
    // Y轴分布
    private int stepValue;
    // 主视线各点数值;
    private Point[] primaryPoints;
    //次视线各点数值
    private Point[] secondaryPoints;
    // 主、副视线数值
    private ArrayList<Double> primaryValues;
    private ArrayList<Double> secondaryValues;
    private ArrayList<String> labels;
    // X轴间距像素点
    private ArrayList<Integer> xPositions;
    // Y轴分段
    private int gridCount;
    private DisplayMetrics metrics;
    private Resources resources;
    // 默认大小 10dp
    private static final int DEFAULT_SIZE = 10;
    // 线型
    private Linestyle linestyle = Linestyle.Curve;


    /**
     * Zero means not set; onSizeChanged then derives it from the view height minus bottomOffset.
     */
    private int chartHeight = 0;
    /**
     * Makes onSizeChanged take measurements only once, so later size changes do not update
     * viewWidth, viewHeight or chartHeight.
     */
    private boolean firstLayout = true;
    private Context context;
    private Bitmap dotBitmap;
    private Point lastPoint;

    private int topOffset = Utility.a(10);
    private int bottomOffset = Utility.a(40);

    // 枚举，定义线型
    private enum Linestyle{
        Line,
        Curve
    }


	public BezierdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.analyse_report_dot);

		this.xPositions = new ArrayList<Integer>();

		// setup can use textPaint and textSize because field initializers run before the
		// constructor body.
		setup();
	}
	
	private void setup() {
		this.resources = context.getResources();
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		metrics = new DisplayMetrics();
	    WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    w.getDefaultDisplay().getMetrics(metrics);
	    textPaint.setAntiAlias(true);
		textPaint.setTextSize(dp(12));
		textPaint.setColor(Color.parseColor("#9ea3ba"));

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// padding is first assigned here, so nothing positions correctly until the view has been
		// laid out.
		if(firstLayout){
			viewHeight = getHeight();
			viewWidth = getWidth();

			// Keeps a value already given through setChartHeight, which must be called before the
			// first layout to have any effect.
			if (chartHeight == 0) {
				chartHeight = viewHeight - bottomOffset;
			}
			this.padding = Utility.a(30);
			firstLayout = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// 数据不完整时不绘制
		if(xPositions == null || primaryValues == null || primaryValues.size() < 1 || secondaryValues == null || secondaryValues.size() < 1){
			return;
		}
		
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(Utility.a(1));
		paint.setTextSize(textSize);

		// Must run before computePoints and computeSecondPoints, because it rebuilds xPositions,
		// which both of them index.
		drawXAxis(canvas);
		
		// 曲线
        primaryPoints = this.computePoints();
        secondaryPoints = this.computeSecondPoints();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(dp(2));
		paint.setStyle(Paint.Style.STROKE);
        if (linestyle == Linestyle.Curve) {
            drawCurve(canvas, primaryPoints);
			// The secondary series is stroked in its own color, then white is restored for later
			// drawing.
			paint.setColor(Color.parseColor("#ffb744"));
            drawCurve(canvas, secondaryPoints);
			paint.setColor(Color.WHITE);
        } else {
            drawPolyline(canvas);
        }

		paint.setStyle(Paint.Style.FILL);

		//最后一个点
		if (primaryPoints != null && primaryPoints.length > 0) {
			// The dot bitmap is centred on the point by subtracting half its width and height.
			lastPoint = primaryPoints[primaryPoints.length - 1];
			canvas.drawBitmap(dotBitmap, lastPoint.x - dotBitmap.getWidth() / 2, lastPoint.y - dotBitmap.getHeight() / 2, paint);
		}
	}
	
	/**
	 * 画网格
	 * @param canvas
	 */
	private void drawGrid(Canvas canvas) {
		for (int i = 0; i < gridCount + 1; ++i) {
			// X轴基本刻度(平行于x轴的刻度线)
			canvas.drawLine(padding, chartHeight - (chartHeight / gridCount) * i + topOffset, viewWidth - padding,
					chartHeight - (chartHeight / gridCount) * i + topOffset, paint);
			// Grid line i sits at chartHeight - (chartHeight / gridCount) * i + topOffset. With
			// chartHeight 200 and gridCount 4, the lines fall at 200, 150, 100, 50 and 0 plus
			// topOffset, labelled stepValue * i.
			drawLabel(String.valueOf(stepValue * i), i, canvas);
		}
	}

	private Rect textBounds = new Rect();
    private Paint textPaint = new Paint();
	private int textSize = Utility.a(9);
	/**
	 * 标签
	 * @param text
	 * @param i
	 * @param canvas
	 */
	private void drawLabel(String text, int i, Canvas canvas) {
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		
		// Adding half the text height centres the label vertically on its grid line, in the left
		// half of the padding.
		canvas.drawText(text, (this.padding / 2), chartHeight - (chartHeight / gridCount)*i + topOffset + textBounds.height()/2, textPaint);
	}

	/**
	 * 画X轴
	 * @param canvas
	 */
	private void drawXAxis(Canvas canvas) {
		// X轴基本刻度(平行于y轴的刻度线)
		int gridWidth = (viewWidth - this.padding * 2) / Math.max(1, primaryValues.size() - 1);

		this.xPositions.clear();
		for (int i = 0; i < primaryValues.size(); ++i) {
			this.xPositions.add(this.padding + (gridWidth * i));
			// X轴坐标
			if(i % 2 == 0){
				drawTickLabel(labels.get(i), i, canvas);
			}
		}
	}

    private void drawCurve(Canvas canvas, Point[] points) {
        Point cur1 = new Point();
        Point cur2 = new Point();
        for(int i = 0; i< points.length - 1; i++){
            Point from = points[i];
            Point to = points[i+1];
            // Both control points share the horizontal midpoint, one at the start height and one
            // at the end height. This gives each segment flat tangents at the data points. From
            // (0,100) to (100,50), the controls are (50,100) and (50,50).
            int mid = (from.x + to.x) / 2;
            cur1 = new Point();
            cur2 = new Point();
            cur1.y = from.y;
            cur1.x = mid;
            cur2.y = to.y ;
            cur2.x = mid;

            Path path = new Path();
            path.moveTo(from.x, from.y);
            path.cubicTo(cur1.x, cur1.y, cur2.x, cur2.y, to.x, to.y);
            canvas.drawPath(path, paint);
        }
    }


    private void drawPolyline(Canvas canvas) {
        Point cur1 = new Point();
        Point cur2 = new Point();
        for(int i = 0; i< primaryPoints.length - 1; i++){

            Point from = primaryPoints[i];
            Point to = primaryPoints[i+1];
            canvas.drawLine(from.x, from.y, to.x, to.y, paint);
		}
	}

	/**
	 * X轴坐标显示
	 * @param text
	 * @param i
	 * @param canvas
	 */
	private void drawTickLabel(String text, int i, Canvas canvas) {
		int gridWidth = (viewWidth - this.padding * 2) / Math.max(1, primaryValues.size() - 1);

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The last tick label is drawn larger and brighter than the rest.
		if (i == primaryValues.size() - 1) {
			textPaint.setTextSize(dp(12));
			textPaint.setColor(Color.parseColor("#fdfdfc"));
		} else {
			textPaint.setTextSize(textSize);
			textPaint.setColor(Color.parseColor("#9ea3ba"));
		}
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		// Subtracting half the text width centres the label on the tick x. The baseline sits
		// dp(26) below the chart bottom.
		canvas.drawText(text, padding + gridWidth * i - textBounds.width() / 2, chartHeight + dp(26), textPaint);
		if (i == primaryValues.size() - 1) {
			textPaint.setColor(Color.parseColor("#fdfdfc"));
		} else {
			textPaint.setColor(Color.parseColor("#3d4579"));
		}
		textPaint.setTextSize(textSize);
		canvas.drawCircle(padding + gridWidth * i, viewHeight - Utility.a(4), Utility.a(2), textPaint);
	}


	/**
	 * 换算主视线各点像素坐标
	 * @return
	 */
	private Point[] computePoints(){
		Point[] points = new Point[primaryValues.size()];
		int y = 0;
		for(int i = 0; i< primaryValues.size(); i++){
			// Division is done in double because the values are Double. With chartHeight 200,
			// maxValue 100 and a value of 25, y = 200 - 50 = 150 before topOffset is added.
			y = chartHeight - (int) (chartHeight * (primaryValues.get(i) / maxValue));
			points[i] = new Point(xPositions.get(i), y + topOffset);
		}
		return points;
	}

    /**
     * 换算副视线各点像素坐标
     * @return
     */
    private Point[] computeSecondPoints(){
        Point[] points = new Point[secondaryValues.size()];
        int y = 0;
        for(int i = 0; i< secondaryValues.size(); i++){
            // Uses the primary series' x positions by index, so the secondary list may not be
            // longer than the primary list.
            y = chartHeight - (int) (chartHeight * (secondaryValues.get(i) / maxValue));
            points[i] = new Point(xPositions.get(i), y + topOffset);
        }
        return points;
    }
	
	public void setData(ArrayList<Double> primaryValues, ArrayList<Double> secondaryValues, ArrayList<String> labels, int maxValue, int stepValue) {
	    this.maxValue = maxValue;
	    this.stepValue = stepValue;
	    this.primaryPoints = new Point[primaryValues.size()];
	    this.labels = labels;
	    this.primaryValues = primaryValues;
	    // Integer division: maxValue 100 with stepValue 30 gives 3 grid steps. A stepValue of 0
	    // throws ArithmeticException.
	    this.gridCount = maxValue / stepValue;
	    this.secondaryValues = secondaryValues;
	    invalidate();
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public void setStepValue(int stepValue) {
		this.stepValue = stepValue;
	}

	public void setTopOffset(int topOffset) {
		this.topOffset = topOffset;
	}

	public void setBottomOffset(int bottomOffset) {
		this.bottomOffset = bottomOffset;
	}

	public void setLinestyle(Linestyle linestyle) {
		this.linestyle = linestyle;
	}

	public void setChartHeight(int chartHeight) {
		this.chartHeight = chartHeight;
	}

    private int dp(float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 and value 12 give
        // 18.5, which becomes 18.
        return (int) (metrics.density * value + 0.5f);
    }
	
}
