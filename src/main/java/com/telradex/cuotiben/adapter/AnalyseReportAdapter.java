/*
 * Feeds learning-report rows to a RecyclerView, each row pairing a label with an
 * AnalyseReportInfo. addItem stores the pair and raises one shared maximum over every sub-item's
 * value and average. bindItem hands that maximum to each AnalyseReportViewHolder before its data,
 * so bars in all rows use one scale. The report type given to the constructor is passed to each
 * new holder.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.AnalyseReportInfo;
import com.telradex.cuotiben.common.AnalyseReportSubItemInfo;
import com.telradex.cuotiben.view.viewholder.AnalyseReportViewHolder;
import com.telradex.cuotiben.view.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 学情分析的适配器
 */
public class AnalyseReportAdapter extends
        RecyclerView.Adapter {

    private Context context;

    private ArrayList<Pair<String, Object>> items;

    /**
     * 用于计算progressbar的数据
     */
    private int maxValue = 0;

    // 类型
    int reportType = 0;

    // 构造函数

    public AnalyseReportAdapter(Context context, int type) {
        super();
        this.context = context;

        if (items != null) {
            items.clear();
        }
        // Starts empty; rows are added only through addItem.
        items = new ArrayList<Pair<String, Object>>();
        reportType = type;
    }

    public ArrayList<Pair<String, Object>> getItems() {
        return items;
    }

    /**
     * The object must be an AnalyseReportInfo or null, or the cast throws ClassCastException.
     * maxValue only grows: sub-items (value 30, avg 45) then (value 60) raise it 0 → 30 → 45 → 60.
     * The adapter is not notified, so callers refresh the list themselves.
     */
    public void addItem(String desc, Object type) {
        items.add(new Pair<String, Object>(desc, type));

        AnalyseReportInfo info = (AnalyseReportInfo) type;
        if (info != null) {
            List<AnalyseReportSubItemInfo> subItemInfos = info.subItemInfos;
            if (subItemInfos != null && subItemInfos.size() > 0) {
                for (AnalyseReportSubItemInfo in : subItemInfos) {
                    if (in.value > maxValue) {
                        maxValue = in.value;
                    }

                    if (in.avg > maxValue) {
                        maxValue = in.avg;
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void bindItem(final BaseViewHolder itemHolder, final int position) {
        AnalyseReportViewHolder holder = (AnalyseReportViewHolder) itemHolder;
        // The maximum is set before bindData, so this row is scaled against the largest value or
        // average across all rows added so far.
        holder.setMaxValue(maxValue);
        holder.bindData(items.get(position).second);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params from the XML root are not applied to the row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_analyse_report, null);

        return new AnalyseReportViewHolder(view, context, reportType);
    }
}
