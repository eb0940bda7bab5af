/*
 * Lists subject names as labelled icons in a popup, showing subjects found in the selected list
 * with the selected icon variant. Icon resources come from Utility by subject id; on tablets the
 * drawable is forced to a 100 dp square, and on other devices it keeps its own size, placed above
 * the text in both cases. A tap reports the row position to the optional
 * OnRecyclerItemClickListener. The host maps that position back to a subject and can pass a new
 * selection through setSelectedSubjects, which redraws all rows.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;
import com.telradex.cuotiben.utils.Utility;

import java.util.List;

public class AnswerPopupAdapter extends RecyclerView.Adapter<AnswerPopupAdapter.ViewHolder> {
    private Context context;
    private List<String> subjects;
    private List<String> selectedSubjects;
    private LayoutInflater inflater;
    private OnRecyclerItemClickListener itemClickListener;

    public void setItemClickListener(OnRecyclerItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Null is allowed and makes every subject show the unselected icon.
     */
    public void setSelectedSubjects(List<String> selectedSubjects) {
        this.selectedSubjects = selectedSubjects;
        notifyDataSetChanged();
    }

    public AnswerPopupAdapter(Context ctx, List<String> subjects, List<String> selectedSubjects) {
        inflater = LayoutInflater.from(ctx);
        this.subjects = subjects;
        this.selectedSubjects = selectedSubjects;
        this.context = ctx;
    }

    @Override
    public int getItemCount() {
        return subjects == null ? 0 : subjects.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_popup_answer_subject, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(final ViewHolder holder, int position) {
        // Selection is tested with contains, that is by string equality, so names must match
        // exactly.
        String subject = subjects.get(position);
        if (selectedSubjects != null) {
            if (selectedSubjects.contains(subject)) {
                // The tablet check chooses between a fixed 100 dp square and the drawable's own
                // size; both put the icon above the label.
                if (ClientApplication.getInstance2().isTabletDevice()) {
                    Drawable drawable = context.getResources().getDrawable(Utility.getSubjectIcon(true, Utility.getSubjectId(subject)));
                    drawable.setBounds(0, 0, Utility.dpToPx(100), Utility.dpToPx(100));
                    holder.textView.setCompoundDrawables(null, drawable, null, null);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, Utility.getSubjectIcon(true, Utility.getSubjectId(subject)), 0, 0);
                }
            } else {
                if (ClientApplication.getInstance2().isTabletDevice()) {
                    Drawable drawable = context.getResources().getDrawable(Utility.getSubjectIcon(false, Utility.getSubjectId(subject)));
                    drawable.setBounds(0, 0, Utility.dpToPx(100), Utility.dpToPx(100));
                    holder.textView.setCompoundDrawables(null, drawable, null, null);
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, Utility.getSubjectIcon(false, Utility.getSubjectId(subject)), 0, 0);
                }

            }
        } else {
            // With no selection list, every subject gets the unselected icon, sized the same way
            // as above.
            if (ClientApplication.getInstance2().isTabletDevice()) {
                Drawable drawable = context.getResources().getDrawable(Utility.getSubjectIcon(false, Utility.getSubjectId(subject)));
                drawable.setBounds(0, 0, Utility.dpToPx(100), Utility.dpToPx(100));
                holder.textView.setCompoundDrawables(null, drawable, null, null);
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, Utility.getSubjectIcon(false, Utility.getSubjectId(subject)), 0, 0);
            }
        }
        holder.textView.setText(subject);

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // getLayoutPosition is read when the tap happens, so the index matches the
                    // row's current place rather than the one it had when bound.
                    itemClickListener.onRecyclerItemClick(holder.getLayoutPosition());
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public ViewHolder(View view) {
            super(view);
            // The row layout's root must itself be a TextView, or this cast fails.
            textView = (TextView) view;
        }
    }
}
