/*
 * Supplies home-page function cards to a vlayout single-column section, choosing layout and holder
 * from each item's getType. Type 25 rows show a learn report card with the time of the last
 * report. Type 26 rows show a new-topics card with a notice date and time. Each bound row is
 * tagged with its view type and, under tag_second, its position. Rows also get the shared click
 * listener, so one handler can tell which card and row was tapped.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.FunctionNewTopics;
import com.telradex.cuotiben.common.HomePageFunction;
import com.telradex.cuotiben.common.LearnReportFunction;
import com.telradex.cuotiben.fragment.LearnReportFragment;
import com.telradex.cuotiben.viewholder.FunctionNewTopicHolder;
import com.telradex.cuotiben.viewholder.LearnReportFunHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FunctionAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; getItemCount still treats a null list as empty.
     */
    private List<HomePageFunction> functions;

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private View.OnClickListener clickListener;

    public FunctionAdapter(@NonNull List<HomePageFunction> functions) {
        this.functions = functions;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type drives both holder creation and the branch taken in
        // onBindViewHolder.
        return functions.get(position).getType();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only types 25 and 26 are matched; any other type leaves viewHolder null, and null is
        // returned.
        switch (viewType) {
            case 25: {
                View view = inflater.inflate(R.layout.item_home_page_fun_learn_report, parent, false);
                viewHolder = new LearnReportFunHolder(view);
                break;
            }
            case 26: {
                View view = inflater.inflate(R.layout.item_home_page_fun_new_topic, parent, false);
                viewHolder = new FunctionNewTopicHolder(view);
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomePageFunction function = functions.get(position);
        Context context=holder.itemView.getContext();
        // With no listener set, the row's listener is left as it was, which may be one from an
        // earlier binding.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(clickListener);
        }
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 25: {
                LearnReportFunHolder holder2 = (LearnReportFunHolder) holder;
                // The cast requires every type-25 item to be a LearnReportFunction; a null item
                // passes the cast and hides the report layout.
                LearnReportFunction reportFuntion = (LearnReportFunction) function;
                if (reportFuntion != null) {
                    LearnReportFragment.LearnReportRecord record = reportFuntion.getLearnReportRecord();
                    if (record != null) {
                        holder2.lastReportLayout.setVisibility(View.VISIBLE);
                        // A report from today shows only the time of day. An older one shows
                        // month, day, and 24-hour time through the pattern below.
                        if (DateUtils.isToday(record.createTime)) {
                            String time = DateUtils.formatDateTime(context, record.createTime, DateUtils.FORMAT_SHOW_TIME);
                            holder2.lastReportTime.setText(time);
                        } else {
                            // 显示"上次学案分析时间" MM-dd HH : mm
                            if (dateFormat == null) {
                                // Created on first need and reused for later binds.
                                dateFormat = new SimpleDateFormat("MM-dd HH:mm",Locale.getDefault());
                            }
                            String time = dateFormat.format(new Date(record.createTime));
                            holder2.lastReportTime.setText(time);
                        }
                    } else {
                        // 学案不存在，不显示"上次学案分析时间"
                        holder2.lastReportLayout.setVisibility(View.GONE);
                    }
                } else {
                    // 学案不存在
                    holder2.lastReportLayout.setVisibility(View.GONE);
                }
                holder2.reportEntry.setOnClickListener(clickListener);
                // reportEntry gets the same two tags as the row, so the shared listener reads type
                // and position the same way from either view.
                holder2.reportEntry.setTag(Integer.valueOf(itemType));
                holder2.reportEntry.setTag(R.id.tag_second, Integer.valueOf(position));
            }
            break;
            case 26: {
                FunctionNewTopicHolder holder2=(FunctionNewTopicHolder) holder;
                FunctionNewTopics topics=(FunctionNewTopics) function;
                if(topics!=null){
                    // Shows both date and time of the notice; if topics is null, the current time
                    // is shown instead.
                    String time = DateUtils.formatDateTime(context,topics.getNoticeTime(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
                    holder2.functionSubtitle.setText(time);
                }else{
                    String time = DateUtils.formatDateTime(context,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
                    holder2.functionSubtitle.setText(time);
                }
            }
            break;
        }
        // Set after the switch, so every bound row carries its view type and, under tag_second,
        // its position.
        holder.itemView.setTag(Integer.valueOf(itemType));
        holder.itemView.setTag(R.id.tag_second, Integer.valueOf(position));
    }
    /**
     * Lazily created formatter shared by all type-25 binds; null until first needed.
     */
    private SimpleDateFormat dateFormat;
    @Override
    public int getItemCount() {
        // A null list counts as zero cards.
        return functions == null ? 0 : functions.size();
    }
}
