/*
 * Shows a list of exercises in a RecyclerView, one row per list element, with a title, a status
 * line, the update time and the class name. RecyclerView calls onCreateViewHolder to inflate a row
 * and onBindViewHolder to fill it, and both forward to the public create and bind methods.
 * reviewMode, fixed at construction, picks the status text: a grading result in review mode, an
 * answer prompt otherwise. Row taps report the bound position to the listener given to
 * setOnItemClickListener.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;
import com.telradex.cuotiben.common.SmallCalssExerciseData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SmallClassExerciseAdapter extends RecyclerView.Adapter {

    /**
     * Holds one row's views; ButterKnife fills the annotated fields when the holder is
     * constructed.
     */
    static class SmallClassExerciseHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_exercise_title)
        TextView ivExerciseTitle;//作业标题
        @BindView(R.id.item_correct_status)
        TextView tvCorrectStatus;//作业完成状态
        @BindView(R.id.item_exercise_create_time)
        TextView tvExerciseCreateTime;//作业创建时间
        @BindView(R.id.item_exercise_class)
        TextView tvClassName;//作业所属班级
        @BindView(R.id.ll_exercise_container)
        View view;


        public SmallClassExerciseHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Chooses between the grading status and the answer prompt in bindExerciseHolder; only the
     * constructor sets it.
     */
    private boolean reviewMode = false;
    private OnRecyclerItemClickListener itemClickListener;
    /**
     * Stored by plain assignment, so the caller's list is used directly; setData swaps it and
     * redraws every row.
     */
    private List<SmallCalssExerciseData> exercises;

    private SimpleDateFormat dateFormat;

    private Context context;

    public SmallClassExerciseAdapter(Context context, List<SmallCalssExerciseData> items, boolean reviewMode) {
        this.context = context;
        this.exercises = items;
        // Month, day, hour and minute on a 24-hour clock, e.g. 03月07日 14:05.
        this.dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
        this.reviewMode = reviewMode;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public List<SmallCalssExerciseData> getData() {
        return exercises;
    }

    public void setData(List<SmallCalssExerciseData> data) {
        this.exercises = data;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExerciseHolder((SmallClassExerciseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createExerciseHolder(parent, viewType);
    }

    public void bindExerciseHolder(SmallClassExerciseHolder holder, final int position) {
        final SmallCalssExerciseData data = exercises.get(position);
        holder.ivExerciseTitle.setText(data.getPracticeName());
        // Review mode checks, in order, pending grading, then both counts at zero, then the
        // correct percentage; all three share the same red text color.
        if (reviewMode) {
            if (data.isToBeCorrect()) {
                holder.tvCorrectStatus.setText("待批改");
            } else if (data.getRightNum() == 0 && data.getWrongNum() == 0) {
                holder.tvCorrectStatus.setText("交白卷");
            } else {
                // Right share times 100, e.g. 3 right and 1 wrong gives 3 / 4 * 100 = 75.0; the
                // float cast keeps the division from truncating when the counts are integers. The
                // result is formatted with the text_right_percent resource and a percent sign is
                // appended.
                float p = (float) data.getRightNum()
                        / (data.getRightNum() + data.getWrongNum()) * 100.0f;
                holder.tvCorrectStatus.setText(
                        String.format(context.getString(R.string.text_right_percent), p) + "%");
            }
            holder.tvCorrectStatus.setTextColor(context.getResources().getColor(R.color.color_ff4c4d));
        } else {
            holder.tvCorrectStatus.setText("立即答题");
            holder.tvCorrectStatus.setTextColor(context.getResources().getColor(R.color.color_5baf00));
        }
        // The update time goes to new Date(long), so it is read as milliseconds since the epoch.
        holder.tvExerciseCreateTime.setText(dateFormat.format(new Date(data.getUpdateTime())));
        holder.tvClassName.setText(data.getClassName());
        // A new listener is attached on every bind, replacing the one from the row's previous use,
        // and it captures this bind's position.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // receives taps.
                if (itemClickListener != null) {
                    itemClickListener.onRecyclerItemClick(position);
                }
            }
        });
    }

    public SmallClassExerciseHolder createExerciseHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_small_class_exercise_layout, parent, false);
        return new SmallClassExerciseHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return exercises == null ? 0 : exercises.size();
    }
}
