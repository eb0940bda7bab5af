/*
 * Holds the views of one home-page report card, looked up once from the row layout, so binding
 * code can fill in the last report's time and wire up the entry without searching the layout
 * again.
 */
package com.telradex.cuotiben.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telradex.cuotiben.R;

/**
 * The home page's learn report card (FunctionAdapter type 25).
 */
public class LearnReportFunHolder extends RecyclerView.ViewHolder {
    public View lastReportLayout;
    public TextView lastReportTime;
    public View reportEntry;

    public LearnReportFunHolder(View itemView) {
        super(itemView);
        lastReportLayout = itemView.findViewById(R.id.last_report_layout);
        lastReportTime = (TextView) itemView.findViewById(R.id.last_report_time);
        reportEntry = itemView.findViewById(R.id.learn_report_i_know);
    }
}
