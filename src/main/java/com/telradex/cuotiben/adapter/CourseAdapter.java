/*
 * Lists courses as vlayout rows stacked in a linear layout. onCreateViewHolder inflates
 * item_course and captures the parent's Context for later replay clicks. onBindViewHolder fills in
 * the course name, teacher, subject, start time and header image, and sets the status colours and
 * text from the course's status and live status. Each row's position is stored as an Integer tag.
 * The item click listener reads that tag to open the course detail, and the adapter's own onClick
 * reads the replay button's tag to open the replay list.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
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
import com.telradex.cuotiben.activity.CourseDetailActivity;
import com.telradex.cuotiben.activity.ReplayListActivity;
import com.telradex.cuotiben.common.CourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CourseAdapter extends DelegateAdapter.Adapter implements View.OnClickListener {

    private List<CourseInfo> courses;

    /**
     * Month and day without zero padding, then the 24-hour time, then a fixed suffix. The format
     * uses the device's default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 HH:mm 开课", Locale.getDefault());

    private Context context;

    private DisplayImageOptions imageOptions;

    /**
     * Default row click handler. It reads the position tag and opens the detail screen only when
     * the tag is an Integer below the list size. A missing or out-of-range tag does nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer tag = null;
            if (v.getTag() instanceof Integer) {
                tag = (Integer) v.getTag();
            }
            if (tag != null && courses != null && courses.size() > tag) {
                CourseInfo courseInfo = courses.get(tag);
                CourseDetailActivity.start(v.getContext(), courseInfo);
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        // Every position returns this same constant, so all rows share one view type and one
        // holder layout.
        return 95;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCourseHolder((CourseHolder) holder, position);
    }

    /**
     * Keeps the caller's list by reference and uses Universal Image Loader's simple default
     * display options for header images.
     */
    public CourseAdapter(List<CourseInfo> list) {
        courses = list;
        imageOptions = DisplayImageOptions.createSimple();
    }

    public View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * A null listener stops the position tag from being set in bindCourseHolder. The item view
     * still receives the null listener.
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCourseHolder(parent, viewType);
    }

    public CourseHolder createCourseHolder(ViewGroup parent, int viewType) {
        // Stores the parent's Context. onClick uses it to start the replay screen, so onClick
        // depends on at least one holder having been created.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false);
        return new CourseHolder(view);
    }

    public void bindCourseHolder(CourseHolder holder, int position) {
        CourseInfo courseInfo = courses.get(position);
        Log.debug("CourseAdapter---------courseInfo=" + courseInfo);
        Log.debug("CourseAdapter---------holder=" + holder);
        holder.courseName.setText(courseInfo.getName());
        holder.teacherName.setText(courseInfo.getTeacherName());
        holder.courseSubjectNname.setText(courseInfo.getSubjectName());
        holder.courseDate.setText(dateFormat.format(new Date(courseInfo.getStartTime())));
        // The header image URL is the file-download endpoint plus a file_id query parameter taken
        // from the course's header picture value.
        String headIcon = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + courseInfo.getHeaderPicture();
        ImageLoader.getInstance().displayImage(headIcon, holder.courseHeader, imageOptions);
        // Status 0 shows the waiting or live look, using the await or start clock drawable. Any
        // other status shows the ended look and the replay button.
        if (courseInfo.getStatus() == 0) {
            if (courseInfo.getLiveStatus() == 0) {
                holder.courseDate.setTextColor(Color.parseColor("#FF4C4D"));
                holder.courseDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.course_time_await, 0, 0, 0);

                holder.courseStatus.setTextColor(Color.parseColor("#FF4C4D"));

                // isToday is checked first, so a start time earlier today still gets the
                // starting-soon text rather than the expired text. A start on a later day shows
                // the remaining time, and a start on a past day shows the expired text.
                if (DateUtils.isToday(courseInfo.getStartTime())) {
                    holder.courseStatus.setText("直播马上开始");
                } else if (courseInfo.getStartTime() > System.currentTimeMillis()) {
                    holder.courseStatus.setText(CourseDetailActivity.formatRemainingTime(courseInfo.getStartTime()));
                } else {
                    holder.courseStatus.setText("已过期");
                }

            } else {
                holder.courseDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.course_time_start, 0, 0, 0);
                holder.courseDate.setTextColor(Color.parseColor("#5BAF00"));

                holder.courseStatus.setTextColor(Color.parseColor("#5BAF00"));
                holder.courseStatus.setText("进行中");
            }

            // Holders are recycled, so this branch removes the listener and hides the replay
            // button that an ended course may have turned on before.
            holder.coursePlayRecord.setTag(Integer.valueOf(position));
            holder.coursePlayRecord.setOnClickListener(null);
            holder.coursePlayRecord.setVisibility(View.GONE);

        } else {

            holder.courseDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.course_time_end, 0, 0, 0);
            holder.courseDate.setTextColor(Color.parseColor("#9B9B9B"));

            holder.courseStatus.setTextColor(Color.parseColor("#9B9B9B"));
            holder.courseStatus.setText("已结束");

            holder.coursePlayRecord.setTag(Integer.valueOf(position));
            // The adapter's own onClick handles the replay button, using the position tag set just
            // above.
            holder.coursePlayRecord.setOnClickListener(this);
            holder.coursePlayRecord.setVisibility(View.VISIBLE);
        }
        if (itemClickListener != null) {
            holder.itemView.setTag(Integer.valueOf(position));
        }
        // Called even when the listener is null, so a recycled row never keeps an earlier
        // listener.
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Stacks the rows vertically inside the vlayout container.
        return new LinearLayoutHelper();
    }

    /**
     * Its fields are filled by the generated CourseAdapter$CourseHolder_ViewBinding when
     * ButterKnife.bind runs in the constructor.
     */
    public class CourseHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.course_subject_name)
        TextView courseSubjectNname;
        @BindView(R.id.course_header)
        CircleImageView courseHeader;
        @BindView(R.id.teacher_name)
        TextView teacherName;
        @BindView(R.id.course_name)
        TextView courseName;
        @BindView(R.id.course_date)
        TextView courseDate;
        @BindView(R.id.course_status)
        TextView courseStatus;
        @BindView(R.id.course_play_record)
        TextView coursePlayRecord;

        public CourseHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onClick(View v) {
        Integer tag = null;
        if (v.getTag() instanceof Integer) {
            tag = (Integer) v.getTag();
        }
        if (tag != null) {
            CourseInfo courseInfo = courses.get(tag);
            ReplayListActivity.start(context, courseInfo.getName(), courseInfo.getRoomid());
        }
    }
}
