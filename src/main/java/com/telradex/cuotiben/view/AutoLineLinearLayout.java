/*
 * A ViewGroup that places its children in wrapping rows bounded by maxWidth and measures each
 * child with maxWidth and maxHeight as AT_MOST limits. onMeasure and onLayout run the same wrap
 * test, so the height found by onMeasure matches the positions set in onLayout. Rows start 10 px
 * in, with 20 px gaps between children and between rows.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoLineLinearLayout extends ViewGroup {
    /**
     * Until the setters are called these are 0, and they bound both child measuring and the row
     * wrapping.
     */
    private int maxWidth ;
    private int maxHeight ;

    public void setMaxWidth(int width){
        maxWidth = width;
        requestLayout();
    }

    public void setMaxHeight(int height){
        maxHeight = height;
        requestLayout();
    }

    public AutoLineLinearLayout(Context context) {
        super(context);
    }

    public AutoLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLineLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int leftPadding = 10;
        final int topPadding = 10;
        int left = leftPadding ;
        int top = topPadding ;
        int count = getChildCount();
        for(int stay = 0 ; stay < count ; stay++){
            View child = getChildAt(stay);
            int measureWidth = child.getMeasuredWidth();
            int measureHeight = child.getMeasuredHeight();
            // Example with maxWidth 300 and children 100 wide: the first fits at left 10 (290 ≥
            // 110), the second at 130 (170 ≥ 110), and the third (50 < 110) moves to the next row.
            if(maxWidth - left < measureWidth + 10){
                // 当前行放不下，换到下一行
                top += measureHeight + 20;
                child.layout(leftPadding, top, leftPadding + measureWidth, measureHeight + top);
                left = leftPadding + (measureWidth + 20) ;
            }else{
                child.layout(left, top, left + measureWidth, measureHeight + top);
                left += measureWidth + 20;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child may be at most maxWidth by maxHeight, regardless of the spec this view
        // receives.
        int width = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        int height = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        int left = 10 ;
        int top = 10 ;
        int bottom = 0 ;
        int count = getChildCount() ;
        for(int stay = 0 ; stay < count ; stay++){
            View view = getChildAt(stay);
            view.measure(width, height);
            // Wraps as onLayout does, so that the lowest child's bottom is the rows' height.
            if(maxWidth - left < view.getMeasuredWidth() + 10){
                top += view.getMeasuredHeight() + 20;
                left = 10 ;
            }
            left += view.getMeasuredWidth() + 20;
            bottom = Math.max(bottom, top + view.getMeasuredHeight());
        }
        // The height is the lowest child's bottom, clamped by resolveSize to the parent's height
        // spec.
        setMeasuredDimension(widthMeasureSpec, resolveSize(bottom, heightMeasureSpec));
    }


}
