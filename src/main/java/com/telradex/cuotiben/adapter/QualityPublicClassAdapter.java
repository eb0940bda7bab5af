/*
 * Shows a list of news entries as one vlayout section of a DelegateAdapter-driven RecyclerView,
 * laid out linearly with dividers. onCreateViewHolder and onBindViewHolder hand off to
 * createNewsHolder and onBindHeroHeader, which fill in the title, the date text and an image
 * loaded by Universal Image Loader. Each bound row carries its ListBean in the view tag. One
 * shared click listener reads that tag and either opens the bean's link in WebViewLoadUrlActivity
 * or shows a toast when the link is not a network URL.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.WebViewLoadUrlActivity;
import com.telradex.cuotiben.news.NewsListInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class QualityPublicClassAdapter extends DelegateAdapter.Adapter {

    private List<NewsListInfo.ListBean> beans;

    private SimpleDateFormat fullDateFormat;
    private SimpleDateFormat shortDateFormat;
    private SimpleDateFormat dateTimeFormat;
    private SimpleDateFormat monthDayFormat;
    /**
     * Shows a loading drawable while the image downloads and a default drawable when loading
     * fails.
     */
    private DisplayImageOptions imageOptions;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createNewsHolder, so the cast to NewsHolder holds.
        onBindHeroHeader((NewsHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNewsHolder(parent, viewType);
    }

    public QualityPublicClassAdapter(List<NewsListInfo.ListBean> beans) {
        this.beans = beans;
        fullDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
        shortDateFormat = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
        dateTimeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
        monthDayFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading)
                .showImageOnFail(R.drawable.img_default).build();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same constant, so all rows share one holder layout and can be
        // recycled into one another.
        return 68;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Adds a gap of height 2 between consecutive rows of this section.
        linearLayoutHelper.setDividerHeight(2);
        return linearLayoutHelper;
    }

    public NewsHolder createNewsHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The layout is inflated with a null parent, so the root's layout params from the XML are
        // not applied and the RecyclerView supplies its own.
        View view = LayoutInflater.from(context).inflate(R.layout.item_quality_public_class_list,null);
        return new NewsHolder(view);
    }

    public void onBindHeroHeader(NewsHolder holder, int position) {
        NewsListInfo.ListBean bean = beans.get(position);
        holder.mTvTitle.setText(bean.getTitle());
        // The text from getDate is shown exactly as it arrives; none of the date formats is
        // applied here.
        holder.mTvTime.setText(bean.getDate());
        String imageUrl = bean.getImage();
        ImageLoader.getInstance().displayImage(imageUrl, holder.mIvIcon, imageOptions);
        // Storing the bean in the tag tells the single itemClickListener which entry was tapped,
        // without keeping track of the position.
        holder.itemView.setTag(bean);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NewsListInfo.ListBean item = null;
            // The instanceof check skips views whose tag is unset or of another type, so such
            // clicks do nothing.
            if (v.getTag() instanceof NewsListInfo.ListBean) {
                item = (NewsListInfo.ListBean) v.getTag();
            }
            if (item != null) {
                // URLUtil.isNetworkUrl accepts only http and https links. Anything else, including
                // null or empty text, shows the invalid-link toast.
                if (URLUtil.isNetworkUrl(item.getLinkAddress())) {
                    // Opens the link with a fixed title string and type 2, both passed to
                    // WebViewLoadUrlActivity.startWithType.
                    WebViewLoadUrlActivity.startWithType(v.getContext(), item.getLinkAddress(),"分享",
                            2);
                }else {
                    Toast.makeText(v.getContext(), "无效的连接", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before data is supplied.
        return beans == null ? 0 : beans.size();
    }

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
}
