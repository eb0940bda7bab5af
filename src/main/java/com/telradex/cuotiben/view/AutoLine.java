/*
 * Lays out CheckBox children left to right and wraps them onto new rows, repainting each one's
 * checked state and background from a list of checked child indexes. onMeasure measures every
 * child at its natural size with fixed padding, sums the row heights and records in fitsInLine
 * whether the last child checked stayed on its row. In single-select mode it stops at the first
 * wrap, so the height covers only the rows before it. onLayout repeats the same wrap arithmetic to
 * place the children.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class AutoLine extends LinearLayout {

	private static final int HORIZONTAL_PADDING = 20;
	private static final int VERTICAL_PADDING   = 10;

	private static final int LEFT_MARGIN 		= 10;
	private static final int RIGHT_MARGIN 		= 10;
	private static final int TOP_MARGIN 		= 10;

	private Context context;
	private boolean fitsInLine = true;
	private boolean multiSelect = false;

	/**
	 * Holds child indexes, not ids; null or empty leaves every child unchecked on the next layout.
	 */
	private ArrayList<Integer> checkedPositions;

	public AutoLine(Context context) {
		super(context);
		this.context = context;
	}

	public AutoLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public boolean getFitsInLine() {
		return fitsInLine;
	}
	public void setFitsInLine(boolean fits) {
		this.fitsInLine = fits;
	}

	public boolean getMultiSelect() {
		return multiSelect;
	}

	public void setMultiSelect(boolean multi) {
		this.multiSelect = multi;
	}

	public void setMultiChecked(ArrayList<Integer> checkedPositions) {
		this.multiSelect = true;
		this.checkedPositions = checkedPositions;
		requestLayout();
	}

	public void setSingleChecked(ArrayList<Integer> checkedPositions) {
		this.multiSelect = false;
		this.checkedPositions = checkedPositions;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		int totalCount = getChildCount();
		int width = right - left;
		int xPos = LEFT_MARGIN;
		int yPos = TOP_MARGIN;
		int lines = 1;
		for (int j = 0; j < totalCount; j++) {
			// The cast means every child must be a CheckBox, or layout throws ClassCastException.
			CheckBox v = (CheckBox) getChildAt(j);

			// Checked state and background are reapplied on every layout pass, so requestLayout
			// after changing checkedPositions is what updates the boxes.
			if (checkedPositions != null && !checkedPositions.isEmpty()) {
				if (checkedPositions.contains(j)) {
					v.setChecked(true);
					if(Build.VERSION.SDK_INT >= 16){
						v.setBackground(context.getResources().getDrawable(com.telradex.cuotiben.R.drawable.bg_topic_checkbox_checked));
					}else{
						v.setBackgroundDrawable(context.getResources().getDrawable(com.telradex.cuotiben.R.drawable.bg_topic_checkbox_checked));
					}
				} else {
					v.setChecked(false);
					if(Build.VERSION.SDK_INT >= 16){
						v.setBackground(context.getResources().getDrawable(com.telradex.cuotiben.R.drawable.bg_topic_checkbox_unchecked));
					}else{
						v.setBackgroundDrawable(context.getResources().getDrawable(com.telradex.cuotiben.R.drawable.bg_topic_checkbox_unchecked));
					}
				}
			} else {
				v.setChecked(false);
				if(Build.VERSION.SDK_INT >= 16){
					v.setBackground(context.getResources().getDrawable(com.telradex.cuotiben.R.drawable.bg_topic_checkbox_unchecked));
				}else{
					v.setBackgroundDrawable(context.getResources().getDrawable(com.telradex.cuotiben.R.drawable.bg_topic_checkbox_unchecked));
				}
			}

			int childw = v.getMeasuredWidth();
			int childh = v.getMeasuredHeight();
			// xPos ends up as the right edge of the child plus 20; if that plus the 10 px right
			// margin passes the width, the child starts a new row.
			xPos += childw + HORIZONTAL_PADDING;
			if ((xPos + RIGHT_MARGIN) > width) {
				xPos = LEFT_MARGIN + childw + HORIZONTAL_PADDING;
				lines++;
			}

			// Example: the first child of width w and height h gets xPos 30 + w and yPos h + 20,
			// so it is placed at left 20, top 10, right w + 20, bottom h + 10.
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
			v.setPadding(HORIZONTAL_PADDING, VERTICAL_PADDING,
					HORIZONTAL_PADDING, VERTICAL_PADDING);
			// Padding is set before measuring so the measured sizes used by onLayout already
			// include it.
			v.measure(0, 0);
			int childw = v.getMeasuredWidth();
			int childh = v.getMeasuredHeight();
			xPos += childw + HORIZONTAL_PADDING;
			if ((xPos + RIGHT_MARGIN) > width) {
				xPos = LEFT_MARGIN + childw + HORIZONTAL_PADDING;
				lines++;
				fitsInLine = false;
				// In single-select mode measuring stops at the first overflow, leaving yPos at the
				// height of the rows before it; if the very first child overflows, the height is
				// 0.
				if (multiSelect)
					yPos = lines * (childh + VERTICAL_PADDING * 2);
				else 
					break;			
			} else {
				yPos = lines * (childh + VERTICAL_PADDING * 2);
				fitsInLine = true;
			}
		}

		// Height uses the last measured child's height for every row, which assumes children of
		// equal height.
		setMeasuredDimension(width, yPos);
	}
}
