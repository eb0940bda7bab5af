/*
 * Backs a list of past sessions. Each row shows the start time as its title and, as its subtitle,
 * the time between the start and end strings. getView inflates a row only when no recycled view is
 * offered, and keeps a ButterKnife-bound holder in the view's tag so recycled rows skip the view
 * lookups. Both times are parsed with one shared date-time format held by the adapter.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ReplayInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReplayAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ReplayInfo> replays;

    /**
     * Parses the start and end strings; text in any other layout makes parse throw ParseException.
     */
    private SimpleDateFormat startTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat titleDateFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());

    public ReplayAdapter(Context context, List<ReplayInfo> replays){
        this.replays = replays;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null replay list is shown as an empty list.
        return replays == null ? 0 : replays.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplayInfo info = replays.get(position);

        ViewHolder viewHolder;
        // A new row is inflated and its holder stored in the tag; a recycled row gets its holder
        // back from the tag.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_replay,parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // If either time fails to parse, the stack trace is printed and neither text is set, so
        // the row shows whatever the view held before.
        try {
            Date start = startTimeFormat.parse(info.getStartTime());
            Date end = startTimeFormat.parse(info.getEndTime());

            String title = DateUtils.formatDateTime(context, start.getTime(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
            viewHolder.replayTitle.setText(title);
            viewHolder.replayTitle.setText(titleDateFormat.format(start));

            // The millisecond gap is split into whole hours, minutes and seconds. Example:
            // 3,725,000 ms gives hours 1, min (3,725,000-3,600,000)/60,000 = 2 and second 5, shown
            // as "01:02:05".
            long duration = end.getTime()-start.getTime();
            int hours = (int) (duration / (60*60*1000));
            int min = (int) ((duration-(long) hours*60*60*1000) / (60*1000));
            int second = (int) ((duration-(long) hours*60*60*1000-(long) min*60*1000) / 1000);

            StringBuilder builder = new StringBuilder();

            // Under an hour the hours field is dropped entirely, so 125,000 ms shows as "02:05".
            if (hours > 0){
                if (hours < 10){
                    builder.append("0");
                }
                builder.append(hours);
                builder.append(":");
            }

            if (min < 10){
                builder.append("0");
            }
            builder.append(min);
            builder.append(":");
            if (second < 10){
                builder.append("0");
            }
            builder.append(second);

            viewHolder.replaySubtitle.setText("时长：" + builder.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    static class ViewHolder{
        @BindView(R.id.replay_image)
        FrameLayout replayImage;
        @BindView(R.id.replay_title)
        TextView replayTitle;
        @BindView(R.id.replay_subtitle)
        TextView replaySubtitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
