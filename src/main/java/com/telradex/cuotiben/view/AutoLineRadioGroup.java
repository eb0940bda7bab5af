/*
 * Lays out RadioGroup children in wrapping rows with dp-based spacing. onMeasure measures each
 * child at its natural size and counts rows by adding each child's width plus spacing until the
 * next one would cross the width minus EDGE_PADDING. It sets the height to that row count times
 * one row height. onLayout repeats the same arithmetic with the final width to place each child.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.telradex.cuotiben.utils.Utility;

/**
 * 自动换行的RadioGroup
 *
 */
public class AutoLineRadioGroup extends RadioGroup {

	/**
	 * Converted from dp once when the class loads.
	 */
	private static final int LARGE_MARGIN = Utility.dpToPx(10) ;
	private static final int SMALL_MARGIN = Utility.dpToPx(5) ;

	private static final int EDGE_PADDING = Utility.dpToPx(5) ;
	private static final int HORIZONTAL_SPACING = Utility.dpToPx(4);
	private static final int VERTICAL_SPACING   = Utility.dpToPx(5);

	private Context context;

	public AutoLineRadioGroup(Context context) {
		super(context);
		this.context = context;
	}

	public AutoLineRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 计算child的个数
		int totalCount = getChildCount();
		// 用于横坐标计算（累加）
		int xPos = EDGE_PADDING;
		// 用于纵坐标用
		int yPos = EDGE_PADDING;

		// 行数 初始为1
		int lines = 1;
		// group自身的宽度
		int width = r - l;

		for (int j = 0; j < totalCount; j++) {
			// 取到对应的view
			View v = getChildAt(j);
			/*
			 * 获取当前view的宽度和高度
			 * 注意这里一定要用getMeasuredWidth/getMeasuredHeight
			 * 否则无法取得正确值
			 */
			int childw = v.getMeasuredWidth();
			int childh = v.getMeasuredHeight();
			/*
			 * xPos用于坐标的横向计算
			 * 使用时候含义为 父容器左侧 + 左外边距 +  左内边距 + childw
			 * */
			xPos += childw + HORIZONTAL_SPACING * 2;
				
			if ((xPos + EDGE_PADDING) > width) {
				/*
				 * 如果横向增加后的宽度超出父类的宽度
				 * 则增加行数 , yPos为纵向坐标
				 * 这样一来xPos开始的地方将从最左侧开始 + 跳转到yPos处
				 * */
				xPos = EDGE_PADDING + childw + (HORIZONTAL_SPACING * 2);
				lines++;
			}
			// Example, with E = EDGE_PADDING, S = HORIZONTAL_SPACING and V = VERTICAL_SPACING: the
			// first child has xPos E + w + 2S and is placed from left E + S to E + S + w, and from
			// top V + E to V + E + h.
			yPos = lines * (childh + (VERTICAL_SPACING * 2));
			/*
			 * 左右边界: xPos - childw - HORIZONTAL_SPACING 到 xPos - HORIZONTAL_SPACING
			 * 上下边界: yPos - childh - VERTICAL_SPACING + EDGE_PADDING 到 yPos - VERTICAL_SPACING + EDGE_PADDING
			 * */
			v.layout(xPos - childw - HORIZONTAL_SPACING, yPos - childh - VERTICAL_SPACING + EDGE_PADDING, xPos - HORIZONTAL_SPACING, yPos - VERTICAL_SPACING + EDGE_PADDING);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int xPos = EDGE_PADDING;
		int yPos = 0;
		int lines = 1;
		// 拿到父容器的宽度值
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// 拿到当前UI包括的子UI(View)的数量
		final int count = getChildCount();
		// 循环测量各个子view 根据他们的个数决定是否换行
		for (int j = 0; j < count; j++) {
			// 取到对应的view
			View v = getChildAt(j);
			/*
			 * 自己测量自己的大小
			 * 参数0,0即UNSPECIFIED, 由子view自行决定大小
			 * */
			v.measure(0, 0);
			// 获取到v的宽和高
			int childw = v.getMeasuredWidth();
			int childh = v.getMeasuredHeight();
			/*
			 * 计算将要获得的宽度
			 * 过程是判断下 当前位置 + 当前组件的宽度是否超越了父容器的宽度
			 * */
			xPos = childw + HORIZONTAL_SPACING * 2 + xPos;
			if ((xPos + EDGE_PADDING) > width) {
				xPos = EDGE_PADDING + childw + HORIZONTAL_SPACING * 2;
				lines++;
			}
			// yPos uses the last child's height for all rows, so rows are assumed to be equal in
			// height.
			yPos = lines * (childh + (VERTICAL_SPACING * 2));
		}
		/*
		 * 按计算出的高度设置自身尺寸 , 有内容时上下各加EDGE_PADDING
		 * */
		if(yPos > 0){
			// With no children yPos stays 0, so the group measures to zero height instead of 2 ×
			// EDGE_PADDING.
			setMeasuredDimension(width, yPos + EDGE_PADDING * 2);
		}else{
			setMeasuredDimension(width, yPos);
		}
	}
}
