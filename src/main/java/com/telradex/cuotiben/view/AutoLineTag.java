/*
 * Lays out RadioButton children in rows that wrap at the parent's width, using the same pixel
 * constants and arithmetic as AutoLine but without any checked-state handling. onMeasure sets
 * padding on each child, measures it at its natural size and counts rows. onLayout places each
 * child from the same running x position and row count.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class AutoLineTag extends LinearLayout {

	private static final int HORIZONTAL_PADDING = 20;
	private static final int VERTICAL_PADDING   = 10;

	private static final int LEFT_MARGIN 		= 10;
	private static final int RIGHT_MARGIN 		= 10;
	private static final int TOP_MARGIN 		= 10;

	private Context context;

	public AutoLineTag(Context context) {
		super(context);
		this.context = context;
	}

	public AutoLineTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int totalCount = getChildCount();
		int width = r - l;
		int xPos = LEFT_MARGIN;
		int yPos = TOP_MARGIN;
		int lines = 1;
		for (int j = 0; j < totalCount; j++) {
			// The cast means every child must be a RadioButton.
			RadioButton v = (RadioButton) getChildAt(j);

			int childw = v.getMeasuredWidth();
			int childh = v.getMeasuredHeight();
			xPos += childw + HORIZONTAL_PADDING;
			if ((xPos + RIGHT_MARGIN) > width) {
				xPos = LEFT_MARGIN + childw + HORIZONTAL_PADDING;
				lines++;
			}

			yPos = lines * (childh + VERTICAL_PADDING * 2);
			v.layout(xPos - childw - LEFT_MARGIN, yPos - childh - TOP_MARGIN, xPos
					- RIGHT_MARGIN, yPos - TOP_MARGIN);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int xPos = LEFT_MARGIN;
		int yPos = 0;
		int lines = 1;
		final int count = getChildCount();
		for (int j = 0; j < count; j++) {
			View v = getChildAt(j);
			// Padding is applied while measuring, so the sizes onLayout reads already include it.
			v.setPadding(HORIZONTAL_PADDING, VERTICAL_PADDING,
					HORIZONTAL_PADDING, VERTICAL_PADDING);
			v.measure(0, 0);
			int childw = v.getMeasuredWidth();
			int childh = v.getMeasuredHeight();
			xPos += childw + HORIZONTAL_PADDING;
			if ((xPos + RIGHT_MARGIN) > width) {
				xPos = LEFT_MARGIN + childw + HORIZONTAL_PADDING;
				lines++;
			}
			yPos = lines * (childh + VERTICAL_PADDING * 2);
		}
		// The height counts every row, taking the last child's height as the row height; with no
		// children it is 0.
		setMeasuredDimension(width, yPos);
	}
}
