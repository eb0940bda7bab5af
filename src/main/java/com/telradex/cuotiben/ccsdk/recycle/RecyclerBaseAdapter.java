/*
 * Holds the row list and its count and inflates each row from the layout id the subclass gives for
 * the view type. Building and filling the holders is left to createViewHolder and bindViewHolder.
 */
package com.telradex.cuotiben.ccsdk.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import butterknife.ButterKnife;

/** A list adapter whose rows are inflated from getItemLayoutId and bound by bindViewHolder. */
public abstract class RecyclerBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every holder a subclass creates must extend this, because onBindViewHolder casts to it. The
     * constructor runs ButterKnife, so annotated view fields are set before binding.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    protected Context mContext;
    private ArrayList mDatas = new ArrayList();

    public RecyclerBaseAdapter(Context context) {
        mContext = context;
    }

    public ArrayList getData() {
        return mDatas;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row. datas must not be null,
     * since getItemCount calls size on it.
     */
    public void setData(ArrayList datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
        return createViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract BaseViewHolder createViewHolder(View rootView, int viewType);

    public abstract void bindViewHolder(BaseViewHolder viewHolder, int index);

    public abstract int getItemLayoutId(int viewType);
}
