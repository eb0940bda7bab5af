/*
 * Supplies the latest-exercise rows to a vlayout DelegateAdapter, laid out as a single column.
 * Rows come from a list of SmallCalssExerciseData that setData replaces as a whole. bindExercise
 * fills in the title, a fixed status label, the update time and the class name. It then attaches
 * the shared click listener and stores the row position in the view's tag. onCreateViewHolder and
 * onBindViewHolder only delegate to the public createExerciseHolder and bindExercise.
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

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.SmallCalssExerciseData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LastestExerciseAdapter extends DelegateAdapter.Adapter {

    static class LastestExerciseHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_exercise_container)
        View view;
        @BindView(R.id.item_exercise_title)
        TextView ivExerciseTitle;
        @BindView(R.id.item_correct_status)
        TextView tvCorrectStatus;
        @BindView(R.id.item_exercise_create_time)
        TextView tvExerciseCreateTime;
        @BindView(R.id.item_exercise_class)
        TextView tvClassName;

        public LastestExerciseHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private List<SmallCalssExerciseData> data;

    private View.OnClickListener itemClickListener;
    private Context context;
    private SimpleDateFormat dateFormat;

    public LastestExerciseAdapter(Context context, List<SmallCalssExerciseData> data) {
        this.context = context;
        this.data = data;
        // Shows month and day with 24-hour time and no year, for example 03月05日 14:07.
        dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
    }

    /**
     * Returns the live list rather than a copy, so changes made through it show up only after a
     * notify call.
     */
    public List<SmallCalssExerciseData> getData() {
        return data;
    }

    public void setData(List<SmallCalssExerciseData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has the same type, so all rows share one holder kind. It differs from the
        // 0x41 that LastestNewSmallClassAdapter uses.
        return 0x42;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExercise((LastestExerciseHolder) holder, position);
    }

    public void bindExercise(final LastestExerciseHolder viewHolder, final int position) {
        SmallCalssExerciseData exercise = this.data.get(position);
        viewHolder.ivExerciseTitle.setText(exercise.getPracticeName());
        viewHolder.tvCorrectStatus.setText("立即答题");
        // The Date constructor reads getUpdateTime as milliseconds since the epoch.
        viewHolder.tvExerciseCreateTime.setText(dateFormat.format(new Date(exercise.getUpdateTime())));
        viewHolder.tvClassName.setText(exercise.getClassName());
        // The position tag is set only when a listener exists, and that listener can read the
        // tapped row from the tag.
        if (itemClickListener != null) {
            viewHolder.view.setTag(position);
        }
        // Assigned even when null, which clears any listener left on a recycled row.
        viewHolder.view.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return null == data ? 0 : data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createExerciseHolder(parent, viewType);
    }

    public LastestExerciseHolder createExerciseHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.latest_exercise_item, parent, false);
        return new LastestExerciseHolder(view);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Stacks one item per row.
        return new LinearLayoutHelper();
    }

    public View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Takes effect only for rows bound afterwards; rows already on screen keep the old listener
     * until they are rebound.
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
