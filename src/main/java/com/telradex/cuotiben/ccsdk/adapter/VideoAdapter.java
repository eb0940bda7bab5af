/*
 * Lists video streams as fixed-size cells, each a FrameLayout that receives the stream's renderer
 * view when bound. The list passed to setData is kept by reference, so clearAll empties the
 * caller's own list.
 */
package com.telradex.cuotiben.ccsdk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bokecc.sskt.renderer.CCSurfaceRenderer;
import com.telradex.cuotiben.ccsdk.entity.VideoStreamView;

import java.util.List;

/** Shows the renderer of each video stream of a live class. */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VideoStreamView> streams;

    public void setData(List<VideoStreamView> streams) {
        this.streams = streams;
        notifyDataSetChanged();
    }

    public void clearAll() {
        if (streams != null) {
            streams.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        // Each cell is a third of the parent's width wide and a quarter tall; e.g. a 1080 px wide
        // parent gives 360 × 270.
        frame.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() / 3, parent.getWidth() / 4));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        // A recycled cell may still hold another stream's renderer, so it is emptied first.
        frame.removeAllViews();
        CCSurfaceRenderer renderer = streams.get(position).getRenderer();
        if (renderer != null) {
            // A view may have only one parent, so the renderer is taken out of any earlier cell or
            // container before being added here. A stream without a renderer leaves the cell
            // empty.
            if (renderer.getParent() != null) {
                ((ViewGroup) renderer.getParent()).removeView(renderer);
            }
            frame.addView(renderer);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData, counts as empty.
        return streams == null ? 0 : streams.size();
    }
}
