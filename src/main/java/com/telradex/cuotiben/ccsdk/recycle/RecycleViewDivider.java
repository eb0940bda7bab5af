/*
 * Reserves a gap after each qualifying item in getItemOffsets and paints a strip into that same
 * gap in onDraw. Both steps ask hasDivider, so the space and the paint always go to the same
 * items. onDraw runs before the item views are drawn, so the strip shows only where the gap leaves
 * it uncovered.
 */
package com.telradex.cuotiben.ccsdk.recycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a line of the given size and colour between the items of a list: under each item for
 * orientation 0 (a vertical list), right of it otherwise, inset by marginStart and marginEnd. Items
 * before startIndex get none.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int orientation;
    private final int size;
    private final int marginStart;
    private final int marginEnd;
    private final int startIndex;

    public RecycleViewDivider(Context context, int orientation, int size, int color, int marginStart,
                              int marginEnd, int startIndex) {
        this.orientation = orientation;
        this.size = size;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
        this.startIndex = startIndex;
        paint.setColor(color);
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        // Compares the adapter position, so with startIndex 1 the row at position 0 gets neither
        // gap nor strip. A child without a position returns -1, so it is skipped for any
        // startIndex of 0 or more.
        return parent.getChildAdapterPosition(view) >= startIndex;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            return;
        }
        if (orientation == 0) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (orientation == 0) {
                // The horizontal extent is the padded width less the margins. For example, width
                // 1080, no padding, marginStart 32 and marginEnd 16 give x from 32 to 1064.
                c.drawRect(parent.getPaddingLeft() + marginStart, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - marginEnd, child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop() + marginStart, child.getRight() + size,
                        parent.getHeight() - parent.getPaddingBottom() - marginEnd, paint);
            }
        }
    }
}
