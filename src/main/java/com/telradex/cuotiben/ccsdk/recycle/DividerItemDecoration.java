package com.telradex.cuotiben.ccsdk.recycle;

import android.content.Context;

/** The line between the rows of the live-class lists; see {@link RecycleViewDivider}. */
public class DividerItemDecoration extends RecycleViewDivider {

    public DividerItemDecoration(Context context, int orientation, int size, int color, int marginStart,
                                 int marginEnd, int startIndex) {
        super(context, orientation, size, color, marginStart, marginEnd, startIndex);
    }
}
