/*
 * Renders a single summary card for one SmallCourse as a vlayout section. The card shows the class
 * name, school name, formatted IP and teacher URL strings, course time text, and a clickable
 * detail area. The course and the click listener come from outside through setCourse and
 * setClickListener, and setCourse also refreshes the section. The context used for string
 * formatting is captured in createNewHolder, so binding relies on a holder having been created
 * first.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.utils.Utility;

public class SmallClassDetailNewAdapter extends DelegateAdapter.Adapter {

    /**
     * Null until setCourse is called. While it is null, the card is inflated but keeps its
     * layout's default text.
     */
    private SmallCourse course;
    private Context context;
    /**
     * Attached to lookDetailLayout at bind time. A listener set after binding takes effect only on
     * the next bind, such as the one that setCourse triggers.
     */
    private View.OnClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SmallClassDetailNewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNewHolder(parent, viewType);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCourse(SmallCourse course) {
        this.course = course;
        // notifyDataSetChanged makes the RecyclerView rebind the single card with the new course.
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        return linearLayoutHelper;
    }

    @Override
    public int getItemViewType(int position) {
        // The same constant is returned for the only position.
        return 11111;
    }

    public SmallClassDetailNewHolder createNewHolder(ViewGroup parent, int viewType) {
        // Stored in a field because bindHolder needs it for getString and does not receive the
        // parent.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_small_class_new, parent, false);
        return new SmallClassDetailNewHolder(view);
    }

    public void bindHolder(SmallClassDetailNewHolder holder, int position) {
        if (course != null) {
            holder.mClassName.setText(course.getClassName());
            holder.mSchoolName.setText(course.schoolName);
            // small_class_ip and small_class_url are format resources that take the IP and
            // teacherUrl as arguments.
            holder.mCourseId.setText(context.getString(R.string.small_class_ip, course.getIp()));
            holder.mCourseUrl.setText(context.getString(R.string.small_class_url, course.teacherUrl));
            // Utility.getCourseTimeText builds the time text from the whole course object.
            holder.mCourseTime.setText(Utility.getCourseTimeText(course));
            holder.lookDetailLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getItemCount() {
        // Always one item, even before a course is set, so the card takes up space from the start.
        return 1;
    }

    public static class SmallClassDetailNewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.class_name)
        TextView mClassName;
        @BindView(R.id.school_name)
        TextView mSchoolName;
        @BindView(R.id.course_id)
        TextView mCourseId;
        @BindView(R.id.course_url)
        TextView mCourseUrl;
        @BindView(R.id.course_time)
        TextView mCourseTime;
        @BindView(R.id.look_detail_layout)
        View lookDetailLayout;

        public SmallClassDetailNewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
