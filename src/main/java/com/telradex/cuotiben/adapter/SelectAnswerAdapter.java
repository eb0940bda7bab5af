/*
 * Shows lettered answer options as image buttons in a RecyclerView and keeps track of which ones
 * are selected. A tap on an option does not change the selection itself. It only reports the
 * option's position to the listener, which is expected to call toggleSelection. Toggling redraws
 * that row with its checked or unchecked drawable. getSelectedAnswers then joins the selected
 * letters into one string.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectAnswerAdapter extends RecyclerView.Adapter<SelectAnswerAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<String> options;
    /**
     * Positions in the order they were chosen; toggleSelection checks before adding, so no
     * position appears twice.
     */
    private List<Integer> selectedPositions;
    private OnRecyclerItemClickListener itemClickListener;

    public void setOnItemClickListener(OnRecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SelectAnswerAdapter(Context context, List<String> options) {
        inflater = LayoutInflater.from(context);
        this.options = options;
        selectedPositions = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_select_answer_option, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    public void bindItemViewHolder(final ViewHolder holder, int position) {
        // The drawable depends only on whether the position is in the selection, so every rebind
        // reflects the current state.
        if (selectedPositions.contains(position)) {
            holder.image.setImageResource(getOptionImage(true, options.get(position)));
        } else {
            holder.image.setImageResource(getOptionImage(false, options.get(position)));
        }

        // The position is read at click time through getLayoutPosition, not the bind-time
        // argument, so a row that has moved since binding reports its current slot.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onRecyclerItemClick(holder.getLayoutPosition());
                }
            }
        });
    }

    /**
     * Selects an unselected position or deselects a selected one.
     */
    public void toggleSelection(int pos) {
        if (!selectedPositions.contains(pos)) {
            selectedPositions.add(pos);
        } else {
            // Integer.valueOf makes this remove(Object) rather than remove(int index). With [3, 0]
            // selected, toggling 0 must remove the value 0; remove(0) would drop the 3 instead.
            selectedPositions.remove(Integer.valueOf(pos));
        }

        // Only the toggled row is redrawn.
        notifyItemChanged(pos);
    }

    /**
     * Returns null when nothing is selected. Otherwise it returns the option strings joined in
     * selection order, so choosing C and then A gives "CA", not "AC".
     */
    public String getSelectedAnswers() {
        if (selectedPositions.isEmpty()) {
            return null;
        }
        String result = "";
        for (int index : selectedPositions) {
            result += options.get(index);
        }
        return result;
    }

    /**
     * Maps the letters A through H to checked or unchecked drawables. Any other string returns 0,
     * and a null option throws NullPointerException at the switch.
     */
    private int getOptionImage(boolean isChecked, String option) {
        int imgId = 0;
        switch (option) {
            case "A": {
                imgId = isChecked ? R.drawable.answer_a_checked : R.drawable.answer_a;
                break;
            }
            case "B": {
                imgId = isChecked ? R.drawable.answer_b_checked : R.drawable.answer_b;
                break;
            }
            case "C": {
                imgId = isChecked ? R.drawable.answer_c_checked : R.drawable.answer_c;
                break;
            }
            case "D": {
                imgId = isChecked ? R.drawable.answer_d_checked : R.drawable.answer_d;
                break;
            }
            case "E": {
                imgId = isChecked ? R.drawable.answer_e_checked : R.drawable.answer_e;
                break;
            }
            case "F": {
                imgId = isChecked ? R.drawable.answer_f_checked : R.drawable.answer_f;
                break;
            }
            case "G": {
                imgId = isChecked ? R.drawable.answer_g_checked : R.drawable.answer_g;
                break;
            }
            case "H": {
                imgId = isChecked ? R.drawable.answer_h_checked : R.drawable.answer_h;
                break;
            }
        }
        return imgId;
    }

    /**
     * The item layout's root must itself be an ImageView, or the cast in the constructor throws.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }
}
