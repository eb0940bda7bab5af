/*
 * Shows a list of strings as a vlayout section laid out by a LinearLayoutHelper, one TextView row
 * per string. Rows are inflated by createItemViewHolder and filled by bindItemViewHolder. Every
 * row's TextView shares a single click listener and carries its position as a tag, so that
 * listener can tell which string was tapped.
 */
package com.telradex.cuotiben.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.telradex.cuotiben.R;

import java.util.List;

public class ArrayRecycleAdapter extends DelegateAdapter.Adapter {
  private List<String> items;
  private View.OnClickListener itemClickListener;

  public void setItemClickListener(View.OnClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * Keeps the caller's list by reference; a null list is allowed and shows no rows.
   */
  public ArrayRecycleAdapter( List<String> items) {
    this.items = items;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItemViewHolder((ViewHolder) holder, position);
  }

  @Override
  public LayoutHelper onCreateLayoutHelper() {
    return  new LinearLayoutHelper();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder{
    @BindView(android.R.id.text1)
    TextView mText1;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_small_class_list_simple, parent, false);
    return new ViewHolder(view);
  }


  /**
   * The tag and listener are re-set on every bind because a recycled holder still carries the
   * previous row's position. A listener set after binding reaches only rows bound later.
   */
  public void bindItemViewHolder( ViewHolder holder, int position) {
    String thirdclass = items.get(position);
    holder.mText1.setText(thirdclass);
    holder.mText1.setTag(position);
    holder.mText1.setOnClickListener(itemClickListener);
  }
}
