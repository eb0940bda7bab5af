/*
 * Shows a list of plain strings, one text row per item, for picking from a shared set of options.
 * Each row comes from common_data_select_item. A ViewHolder kept as the row's tag holds the text
 * view.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;

import java.util.List;

/**
 * 公用数据选择适配器
 *
 */
public class CommonDataSelectAdapter extends BaseAdapter {

    private List<String> items;

    private final LayoutInflater inflater;

    private Context context;


    private View placeholderView;

    public CommonDataSelectAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem likewise returns null for it rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items == null ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup parent) {
        String item = (String) getItem(i);
        View view = contentView;
        // The layout is inflated only when the list passes no view to reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.common_data_select_item, parent, false);
        }

        // A recycled row may already carry a holder. The text view is still looked up again on
        // every bind before the item string is set.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (null == viewHolder) {
            viewHolder = new ViewHolder();
        }
        viewHolder.topicType = (TextView) view.findViewById(R.id.topic_type_item);
        viewHolder.topicType.setText(item);
        view.setTag(viewHolder);
        return view;
    }

    public class ViewHolder {
        public TextView topicType;
        public ImageView icon;
        /**
         * Starts false and is not changed anywhere in this adapter.
         */
        public boolean selected = false;
    }
}
