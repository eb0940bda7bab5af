package com.vallavo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a TAdapter: inflated once from getResId, then bound to each item it shows.
 */
public abstract class TViewHolder {

    protected Context context;
    protected View view;
    protected TAdapter adapter;
    protected int position;

    protected abstract int getResId();

    /** Looks up the views of the inflated row. */
    protected abstract void inflate();

    protected abstract void bindData(Object item);

    View getView(LayoutInflater inflater) {
        view = inflater.inflate(getResId(), null);
        inflate();
        return view;
    }

    protected TAdapter getAdapter() {
        return adapter;
    }

    /** Called when the row is about to show another item. */
    public void reclaim() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) view.findViewById(resId);
    }
}
