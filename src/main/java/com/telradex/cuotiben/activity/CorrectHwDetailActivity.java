/*
 * Shows one homework's topics for correction review: a horizontal RecyclerView strip of numbered
 * state badges, and a ViewPager with one page for each topic. Both are driven by the correctInfos
 * list that start passes in through Intent extras. Page views are built off the main thread
 * through CorrectHwViewAdapter. The pager adapter then fills each page with its topic, answer and
 * correcting images when that page is instantiated. The last and next buttons, strip taps and
 * results from CheckAnswerActivity all move the pager, and each keeps the strip selection, the
 * shared selectedPosition field and the lastPageReached flag in step.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.CorrectHwViewAdapter;
import com.telradex.cuotiben.common.HomeworkCorrectInfo;
import com.telradex.cuotiben.common.HomeworkData;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CorrectStateView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 订正作业详情
 */

public class CorrectHwDetailActivity extends BaseNewActivity implements View.OnClickListener{
    /**
     * Request codes handed to CheckAnswerActivity; onActivityResult treats both codes the same
     * way.
     */
    private final static int REQUEST_SELECT_TOPIC = 1;
    private final static int REQUEST_CHECK_ANSWER = 2;

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.btn_last_topic)
    Button btnLastTopic;
    @BindView(R.id.btn_next_topic)
    Button btnNextTopic;

    /**
     * Adapter for the numbered strip; it reads the same correctInfos list object that the activity
     * holds.
     */
    private CorrectTopicAdapter topicAdapter;

    private HwPagerAdapter pagerAdapter;
    /**
     * Prebuilt page views, index-aligned with correctInfos (page i shows topic i). The field stays
     * null until loadPageViews delivers on the main thread, and the navigation methods read its
     * size.
     */
    private List<View> pageViews;

    /**
     * One shared listener for every image load; it stretches each loaded image to nearly the full
     * screen width.
     */
    private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions imageOptions;

    private HomeworkData homeworkData;
    /**
     * Topic list read from the "hwTopicList" extra. Every positional index in this class (pager
     * item, strip row, answer status) refers to an entry of this list.
     */
    private ArrayList<HomeworkCorrectInfo> correctInfos;
    /**
     * True while the pager is on the final topic. In that state the next button opens
     * CheckAnswerActivity instead of advancing, and its label reads 完成.
     */
    private boolean lastPageReached;

    private CorrectHwViewAdapter hwViewAdapter;

    /**
     * Index of the highlighted strip row. CorrectTopicAdapter has a field with the same name and
     * copies its value here in setSelectedPosition.
     */
    private int selectedPosition = 0;

    /**
     * The extra keys written here must match the ones initData reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, HomeworkData homeworkData, ArrayList<HomeworkCorrectInfo> topics) {
        Intent intent = new Intent(context, CorrectHwDetailActivity.class);
        intent.putExtra("hwTopicList", topics);
        intent.putExtra("homeworkData", homeworkData);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_correct_hw_detail;
    }

    @Override
    protected void initView() {
        tvTitle.setText("作业详情");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The strip scrolls horizontally, one badge per topic.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {

        // Options used by every displayImage call in this class: placeholder drawables for loading
        // and failure, plus memory and disk caching.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.topic_loading)
                .showImageOnFail(R.drawable.topic_load_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Both lists are read under the same keys that start wrote.
        Intent intent = getIntent();
        if (intent != null) {
            homeworkData = (HomeworkData) intent.getSerializableExtra("homeworkData");
            correctInfos = (ArrayList<HomeworkCorrectInfo>) intent.getSerializableExtra("hwTopicList");
        }
        topicAdapter = new CorrectTopicAdapter(this, correctInfos);
        recyclerView.setAdapter(topicAdapter);

        // hwViewAdapter must exist before loadPageViews runs, because the background mapping step
        // calls its getView.
        hwViewAdapter = new CorrectHwViewAdapter(this);
        hwViewAdapter.setOnAnswerClickListener(answerClickListener);
        loadPageViews();

        // A single topic has no next page, so the screen starts in the finished state with the 完成
        // label.
        if (correctInfos.size() == 1) {
            btnNextTopic.setText("完成");
            lastPageReached = true;
        }
    }

    //创建ViewPager中的视图
    private void loadPageViews() {
        // fromArray with one list emits that list once. map runs on a new thread and builds one
        // view per topic, then the result is delivered on the main thread. The loading dialog is
        // hidden on both the error path and the completion path.
        Observable.fromArray(correctInfos)
                .subscribeOn(Schedulers.newThread())
                .map(new Function<List<HomeworkCorrectInfo>, List<View>>() {
                    @Override
                    public List<View> apply(@NonNull List<HomeworkCorrectInfo> homeworkCorrectInfos) throws Exception {
                        // Views are requested by index from 0 to size-1, which gives the
                        // one-to-one page-to-topic mapping that instantiateItem relies on.
                        List<View> views = new ArrayList<>(homeworkCorrectInfos.size());
                        for (int i = 0, len = homeworkCorrectInfos.size(); i < len; i++) {
                            views.add(hwViewAdapter.getView(i));
                        }

                        return views;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<View>>() {
                    @Override
                    public void accept(@NonNull List<View> views) throws Exception {
                        pageViews = views;
                        // The pager adapter is created only once pageViews is set, because
                        // instantiateItem reads from it.
                        pagerAdapter = new HwPagerAdapter();
                        viewPager.setAdapter(pagerAdapter);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        showLoadingDialog(false);
                        Log.debug("-----------error = " + throwable.getMessage());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        showLoadingDialog(false);
                    }
                });
    }

    //预览原始题目大图
    private void previewTopicImage(int current, int childIndex) {
        // The topic url field holds up to three comma-separated entries, and childIndex picks one
        // of them. For example, "a,b" with childIndex 1 opens "b". An empty entry opens nothing.
        // The raw entry is passed along, not the download address that loadTopicImages builds.
        HomeworkCorrectInfo hwCorrectInfo = correctInfos.get(current);
        String imageUrl = hwCorrectInfo.getTopicInfo().getTopicUrl();
        String[] urlArray = imageUrl.split(",");
        if (!TextUtils.isEmpty(urlArray[childIndex])) {
            Intent intent = new Intent(this, LargeImagePreviewActivity.class);
            intent.putExtra("image_url", urlArray[childIndex]);
            startActivity(intent);
        }
    }

    //预览题目答案大图
    private void previewAnswerImage(int current, int childIndex) {
        HomeworkCorrectInfo hwCorrectInfo = correctInfos.get(current);
        String imageUrl = hwCorrectInfo.getAnswerUrl();
        String[] urlArray = imageUrl.split(",");
        if (!TextUtils.isEmpty(urlArray[childIndex])) {
            Intent intent = new Intent(this, LargeImagePreviewActivity.class);
            intent.putExtra("image_url", urlArray[childIndex]);
            // Answer and correcting previews add the fromCuoTiBao flag; the topic preview does
            // not.
            intent.putExtra("fromCuoTiBao", true);
            startActivity(intent);
        }
    }

    //预览订正的答案和解析图片
    private void previewCorrectingImage(int current, int childIndex) {
        HomeworkCorrectInfo hwCorrectInfo = correctInfos.get(current);
        // Same comma-split lookup as the other previews, applied to the teacher's correcting url
        // field.
        String imageUrl = hwCorrectInfo.getCorrectingUrlForTeacher();
        String[] urlArray = imageUrl.split(",");
        if (!TextUtils.isEmpty(urlArray[childIndex])) {
            Intent intent = new Intent(this, LargeImagePreviewActivity.class);
            intent.putExtra("image_url", urlArray[childIndex]);
            intent.putExtra("fromCuoTiBao", true);
            startActivity(intent);
        }
    }

    private CorrectHwViewAdapter.OnAnswerClickListener answerClickListener = new CorrectHwViewAdapter.OnAnswerClickListener() {
        @Override
        public void onAnswerClick(View view) {
            // The pager's current item tells which topic the tapped image belongs to. The view id
            // picks slot 0, 1 or 2 within that topic's topic, answer or correcting images.
            int current = viewPager.getCurrentItem();
            switch (view.getId()) {
                case R.id.image_view://    题目
                    previewTopicImage(current, 0);
                    break;
                case R.id.image_view_1://    题目
                    previewTopicImage(current, 1);
                    break;
                case R.id.image_view_2://    题目
                    previewTopicImage(current, 2);
                    break;

                case R.id.iv_topic_answer://    答案
                    previewAnswerImage(current, 0);
                    break;
                case R.id.iv_topic_answer_1://    答案
                    previewAnswerImage(current, 1);
                    break;
                case R.id.iv_topic_answer_2://    答案
                    previewAnswerImage(current, 2);
                    break;
                case R.id.iv_answer_and_analysis:
                    previewCorrectingImage(current, 0);
                    break;
                case R.id.iv_answer_and_analysis_1:
                    previewCorrectingImage(current, 1);
                    break;
                case R.id.iv_answer_and_analysis_2:
                    previewCorrectingImage(current, 2);
                    break;
            }
        }
    };

    /**
     * Serves the prebuilt pageViews instead of inflating. Each page object is the view itself, so
     * isViewFromObject checks identity.
     */
    private class HwPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return correctInfos == null ? 0 : correctInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            // Data is bound each time a page is instantiated, so a page the pager drops and
            // recreates has its images requested again.
            View pageView = pageViews.get(i);
            CorrectHwViewAdapter.ViewHolder holder = (CorrectHwViewAdapter.ViewHolder) pageView.getTag();
            HomeworkCorrectInfo correctInfo = correctInfos.get(i);
            //给控件设置数据
            loadTopicImages(correctInfo, holder);
            showAnswer(correctInfo, holder);
            loadCorrectingImages(correctInfo, holder);
            viewGroup.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removal is skipped for a position outside pageViews.
            if (position < pageViews.size()) {
                container.removeView(pageViews.get(position));
            }
        }
    }

    /**
     * The strip item's root view is itself a CorrectStateView, so it is cast directly.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        CorrectStateView stateView;

        public ViewHolder(View itemView) {
            super(itemView);
            stateView = (CorrectStateView) itemView;
        }
    }

    private class CorrectTopicAdapter extends RecyclerView.Adapter<ViewHolder> {
        private LayoutInflater inflater;
        private List<HomeworkCorrectInfo> infos;
        /**
         * Highlight index local to the adapter. bindItem compares each row position against it.
         */
        private int selectedPosition = 0;

        public CorrectTopicAdapter(Context context, List<HomeworkCorrectInfo> infos) {
            inflater = LayoutInflater.from(context);
            this.infos = infos;
        }

        /**
         * Stores the new index. Only when it differs from the activity's index does it rebind both
         * the old row and the new row, so a single row shows as checked, and then it records the
         * new index in the activity. For example, a move from 2 to 4 rebinds rows 2 and 4. Setting
         * the same index does nothing.
         */
        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            if (this.selectedPosition != CorrectHwDetailActivity.this.selectedPosition) {
                notifyItemChanged(CorrectHwDetailActivity.this.selectedPosition);
                notifyItemChanged(this.selectedPosition);
                CorrectHwDetailActivity.this.selectedPosition = this.selectedPosition;
            }
        }

        @Override
        public int getItemCount() {
            return infos == null ? 0 : infos.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            bindItem(holder, position);
        }

        public ViewHolder inflateItem(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_correct_topic_layout, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        public void bindItem(ViewHolder holder, final int position) {
            HomeworkCorrectInfo hwCorrectInfo = infos.get(position);
            // The label is one-based: position 0 shows "1".
            holder.stateView.setLabel(String.valueOf(position + 1), false);
            Log.debug("-------------hwCorrectInfo.getAnswerStatus() = " + hwCorrectInfo.getAnswerStatus());
            // Answer statuses 0, 1, 2 and 3 map to view states 3, 2, 1 and 0. Only status 3 passes
            // false for the two flags. Any other status leaves the state the recycled view last
            // had.
            switch (hwCorrectInfo.getAnswerStatus()) {
                case 0:
                    holder.stateView.setState(3, true, true);
                    break;
                case 1:
                    holder.stateView.setState(2, true, true);
                    break;
                case 2:
                    holder.stateView.setState(1, true, true);
                    break;
                case 3:
                    holder.stateView.setState(0, false, false);
                    break;
            }
            if (position == selectedPosition) {
                holder.stateView.setChecked(true, true);
            } else {
                holder.stateView.setChecked(false, true);
            }
            // The listener captures the position the row had when it was bound.
            holder.stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTopic(position);
                }
            });
        }
    }

    /**
     * Resizes the ImageView to fit the screen width while keeping the bitmap's aspect ratio.
     * Nothing changes when the bitmap is null.
     */
    private static class AnimateFirstDisplayListener
            extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (imageView != null) {
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    // Worked example: screen width 1080 and density 3 give 1080 - 120 = 960 as the
                    // width. A 480x600 bitmap then gets a height of 960 / 480 * 600 = 1200.
                    layoutParams.width = ClientApplication.getScreenWidth() - (int) (40 * Utility.density);
                    layoutParams.height = (int) ((float) layoutParams.width / loadedImage.getWidth() * loadedImage.getHeight());
                    imageView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Bound both through the annotation and the listeners in CorrectHwDetailActivity_ViewBinding.
     * Handles the last, next and select buttons.
     */
    @Override
    @OnClick({R.id.btn_last_topic, R.id.btn_next_topic, R.id.btn_select_topic})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_last_topic: {
                // Stepping back from the final topic clears the flag and restores the 下一题 label.
                if (lastPageReached) {
                    lastPageReached = lastPageReached ? false : true;
                    btnNextTopic.setText("下一题");
                }
                int position = viewPager.getCurrentItem();
                Log.debug("------------last--position = " + position);
                // position becomes the target index. Reaching 0 hides the last button, and the
                // strip highlight and scroll follow the target.
                position -= 1;
                if (position >= 0) {
                    viewPager.setCurrentItem(position);
                }
                if (position == 0) {
                    btnLastTopic.setVisibility(View.GONE);
                }
                topicAdapter.setSelectedPosition(position);
                recyclerView.getLayoutManager().scrollToPosition(position);
            }
            break;
            case R.id.btn_next_topic:
                // On the final topic, next opens CheckAnswerActivity with the correct rate and
                // every topic's status instead of advancing the pager.
                if (lastPageReached) {
                    CheckAnswerActivity.startForResult(this, homeworkData.correctRate, collectAnswerStatuses(), REQUEST_CHECK_ANSWER);
                } else {
                    goToNextTopic();
                }
                break;
            case R.id.btn_select_topic:
                // Opens the same screen under REQUEST_SELECT_TOPIC so the user can jump to a
                // topic.
                CheckAnswerActivity.startForResult(this, homeworkData.correctRate, collectAnswerStatuses(), REQUEST_SELECT_TOPIC);
                break;
        }
    }

    /**
     * Returns one status for each topic in list order, so entry i matches page i.
     */
    private ArrayList<Integer> collectAnswerStatuses() {
        ArrayList<Integer> answerStatuses = new ArrayList<>(this.correctInfos.size());
        for (HomeworkCorrectInfo info : this.correctInfos) {
            answerStatuses.add(info.getAnswerStatus());
        }

        return answerStatuses;
    }

    /**
     * Example with 3 pages while on page 1: position becomes 2, the pager moves, 2 equals size-1
     * so the finished state is set, and the last button is shown because there is more than one
     * page.
     */
    private void goToNextTopic() {
        int position = viewPager.getCurrentItem();
        position += 1;
        Log.debug("------------next--position = " + position);
        if (position < pageViews.size()) {
            viewPager.setCurrentItem(position);
        }
        if (position == pageViews.size() - 1) {
            lastPageReached = true;
            btnNextTopic.setText("完成");
        }
        if (pageViews.size() > 1) {
            btnLastTopic.setVisibility(View.VISIBLE);
        }
        topicAdapter.setSelectedPosition(position);
        recyclerView.getLayoutManager().scrollToPosition(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            Log.debug("------------requestCode = "+requestCode);
            switch (requestCode) {
                case REQUEST_CHECK_ANSWER:
                case REQUEST_SELECT_TOPIC:
                    if (data != null) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        Log.debug("------firstVisibleItem = " + linearLayoutManager.findFirstCompletelyVisibleItemPosition());
                        Log.debug("------firstLastItem = " + linearLayoutManager.findLastCompletelyVisibleItemPosition());
                        // isFinish defaults to true, so a result without that extra also closes
                        // this screen.
                        if (data.getBooleanExtra("isFinish", true)) {
                            finish();
                            return;
                        }
                        // A missing position arrives as -1. Only an in-range index moves the
                        // pager, the strip and the buttons.
                        int position = data.getIntExtra("position", -1);
                        Log.debug("----------position = "+position);
                        if (position > -1 && position < pageViews.size()) {
                            viewPager.setCurrentItem(position);
                            topicAdapter.setSelectedPosition(position);
                            recyclerView.getLayoutManager().scrollToPosition(position);
                            updateNavigation(position);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Recomputes the button state for any target index, such as one from a strip tap or a returned
     * result. Example with 4 topics: index 3 shows the last button and sets the finished state. A
     * later index of 1 keeps the button shown, and because the flag is set and 1 < 3, the label
     * resets to 下一题.
     */
    private void updateNavigation(int position) {
        if (position == 0) {
            btnLastTopic.setVisibility(View.GONE);
        } else {
            btnLastTopic.setVisibility(View.VISIBLE);
            if (position == correctInfos.size() - 1) {
                btnNextTopic.setText("完成");
                lastPageReached = true;
            }
        }
        if (lastPageReached && position < correctInfos.size() - 1) {
            btnNextTopic.setText("下一题");
            lastPageReached = false;
        }
    }

    /**
     * 加载订正后的答案和解析图片
     */
    private void loadCorrectingImages(HomeworkCorrectInfo correctInfo, CorrectHwViewAdapter.ViewHolder holder){
        // Correcting images appear only for the otherOption category and only when the teacher's
        // correcting url is non-empty.
        if ("otherOption".equals(correctInfo.getTopicInfo().getTopicCategory()) &&
                !TextUtils.isEmpty(correctInfo.getCorrectingUrlForTeacher())) {
            holder.analyseContainer.setVisibility(View.VISIBLE);

            // Each comma-separated entry becomes a FILE_DOWNLOAD url with a file_id query. Slots 1
            // and 2 are revealed only when their entry exists. With more than three entries no
            // branch matches, so the views are shown but no image is requested.
            String[] answerImgs = correctInfo.getCorrectingUrlForTeacher().split(",");//订正图片地址
            holder.answerAndAnalysis.setVisibility(View.VISIBLE);
            if (answerImgs.length == 1) {
                String imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + answerImgs[0];
                ImageLoader.getInstance().displayImage(imageUrl, holder.answerAndAnalysis, imageOptions, imageLoadingListener);

            } else if (answerImgs.length == 2) {
                String imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + answerImgs[0];
                ImageLoader.getInstance().displayImage(imageUrl, holder.answerAndAnalysis, imageOptions, imageLoadingListener);
                imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + answerImgs[1];
                ImageLoader.getInstance().displayImage(imageUrl, holder.answerAndAnalysis1, imageOptions, imageLoadingListener);
                holder.answerAndAnalysis1.setVisibility(View.VISIBLE);

            } else if (answerImgs.length == 3) {
                String imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + answerImgs[0];
                ImageLoader.getInstance().displayImage(imageUrl, holder.answerAndAnalysis, imageOptions, imageLoadingListener);
                imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + answerImgs[1];
                ImageLoader.getInstance().displayImage(imageUrl, holder.answerAndAnalysis1, imageOptions, imageLoadingListener);
                holder.answerAndAnalysis1.setVisibility(View.VISIBLE);
                imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + answerImgs[2];
                ImageLoader.getInstance().displayImage(imageUrl, holder.answerAndAnalysis2, imageOptions, imageLoadingListener);
                holder.answerAndAnalysis2.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showAnswer(HomeworkCorrectInfo correctInfo, CorrectHwViewAdapter.ViewHolder holder) {
        // A singleOption topic shows its text answer only when that text is non-empty. Every other
        // category loads answer images.
        if (correctInfo.getAnswerStatus() != 0) {//如果订正了，则显示答案，如果没有订正，则不显示答案和解析
            holder.answerContainer.setVisibility(View.VISIBLE);
            if ("singleOption".equals(correctInfo.getTopicInfo().getTopicCategory())) {//选择题
                if (!TextUtils.isEmpty(correctInfo.getTextAnswer())){
                    holder.choiceAnswer.setVisibility(View.VISIBLE);
                    holder.choiceAnswer.setText(correctInfo.getTextAnswer());
                }

            } else {//其他题目
                loadAnswerImages(correctInfo, holder);
            }
        }
    }
    /**
     * 加载题目答案
     */
    private void loadAnswerImages(HomeworkCorrectInfo correctInfo, CorrectHwViewAdapter.ViewHolder holder){
        // Follows the same one-to-three slot pattern as loadCorrectingImages, using the answer url
        // field.
        String[] answerImgs = correctInfo.getAnswerUrl().split(",");//答案图片地址
        holder.topicAnswer.setVisibility(View.VISIBLE);
        if (answerImgs.length == 1) {
            String imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + answerImgs[0];
            ImageLoader.getInstance().displayImage(imageUrl, holder.topicAnswer, imageOptions, imageLoadingListener);

        } else if (answerImgs.length == 2) {
            String imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + answerImgs[0];
            ImageLoader.getInstance().displayImage(imageUrl, holder.topicAnswer, imageOptions, imageLoadingListener);
            imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + answerImgs[1];
            ImageLoader.getInstance().displayImage(imageUrl, holder.topicAnswer1, imageOptions, imageLoadingListener);
            holder.topicAnswer1.setVisibility(View.VISIBLE);

        } else if (answerImgs.length == 3) {
            String imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + answerImgs[0];
            ImageLoader.getInstance().displayImage(imageUrl, holder.topicAnswer, imageOptions, imageLoadingListener);
            imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + answerImgs[1];
            ImageLoader.getInstance().displayImage(imageUrl, holder.topicAnswer1, imageOptions, imageLoadingListener);
            holder.topicAnswer1.setVisibility(View.VISIBLE);
            imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + answerImgs[2];
            ImageLoader.getInstance().displayImage(imageUrl, holder.topicAnswer2, imageOptions, imageLoadingListener);
            holder.topicAnswer2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 题目图片
     */
    private void loadTopicImages(HomeworkCorrectInfo correctInfo, CorrectHwViewAdapter.ViewHolder holder) {
        HomeworkCorrectInfo.TopicInfoBean topicInfo = correctInfo.getTopicInfo();
        if (topicInfo != null && !TextUtils.isEmpty(topicInfo.getTopicUrl())) {
            // Topic images go through BitmapCacheUtil.toMd5 under COVER_DOWNLOAD_ADDRESS
            // rather than a file_id query. Missing topic info or an empty url loads nothing.
            String[] url = topicInfo.getTopicUrl().split(",");//题目图片地址
            // image1 and image2 are made visible only when a second or third entry exists. Any
            // other entry count loads nothing.
            if (url.length == 1) {
                String imageUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(url[0]);
                ImageLoader.getInstance().displayImage(imageUrl, holder.image, imageOptions, imageLoadingListener);

            } else if (url.length == 2) {
                String imageUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(url[0]);
                ImageLoader.getInstance().displayImage(imageUrl, holder.image, imageOptions, imageLoadingListener);
                imageUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(url[1]);
                ImageLoader.getInstance().displayImage(imageUrl, holder.image1, imageOptions, imageLoadingListener);
                holder.image1.setVisibility(View.VISIBLE);

            } else if (url.length == 3) {
                String imageUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(url[0]);
                ImageLoader.getInstance().displayImage(imageUrl, holder.image, imageOptions, imageLoadingListener);
                imageUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(url[1]);
                ImageLoader.getInstance().displayImage(imageUrl, holder.image1, imageOptions, imageLoadingListener);
                holder.image1.setVisibility(View.VISIBLE);
                imageUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(url[2]);
                ImageLoader.getInstance().displayImage(imageUrl, holder.image2, imageOptions, imageLoadingListener);
                holder.image2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Used by strip taps. It moves the pager and updates the selection and buttons, but does not
     * scroll the strip.
     */
    private void selectTopic(int position) {
        viewPager.setCurrentItem(position);
        topicAdapter.setSelectedPosition(position);
        updateNavigation(position);
    }
}
