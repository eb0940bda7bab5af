/*
 * Supplies a one-row section for a vlayout DelegateAdapter that shows a single text string in a
 * linear layout. The string is kept in a field and written into the row's TextView when the row is
 * bound.
 */
package com.telradex.cuotiben.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.telradex.cuotiben.R;

public class MoreTextAdapter extends DelegateAdapter.Adapter<MoreTextAdapter.Holder> {
    private String text;

    @Override
    public MoreTextAdapter.Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the root's layout_* attributes from the XML are not applied.
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_more_text, null);
        Holder holder = new Holder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(MoreTextAdapter.Holder holder, int i) {
        final View root = holder.itemView;
        TextView textView = (TextView) root.findViewById(R.id.more_text);
        // Null or empty text leaves whatever the TextView already shows.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        // The section always holds exactly one row, whatever the text is.
        return 1;
    }

    public class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }


    public String getText() {
        return text;
    }

    /**
     * Only stores the value; it shows up the next time the row is bound, since nothing is notified
     * here.
     */
    public void setText(String text) {
        this.text = text;
    }
}
