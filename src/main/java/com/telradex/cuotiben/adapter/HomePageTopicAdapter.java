/*
 * Feeds a vertical vlayout list with two kinds of item, chosen per position by getItemViewType. A
 * null entry in topics becomes the no-topic card, and any other CreateTopicInfo becomes a topic
 * row with a cover image, knowledge point and creation time. onCreateViewHolder and
 * onBindViewHolder branch on the same view type, so the cast in binding matches the holder created
 * for it. Tapping a topic row opens TopicViewActivityNew with the whole list and the tapped topic.
 * Taps on the card's two buttons go to a caller-set listener. setTopics only swaps the list and
 * leaves redrawing to the caller.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.TopicViewActivityNew;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomePageTopicAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CreateTopicInfo> topics;
    /**
     * Built once in the constructor with the pattern HH:mm in the default locale, so bound times
     * show only hour and minute, e.g. 09:05.
     */
    private SimpleDateFormat timeFormat;
    private View.OnClickListener noDateClickListener;
    /**
     * One instance serves every topic row and finds the clicked topic through the row's tag. It
     * ignores views whose tag is not a CreateTopicInfo, and taps while topics is null.
     */
    private View.OnClickListener topicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CreateTopicInfo topicInfo = null;
            if (view.getTag() instanceof CreateTopicInfo) {
                topicInfo = (CreateTopicInfo) view.getTag();
            }
            if (topicInfo != null && topics != null) {
                TopicViewActivityNew.launch(view.getContext(), topics, topicInfo);
            }
        }
    };

    public View.OnClickListener getNoDateClickListener() {
        return noDateClickListener;
    }

    public void setNoDateClickListener(View.OnClickListener noDateClickListener) {
        this.noDateClickListener = noDateClickListener;
    }

    public void setTopics(List<CreateTopicInfo> topics) {
        this.topics = topics;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks only for positions below getItemCount, so topics is non-null and the
        // index is in range here.
        CreateTopicInfo topicInfo = topics.get(position);
        // a null entry stands for the "no topic today" item (42), others are topics (41)
        return topicInfo == null ? 42 : 41;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    public HomePageTopicAdapter(Context context, List<CreateTopicInfo> topics) {
        this.context = context;
        this.topics = topics;
        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;

        if (viewType == 42) {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_page_topic_no_date, null);
            holder = new HomePageTopicNoDateHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_page_topic, null);
            holder = new HomePageTopicHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == 42) {
            HomePageTopicNoDateHolder noDateHolder = (HomePageTopicNoDateHolder) holder;
            // The same listener is attached to both the create and the close button, so it must
            // tell them apart from the view it receives. If no listener is set, the buttons keep
            // whatever handlers they had before.
            if (noDateClickListener != null) {
                noDateHolder.todayTopicNoDateCreate.setOnClickListener(noDateClickListener);
                noDateHolder.todayTopicNoDateClose.setOnClickListener(noDateClickListener);
            }
        } else {
            HomePageTopicHolder topicHolder = (HomePageTopicHolder) holder;

            if (topics != null && topics.size() > 0) {
                CreateTopicInfo topic = topics.get(position);
                // Only the first of the comma-separated keys picks the cover: "a1,b2" gives "a1".
                // A null or empty key string leaves topUrlKey empty, and its MD5 is still appended
                // to the cover address.
                String topUrlKey = "";
                if (!TextUtils.isEmpty(topic.mTopUrlKey)) {
                    String[] keys = topic.mTopUrlKey.split(",");
                    if (keys.length > 0) topUrlKey = keys[0];
                }

                // The cover URL is the fixed download address followed by the key's MD5.
                // ImageLoader fetches it in the background into the row's image view, using simple
                // default options.
                String topUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(topUrlKey);
                ImageLoader.getInstance().displayImage(topUrl, topicHolder.ivTopicImage, DisplayImageOptions.createSimple());

                if (!TextUtils.isEmpty(topic.mKnowledgePoint)) {
                    topicHolder.tvKnowlege.setText(topic.mKnowledgePoint);
                } else {
                    topicHolder.tvKnowlege.setText(R.string.no_knowledge);
                }

                // Only positive creation times, in milliseconds, are formatted; otherwise tvTime
                // is left unchanged.
                if (topic.mCreateTime > 0) {
                    topicHolder.tvTime.setText(timeFormat.format(new Date(topic.mCreateTime)));
                }

                // Visibility is set on every bind because the same holder may earlier have shown
                // the empty-state layout.
                topicHolder.topLayout.setVisibility(View.VISIBLE);
                topicHolder.ivTopicImage.setVisibility(View.VISIBLE);
                topicHolder.noTopicLayout.setVisibility(View.GONE);
                // This tag is what topicClickListener reads to find the topic.
                topicHolder.itemView.setTag(topic);
                topicHolder.itemView.setOnClickListener(topicClickListener);
            } else {
                topicHolder.noTopicLayout.setVisibility(View.VISIBLE);
                topicHolder.topLayout.setVisibility(View.GONE);
                topicHolder.ivTopicImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    public class HomePageTopicNoDateHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.today_topic_no_date_close)
        TextView todayTopicNoDateClose;
        @BindView(R.id.today_topic_no_date_create)
        TextView todayTopicNoDateCreate;

        public HomePageTopicNoDateHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class HomePageTopicHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_knowlege)
        TextView tvKnowlege;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_topic_image)
        ImageView ivTopicImage;
        @BindView(R.id.item_home_page_topic_top_layout)
        View topLayout;
        @BindView(R.id.no_topic_layout)
        View noTopicLayout;

        public HomePageTopicHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
