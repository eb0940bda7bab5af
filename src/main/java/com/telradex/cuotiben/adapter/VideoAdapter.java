/*
 * Lists MicroCourseInfo items as rows showing title, sender name, creation time and a subject
 * icon. getView reuses the recycled row view but looks up its widgets again on every call. It then
 * stores a new VideoViewHolder under R.id.tag_first and the item itself as the plain tag, so click
 * handlers can read the MicroCourseInfo straight from the clicked view.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.MicroCourseInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    /**
     * Public and held by reference to the caller's list, so outside changes show after
     * notifyDataSetChanged.
     */
    public List<MicroCourseInfo> videos;

    /**
     * Formats the month without padding, the day as two digits and the time in 24-hour form, in
     * the device's default time zone. createTime is read as milliseconds since the epoch.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("M.dd HH:mm");

    public VideoAdapter(Context context, List<MicroCourseInfo> data) {
        this.inflater = LayoutInflater.from(context);
        this.videos = data;
    }


    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return videos != null && videos.size() > 0 ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing, but a negative position still
        // throws.
        return videos != null && videos.size() > position ? videos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MicroCourseInfo microCourseInfo = videos.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_view_layout_item, null);
        }
        // A new holder is made even when convertView is reused, so the lookups below run on every
        // bind.
        VideoViewHolder holder = new VideoViewHolder();

        holder.title = (TextView) convertView.findViewById(R.id.video_title);
        holder.title.setText(microCourseInfo.title);

        holder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
        holder.teacherName.setText(microCourseInfo.sendUserName);

        holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
        holder.createTime.setText(dateFormat.format(new Date(microCourseInfo.createTime)));

        holder.videoIcon = (ImageView) convertView.findViewById(R.id.video_iv);
        setSubjectIcon(microCourseInfo.subjectName, holder.videoIcon);

        convertView.setTag(R.id.tag_first, holder);
        convertView.setTag(microCourseInfo);
        return convertView;
    }

    public class VideoViewHolder {

        TextView title;

        TextView teacherName;

        TextView createTime;

        ImageView videoIcon;
    }

    /**
     * Matches subjectName against fixed strings, calling equals on the literal, so a null name
     * reaches the else branch. Any unmatched name shows mic_chinese.
     */
    private void setSubjectIcon(String subjectName, ImageView videoIv) {
        if ("语文".equals(subjectName)) {//语文
            videoIv.setImageResource(R.drawable.mic_chinese);
        } else if ("数学".equals(subjectName)) {//数学
            videoIv.setImageResource(R.drawable.mic_math);
        } else if ("英语".equals(subjectName)) {//英语
            videoIv.setImageResource(R.drawable.mic_english);
        } else if ("物理".equals(subjectName)) {//物理
            videoIv.setImageResource(R.drawable.mic_physics);
        } else if ("化学".equals(subjectName)) {//化学
            videoIv.setImageResource(R.drawable.mic_chemistry);
        } else if ("生物".equals(subjectName)) {//生物
            videoIv.setImageResource(R.drawable.mic_biologry);
        } else if ("政治".equals(subjectName)) {//政治
            videoIv.setImageResource(R.drawable.mic_politics);
        } else if ("历史".equals(subjectName)) {//历史
            videoIv.setImageResource(R.drawable.mic_history);
        } else if ("地理".equals(subjectName)) {//地理
            videoIv.setImageResource(R.drawable.mic_geography);
        } else {
            videoIv.setImageResource(R.drawable.mic_chinese);
        }
    }
}
