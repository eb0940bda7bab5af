/*
 * Shows small-class courses as a two-column grid of cover images inside a vlayout DelegateAdapter,
 * and marks charged courses with a flag. bindCourse loads each cover through ImageLoader and
 * stores the row position in the item view's tag. The adapter itself is the click listener, and
 * onClick uses that tag to find the course and open its detail page in SubClassShopActivity.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.SubClassShopActivity;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LastestNewSmallClassAdapter extends DelegateAdapter.Adapter implements View.OnClickListener{

    private List<SmallCourse> courses;

    private Context context;
    private DisplayImageOptions imageOptions;

    /**
     * The list may be null, in which case getItemCount reports no rows. It is kept as given and
     * read again at click time.
     */
    public LastestNewSmallClassAdapter(List<SmallCourse> courses) {
        this.courses = courses;
        // Covers are cached on disk but not in memory, with one image shown while loading and
        // another when a load fails.
        this.imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.topic_loading)
                .showImageOnFail(R.drawable.topic_load_fail)
                .build();
    }

    @Override
    public void onClick(View v) {
        // Only an Integer tag counts as a position; any other tag, or none, makes the click do
        // nothing.
        Integer position = v.getTag() instanceof Integer ? (Integer) v.getTag() : null;
        if (position != null) {
            SmallCourse course = this.courses.get(position);
            String url = ProtocolAddressManager.getSmallClassDetailUrl(course);
            // Passes the course's detail URL, its ip and its charged flag, plus a fixed true, to
            // the activity starter.
            SubClassShopActivity.startWithMeetId(v.getContext(), url, course.getIp(), course.isCharged(), true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every course row has the same type, which differs from the 0x42 of
        // LastestExerciseAdapter.
        return 0x41;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCourse((CourseHolder) holder, position);
    }

    public void bindCourse(final CourseHolder viewHolder, final int position) {
        SmallCourse course = this.courses.get(position);
        String url = ProtocolAddressManager.getSmallClassCoverUrl(course);
        ImageLoader.getInstance().displayImage(url, viewHolder.mCover, imageOptions);
        // Both states are written on each bind, so a recycled holder never keeps the previous
        // course's flag.
        viewHolder.mChargedFlag.setVisibility(course.isCharged() ? View.VISIBLE : View.GONE);
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(this);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Uses two columns, so five courses take three rows with one cell in the last row.
        return new GridLayoutHelper(2);
    }

    @Override
    public int getItemCount() {
        return null == courses ? 0 : courses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCourseHolder(parent, viewType);
    }

    public CourseHolder createCourseHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lastest_small_class_item, parent, false);
        return new CourseHolder(view);
    }

    public class CourseHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover)
        CircleImageView mCover;
        @BindView(R.id.charged_flag)
        ImageView mChargedFlag;

        public CourseHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


}
