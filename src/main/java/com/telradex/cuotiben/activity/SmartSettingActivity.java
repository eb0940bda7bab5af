/*
 * Shows the topics the server matched to the current user and subject, plus a side list that
 * counts how many matched topics fall under each knowledge point. initData reads the user id and
 * subject and asks the application model for the local topics of that subject through
 * topicInfoCallback. It then requests the matched topics, whose response fills matchedTopicList
 * for the RecyclerView and knowledgeNodes for the ListView inside the slide view. Before counting,
 * local topics with no knowledge point are given the matched topic's point and saved back through
 * the application model. The back key, the toolbar arrow and taps on rows each close the open
 * right menu before doing anything else.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.TopicInfoCallback;
import com.telradex.cuotiben.common.TreeNode;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.UserInfoUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.HorizontalSlideView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

public class SmartSettingActivity extends BaseNewActivity implements View.OnClickListener {
    /**
     * Filled in by SmartSettingActivity_ViewBinding and set back to null by its unbind.
     */
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.horizontal_slide_view)
    HorizontalSlideView mSlideLayout;
    @BindView(R.id.topic_knowledge_item)
    ListView mListView;
    @BindView(R.id.fl_top_container)
    FrameLayout frameLayout;
    @BindView(R.id.ll_not_match_data_container)
    LinearLayout llNotMatchDataLayout;

    /**
     * The pupil id from UserInfoUtil, sent with the matched-topic request.
     */
    private int userId;
    private String subjectType;
    private ApplicationModel applicationModel;
    /**
     * Starts empty and is replaced only by a non-empty callback result, so
     * fillEmptyKnowledgePoints sees an empty list if the callback has not delivered yet.
     */
    private List<CreateTopicInfo> subjectTopicList = new ArrayList<>();
    /**
     * Stays null until a non-empty response arrives, and getItemCount treats null as zero rows.
     */
    private List<CreateTopicInfo> matchedTopicList;
    private ItemSelectAdapter knowledgeAdapter;
    private MatchKnowledgeAdapter matchKnowledgeAdapter;
    /**
     * Holds one node per distinct knowledge point with its matched-topic count, read live by
     * knowledgeAdapter. Entries are only ever appended.
     */
    private List<TreeNode> knowledgeNodes = new ArrayList<>();


    private TopicInfoCallback topicInfoCallback = new TopicInfoCallback() {
        @Override
        public void onQueryTopicInfoDatas(List<CreateTopicInfo> topicInfos) {
            // A null or empty result leaves the earlier list in place instead of clearing it.
            if (topicInfos == null || topicInfos.isEmpty()) {
                return;
            }
            subjectTopicList = topicInfos;
            Log.debug("-----subjectTopicList.size() = " + subjectTopicList.size());
        }
    };

    /**
     * The extra key must match the one initData reads back.
     */
    public static void start(Context context, String subjectType) {
        Intent intent = new Intent(context, SmartSettingActivity.class);
        intent.putExtra("subjectType", subjectType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_setting;
    }

    @Override
    protected void initView() {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("智能助手");
        // Follows the same rule as onBackPressed: the first press closes the open right menu, and
        // the next one leaves the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSlideLayout.isRightMenuOpen()) {
                    mSlideLayout.closeRightMenu();
                } else {
                    finish();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        userId = UserInfoUtil.getInstance().getPupilId();
        Intent intent = getIntent();
        if (intent != null) {
            subjectType = intent.getStringExtra("subjectType");
        }
        applicationModel = ClientApplication.getInstance2().getApplicationModel();
        // The result arrives later through topicInfoCallback, not as a return value, and
        // fillEmptyKnowledgePoints reads it.
        applicationModel.queryTopicsBySubject(this, subjectType, topicInfoCallback);
        knowledgeAdapter = new ItemSelectAdapter(this);
        // The list starts with zero rows because knowledgeNodes is still empty. It is refreshed
        // once counting is done.
        mListView.setAdapter(knowledgeAdapter);

        loadMatchKnowledge();
    }

    private void loadMatchKnowledge() {
        // The dialog is hidden again in both the success consumer and the error consumer.
        showLoadingDialog(true);
        // The body is parsed into topics in map, on the thread the request emits on. observeOn
        // then delivers the list and any error on the main thread, where the views are changed.
        ApiClient.getInstance().getAdaptedTopics(userId, subjectType)
                .map(new Function<ResponseBody, List<CreateTopicInfo>>() {
                    @Override
                    public List<CreateTopicInfo> apply(@NonNull ResponseBody responseBody) throws Exception {
                        return JsonUtil.parseCreateTopicList(responseBody.string());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CreateTopicInfo>>() {
                    @Override
                    public void accept(@NonNull List<CreateTopicInfo> topicList) throws Exception {
                        showLoadingDialog(false);
                        if (topicList == null || topicList.isEmpty()) {
                            // When nothing matches, the list and slide view are hidden and the
                            // empty-state layout is shown. No adapter is attached in that case.
                            frameLayout.setVisibility(View.GONE);
                            mSlideLayout.setVisibility(View.GONE);
                            llNotMatchDataLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        matchedTopicList = topicList;
                        // The adapter reads matchedTopicList directly, so the list is assigned
                        // before the adapter is created.
                        matchKnowledgeAdapter = new MatchKnowledgeAdapter(SmartSettingActivity.this);
                        recyclerView.setAdapter(matchKnowledgeAdapter);

                        // This runs on its own thread and reads matchedTopicList, which must
                        // already be set just above.
                        fillEmptyKnowledgePoints();
                        // Count the matched topics per knowledge point
                        for (int i = 0; i < matchedTopicList.size(); i++) {
                            // Example: matched points A, B, A give node A with count 2 and node B
                            // with count 1.
                            CreateTopicInfo topicInfo = matchedTopicList.get(i);
                            String adaptedKnowledgePoint = topicInfo.adaptedKnowledgePoint;
                            boolean added = false;
                            for (TreeNode node : knowledgeNodes) {
                                // Matching is exact string equality on the node text, so points
                                // spelled differently become separate nodes.
                                if (node.getText().equals(adaptedKnowledgePoint)) {
                                    node.setTopicCount(node.getTopicCount() + 1);
                                    added = true;
                                    break;
                                }
                            }
                            // A fresh node with count 1 is kept only when no existing node
                            // matched.
                            TreeNode treeNode = new TreeNode(adaptedKnowledgePoint, null);
                            treeNode.setTopicCount(1);
                            if (!added) {
                                knowledgeNodes.add(treeNode);
                            }
                        }
                        Log.debug("-----------knowledgeList = " + knowledgeNodes.size());
                        // The ListView adapter reads knowledgeNodes directly, so notifying it is
                        // enough to show the new counts.
                        knowledgeAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        showLoadingDialog(false);
                        // On failure the dialog is closed and the message is only logged. The
                        // screen keeps its initial layout.
                        Log.debug("-------getMatchKnowledgeTopic--error = " + throwable.getMessage());
                    }
                });
    }

    // Copies the matched knowledge point onto local topics that have none and saves them.
    private void fillEmptyKnowledgePoints() {
        // Observable.just captures the list reference current at this call, so later replacements
        // of subjectTopicList are not seen.
        Observable.just(subjectTopicList)
                .flatMap(new Function<List<CreateTopicInfo>, ObservableSource<CreateTopicInfo>>() {
                    @Override
                    public ObservableSource<CreateTopicInfo> apply(@NonNull List<CreateTopicInfo> topicList) throws Exception {
                        return Observable.fromIterable(topicList);
                    }
                }).filter(new Predicate<CreateTopicInfo>() {
            @Override
            public boolean test(@NonNull CreateTopicInfo topicInfo) throws Exception {
                // Only topics without a knowledge point of their own are changed.
                return TextUtils.isEmpty(topicInfo.mKnowledgePoint);
            }
        }).subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<CreateTopicInfo>() {
                    @Override
                    public void accept(@NonNull CreateTopicInfo topicInfo) throws Exception {
                        Log.debug("--------mKnowledgePoint = " + topicInfo.mKnowledgePoint);
                        for (int i = 0; i < matchedTopicList.size(); i++) {
                            CreateTopicInfo result = matchedTopicList.get(i);
                            // Topics are paired by id, and the first matched topic with that id
                            // wins.
                            if (result.id == topicInfo.id) {
                                // Both fields take the matched point. The topic is then saved
                                // through the application model with its image key and a false
                                // flag.
                                topicInfo.mKnowledgePoint = result.adaptedKnowledgePoint;
                                topicInfo.adaptedKnowledgePoint = result.adaptedKnowledgePoint;
                                applicationModel.updateTopicByUrl(SmartSettingActivity.this, topicInfo, topicInfo.mTopUrlKey,false);
                                break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.debug("--------throwable.getMessage() = " + throwable.getMessage());
                    }
                });
    }

    @Override
    @OnClick({R.id.tv_look_knowledge})
    public void onClick(View v) {
        // The binding class routes tv_look_knowledge here. Any other id falls through to default
        // and does nothing.
        switch (v.getId()) {
            case R.id.tv_look_knowledge:
                toggleKnowledgeSlide();
                break;

            default:
                break;
        }
    }


    /**
     * Opens the right-hand knowledge list when it is closed and closes it when it is open.
     */
    public void toggleKnowledgeSlide() {
        if (mSlideLayout.isRightMenuOpen()) {
            mSlideLayout.closeRightMenu();
        } else {
            mSlideLayout.openRightMenu();
        }
    }

    @Override
    public void onBackPressed() {
        if (mSlideLayout.isRightMenuOpen()) {
            mSlideLayout.closeRightMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds one row per entry of matchedTopicList, showing index, creation time, matched point
     * and up to three topic images. It is an inner class, so it reads the activity's list and
     * slide view.
     */
    public class MatchKnowledgeAdapter extends RecyclerView.Adapter<MatchKnowledgeAdapter.ViewHolder> {
        private Context context;
        private LayoutInflater inflater;
        private SimpleDateFormat dateFormat;
        private DisplayImageOptions displayOptions;
        private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();

        public MatchKnowledgeAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // Formats as month.day hour:minute, for example 03.07 14:05, in the device locale.
            this.dateFormat = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
            // Images are cached in memory and on disk, and a failed load shows topic_load_fail.
            this.displayOptions = displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnFail(R.drawable.topic_load_fail)
                    .build();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = inflater.inflate(R.layout.item_smart_setting_layout, parent, false);
            ViewHolder holder = new ViewHolder(rootView);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final CreateTopicInfo topicInfo = matchedTopicList.get(position);
            // The shown index is one-based, so position 0 is formatted with "1".
            holder.tvPosition.setText(String.format(context.getResources().getString(R.string.topic_index), String.valueOf(position + 1)));
            // mCreateTime is taken as milliseconds since the epoch.
            holder.tvCreateTime.setText(dateFormat.format(new Date(topicInfo.mCreateTime)));
            if (!TextUtils.isEmpty(topicInfo.adaptedKnowledgePoint)) {
                holder.tvKnowledge.setText(topicInfo.adaptedKnowledgePoint);
            }

            // mTopUrlKey holds one image key or several keys joined by commas. Each key is hashed
            // with toMd5 and appended to COVER_DOWNLOAD_ADDRESS to form its URL.
            if (topicInfo != null && !TextUtils.isEmpty(topicInfo.mTopUrlKey)) {
                if (topicInfo.mTopUrlKey.contains(",")) {
                    String[] idArray = topicInfo.mTopUrlKey.split(",");
                    // Two keys, as in "k1,k2", fill the first two image views and hide the third.
                    // Three keys fill all three views.
                    if (idArray.length == 2) {
                        String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(idArray[0]);
                        ImageLoader.getInstance().displayImage(url1, holder.mTopicView, displayOptions, imageLoadingListener);
                        holder.mTopicView.setVisibility(View.VISIBLE);

                        String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(idArray[1]);
                        ImageLoader.getInstance().displayImage(url2, holder.mTopicView1, displayOptions, imageLoadingListener);
                        holder.mTopicView1.setVisibility(View.VISIBLE);

                        holder.mTopicView2.setVisibility(View.GONE);
                    } else if (idArray.length == 3) {
                        String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(idArray[0]);
                        ImageLoader.getInstance().displayImage(url1, holder.mTopicView, displayOptions, imageLoadingListener);
                        holder.mTopicView.setVisibility(View.VISIBLE);

                        String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(idArray[1]);
                        ImageLoader.getInstance().displayImage(url2, holder.mTopicView1, displayOptions, imageLoadingListener);
                        holder.mTopicView1.setVisibility(View.VISIBLE);

                        String url3 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(idArray[2]);
                        ImageLoader.getInstance().displayImage(url3, holder.mTopicView2, displayOptions, imageLoadingListener);
                        holder.mTopicView2.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A key with no comma is a single image, so only the first view is shown.
                    String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(topicInfo.mTopUrlKey);
                    Log.debug("SubjectFrag-------url=" + url + ",info.mTopUrlKey=" + topicInfo.mTopUrlKey);
                    ImageLoader.getInstance().displayImage(url, holder.mTopicView, displayOptions, imageLoadingListener);
                    holder.mTopicView.setVisibility(View.VISIBLE);
                    holder.mTopicView1.setVisibility(View.GONE);
                    holder.mTopicView2.setVisibility(View.GONE);
                }
            }
            // A new listener is set on every bind so that it captures this row's topic.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the right menu is open, a tap only closes it.
                    if (mSlideLayout.isRightMenuOpen()) {
                        mSlideLayout.closeRightMenu();
                    } else {
                        Intent intent = new Intent(SmartSettingActivity.this, TopicViewActivityNew.class);
                        intent.putExtra("subjectInfo", buildSubjectInfo(topicInfo.mSubjectType));
                        intent.putExtra("topicInfo", topicInfo);
                        intent.putExtra("isFromTiMiaoSha", true);
                        // The whole matched list is passed along with the tapped topic. The cast
                        // to Serializable succeeds only if the list's runtime class implements it.
                        intent.putExtra("topics", (Serializable) matchedTopicList);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return matchedTopicList == null ? 0 : matchedTopicList.size();
        }


        /**
         * Holds the row views. ButterKnife.bind fills the annotated fields, and rootView receives
         * the row click.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            @BindView(R.id.tv_position)
            TextView tvPosition;
            @BindView(R.id.tv_create_time)
            TextView tvCreateTime;
            @BindView(R.id.tv_knowledge)
            TextView tvKnowledge;
            @BindView(R.id.iv_topic_image)
            ImageView mTopicView;
            @BindView(R.id.iv_topic_image1)
            ImageView mTopicView1;
            @BindView(R.id.iv_topic_image2)
            ImageView mTopicView2;

            public ViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                ButterKnife.bind(this, itemView);
            }
        }
    }


    /**
     * Resizes each loaded image view to the screen width minus 40 dp, with a height that keeps the
     * bitmap's aspect ratio.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (imageView != null) {
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    // Example: a 1080 px screen at density 3 gives a width of 1080 - 120 = 960 px.
                    layoutParams.width = ClientApplication.getScreenWidth() - (int) (40 * Utility.density);
                    // Float division keeps the ratio. A 480x240 bitmap at width 960 gets height
                    // 960 / 480 * 240 = 480.
                    layoutParams.height = (int) ((float) layoutParams.width / loadedImage.getWidth() * loadedImage.getHeight());
                    imageView.setLayoutParams(layoutParams);
                }
            }
        }
    }


    /**
     * Feeds the knowledge-point ListView straight from knowledgeNodes, one row per node.
     */
    private class ItemSelectAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        public ItemSelectAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return knowledgeNodes == null ? 0 : knowledgeNodes.size();
        }

        @Override
        public Object getItem(int position) {
            return knowledgeNodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, because the rows have no stable ids of their own.
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            KnowledgeViewHolder holder;
            final TreeNode knowledgeNode = knowledgeNodes.get(position);
            // A row is inflated only when there is none to reuse. Reused rows carry their
            // KnowledgeViewHolder in the tag.
            if (contentView == null) {
                holder = new KnowledgeViewHolder();
                contentView = inflater.inflate(R.layout.item_select, parent, false);
                holder.nameView = (TextView) contentView.findViewById(R.id.item_name);
                contentView.setTag(holder);
            } else {
                holder = (KnowledgeViewHolder) contentView.getTag();
            }
            if (knowledgeNode != null) {
                // The label is the point name followed by its count, for example A(共2题).
                holder.nameView.setText(knowledgeNode.getText() + "(共" + knowledgeNode.getTopicCount() + "题)");
            }
            return contentView;
        }
    }

    /**
     * Keeps the name view of a row so that reused rows skip findViewById.
     */
    class KnowledgeViewHolder {
        TextView nameView;
    }

    /**
     * Builds the SubjectInfo passed to TopicViewActivityNew, with the name taken from
     * Utility.getSubjectName for the given type.
     */
    private SubjectInfo buildSubjectInfo(String subjectType) {
        SubjectInfo subjectInfo = new SubjectInfo();
        subjectInfo.subjectType = subjectType;
        subjectInfo.subjectName = Utility.getSubjectName(subjectType);
        return subjectInfo;
    }
}
