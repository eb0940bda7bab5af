/*
 * Fills a list with report sub-items, one row per AnalyseReportSubItemInfo, showing the title, the
 * value and the average both as text and as two progress bars. Rows are reused through
 * convertView, and their child views are looked up again on every getView call.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.AnalyseReportSubItemInfo;
import com.telradex.cuotiben.log.Log;

import java.util.List;

public class AnalyseReportSubItemAdapter extends

        BaseAdapter {

    private Context context;

    private List<AnalyseReportSubItemInfo> infos;

    private LayoutInflater inflater;

    /**
     * The list is held by reference, so later changes to it appear after the adapter is notified;
     * a null list gives zero rows.
     */
    public AnalyseReportSubItemAdapter(Context context,
                                       List<AnalyseReportSubItemInfo> infos) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list would throw here, but getCount returns 0 in that case, so no position is
        // requested.
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnalyseReportSubItemInfo info = infos.get(position);

        Log.debug("--AnalyseReportSubItemAdapter---getView--info=" + info);

        if (convertView == null) {
            // Inflates only when no recycled row is passed in; a reused row has all its texts and
            // bars overwritten below.
            convertView = inflater.inflate(R.layout.item_analyse_report_subitem, null);
        }

        TextView titleTv = (TextView) convertView.findViewById(R.id.analyse_report_title);
        TextView valueTv = (TextView) convertView.findViewById(R.id.analyse_report_value);
        TextView averageTv = (TextView) convertView
                .findViewById(R.id.analyse_report_average);

        ProgressBar valueProgressBar = (ProgressBar)convertView.findViewById(R.id.analyse_report_item_progress_value);
        ProgressBar averageProgressBar = (ProgressBar)convertView.findViewById(R.id.analyse_report_item_progress_average);

        titleTv.setText(info.title);
        valueTv.setText(String.valueOf(info.value));
        averageTv.setText(String.valueOf(info.avg));

        // Raw numbers go straight into the bars and are read against each bar's max (100 unless
        // the layout sets another); with a max of 100, a value of 72 fills 72 percent.
        valueProgressBar.setProgress(info.value);
        averageProgressBar.setProgress(info.avg);

        return convertView;
    }
}
