/*
 * Supplies the course rows of a vlayout DelegateAdapter page as one linear section, each row
 * showing a cover, the course name and its price. Covers load through Glide from an address built
 * by ProtocolAddressManager. Every row's view carries its SmallCourse as a tag and shares one
 * click listener set by the owner, so a listener can get the tapped course from the clicked view's
 * tag.
 */
package com.telradex.cuotiben.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.log.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class SmallClassRecommendAdapter extends DelegateAdapter.Adapter {

    private DisplayImageOptions imageOptions;
    private List<SmallCourse> courses;
    /**
     * Shared by all rows and attached when a row is bound, so rows bound before a new listener is
     * set keep the old one until they are rebound.
     */
    private View.OnClickListener itemClickListener;

    public View.OnClickListener getOnItemClickListener() {
        return itemClickListener;
    }
    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        itemClickListener = onClickListener;
    }
    /**
     * Views of one course row, filled by ButterKnife in the constructor.
     */
    public class NewsHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView mIvIcon;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_time)
        TextView mTvTime;

        public NewsHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public SmallClassRecommendAdapter(List<SmallCourse> courses) {
        this.courses = courses;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.small_class_placeholder)
                .showImageOnLoading(R.drawable.image_loading)
                .showImageOnFail(R.drawable.small_class_placeholder)
                .build();
    }

    /**
     * Every position reports the same type, so all rows are created by createNewsHolder and any
     * holder of that type can be rebound here.
     */
    @Override
    public int getItemViewType(int position) {
        return 0x00037;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A single linear column with the divider height set to 2 between rows.
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setDividerHeight(2);
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNewsHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNewsHolder((NewsHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    public NewsHolder createNewsHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new NewsHolder(layoutInflater.inflate(R.layout.item_small_class_recommend, parent, false));
    }

    public void bindNewsHolder(NewsHolder holder, int position) {
        SmallCourse smallCourse = courses.get(position);
        holder.mTvTitle.setText(smallCourse.getClassName());
        // The price field is appended as it is after the currency sign; unlike the order adapter,
        // no division by 100 happens here.
        holder.mTvTime.setText("￥"+smallCourse.price);
        String url = ProtocolAddressManager.getSmallClassCoverUrl(smallCourse);
        Log.d("onBindViewHolder--image="+url+"    getClassName="+smallCourse.getClassName());
        // Glide loads the cover into the icon and shows the placeholder drawable until it arrives.
        Glide.with(holder.itemView.getContext())
                .load(url)
                .placeholder(R.drawable.small_class_placeholder)
                .into(holder.mIvIcon);

        // The tag lets the shared listener find this row's course.
        holder.itemView.setTag(smallCourse);
        holder.itemView.setOnClickListener(itemClickListener);
    }

}
