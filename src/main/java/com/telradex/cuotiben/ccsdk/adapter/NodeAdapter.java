/*
 * Adapter for the line list; each row shows a node's area, its delay as coloured text, and a check
 * icon when the entry is selected. Both bind entry points lead to bindNodeViewHolder, which reads
 * the entry from getData(). It also attaches a click handler that reports the entry and its index
 * to the listener set through setOnItemClickListener.
 */
package com.telradex.cuotiben.ccsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.ccsdk.entity.NodeWrapper;
import com.telradex.cuotiben.ccsdk.recycle.RecyclerBaseAdapter;

/**
 * 线路adapter
 */

public class NodeAdapter extends RecyclerBaseAdapter {

    final class NodeViewHolder extends RecyclerBaseAdapter.BaseViewHolder
    {
        @BindView(R.id.id_node_name)
        TextView mNodeName;
        @BindView(R.id.id_node_delay)
        TextView mNodeDelay;
        @BindView(R.id.id_node_select_icon)
        ImageView mNodeSelectIcon;
        NodeViewHolder(View rootView) {
            super(rootView);
        }
    }

    @Override
    public RecyclerBaseAdapter.BaseViewHolder createViewHolder(View rootView, int viewType) {
        return createNodeViewHolder(rootView,viewType);
    }

    @Override
    public void bindViewHolder(RecyclerBaseAdapter.BaseViewHolder viewHolder, int index) {
        bindNodeViewHolder((NodeViewHolder) viewHolder,index);
    }

    /**
     * This overrides the RecyclerView callback directly, so rows are bound by bindNodeViewHolder
     * using the position given here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNodeViewHolder((NodeViewHolder) holder,position);
    }

    public NodeAdapter(Context context) {
        super(context);
    }


    public void bindNodeViewHolder(NodeViewHolder viewHolder,int index)
    {
        NodeWrapper wrapper = (NodeWrapper) getData().get(index);
        viewHolder.mNodeName.setText(wrapper.getArea());
        // Later checks override earlier ones: red by default, orange below 100, and green below 50
        // unless the delay is -1. For example, 30 gives green, -1 gives orange, and 120 stays red.
        viewHolder.mNodeDelay.setTextColor(Color.parseColor("#e6251c"));
        if(wrapper.getDelay() < 100)
        {
            viewHolder.mNodeDelay.setTextColor(Color.parseColor("#F27C19"));
        }
        if(wrapper.getDelay() < 50 && wrapper.getDelay() != -1)
        {
            viewHolder.mNodeDelay.setTextColor(Color.parseColor("#059832"));
        }
        // Delays of 500 or more show the timeout text. Others print the float value, so 30 becomes
        // "30.0ms".
        if(wrapper.getDelay() >= 500)
        {
            viewHolder.mNodeDelay.setText("超时");
        }else{
            viewHolder.mNodeDelay.setText(wrapper.getDelay() + "ms");
        }
        if(wrapper.isSelect())
        {
            viewHolder.mNodeSelectIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mNodeSelectIcon.setVisibility(View.GONE);
        }
        // Each bind sets a new handler that captures this bind's wrapper and index.
        viewHolder.itemView.setOnClickListener(new ItemClickHandler(wrapper,index));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.line_item_layout;
    }

    public NodeViewHolder createNodeViewHolder(View rootView,int viewType)
    {
        return new NodeViewHolder(rootView);
    }


    public interface OnItemClickListener {
        void onItemClick(NodeWrapper wrapper,int index);
    }

    private final class ItemClickHandler implements View.OnClickListener {

        private NodeWrapper wrapper;
        private int position;

        public ItemClickHandler(NodeWrapper wrapper,int position) {
            this.wrapper = wrapper;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(wrapper,position);
            }
        }
    }

    /**
     * Stays null until setOnItemClickListener is called, and until then clicks do nothing.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
