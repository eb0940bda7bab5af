/*
 * Shows a list of KnowledgeDegree entries in a RecyclerView, one row per entry with the knowledge
 * name, its numeric degree and a bar image sized by that degree. onCreateViewHolder inflates a row
 * whose holder fills its fields through ButterKnife, and onBindViewHolder hands the entry at that
 * position to bindData. setData swaps in a new list and redraws every row.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.KnowledgeDegree;
import com.telradex.cuotiben.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class LearnReportKnowledgeAdapter extends RecyclerView.Adapter<LearnReportKnowledgeAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<KnowledgeDegree> degrees;

    public LearnReportKnowledgeAdapter(Context context, List<KnowledgeDegree> degrees) {
        inflater = LayoutInflater.from(context);
        this.degrees = degrees;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is not reached before data arrives.
        return degrees == null ? 0 : degrees.size();
    }

    @Override
    public LearnReportKnowledgeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.item_learn_report_knowledge_layout, parent, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(LearnReportKnowledgeAdapter.ViewHolder holder, int position) {
        final KnowledgeDegree degree = degrees.get(position);
        bindData(degree, holder);
    }

    /**
     * The degree is shown as plain text and also drives the width of the bar layer below.
     */
    private void bindData(KnowledgeDegree degree, LearnReportKnowledgeAdapter.ViewHolder holder) {
        holder.tvKnowledge.setText(degree.knowledge);
        holder.tvKnowledgeScore.setText(String.valueOf(degree.degree));
        // The image's drawable is cast to LayerDrawable, so the layout must supply one whose layer
        // at index 1 is the bar; for example degree 70 insets that layer dpToPx(30) from the
        // right, and degree 100 leaves it full width.
        LayerDrawable layerDrawable = (LayerDrawable) holder.ivProgress.getDrawable();
        // Shrink the progress layer from the right by the missing share of the score
        layerDrawable.setLayerInset(1, 0, 0, Utility.dpToPx(100 - degree.degree), 0);
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<KnowledgeDegree> degrees) {
        this.degrees = degrees;
        // notifyDataSetChanged rebinds all visible rows against the new list.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_report_knowledge)
        TextView tvKnowledge;

        @BindView(R.id.iv_overall_progress)
        ImageView ivProgress;

        @BindView(R.id.item_knowledge_score)
        TextView tvKnowledgeScore;


        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the three @BindView fields below; onBindViewHolder relies on them being set
            // here.
            ButterKnife.bind(this, itemView);
        }
    }

}
