/*
 * Draws a bar chart of ColumnChartData items: one grey bar per item, its count above and its name
 * below, over a baseline across the full width. Each draw first shrinks the shared scale until the
 * largest count fits. It then spaces the bars evenly using the size that onSizeChanged stored.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telradex.cuotiben.model.ColumnChartData;
import com.telradex.cuotiben.utils.Utility;

import java.util.List;

/**
 * @功能说明 柱状图视图
 */
public class ColumnChartView extends View {
	private float currentX; // 当前原点的x坐标
	private float baseY; // 当前原点的Y坐标
	private float scale = 10f; // 比例尺 每单位数值对应的像素长度
	private float bottomPadding = 40; // 底部padding

	private float barGap = Utility.dpToPx(15); // 每根条纹的宽度
	private float barWidth = 0; // 条纹之间的间距
	private int viewWidth; // 视图宽度
	private int viewHeight; // 视图高度

	private List<ColumnChartData> data; // 所有的要显示的数据

	private Paint paint = new Paint();
	private Rect barRect = new Rect();

	public ColumnChartView(Context context) {
		super(context, null);
	}

	public ColumnChartView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public ColumnChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public List<ColumnChartData> getData() {
		return data;
	}

	public void setData(List<ColumnChartData> data) {
		this.data = data;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		if (data == null || data.size() == 0) {
			return;
		}
		// 计算合适的比例尺
		computeScale();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		barWidth = computeBarWidth();
		
		baseY = viewHeight; // 设置底边坐标
		// 开始画数据条状统计图
		for (int i = 0; i < data.size(); i++) {
			ColumnChartData barData = data.get(i);

			// 计算左边大小
			if (i == 0) {
				// Example: width 600, three items, barGap 45: spacing (600 - 135) / 4 = 116.25, so
				// bars start at 116.25, 277.5 and 438.75.
				currentX = barWidth;
			} else {
				currentX = (currentX + barWidth + barGap);
			}

			// 构造要绘制的区域
			barRect.left = (int) currentX;
			// Bar height is count times scale, up from a baseline bottomPadding above the bottom,
			// leaving room for names at viewHeight - 5.
			barRect.top = (int) (viewHeight - barData.getCount()
					* scale - bottomPadding);
			// In this drawing barGap sets each bar's width, while barWidth is the space before
			// each bar.
			barRect.right = (int) (currentX + barGap);
			barRect.bottom = (int) (baseY - bottomPadding);

			paint.setAntiAlias(true);

			paint.setStyle(Paint.Style.FILL);

			paint.setStrokeCap(Paint.Cap.SQUARE);

			barWidth = computeBarWidth();

			paint.setColor(Color.GRAY);

			// 绘制数据图条纹
			canvas.drawRect(barRect, paint);

			paint.setTextAlign(Paint.Align.CENTER);

			paint.setTextSize(30);

			paint.setColor(Color.GRAY);

			// 绘制顶部点数
			canvas.drawText(String.valueOf(barData.getCount()), currentX + barGap / 2, barRect.top - 5,
					paint);

			// 绘制底部统计内容
			canvas.drawText(barData.getName(), currentX + barGap / 2, viewHeight - 5,
					paint);
		}
		// 绘制分割线
		canvas.drawLine(0, barRect.bottom, viewWidth, barRect.bottom, paint);
	}

	/**
	 * 计算合适的比例尺
	 */
	private void computeScale() {
		// Halves scale until the tallest bar plus bottomPadding and 40 more fits, stopping below
		// 0.001. Example: height 400, max 50: 580 is too tall, then 330 fits. scale is only halved
		// here, so it carries into later draws.
		float maxValue = 0;
		// 计算最大的
		for (int i = 0; i < data.size(); i++) {
			ColumnChartData barData = data.get(i);

			if (barData.getCount() > maxValue) {
				maxValue = barData.getCount();
			}
		}
		// 减半比例尺
		while ((scale * maxValue + bottomPadding + 40) > viewHeight) {
			scale = scale / 2;
			// 最小单位
			if (scale < 0.001) {
				break;
			}
		}
	}

	/**
	 * 计算条纹之间的间距
	 */
	float computeBarWidth() {
		// Splits the width left after the bars into size + 1 equal spaces, never below 2px.
		float width = (viewWidth - (data.size()) * barGap)
				/ (data.size() + 1);

		if (width < 2) {
			width = 2;
		}

		return width;
	}

}
