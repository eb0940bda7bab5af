/*
 * Adapts a list of items to ListView rows, asking a TAdapterDelegate for each position's holder
 * class and whether the row is clickable. A new row builds its holder by reflection, gives it the
 * context and this adapter, inflates it and keeps it as the row's tag. A recycled row reuses the
 * tagged holder after reclaim. Either way, the holder gets its position and then its item.
 */
package com.vallavo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are TViewHolders picked by a TAdapterDelegate.
 */
public class TAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final List<T> items;
    private final TAdapterDelegate delegate;
    private final LayoutInflater inflater;
    /**
     * Holder classes in the order first seen, which gives each class a stable view type number.
     */
    private final List<Class<? extends TViewHolder>> viewTypes = new ArrayList<>();
    private Object eventListener;

    public TAdapter(Context context, List<T> items, TAdapterDelegate delegate) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
        this.inflater = LayoutInflater.from(context);
    }

    public Object getEventListener() {
        return eventListener;
    }

    public void setEventListener(Object eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends TViewHolder> c = delegate.viewHolderAtPosition(position);
        if (!viewTypes.contains(c)) {
            viewTypes.add(c);
        }
        // E.g. classes A, B, A at positions 0 to 2 give types 0, 1, 0; the delegate's count must
        // be at least the number of distinct classes it returns.
        return viewTypes.indexOf(c);
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.enabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TViewHolder holder;
        if (convertView == null) {
            try {
                // Needs a no-argument constructor; any failure here is rethrown as
                // IllegalStateException.
                holder = delegate.viewHolderAtPosition(position).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            holder.context = context;
            holder.adapter = this;
            convertView = holder.getView(inflater);
            convertView.setTag(holder);
        } else {
            holder = (TViewHolder) convertView.getTag();
            holder.reclaim();
        }
        holder.position = position;
        holder.bindData(getItem(position));
        return convertView;
    }
}
