/*
 * Feeds a ListView-style widget with one row per RecommendCourseInfo, showing the order title,
 * user info, creation date and cash amount. getCount reports the list size, or zero when the list
 * is null. getView inflates a row only when no recycled view is offered, keeps the row's
 * ViewHolder in the view tag, and reuses that holder on later calls before filling the four text
 * views.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.RecommendCourseInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyRecommendStuCourseListAdapter extends BaseAdapter {

    private Context context;

    private List<RecommendCourseInfo> courses;
    private LayoutInflater inflater;
    /**
     * getCreateTime is passed to new Date, so it is read as milliseconds since the epoch. Only the
     * year, month and day are shown, separated by dots, and the time of day is dropped.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    public MyRecommendStuCourseListAdapter(Context context, List<RecommendCourseInfo> courses) {
        this.context = context;
        this.courses = courses;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendCourseInfo info = courses.get(position);
        ViewHolder holder;
        // A null convertView means no recycled row is available. The row is inflated without being
        // attached to the parent, because the list adds it itself. The holder goes into the tag so
        // that later calls skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_small_class_stu_course_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled rows were created by the branch above, so their tag holds a ViewHolder.
            holder = (ViewHolder)convertView.getTag();
        }
        holder.mCourseName.setText(info.getOrderTitle());
        holder.mUserName.setText(info.getUserInfo());
        holder.mCourseDate.setText(dateFormat.format(new Date(info.getCreateTime())));
        // The cash value is turned into text with a plus sign in front. For example, a cash of
        // 12.5 is displayed as +12.5.
        holder.mMoney.setText("+" + info.getCash());
        return convertView;
    }

    /**
     * ButterKnife.bind fills these four fields through the matching ViewBinding, using the ids
     * given in the annotations.
     */
    static class ViewHolder {
        @BindView(R.id.course_date)
        TextView mCourseDate;
        @BindView(R.id.money)
        TextView mMoney;
        @BindView(R.id.course_name)
        TextView mCourseName;
        @BindView(R.id.user_name)
        TextView mUserName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
