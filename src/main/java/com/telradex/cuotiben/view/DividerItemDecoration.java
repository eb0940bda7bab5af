/*
 * Draws a divider after each visible RecyclerView child and reserves room for it. In VERTICAL
 * orientation, each child gets a horizontal line below it across the parent's padded width, with a
 * bottom offset equal to the drawable's intrinsic height. In HORIZONTAL orientation, each child
 * gets a vertical line to its right with a matching right offset. The drawn drawable is the app's
 * divider_bg resource, and orientation is limited to the two constants.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.log.Log;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Drawable divider;     //Drawable 是RecyclerView 用来绘制Divider 的
    private int orientation;    //orientation 表示RecyclerView 的方向

    public Drawable getDivider() {
        return divider;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public DividerItemDecoration(Context context, int orientation) {
        // The theme's listDivider is read and logged, then replaced by divider_bg, which is what
        // gets drawn; the TypedArray is recycled once both reads are done.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        
        Log.debug("--DividerItemDecoration---1--mDivider="+divider);
        divider = context.getResources().getDrawable(R.drawable.divider_bg);
        Log.debug("--DividerItemDecoration---2--mDivider="+divider);
        a.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
    	Log.info("recyclerview - itemdecoration onDraw()");
        // VERTICAL means rows stacked top to bottom, so the lines between them are horizontal. Any
        // other stored value is HORIZONTAL, since setOrientation accepts only the two constants.
        if (orientation == VERTICAL) {
            drawHorizontalDividers(c, parent);
        } else {
            drawVerticalDividers(c, parent);
        }
    }

    /**
     * 绘制横向 item 分割线
     *
     * @param canvas
     * @param parent
     */
    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider starts just below the child's bottom margin. A child ending at 200 px
            // with an 8 px bottom margin and a 2 px tall drawable gets a divider from 208 to 210
            // px; the last visible child gets one too.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * 绘制纵向 item 分割线
     *
     * @param canvas
     * @param parent
     */
    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors the horizontal case along x: the divider starts after the child's right
            // margin, is as wide as the drawable's intrinsic width and spans the parent's padded
            // height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == VERTICAL) {
            // Space is added only below or to the right of every item, including the last,
            // matching where onDraw places the divider.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
