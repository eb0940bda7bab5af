/*
 * Shows micro-course records as rows of a linear section inside a vlayout DelegateAdapter. Binding
 * a row fills in the title, a line joining sender, subject and knowledge point, a rounded average
 * rating and a formatted creation time. It also shows either a cover image or the description
 * text. The cover id is tried first for the image, then the first question id. One shared click
 * listener reads the row position from the item view's tag and opens
 * MediaPlayActivityForMicroCourse with the whole list and that index.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomePageMicroCourseAdapter extends DelegateAdapter.Adapter<HomePageMicroCourseAdapter.HomePageMicroCourseHolder> {
    private List<MicroCourseInfo> microCourses;
    private Context context;

    /**
     * Renders month and day joined by a colon, then hour and minute; for example, March 7 at 14:05
     * shows as 03:07 14:05.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM:dd HH:mm", Locale.getDefault());

    public HomePageMicroCourseAdapter(Context context, List<MicroCourseInfo> microCourses) {
        this.context = context;
        this.microCourses = microCourses;
    }
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, 31, so all rows of this section share one kind of
        // holder.
        return 31;
    }

    @Override
    public HomePageMicroCourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HomePageMicroCourseHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout's root layout_ attributes are not resolved
        // against parent; the adapter's context is used rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_page_micro_course, null);
        return new HomePageMicroCourseHolder(view);
    }

    @Override
    public void onBindViewHolder(HomePageMicroCourseHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Each visibility is set in both directions because a recycled holder may still show a
     * previous row's state.
     */
    public void bindHolder(HomePageMicroCourseHolder holder, int position) {
        MicroCourseInfo course = microCourses.get(position);
        holder.tvTitle.setText(course.title);
        // Joins sender name, subject and knowledge point with single spaces; for example, T1, Math
        // and Fractions give "T1 Math Fractions".
        String keyPoint = course.sendUserName + " "+ course.subjectName + " ";
        keyPoint = keyPoint + course.knowledgePoint;
        if (TextUtils.isEmpty(keyPoint)) {
            holder.tvKnowlege.setVisibility(View.GONE);
        } else {
            holder.tvKnowlege.setVisibility(View.VISIBLE);
            holder.tvKnowlege.setText(keyPoint);
        }
        // Only a rounded average above zero shows the rating bar; otherwise the bar is hidden and
        // tvRank is blanked.
        int rank = averageScore(course.totalScore, course.numberOfVotes);
        if (rank > 0) {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(rank);
        } else {
            holder.ratingBar.setVisibility(View.GONE);
            holder.tvRank.setText("");
        }
        // createTime is passed to Date as milliseconds since the epoch.
        holder.tvDate.setText(dateFormat.format(new Date(course.createTime)));
        // Records whether an image URL was handed to ImageLoader; this decides below whether the
        // image or the description is shown.
        boolean haveImage = false;
        if (!TextUtils.isEmpty(course.coverId)) {
            String coverId = course.coverId;
            // the cover id may arrive wrapped in brackets
            if (coverId.startsWith("[") && coverId.endsWith("]")) {
                coverId = coverId.substring(1, coverId.length() - 1);
            }
            // Only an all-digit id builds a download URL; for example, "[123]" is stripped to
            // "123" and loads FILE_DOWNLOAD?file_id=123, while any other text falls through to the
            // question-id fallback.
            if (TextUtils.isDigitsOnly(coverId)) {
                Log.debug("MicroCourseFragment-22-setTopicImage--info="+course.title + ",coverId="+coverId);
                String imageIds = ProtocolAddressManager.FILE_DOWNLOAD +
                        "?file_id=" + coverId;
                ImageLoader.getInstance().displayImage(imageIds, holder.ivTopicImage,
                        DisplayImageOptions.createSimple());
                haveImage = true;
            }
        }
        Log.debug("MicroCourseFragment-22-setTopicImage--info="+course.title + ",coverId="+course.coverId + ",questionIds="+
            course.questionIds);

        // Used only when no cover was loaded: the first comma-separated question id becomes the
        // file_id, so "45,46" loads file 45.
        if (!haveImage && !TextUtils.isEmpty(course.questionIds)) {
            String[] imgList = course.questionIds.split(",");
            if (imgList.length > 0) {
                String imageIds = ProtocolAddressManager.FILE_DOWNLOAD +
                        "?file_id=" + imgList[0];
                ImageLoader.getInstance().displayImage(imageIds, holder.ivTopicImage,
                        DisplayImageOptions.createSimple());
                haveImage = true;
            }
        }
        // Image and description are shown one at a time; the description is visible only when no
        // image URL was set.
        holder.ivTopicImage.setVisibility(haveImage ? View.VISIBLE : View.GONE);
        holder.tvDesc.setVisibility(haveImage ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(course.description)) {
            holder.tvDesc.setText(course.description);
        } else {
            holder.tvDesc.setText("");
        }

        // The tag is rewritten on every bind, so a recycled view always carries its current
        // position for the click listener.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    /**
     * One listener instance serves every row and ignores any view whose tag is not an Integer.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = null;
            if (v.getTag() instanceof Integer) {
                position = (Integer) v.getTag();
            }

            if (position != null) {
                // Hands over the whole course list together with the tapped index.
                MediaPlayActivityForMicroCourse.launchCourse(v.getContext(), microCourses, position);
            }
        }
    };

    /**
     * Returns round(totalScore / numberOfVotes); for example, "14" over 3 votes gives 4.67, then
     * 5. With zero or negative votes it returns 0 without parsing. Otherwise a non-numeric
     * totalScore makes parseFloat throw NumberFormatException.
     */
    private int averageScore(String totalScore, int numberOfVotes) {
        int rank = 0;
        if (numberOfVotes > 0) {
            float f = Float.parseFloat(totalScore);
            Log.debug("courseInfo parseFloat==" + f);
            Log.debug("courseInfo numberOfVotes==" + numberOfVotes);
            f = f * 1.0f / numberOfVotes;
            rank = Math.round(f);
        }
        return rank;
    }



    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return microCourses == null ? 0 : microCourses.size();
    }

    /**
     * Holds one row's views; ButterKnife.bind fills the annotated fields through the matching
     * ViewBinding class, which throws if an id is missing from the layout.
     */
    public class HomePageMicroCourseHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_topic_image)
        ImageView ivTopicImage;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_rank)
        TextView tvRank;
        @BindView(R.id.tv_knowlege)
        TextView tvKnowlege;
        @BindView(R.id.item_tv_describe)
        TextView tvDesc;
        @BindView(R.id.rating_bar)
        RatingBar ratingBar;

        public HomePageMicroCourseHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
