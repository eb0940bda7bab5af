/*
 * Shows a class's micro-courses as a paged list with pull-to-refresh and load-more, and opens the
 * player for a tapped course. The class id arrives through fragment arguments. Each request sends
 * it with the page counter to ApiClient.getRankings, parses the response body into MicroCourseInfo
 * objects and, on the main thread, appends them to micList, which the inner adapter reads for its
 * count and rows. A refresh resets the counter to 1 so the next result replaces the list, while a
 * load keeps the counter so the next page is appended. Pending requests are cancelled in onDestroy
 * before the bound views are released.
 */
package com.telradex.cuotiben.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.LinearDividerItemDecoration;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

public class ClassMicFragment extends BaseFragment implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeLayout;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.empty_view_layout)
    View emptyData;
    /**
     * Shared with the adapter: getItemCount and onBindViewHolder read this list, and a tap passes
     * the whole list to the player.
     */
    private List<MicroCourseInfo> micList = new ArrayList<>();
    /**
     * Holds every in-flight request so onDestroy can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    Unbinder unbinder;

    /**
     * Read from the arguments in initData. It is -1 when the argument is absent, and then no
     * class_id extra is sent to the player.
     */
    private int classId;
    /**
     * The next page to request. It advances only when a page returns at least one course, so an
     * empty or failed page is requested again on the next load.
     */
    private int page = 1;

    public ClassMicListAdapter adapter;

    /**
     * Stores the id in the arguments Bundle rather than a field, because Android keeps the
     * arguments when it recreates the fragment.
     */
    public static ClassMicFragment newInstance(int classId) {
        Bundle args = new Bundle();
        args.putInt("classId", classId);
        ClassMicFragment fragment = new ClassMicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_class_mic, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because loadMicList and its callbacks use the adapter and
        // refresh layout it creates.
        initView();
        initData();
    }

    private void initView() {
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, R.color.app_color, android.R.color.holo_orange_light);
        // BOTH enables the two gestures registered below: pulling down calls onRefresh and pulling
        // up calls onLoad.
        swipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        swipeLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
        swipeLayout.setOnLoadListener((SwipeRefreshLayout.OnLoadListener) this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        LinearDividerItemDecoration dividerItemDecoration = new LinearDividerItemDecoration(activity, R.drawable.item_divider_hw_report, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter = new ClassMicFragment.ClassMicListAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        classId = getArguments().getInt("classId", -1);
        loadMicList();
    }


    private void loadMicList() {
        // Matched by showLoading(false) in finishRefresh, which both the success path and the
        // error path call.
        showLoading(true);
        disposables.add(ApiClient.getInstance().getRankings(classId, page)
                .map(new Function<ResponseBody, List<MicroCourseInfo>>() {
                    @Override
                    public List<MicroCourseInfo> apply(@NonNull ResponseBody responseBody) throws Exception {
                        // Parsing happens inside map, before observeOn, so only the parsed list is
                        // handed to the main thread. A parse exception goes to the error consumer.
                        return JsonUtil.parseMicroCourseList(responseBody.string());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MicroCourseInfo>>() {
                    @Override
                    public void accept(@NonNull List<MicroCourseInfo> microCourseInfoList) throws Exception {
                        finishRefresh();
                        // On the first page any old rows are cleared before appending, so a
                        // refresh replaces the rows instead of adding to them. If the fresh result
                        // is empty, the list simply stays cleared.
                        if (page == 1 && !micList.isEmpty()) {
                            micList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (microCourseInfoList != null && !microCourseInfoList.isEmpty()) {
                            page++;
                            micList.addAll(microCourseInfoList);
                            // The start index is the list size after appending minus the new
                            // count. With 10 rows and 5 new ones, the size becomes 15 and rows 10
                            // to 14 are reported as inserted.
                            adapter.notifyItemRangeInserted(micList.size() - microCourseInfoList.size(), microCourseInfoList.size());
                        }
                        updateEmptyView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        finishRefresh();
                        // A failure swaps in the empty view only when nothing is shown yet. A
                        // failed refresh or load over existing rows leaves them in place, and page
                        // is unchanged, so the same page is requested next time.
                        if (page == 1 && micList.isEmpty()) {
                            swipeLayout.setVisibility(View.GONE);
                            emptyData.setVisibility(View.VISIBLE);
                        }
                        Log.print("-----getClassMicList error = " + throwable.getMessage());
                    }
                }));
    }

    private void updateEmptyView() {
        // page is still 1 only while no request since the last refresh has returned courses.
        // Combined with an empty list, this means the first page found nothing.
        if (page == 1 && micList.isEmpty()) {
            swipeLayout.setVisibility(View.GONE);
            emptyData.setVisibility(View.VISIBLE);
        } else if (emptyData.getVisibility() != View.GONE) {
            swipeLayout.setVisibility(View.VISIBLE);
            emptyData.setVisibility(View.GONE);
        }
    }

    /**
     * Stops whichever indicator the request started: the loading view, the refresh spinner or the
     * load indicator. Each swipe flag is reset only when it is set.
     */
    private void finishRefresh() {
        showLoading(false);
        if (swipeLayout.isLoading()) {
            swipeLayout.setLoading(false);
        }
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the success callback clear micList before adding the new first
        // page.
        page = 1;
        swipeLayout.setRefreshing(true);
        loadMicList();
    }

    @Override
    public void onLoad() {
        // page is left as it is, so the request fetches the page after the last one that returned
        // courses.
        swipeLayout.setLoading(true);
        loadMicList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling first means no queued callback can run against the view fields after unbind
        // has nulled them.
        disposables.clear();
        unbinder.unbind();
    }


    /**
     * A non-static inner class, so it reads the fragment's micList, classId and activity directly
     * and holds no list of its own.
     */
    public class ClassMicListAdapter extends RecyclerView.Adapter<ClassMicListAdapter.ViewHolder> {
        private LayoutInflater inflater;
        private SimpleDateFormat dateFormat;

        private DisplayImageOptions displayOptions;
        /**
         * Resizes each cover view to the loaded image's proportions once loading completes.
         */
        private ImageLoadingListener imageLoadingListener = new ClassMicFragment.AnimateFirstDisplayListener();


        public ClassMicListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Formats createTime, taken as milliseconds since the epoch, as year-month-day and
            // 24-hour time. Locale.CHINA fixes the formatting regardless of the device locale.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            // Covers are cached in memory and on disk, so scrolling back to a row reuses the image
            // instead of downloading it again.
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }

        @Override
        public int getItemCount() {
            return micList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_class_micro_course_list, parent, false);
            return new ViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final MicroCourseInfo info = micList.get(position);

            holder.mTvCreateName.setText(info.username);
            holder.tvSubjectAndKnowledge.setText(buildSubjectText(info));
            loadCoverImage(info, holder);

            // A score of 0 or below hides the rating bar and shows the no-score text; this
            // includes the 0 returned when there are no votes. Otherwise the average is set on the
            // bar.
            if (calculateScore(info.totalScore, info.numberOfVotes) <= 0) {
                holder.mLlRatingBarLayout.setVisibility(View.GONE);
                holder.mTvNoScore.setVisibility(View.VISIBLE);
            } else {
                holder.mLlRatingBarLayout.setVisibility(View.VISIBLE);
                holder.mTvNoScore.setVisibility(View.GONE);
                holder.mScoreBar.setRating(calculateScore(info.totalScore, info.numberOfVotes));
            }
            holder.tvMicroCourseName.setText(info.title);
            // A createTime of 0 or less leaves the time text as it was from the holder's previous
            // binding.
            if (info.createTime > 0) {
                String createTime = dateFormat.format(new Date(info.createTime));
                holder.tvCreateTime.setText(createTime);
            }

            // info and position are captured when the row is bound, so a tap reports the position
            // from the row's latest binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MediaPlayActivityForMicroCourse.class);
                    intent.putExtra("course_id", info.courseId);
                    intent.putExtra("headUrlId", info.headUrlId);
                    // The player receives the whole loaded list, its size and the tapped index,
                    // plus the share-layout hide flag set to true.
                    intent.putExtra("micNumber", micList.size());
                    intent.putExtra("micro_infos", (Serializable) micList);
                    intent.putExtra("curPosition", position);
                    intent.putExtra("key_is_hide_bottom_share_layout", true);
                    // Only a positive id is sent, so the default -1 from initData adds no class_id
                    // extra.
                    if (classId > 0) {
                        intent.putExtra("class_id", classId);
                    }
                    startActivity(intent);
                }
            });
        }

        /**
         * Joins the subject name and each comma-separated knowledge point with " / ". For example,
         * subject "Math" with knowledgePoint "ratio,area" gives "Math / ratio / area". A null or
         * empty knowledgePoint leaves the subject alone, and a null subjectName is appended as the
         * text "null".
         */
        public CharSequence buildSubjectText(MicroCourseInfo info) {
            StringBuilder sb = new StringBuilder();
            sb.append(info.subjectName);
            if (!TextUtils.isEmpty(info.knowledgePoint)) {
                String[] knowledgePoints = info.knowledgePoint.split(",");
                for (String keyPoint : knowledgePoints) {
                    sb.append(" / ").append(keyPoint);
                }
            }
            return sb.toString();
        }

        /**
         * Average rating: totalScore is parsed as a float and divided by the vote count, so "45"
         * with 10 votes gives 4.5. Zero votes returns 0 without parsing, and a non-numeric
         * totalScore throws NumberFormatException.
         */
        private float calculateScore(String totalScore, int numberOfVotes) {
            if (numberOfVotes == 0) {
                return 0;
            } else {
                return Float.valueOf(totalScore) * 1f / numberOfVotes;
            }
        }

        /**
         * Chooses one of three layouts for the row's cover area: a single image from coverId, up
         * to three images from questionIds, or the description text when neither gives an image.
         */
        private void loadCoverImage(final MicroCourseInfo info, ViewHolder holder) {
            if (!TextUtils.isEmpty(info.coverId)) {
                String coverId = info.coverId;
                // A coverId wrapped in square brackets is unwrapped first, so "[123]" is treated
                // as "123".
                if (coverId.startsWith("[") && coverId.endsWith("]")) {
                    coverId = coverId.substring(1, coverId.length() - 1);
                }

                // Only an all-digit id is used; for the example above the URL becomes
                // FILE_DOWNLOAD followed by "?file_id=123". The other two image views and the
                // description are then hidden, and questionIds is not consulted.
                if (TextUtils.isDigitsOnly(coverId)) {
                    String picUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + coverId;
                    ImageLoader.getInstance().displayImage(picUrl, holder.ivVideoImage, this.displayOptions, this.imageLoadingListener);
                    holder.ivVideoImage.setVisibility(View.VISIBLE);
                    holder.ivVideoImage1.setVisibility(View.GONE);
                    holder.ivVideoImage2.setVisibility(View.GONE);
                    holder.tvVideoDescribe.setVisibility(View.GONE);
                    return;
                }
            }

            // Fallback cover: one image view per comma-separated question id, for the first 3 ids.
            if (!TextUtils.isEmpty(info.questionIds)) {
                String[] questionIds = info.questionIds.split(",");
                // Each branch sets visibility on the image views it uses, because a recycled
                // holder may still show images from an earlier row.
                if (questionIds.length == 1) {
                    String picUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + questionIds[0];
                    ImageLoader.getInstance().displayImage(picUrl, holder.ivVideoImage, this.displayOptions, this.imageLoadingListener);
                    holder.ivVideoImage.setVisibility(View.VISIBLE);
                    holder.ivVideoImage1.setVisibility(View.GONE);
                    holder.ivVideoImage2.setVisibility(View.GONE);
                } else if (questionIds.length == 2) {
                    String picUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + questionIds[0];
                    ImageLoader.getInstance().displayImage(picUrl, holder.ivVideoImage, this.displayOptions, this.imageLoadingListener);
                    holder.ivVideoImage.setVisibility(View.VISIBLE);

                    picUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + questionIds[1];
                    ImageLoader.getInstance().displayImage(picUrl, holder.ivVideoImage1, this.displayOptions, this.imageLoadingListener);
                    holder.ivVideoImage1.setVisibility(View.VISIBLE);
                    holder.ivVideoImage2.setVisibility(View.GONE);

                } else if (questionIds.length >= 3) {
                    String picUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + questionIds[0];
                    ImageLoader.getInstance().displayImage(picUrl, holder.ivVideoImage, this.displayOptions, this.imageLoadingListener);
                    holder.ivVideoImage.setVisibility(View.VISIBLE);

                    picUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + questionIds[1];
                    ImageLoader.getInstance().displayImage(picUrl, holder.ivVideoImage1, this.displayOptions, this.imageLoadingListener);
                    holder.ivVideoImage1.setVisibility(View.VISIBLE);

                    picUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + questionIds[2];
                    ImageLoader.getInstance().displayImage(picUrl, holder.ivVideoImage2, this.displayOptions, this.imageLoadingListener);
                    holder.ivVideoImage2.setVisibility(View.VISIBLE);
                }
                // Question images take the place of the description text.
                holder.tvVideoDescribe.setVisibility(View.GONE);
            } else {
                // No usable cover id or question ids: the description text is shown alone, with
                // all three image views hidden.
                holder.tvVideoDescribe.setText(info.description);
                holder.tvVideoDescribe.setVisibility(View.VISIBLE);
                holder.ivVideoImage.setVisibility(View.GONE);
                holder.ivVideoImage1.setVisibility(View.GONE);
                holder.ivVideoImage2.setVisibility(View.GONE);
            }
        }


        /**
         * The constructor's ButterKnife.bind call fills the annotated fields from the row view
         * through the matching ViewHolder_ViewBinding class.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * The same object as the itemView of RecyclerView.ViewHolder, assigned in the
             * constructor.
             */
            View itemView;

            @BindView(R.id.subject_name_and_knowledge)
            TextView tvSubjectAndKnowledge;

            @BindView(R.id.video_title)
            TextView tvMicroCourseName;

            @BindView(R.id.create_time)
            TextView tvCreateTime;

            @BindView(R.id.teacher_name)
            TextView mTvCreateName;

            @BindView(R.id.item_tv_describe)
            TextView tvVideoDescribe;

            @BindView(R.id.iv_video_image)
            ImageView ivVideoImage;

            @BindView(R.id.iv_video_image1)
            ImageView ivVideoImage1;

            @BindView(R.id.iv_video_image2)
            ImageView ivVideoImage2;

            @BindView(R.id.item_score_bar)
            RatingBar mScoreBar;

            @BindView(R.id.tv_show_no_score)
            TextView mTvNoScore;

            @BindView(R.id.ll_ratingbar_layout)
            LinearLayout mLlRatingBarLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                ButterKnife.bind(this, itemView);
            }

        }
    }


    /**
     * Adjusts an image view's size once its image finishes loading and makes no other change to
     * the view.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Nothing is resized when loading produced no bitmap.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (imageView != null) {
                    // Fit the image to the screen width minus a 38dp margin, keeping its aspect ratio
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // Example: a 1080-pixel-wide screen at density 3 gives a width of 1080 - 114 =
                    // 966. A 640x360 image then gets a height of 966 / 640 * 360 = 543.375,
                    // truncated to 543.
                    params.width = ClientApplication.getScreenWidth() - (int) (38.0F * Utility.density);
                    params.height = (int) ((float) params.width / loadedImage.getWidth() * loadedImage.getHeight());
                    imageView.setLayoutParams(params);
                }
            }
        }
    }


}
