package com.telradex.cuotiben.adapter;

import android.content.Context;

import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;

import java.util.List;

/**
 * Rows of the fee-class lists (cover, name, price); a page appended at the end is announced with
 * notifyItemsAppended.
 */
public class ChargeClassAdapter extends RecommendChargeClassAdapter {

    public ChargeClassAdapter(Context context, List<ChargeClass> classes) {
        super(context, classes);
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        setItemClickListener(listener);
    }

    public void notifyItemsAppended(int count) {
        notifyItemRangeInserted(getItemCount() - count, count);
    }
}
