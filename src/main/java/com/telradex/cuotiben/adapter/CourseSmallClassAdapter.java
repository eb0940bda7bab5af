/*
 * Shows a list of SmallCourse items as rows in a vlayout single-column section. onCreateViewHolder
 * inflates the row layout and wraps it in a CourseHolder, whose fields ButterKnife fills.
 * onBindViewHolder then fills the row from the course at that position: class name, teacher name,
 * formatted date, a header image loaded by file id, and the icon, text colour and status text.
 * Those last three depend on whether the course is ONLINE and whether it has started yet. Each row
 * carries its position as a tag and shares one click listener.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CourseSmallClassAdapter extends DelegateAdapter.Adapter implements View.OnClickListener {

    /**
     * Held by reference as passed to the constructor; a null list yields zero rows.
     */
    private List<SmallCourse> courses;
    /**
     * Built once with the library's simple defaults and reused for every header image.
     */
    private DisplayImageOptions imageOptions;
    private Context context;
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.getDefault());
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns CourseHolder instances.
        bindCourse((CourseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCourseHolder(parent, viewType);
    }

    public CourseSmallClassAdapter(List<SmallCourse> courses) {
        this.courses = courses;
        imageOptions = DisplayImageOptions.createSimple();
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Maps a clicked row back to its course through the Integer position tag set in bindCourse; a
     * missing or non-Integer tag, a null list, or an index at or past the list end is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer pod = null;
            if (v.getTag() instanceof Integer) {
                pod = (Integer) v.getTag();
            }
            if (pod != null &&
                    courses != null &&
                    courses.size() > pod) {
                SmallCourse course = courses.get(pod);
            }
        }
    };

    public CourseHolder createCourseHolder(ViewGroup parent, int viewType) {
        // Keeps the parent's context on the adapter; each new holder overwrites it.
        context = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the row's root layout params be resolved.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_small_class, parent, false);

        return new CourseHolder(layoutView);
    }

    public void bindCourse(CourseHolder viewHolder, int position) {
        SmallCourse course = courses.get(position);
        viewHolder.courseName.setText(course.getClassName());
        //教师真实姓名，为空时显示用户名
        if (!TextUtils.isEmpty(course.getRealname())) {
            // The label and the name are split by a newline, so the name appears on its own line.
            viewHolder.teacherName.setText("授课\n"+course.getRealname());
        } else {
            viewHolder.teacherName.setText("授课\n"+course.getUsername());
        }
        viewHolder.courseDate.setText(Utility.formatCourseDate(course));

        // The header picture value is sent as the file_id query parameter of the download
        // endpoint.
        String imUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + course.getHeaderPicture();
        ImageLoader.getInstance().displayImage(imUrl, viewHolder.courseHeader, imageOptions);

        // Needs a non-null status; every value other than ONLINE takes the ended branch.
        if (course.getStatus().equals("ONLINE")) {
            // Start time and clock are both in epoch milliseconds. A future start gets the
            // awaiting icon and colour; otherwise the started icon and colour are used.
            if (course.getStartTime()>System.currentTimeMillis()){
                viewHolder.courseDate.setTextColor(Color.parseColor("#FF4C4D"));
                viewHolder.courseDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.course_time_await, 0, 0, 0);
                viewHolder.courseStatus.setTextColor(Color.parseColor("#FF4C4D"));
            }else {
                viewHolder.courseDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.course_time_start, 0, 0, 0);
                viewHolder.courseDate.setTextColor(Color.parseColor("#5BAF00"));
                viewHolder.courseStatus.setTextColor(Color.parseColor("#5BAF00"));
            }
            viewHolder.courseStatus.setText(buildCountdownText(course));
            viewHolder.courseSubjectNname.setText(Utility.getSubjectName(course.getSubjectType()));
        } else {
            viewHolder.courseDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.course_time_end, 0, 0, 0);
            viewHolder.courseDate.setTextColor(Color.parseColor("#9B9B9B"));
            viewHolder.courseStatus.setTextColor(Color.parseColor("#9B9B9B"));
            viewHolder.courseStatus.setText("已结束");
            viewHolder.courseSubjectNname.setText(Utility.getSubjectName(course.getSubjectType()));
        }
        // The position tag is overwritten on every bind, so a recycled row always points at its
        // current item.
        if (clickListener != null) {
            viewHolder.itemView.setTag(position);
        }
        viewHolder.itemView.setOnClickListener(clickListener);
    }

    /**
     * Builds the countdown text from the start time. For a diff of 90,061,000 ms, day is 1, hour
     * is (90,061,000 − 86,400,000) / 3,600,000 = 1, and min is 1. Minutes are hidden once days are
     * shown, so the text ends in 1天1小时. For 3,900,000 ms it gives 1小时5分钟. A negative diff replaces
     * the whole prefix with the in-progress text. Under one minute, only the prefix is left.
     */
    private String buildCountdownText(SmallCourse course) {
        StringBuilder countdownText = new StringBuilder();
        countdownText.append("距离开课还有 ");
        try {
            //开课时间
            Date startDate = new Date(course.getStartTime());
            // 时间差
            long diff = startDate.getTime() - System.currentTimeMillis();
            if (diff < 0) {
                countdownText = new StringBuilder();
                countdownText.append("正在进行中");
            }else {
                // 天
                int day = (int) (diff / (60 * 60 * 1000 * 24));
                if (day > 0) {
                    countdownText.append(day);
                    countdownText.append("天");
                }
                // 小时
                int hour = (int) ((diff - (long) day * 60 * 60 * 1000 * 24) / (60 * 60 * 1000));
                if (hour > 0) {
                    countdownText.append(hour);
                    countdownText.append("小时");
                }
                int min = (int) ((diff - (long) day * 60 * 60 * 1000 * 24 - (long) hour * 60 * 60 * 1000) / (60 * 1000));
                // Units with a zero count are skipped, so 2 days and 0 hours reads only as 2天.
                if (min > 0 && day <= 0) {
                    countdownText.append(min);
                    countdownText.append("分钟");
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the text built so far is still returned.
            e.printStackTrace();
            Log.error("CourseSmallClassAdapter--ParseException="+e.getMessage());
        }
        return countdownText.toString();
    }

    private void parseStartDate(SmallCourse smallCourse, Date startDate) throws ParseException {
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A plain linear helper stacks the course rows in one column.
        return new LinearLayoutHelper();
    }

    @Override
    public void onClick(View v) {
        // Reads the same Integer position tag as the field listener; a view without one is
        // ignored.
        Integer pod = null;
        if (v.getTag() instanceof Integer) {
            pod = (Integer) v.getTag();
        }
        if (pod != null) {
            SmallCourse course = courses.get(pod);
        }
    }

    /**
     * A non-static inner class. Its fields stay null until ButterKnife.bind runs in the
     * constructor.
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

        public CourseHolder(View itemView) {
            super(itemView);
            // Runs the generated binding, which fills all six fields before bindCourse can use
            // them.
            ButterKnife.bind(this, itemView);
        }
    }
}
