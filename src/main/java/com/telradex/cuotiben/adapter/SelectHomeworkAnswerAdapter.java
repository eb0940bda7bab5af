/*
 * Shows lettered homework options (A to G) as image buttons in a RecyclerView, with multi-select
 * or single-select behaviour. A tap only reports the row's current position to the item-click
 * listener, which is expected to call toggleSelection. In multi-select mode the last remaining
 * selection cannot be deselected. In single-select mode each toggle replaces the previous choice.
 * getSelectedAnswers joins the chosen letters in selection order, and clearSelection empties the
 * selection and redraws every row.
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

public class SelectHomeworkAnswerAdapter extends RecyclerView.Adapter<SelectHomeworkAnswerAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<String> options;
    /**
     * Holds positions in the order they were selected, each at most once.
     */
    private List<Integer> selectedPositions;
    private OnRecyclerItemClickListener itemClickListener;
    /**
     * Defaults to true, so selections add up until setMultiSelect(false) is called.
     */
    private boolean multiSelect = true;

    /**
     * With false, selecting an option replaces the one selected before.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SelectHomeworkAnswerAdapter(Context context, List<String> options) {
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
        View convertView = inflater.inflate(R.layout.item_select_homework_answer_option, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    public void bindItemViewHolder(final ViewHolder holder, int position) {
        // Chooses the checked or unchecked drawable from the current selection, so rebinding a
        // recycled holder shows the right state.
        if (selectedPositions.contains(position)) {
            holder.image.setImageResource(getOptionImage(true, options.get(position)));
        } else {
            holder.image.setImageResource(getOptionImage(false, options.get(position)));
        }

        // getLayoutPosition is read at tap time so a row that has moved since binding reports
        // where it is now.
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
     * Redraws all rows, because any of them may have been checked.
     */
    public void clearSelection() {
        this.selectedPositions.clear();
        notifyDataSetChanged();
    }

    public void toggleSelection(int pos) {
        // Single-select replaces the selection with this position, so tapping the selected option
        // keeps it selected. A full redraw is needed because the previously checked row, whose
        // position is no longer known, must lose its checked image.
        if (!multiSelect) {
            selectedPositions.clear();
            selectedPositions.add(pos);
            notifyDataSetChanged();
            return;
        }
        // In multi-select mode a tap adds an unselected position or removes a selected one.
        // Removal is refused while it is the only selection, so nothing is redrawn in that case.
        if (!selectedPositions.contains(pos)) {
            selectedPositions.add(pos);
        } else {
            // the last selected option cannot be deselected
            if (selectedPositions.size() == 1) {
                return;
            }
            // Integer.valueOf forces remove(Object); remove(int) would treat pos as an index into
            // the list and could drop a different selection.
            selectedPositions.remove(Integer.valueOf(pos));
        }

        notifyItemChanged(pos);
    }

    /**
     * Returns null when nothing is selected. Otherwise it returns the letters in the order they
     * were picked, for example selecting D then B gives "DB".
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
     * Handles A through G only; "H" or any other string returns 0, and a null option throws
     * NullPointerException at the switch.
     */
    private int getOptionImage(boolean isChecked, String option) {
        int imgId = 0;
        switch (option) {
            case "A": {
                imgId = isChecked ? R.drawable.task_a_checked : R.drawable.task_a;
                break;
            }
            case "B": {
                imgId = isChecked ? R.drawable.task_b_checked : R.drawable.task_b;
                break;
            }
            case "C": {
                imgId = isChecked ? R.drawable.task_c_checked : R.drawable.task_c;
                break;
            }
            case "D": {
                imgId = isChecked ? R.drawable.task_d_checked : R.drawable.task_d;
                break;
            }
            case "E": {
                imgId = isChecked ? R.drawable.task_e_checked : R.drawable.task_e;
                break;
            }
            case "F": {
                imgId = isChecked ? R.drawable.task_f_checked : R.drawable.task_f;
                break;
            }
            case "G": {
                imgId = isChecked ? R.drawable.task_g_checked : R.drawable.task_g;
                break;
            }
        }
        return imgId;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }
}
