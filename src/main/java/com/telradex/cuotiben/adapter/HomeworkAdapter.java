/*
 * Feeds a `RecyclerView` with homework rows built from a list of `HomeworkData`.
 * `onCreateViewHolder` inflates a row, and `HomeworkHolder` binds its views. `onBindViewHolder`
 * then fills the row from the item at that position. A submitted item shows its correction status
 * and, once corrected, its correct rate. An unsubmitted item shows finished or unfinished, its
 * completion percent and the days left before closing. A row click reports the bound position to
 * the listener. `setHomeworkList` swaps the whole list and redraws every row.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.HomeworkData;
import com.telradex.cuotiben.common.HomeworkInfo;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;
import com.telradex.cuotiben.log.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeworkAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, not copied. When it is null, `getItemCount` reports zero rows.
     */
    private List<HomeworkData> homeworkList;
    /**
     * Built once and reused for every row. The `hh` gives 12-hour clock hours with no AM/PM
     * marker, so 14:05 on the third of March prints as 03.03 02:05.
     */
    private SimpleDateFormat dateFormat;

    /**
     * May stay null, in which case row clicks do nothing.
     */
    private OnRecyclerItemClickListener listener;

    public void setOnItemClickListener(OnRecyclerItemClickListener listener){
        this.listener = listener;
    }

    public HomeworkAdapter(Context context, List<HomeworkData> homeworkList) {
        this.context = context;
        this.homeworkList = homeworkList;
        this.dateFormat = new SimpleDateFormat("MM.dd hh:mm", Locale.getDefault());
    }


    public List<HomeworkData> getHomeworkList() {
        return homeworkList;
    }

    /**
     * Replaces the list wholesale and refreshes every row through `notifyDataSetChanged`, with no
     * per-item change events.
     */
    public void setHomeworkList(List<HomeworkData> homeworkList) {
        this.homeworkList = homeworkList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return homeworkList == null ? 0 : homeworkList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from `createHolder`.
        bindHolder((HomeworkHolder)holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolderWithPayloads((HomeworkHolder)holder, position, payloads);
    }

    public HomeworkHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_work_layout, parent, false);
        return new HomeworkHolder(itemView);
    }

    /**
     * Chooses one of two row looks from `hwData.submit`. Because rows are recycled, each branch
     * must set the visibility of every status view it touches.
     */
    public void bindHolder(HomeworkHolder holder, final int position) {
        final HomeworkData hwData = homeworkList.get(position);
        HomeworkInfo hwInfo = hwData.homeworkInfo;
        holder.tvHwTitle.setText(hwInfo.getHomeWorkName());
        // Submitted: hide completion views and show correction status. `tvSurplusDay` is reused
        // here for the correct rate instead of days left.
        if (hwData.submit) {
            holder.tvCompleteStatus.setVisibility(View.GONE);
            holder.tvCompletePercent.setVisibility(View.GONE);
            holder.tvCorrectStatus.setVisibility(View.VISIBLE);
            if (hwData.correcting) {
                holder.tvCorrectStatus.setText("已批改");
                holder.tvCorrectStatus.setTextColor(context.getResources().getColor(R.color.color_5baf00));
                holder.tvSurplusDay.setVisibility(View.VISIBLE);
                holder.tvSurplusDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                holder.tvSurplusDay.setTextColor(context.getResources().getColor(R.color.color_5baf00));
                // `correctRate` is a fraction and the cast truncates, so 0.876 shows as 87%.
                holder.tvSurplusDay.setText("正确率\n" + (int)(hwData.correctRate * 100) + "%");
            } else {
                holder.tvCorrectStatus.setText("待批改");
                holder.tvCorrectStatus.setTextColor(context.getResources().getColor(R.color.color_ff4c4d));
                holder.tvSurplusDay.setVisibility(View.GONE);
            }
        } else {
            holder.tvCorrectStatus.setVisibility(View.GONE);
            holder.tvCompletePercent.setVisibility(View.VISIBLE);
            holder.tvCompleteStatus.setVisibility(View.VISIBLE);
            // Exact float comparison: only a rate of exactly 1.0 counts as finished, so 0.999
            // still shows as unfinished.
            if (hwData.finishRate == 1.0f) {
                holder.tvCompleteStatus.setText("已完成");
                holder.tvCompleteStatus.setTextColor(context.getResources().getColor(R.color.color_5baf00));
            } else {
                holder.tvCompleteStatus.setText("未完成");
                holder.tvCompleteStatus.setTextColor(context.getResources().getColor(R.color.color_ff4c4d));
            }
            // Truncated like the correct rate; a `finishRate` of 0.5 shows as 50%.
            holder.tvCompletePercent.setText("完成度 " + (int)(hwData.finishRate * 100) + "%");
            holder.tvSurplusDay.setVisibility(View.VISIBLE);
            holder.tvSurplusDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            holder.tvSurplusDay.setTextColor(context.getResources().getColor(R.color.text_color_4a4a4a));
            // `text_surplus_day` is a format string that receives the day count from
            // `formatRemainingDays` as text.
            holder.tvSurplusDay.setText(String.format(context.getResources().getString(R.string.text_surplus_day), formatRemainingDays(hwInfo)));
        }
        // `getCreateTime` is read as epoch milliseconds.
        holder.tvSubjectAndTime.setText(hwInfo.getSubjectName() + " / " + dateFormat.format(new Date(hwInfo.getCreateTime())));
        holder.tvSenderName.setText("发送人: " + hwData.teacherName);
        holder.tvClassName.setText(hwData.className);
        // A new listener is set on each bind and captures the position passed to that bind, not a
        // position looked up at click time.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecyclerItemClick(position);
                }
            }
        });
    }

    /**
     * With no payloads this falls back to a full bind. Otherwise only the first payload is read,
     * and it must be a `Bundle`, or the cast throws.
     */
    public void bindHolderWithPayloads(HomeworkHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindHolder(holder, position);
        } else {
            Bundle bundle = (Bundle) (payloads.get(0));
            HomeworkData hwData =  homeworkList.get(position);
            for (String key : bundle.keySet()) {
                switch (key) {
                    case "KEY_FINISH_STATUS":
                    case "KEY_FINISH_RATE":
                        break;
                }
            }
        }
    }


    /**
     * Subtracts now from the closing time in milliseconds and divides by 86400000 ms per day. An
     * exact multiple gives a whole number, so 172800000 gives "2". Anything else gives one decimal
     * place, so 129600000 (36 hours) gives "1.5". Past the closing time the result is negative, so
     * 12 hours late gives "-0.5".
     */
    public String formatRemainingDays(HomeworkInfo hwInfo) {
        long day;
        long time = hwInfo.getClosingDate() - System.currentTimeMillis();
        Log.b("----------time = " + time);
        if ((time % (1000 * 60 * 60 * 24)) == 0) {
            day = time / (1000 * 60 * 60 * 24);
            return String.valueOf(day);
        } else {
            DecimalFormat df = new DecimalFormat("0.0");
            float days = time*1.0f/(1000 * 60 * 60 * 24);
            return df.format(days);
        }
    }

    /**
     * Its fields are package-visible so the generated `_ViewBinding` class can assign them.
     */
    static class HomeworkHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_hw_container)
        View view;

        @BindView(R.id.item_work_title)
        TextView tvHwTitle;

        @BindView(R.id.item_complete_status)
        TextView tvCompleteStatus;

        @BindView(R.id.item_correct_status)
        TextView tvCorrectStatus;

        @BindView(R.id.item_work_subject_and_time)
        TextView tvSubjectAndTime;

        @BindView(R.id.item_complete_percent)
        TextView tvCompletePercent;

        @BindView(R.id.item_sender_name)
        TextView tvSenderName;

        @BindView(R.id.item_class_name)
        TextView tvClassName;

        @BindView(R.id.item_surplus_day)
        TextView tvSurplusDay;

        public HomeworkHolder(View itemView) {
            super(itemView);
            // Fills every `@BindView` field from the inflated row through the generated binding.
            // It throws if any listed id is missing from `item_home_work_layout`.
            ButterKnife.bind(this, itemView);
        }
    }

}
