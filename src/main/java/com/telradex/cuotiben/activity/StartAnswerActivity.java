/*
 * Runs one answering session over the homework topics passed in the intent, with one pager page
 * per topic. Choice topics ("singleOption") submit their selected letters as text. Other topics
 * ("otherOption") collect up to three images through the camera or gallery and a crop/mosaic
 * screen, upload each copy, then submit the comma-joined upload ids. Page views are built on a
 * background thread in initData before the pager adapter is set. imageKeys, uploadedImageIds and
 * failedImageKeys describe only the current page and are reset on every page change. answers
 * holds, per topic index, what the server already has and decides whether a page is treated as
 * done.
 */
package com.telradex.cuotiben.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.StartAnswerViewAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.BottomSelectItem;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.FileUploadInfo;
import com.telradex.cuotiben.common.HomeworkCorrectInfo;
import com.telradex.cuotiben.common.IBottomSelectItem;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.promosaic.ProMosaic;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.FileUtil;
import com.telradex.cuotiben.utils.UserInfoUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.BottomSelectDialog;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.telradex.cuotiben.view.NoSlidingViewPager;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 开始答题
 */

public class StartAnswerActivity extends BaseNewActivity implements View.OnClickListener {

    @BindView(R.id.view_pager)
    NoSlidingViewPager viewPager;
    @BindView(R.id.tv_current_pos)
    TextView tvCurPosition;
    @BindView(R.id.btn_next_topic)
    Button btnNextTopic;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.btn_last_topic)
    Button btnLastTopic;
    /**
     * One view per topic, built by answerAdapter.getView and indexed like topicList and answers.
     * Each view's tag is the adapter's ViewHolder. destroyItem replaces entries with fresh views.
     */
    private List<View> pageViews = new ArrayList<>();
    private MyPagerAdapter pagerAdapter;
    /**
     * Request codes that onActivityResult dispatches on. Both a capture and a pick lead on to
     * REQUEST_CROP, whose result is handled by handleCroppedImage.
     */
    private static final int REQUEST_CAPTURE = 1; // 从相机拍摄界面返回
    private static final int REQUEST_PICK = 2; // 从相册选取图片后返回
    private static final int REQUEST_CROP = 3; // 从裁剪界面返回
    private static final int REQUEST_LOOK_ANSWER = 4; // 启动看答案页面返回
    private static final int REQUEST_CHECK_ANSWER = 5; //最后一题后进入看答案页面
    /**
     * Permission request codes; onRequestPermissionsResult resumes the camera or gallery flow
     * under the matching code.
     */
    private static final int PERMISSION_CAMERA = 10;
    private static final int PERMISSION_STORAGE = 11;
    private List<HomeworkCorrectInfo> topicList = new ArrayList<>();
    /**
     * Three slots, one per answer image container on the current page, where slot i matches
     * container i+1. An empty string marks a free slot. A key is the pupil id plus a timestamp,
     * and its MD5 names the image copy in IMG_TEMP_PATH.
     */
    private List<String> imageKeys = new ArrayList<>(3);
    /**
     * Keys whose upload ended in error. checkUploadFinished weighs its size against
     * pendingUploadCount to decide when every upload has answered.
     */
    private List<String> failedImageKeys = new ArrayList<>(); //未上传成功的图片列表
    /**
     * Parallel to imageKeys: slot i holds the server id of slot i's upload. joinUploadedIds skips
     * the -1 entries.
     */
    private List<Integer> uploadedImageIds = new ArrayList<>(3); //存放所有图片的id,未上传的值为-1
    /**
     * True while the current page is the last one. In that state goToNextTopic opens the
     * answer-checking screen instead of moving the pager.
     */
    private boolean isLastTopic;
    private StartAnswerViewAdapter answerAdapter;
    private UserInfo userInfo;
    /**
     * Per topic index, the answer the server already holds: the text answer if present, else the
     * answer URL value, updated only when submitAnswer succeeds. An empty entry means the topic
     * has not been submitted.
     */
    private ArrayList<String> answers;
    /**
     * Suffix for the capture and crop file names. It stays fixed while one image goes through
     * capture, crop and handleCroppedImage, and is raised only once the image is placed.
     */
    private int imageIndex;
    private int hwId;
    /**
     * Set after any successful submission; leaving the screen then broadcasts a refresh of the
     * homework list.
     */
    private boolean hasSubmitted;
    /**
     * Raised when each upload starts and lowered on each success, so a failed upload stays counted
     * here while it also sits in failedImageKeys.
     */
    private int pendingUploadCount; //待上传图片个数
    private BottomSelectDialog selectDialog;
    private ArrayList<String> choiceLabels;

    /**
     * topicList travels as a Serializable extra. initData reads both extras back, using -1 as the
     * default for hwId.
     */
    public static void start(Context context, int hwId, ArrayList<HomeworkCorrectInfo> topicList) {
        Intent intent = new Intent(context, StartAnswerActivity.class);
        intent.putExtra("topicList", topicList);
        intent.putExtra("hwId", hwId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_answer;
    }

    @Override
    protected void initView() {
        tvTitle.setText("答题");
        // The toolbar back arrow finishes the screen. It first sends a local "refresh_hw_list"
        // broadcast with dataType 1, but only when something was submitted here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasSubmitted) {
                    Intent intent = new Intent("refresh_hw_list");
                    intent.putExtra("dataType", 1);
                    LocalBroadcastManager.getInstance(StartAnswerActivity.this).sendBroadcast(intent);

                }
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        //初始化图片存放的目录temp
        File file = new File(Event.IMG_TEMP_PATH);
        // Cropped images are copied into IMG_TEMP_PATH before upload, so the directory must exist
        // before the first copy.
        if (!file.exists()) {
            file.mkdirs();
        }
        // Options for answer images and topic covers: a loading and a failure placeholder, a disk
        // cache and no memory cache.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.topic_loading)
                .showImageOnFail(R.drawable.topic_load_fail).cacheInMemory(false).cacheOnDisk(true).build();
        userInfo = UserInfoUtil.getInstance().getUserInfo();
        // The three empty slots must exist before any page code calls set() on imageKeys or
        // uploadedImageIds.
        initAnswerSlots();
        Intent intent = getIntent();
        if (null != intent) {
            hwId = intent.getIntExtra("hwId", -1);
            // If there is no intent, topicList stays the empty list created with the field and the
            // session has no pages.
            topicList = (List<HomeworkCorrectInfo>) intent.getSerializableExtra("topicList");
        }
        // After initAnswers, answers has exactly one entry per topic, so every page index is also
        // a valid index into answers.
        answers = new ArrayList<>(topicList.size()); //初始化Arraylist的大小
        initAnswers();
        answerAdapter = new StartAnswerViewAdapter(this, topicList, getChoiceLabels(), choiceClickListener);
        answerAdapter.setAnswerClickListener(answerClickListener);
        showLoadingDialog(true);
        //创建异步序列, 并建立订阅关系,最终在页面创建完后刷新UI
        Observable.fromArray(new List[]{topicList}).subscribeOn(Schedulers.newThread()).map(new Function() {
            @Override
            public Object apply(@NonNull Object o) throws Exception {
                return buildViewList((List<HomeworkCorrectInfo>) o);
            }

            public List<View> buildViewList(@NonNull List<HomeworkCorrectInfo> list) throws Exception {
                List<View> views = new ArrayList<>(list.size());
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    //加载题目的布局
                    View createView = answerAdapter.getView(i);
                    // Pages are indexed like topicList and answers, so this relies on
                    // getView returning a view for every topic. A skipped null would shift
                    // every later page.
                    if (createView != null) {
                        views.add(createView);
                    }
                }
                return views;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                onViewsReady((List<View>) o);
            }

            public void onViewsReady(@NonNull List<View> views) throws Exception {
                pageViews = views;
                if (pageViews.size() > 0) {
                    // The position label is 1-based over the page count, for example "1/5".
                    tvCurPosition.setText("1/" + pageViews.size());
                    // A single page is first and last at once. goToNextTopic never runs before the
                    // first press, so the finish label and isLastTopic must be set here.
                    if (pageViews.size() == 1) {
                        //单题直接是完成
                        btnNextTopic.setText("完成");
                        isLastTopic = true;
                    }
                } else {
                    // With no pages the label reads "0/0" and the adapter reports a count of 0.
                    tvCurPosition.setText("0/0");
                }
                // The adapter is created only after pageViews holds the built views, since
                // getCount and instantiateItem read that list.
                pagerAdapter = new MyPagerAdapter();
                viewPager.setAdapter(pagerAdapter);
            }
        }, new Consumer() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                onError((Throwable) o);
            }

            public void onError(@NonNull Throwable e) throws Exception {
                Log.debug("------initPageViews--error = " + e.getMessage());
                showLoadingDialog(false);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                showLoadingDialog(false);
            }
        });
    }


    /**
     * 初始化上次的学生答案
     */
    private void initAnswers() {
        // The text answer is preferred and the answer URL is the fallback. For example, text ""
        // with URL "12,15" stores "12,15", and a topic with neither stores its empty value, which
        // marks the topic as not submitted.
        int size = topicList.size();
        for (int idx = 0; idx < size; idx++) {
            HomeworkCorrectInfo info = topicList.get(idx);
            String answer = TextUtils.isEmpty(info.getTextAnswer()) ? info.getAnswerUrl() : info.getTextAnswer();
            answers.add(answer);
        }
    }

    /**
     * 初始化用空字符串填充图片答案框
     */
    private void initAnswerSlots() {
        // Appends three free slots to each list. Callers must empty both lists first, as
        // resetAnswerState does, or the lists grow past three entries.
        imageKeys.add(""); //1
        imageKeys.add(""); //2
        imageKeys.add(""); //3
        uploadedImageIds.add(-1);
        uploadedImageIds.add(-1);
        uploadedImageIds.add(-1);
    }

    @Override
    @OnClick({R.id.btn_last_topic, R.id.btn_next_topic, R.id.tv_look_answer_info})
    public void onClick(View v) {
        // Bound by ButterKnife to the previous, next and look-answer views.
        switch (v.getId()) {
            case R.id.btn_last_topic:
                // Going back always leaves the last page, so the flag is cleared and the button
                // shows "next" again.
                if (isLastTopic) {
                    isLastTopic = !isLastTopic;
                    btnNextTopic.setText("下一题");
                }
                btnNextTopic.setText("下一题");
                //获取当前页
                int curPos = viewPager.getCurrentItem();
                //保存当前答案
                saveAnswer(curPos);
                int lastPos = curPos - 1;
                Log.debug("------------last--position = " + lastPos);
                // The back button is hidden on the first page, so a press normally arrives with
                // lastPos of at least 0.
                if (lastPos >= 0) {
                    viewPager.setCurrentItem(lastPos);
                    tvCurPosition.setText(lastPos + 1 + "/" + pageViews.size());
                }
                if (lastPos == 0) {
                    btnLastTopic.setVisibility(View.GONE);
                }
                // Order matters here. resetAnswerState empties the slots, restoreImageSlots
                // refills them from the target topic's saved keys, and refreshNavigation then sets
                // both buttons for that page.
                resetAnswerState();
                restoreImageSlots(lastPos);
                refreshNavigation(lastPos);
                break;
            case R.id.btn_next_topic:
                int currentPos = viewPager.getCurrentItem();
                HomeworkCorrectInfo.TopicInfoBean topicInfoBean = answerAdapter.getTopicInfo2(currentPos);
                // Choice topics are judged by comparing the on-screen selection with answers.
                // Other topics are judged by the saved answer and the image slots.
                boolean isSingleChoicesTopic = "singleOption".equals(topicInfoBean.getTopicCategory());
                if (isSingleChoicesTopic) {
                    // The adapter reads the selected option letters from this page's view.
                    String chosenAnswer = answerAdapter.getAnswerText(pageViews.get(currentPos));
                    //未做的题
                    if (TextUtils.isEmpty(answers.get(currentPos))) {
                        if (TextUtils.isEmpty(chosenAnswer)) {
                            goToNextTopic();
                        } else {
                            //有答案直接提交,然后再去下一题
                            if (!TextUtils.isEmpty(chosenAnswer) && chosenAnswer.length() > 1) {
                                chosenAnswer = sortChoiceAnswer(chosenAnswer);
                            }
                            submitAnswer(currentPos, topicInfoBean, chosenAnswer, "");
                        }
                    } else {
                        //已做的题检查答案是否改动,改动了就重新提交
                        String savedAnswer = answers.get(currentPos);
                        if (isAnswerCorrect(savedAnswer, chosenAnswer)) {
                            goToNextTopic();
                        } else {
                            if (!TextUtils.isEmpty(chosenAnswer) && chosenAnswer.length() > 1) {
                                chosenAnswer = sortChoiceAnswer(chosenAnswer);
                            }
                            submitAnswer(currentPos, topicInfoBean, chosenAnswer, "");
                        }
                    }
                } else {
                    // A submitted image topic is shown without its add and delete controls by
                    // showRemoteAnswerImages, so the pager just moves on.
                    if (!TextUtils.isEmpty(answers.get(currentPos))) {
                        goToNextTopic();
                    } else {
                        // New images in the slots lead to the confirm dialog, which starts the
                        // uploads; checkUploadFinished then submits. With no images the pager
                        // moves on without submitting.
                        if (hasImageAnswer()) {
                            showSubmitConfirm();
                        } else {
                            goToNextTopic();
                        }
                    }
                }
                break;
            case R.id.tv_look_answer_info:
                // The current page is saved first. The answer screen gets the answers list, and
                // its result comes back under REQUEST_LOOK_ANSWER.
                int pos = viewPager.getCurrentItem();
                saveAnswer(pos);
                CheckAnswerActivity.startForAnswer(this, hwId, answers, REQUEST_LOOK_ANSWER);
                break;
        }
    }

    /**
     * 保存当前答案
     */
    private void saveAnswer(int position) {
        // getAnswer(position) gives the topic object that saved input lives on. Only the current
        // page's imageKeys are meaningful, so this must run for the current position and before
        // resetAnswerState.
        HomeworkCorrectInfo homeworkCorrectInfo = answerAdapter.getAnswer(position);
        String topicCategory = homeworkCorrectInfo.getTopicInfo().getTopicCategory();
        // Image topics store their non-empty slot keys comma-joined, for example "k1,k3". Every
        // other category stores the selected letters as its text answer.
        if (topicCategory.equals("otherOption")) {
            String answerUrl = joinImageUrls();
            homeworkCorrectInfo.setAnswerUrl(answerUrl);
        } else {
            String chosenAnswer = answerAdapter.getAnswerText(pageViews.get(position));
            Log.debug("-------choiceAnswer = " + chosenAnswer);
            homeworkCorrectInfo.setTextAnswer(chosenAnswer);
        }
    }

    /**
     * 判断两个答案所含的选项是否相同
     *
     * @param answers      已保存的答案
     * @param chosenAnswer 选择的答案
     */
    private boolean isAnswerCorrect(String answers, String chosenAnswer) {
        // Reports whether both strings hold the same option letters, in any order. "ABD" and "BDA"
        // give true; "AB" and "AC" give false at "C"; strings of different lengths give false at
        // once; two empty strings give true.
        if (answers.length() == chosenAnswer.length()) {
            for (int i = chosenAnswer.length() - 1; i >= 0; i--) {
                if (!answers.contains(chosenAnswer.substring(i, i + 1))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否有图片答案
     */
    private boolean hasImageAnswer() {
        // True as soon as any of the three slots holds a key.
        boolean isAnswerExist = false;
        for (String ua : imageKeys) {
            if (!TextUtils.isEmpty(ua)) {
                isAnswerExist = true;
                break;
            }
        }
        return isAnswerExist;
    }

    /**
     * 进入下一题，同时重置答案状态，还原下一题的图片答案和按钮状态
     */
    private void goToNextTopic() {
        // On the last page the pager does not move. The answer-checking screen opens instead, and
        // its result is handled under REQUEST_CHECK_ANSWER.
        if (isLastTopic) {
            //最后一题时进入看答案界面
            CheckAnswerActivity.startForAnswer(this, hwId, answers, REQUEST_CHECK_ANSWER);
        } else {
            //获取当前页
            int curPos = viewPager.getCurrentItem();
            int nextPos = curPos + 1;
            Log.debug("------------next--position = " + nextPos);
            // When isLastTopic is false a next page normally exists; the guard keeps
            // setCurrentItem and the label within the page count.
            if (nextPos < pageViews.size()) {
                viewPager.setCurrentItem(nextPos);
                tvCurPosition.setText(nextPos + 1 + "/" + pageViews.size());
            }
            // Reaching the last index sets the flag, so the next press opens the answer-checking
            // screen.
            if (nextPos == pageViews.size() - 1) {
                //已到最后一页
                isLastTopic = true;
            }
            // Once the pager has moved past the first page, the back button is shown, provided
            // there is more than one page.
            if (pageViews.size() > 1) {
                btnLastTopic.setVisibility(View.VISIBLE);
            }
            // Same order as going back: free the slots, refill them from the new page's saved
            // keys, then choose the button label.
            resetAnswerState();
            restoreImageSlots(nextPos);
            updateNextButton(nextPos);
        }
    }

    /**
     * 更新下一题的按钮状态
     *
     * @param position
     */
    private void updateNextButton(int position) {
        // Shows "save" when the topic has no submitted answer but does have unsent input, and
        // "next" otherwise; on the last page the label becomes "finish".
        HomeworkCorrectInfo homeworkCorrectInfo = answerAdapter.getAnswer(position);
        boolean isSingleChoicesTopic = "singleOption".equals(homeworkCorrectInfo.getTopicInfo().getTopicCategory());
        if (isSingleChoicesTopic) {
            if (TextUtils.isEmpty(answers.get(position)) && !TextUtils.isEmpty(answerAdapter.getAnswerText(pageViews.get(position)))) {
                btnNextTopic.setText("保存");
            } else {
                btnNextTopic.setText("下一题");
            }
        } else {
            // For image topics the unsent input is the keys that saveAnswer stored in the topic's
            // answer URL.
            if (TextUtils.isEmpty(answers.get(position)) && !TextUtils.isEmpty(homeworkCorrectInfo.getAnswerUrl())) {
                btnNextTopic.setText("保存");
            } else {
                btnNextTopic.setText("下一题");
            }
        }
        if (position == pageViews.size() - 1) {
            btnNextTopic.setText("完成");
        }
    }

    /**
     * 切换题目时，还原图片答案
     *
     * @param position
     */
    private void restoreImageSlots(int position) {
        // Splits the topic's saved value into slots from index 0 upward, so "k1,k2" gives
        // ["k1","k2",""]. It must follow resetAnswerState so that slots not written here stay
        // empty.
        HomeworkCorrectInfo homeworkCorrectInfo = answerAdapter.getAnswer(position);
        if (!TextUtils.isEmpty(homeworkCorrectInfo.getAnswerUrl())) {
            // The value comes from joinImageUrls over three slots, so it normally has at most
            // three parts, matching the slot count.
            String[] split = homeworkCorrectInfo.getAnswerUrl().split(",");
            for (int idx = 0; idx < split.length; idx++) {
                imageKeys.set(idx, split[idx]);
            }
        }
    }

    /**
     * Starts a new page with no failed uploads, no ids and three free slots.
     */
    private void resetAnswerState() {
        if (!failedImageKeys.isEmpty()) {
            failedImageKeys.clear();
        }
        imageKeys.clear();
        uploadedImageIds.clear();
        initAnswerSlots();
        //删除临时文件目录的图片文件
        BitmapCacheUtil.deleteFilesInDir(Event.IMG_PATH);
    }

    /**
     * 提交用户当前作答的题目，提交成功后更新answers中的记录，然后进入下一题
     *
     * @param topicIndex  题目序号
     * @param topic       题目
     * @param textAnswer  提交的文本答案
     * @param imageAnswer 提交的图片答案
     */
    private void submitAnswer(final int topicIndex, final HomeworkCorrectInfo.TopicInfoBean topic, final String textAnswer, final String imageAnswer) {
        // Exactly one of textAnswer and imageAnswer is non-empty. The success callback records it
        // in answers. The error callback shows a toast and keeps the page. The completion callback
        // closes the dialog, locks the image controls and moves on. In RxJava an error ends the
        // stream without completion, so a failed submission does not advance the pager.
        showLoadingDialog(true);
        ApiClient.getInstance().submitHomework(this.userInfo.pupilId, this.hwId, String.valueOf(topic.getId()), textAnswer, imageAnswer).subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        onSubmitted((ResultBeanInfo<String>) o);
                    }

                    public void onSubmitted(@NonNull ResultBeanInfo<String> resultBeanInfo) throws Exception {
                        hasSubmitted = true;
                        // The recorded answer is the text for choice topics and the joined upload
                        // ids for image topics; later it marks the page as submitted.
                        if (!TextUtils.isEmpty(textAnswer)) {
                            answers.set(topicIndex, textAnswer);
                        } else {
                            answers.set(topicIndex, imageAnswer);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        onSubmitError((Throwable) o);
                    }

                    public void onSubmitError(@NonNull Throwable throwable) throws Exception {
                        Log.debug("--------error = " + throwable.getMessage());
                        showLoadingDialog(false);
                        showToast("该题提交失败");
                    }

                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        showLoadingDialog(false);
                        // This runs before goToNextTopic, so getCurrentViewHolder still returns
                        // the submitted page's holder.
                        hideUnusedImageSlots(topic);
                        goToNextTopic();
                    }
                }
        );
    }

    /**
     * 将选择题的答案排序
     *
     * @param choiceAnswer
     */
    private String sortChoiceAnswer(String choiceAnswer) {
        Log.debug("--------getSortChoiceAnswer--choiceAnswer = " + choiceAnswer);
        // Sorts the characters by code point and rebuilds the string, so "DBA" becomes "ABD".
        char[] chars = choiceAnswer.toCharArray();
        Arrays.sort(chars);
        String str = "";
        for (int i = 0; i < chars.length; i++) {
            str = str + chars[i];
        }
        Log.debug("--------getSortChoiceAnswer--str = " + str);
        return str;
    }

    /**
     * 当用户作答后，就隐藏掉不再需要的按钮
     *
     * @param topic
     */
    private void hideUnusedImageSlots(HomeworkCorrectInfo.TopicInfoBean topic) {
        // For a submitted image topic, hides the add button and the delete button of each visible
        // container, so the sent images can no longer be changed on this page. A visibility of 0
        // is View.VISIBLE.
        if ("otherOption".equals(topic.getTopicCategory())) {
            StartAnswerViewAdapter.ViewHolder viewHolder = getCurrentViewHolder();
            viewHolder.createTopicView.setVisibility(View.GONE);
            if (viewHolder.imageContainer1.getVisibility() == 0) {
                viewHolder.deleteImage1.setVisibility(View.GONE);
            }
            if (viewHolder.imageContainer2.getVisibility() == 0) {
                viewHolder.deleteImage2.setVisibility(View.GONE);
            }
            if (viewHolder.imageContainer3.getVisibility() == 0) {
                viewHolder.deleteImage3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 连接URL链接
     */
    private String joinImageUrls() {
        // Joins the non-empty slots with commas and drops the trailing comma. ["k1","","k3"] gives
        // "k1,k3", and three empty slots give an empty string.
        String answerUrl = "";
        for (String ua : imageKeys) {
            if (!TextUtils.isEmpty(ua)) {
                answerUrl += ua + ",";
            }
        }
        if (TextUtils.isEmpty(answerUrl)) {
            answerUrl = "";
        } else {
            answerUrl = answerUrl.substring(0, answerUrl.length() - 1); //去掉最后一个逗号
            Log.debug("-------getAnswerUrl = " + answerUrl);
        }
        return answerUrl;
    }

    /**
     * 连接已经上传成功的图片id
     */
    private String joinUploadedIds() {
        // Same joining over ids, skipping -1. [7,-1,9] gives "7,9".
        String ids = "";
        for (int intValue : uploadedImageIds) {
            if (intValue != -1) {
                ids = ids + intValue + ",";
            }
        }
        if (TextUtils.isEmpty(ids)) {
            ids = "";
        } else {
            ids = ids.substring(0, ids.length() - 1); //去掉最后一个逗号
        }
        return ids;
    }

    /**
     * 弹出提交确认对话框
     */
    private void showSubmitConfirm() {
        new CustomAlertDialog.Builder(this).setTitle("提示")
                .setMessage("是否提交答案? (答案提交后无法修改)")
                .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The count starts from zero on each confirmation, because
                        // checkUploadFinished weighs it against the failure list built during this
                        // round.
                        pendingUploadCount = 0; //清零
                        uploadPendingImages();
                    }
                }).setNegativeButton(R.string.buttonCancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 上传未上传完成的图片
     */
    private void uploadPendingImages() {
        // The loading dialog stays up until checkUploadFinished sees that every upload of this
        // round has answered.
        showLoadingDialog(true);
        // On a retry only the failed keys are sent again, and earlier successes keep their ids in
        // uploadedImageIds. The list is copied and cleared first, so this round's failures rebuild
        // it.
        if (!failedImageKeys.isEmpty()) {
            //对于未上传成功的图片重新上传,本次仍然失败的图片会重新加入该列表
            List<String> retryKeys = new ArrayList<>(failedImageKeys);
            failedImageKeys.clear();
            for (String key : retryKeys) {
                uploadImage(key);
            }
        } else {
            //初次上传
            for (String ua : imageKeys) {
                if (!TextUtils.isEmpty(ua)) {
                    uploadImage(ua);
                }
            }
        }
    }

    /**
     * 上传单个图片
     */
    private void uploadImage(final String key) {
        // The count is raised before the request starts, so checkUploadFinished never sees a
        // result for an upload it has not counted.
        pendingUploadCount++;
        // The file sent is the copy that handleCroppedImage made under the MD5 of the key.
        String path = Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(key);
        Log.debug("----------path = " + path);
        ApiClient.getInstance().uploadHomework(path)
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        return extractFile((ResultBeanInfo<FileUploadInfo>) o);
                    }

                    public FileUploadInfo extractFile(@NonNull ResultBeanInfo<FileUploadInfo> resultBeanInfo) throws Exception {
                        // A non-zero flag maps to null. RxJava 2 does not allow null from map and
                        // signals a NullPointerException instead, so a rejected upload reaches the
                        // error callback and is counted as failed.
                        return resultBeanInfo.getFlag() == 0 ? resultBeanInfo.getData() : null;
                    }
                })
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        return extractId((FileUploadInfo) o);
                    }

                    public Integer extractId(@NonNull FileUploadInfo uploadInfo) throws Exception {
                        return uploadInfo.getId();
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        onUploaded((Integer) o);
                    }

                    public void onUploaded(@NonNull Integer id) throws Exception {
                        int intValue = id;
                        Log.debug("-------uploadHwAnswer---intValue = " + intValue);
                        //记录已经成功上传的图片id
                        uploadedImageIds.set(imageKeys.indexOf(key), intValue);
                        pendingUploadCount--; //上传成功后减一
                        // A retry takes its keys off the failure list before sending them, so a
                        // retried key that now succeeds is no longer counted as failed.
                        if (failedImageKeys.contains(key)) {
                            //已经上传成功的图片需要从失败列表中移除
                            failedImageKeys.remove(key);
                        }
                        checkUploadFinished();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        onUploadError((Throwable) o);
                    }

                    // A failure leaves pendingUploadCount as it is and records the key once. The
                    // key therefore counts both as pending and as failed, which cancels out in
                    // checkUploadFinished.
                    public void onUploadError(@NonNull Throwable throwable) throws Exception {
                        Log.debug("-------uploadHwAnswer---error = " + throwable.getMessage());
                        if (!failedImageKeys.contains(key)) {
                            failedImageKeys.add(key);
                        }
                        checkUploadFinished();
                    }
                });
    }

    /**
     * 检查是否上传完成
     */
    private void checkUploadFinished() {
        // Each started upload has either lowered the count or sits in the failure list, so a
        // difference of zero means all have answered. Example: three uploads with two successes
        // and one failure give 1 - 1 = 0. After only one success the difference is 2 - 0 = 2, and
        // the code keeps waiting.
        if (pendingUploadCount - failedImageKeys.size() == 0) {
            showLoadingDialog(false);
            //上传结束后提交该题,这里切记是对应当前页的题目,所以必须是current页码
            if (!failedImageKeys.isEmpty()) {
                //仍然有上传失败的图片
                showToast("存在图片上传失败，请重新提交");

            } else {
                //该题提交完成后还应该进入下一题
                showToast("上传成功");
                int currentItem = viewPager.getCurrentItem();
                HomeworkCorrectInfo.TopicInfoBean topicInfo = answerAdapter.getTopicInfo2(currentItem);
                // With no failures, the joined ids are submitted for the page that is showing now,
                // with an empty text answer.
                submitAnswer(currentItem, topicInfo, "", joinUploadedIds());
            }
        }
    }

    private void previewTopicImage(int position) {
        // The topic's image URLs are comma-separated. position is the index of the tapped cover,
        // and only a non-empty entry opens the large preview.
        HomeworkCorrectInfo.TopicInfoBean topicInfoBean = answerAdapter.getTopicInfo2(viewPager.getCurrentItem());
        String[] topicUrls = topicInfoBean.getTopicUrl().split(",");
        if (!TextUtils.isEmpty(topicUrls[position])) {
            Intent intent = new Intent(this, LargeImagePreviewActivity.class);
            intent.putExtra("image_url", topicUrls[position]);
            startActivity(intent);
        }
    }

    private void previewAnswerImage(int position) {
        // A local key in the slot is preferred. If the slot is empty, the entry at the same index
        // of the submitted answer string is used, which is how submitted images on a page are
        // previewed.
        String ua = imageKeys.get(position);
        if (TextUtils.isEmpty(ua)) {
            ua = answers.get(viewPager.getCurrentItem()).split(",")[position];
        }
        if (!TextUtils.isEmpty(ua)) {
            Intent intent = new Intent(this, LargeImagePreviewActivity.class);
            intent.putExtra("image_url", ua);
            // The preview gets an extra boolean flag when the value contains no "-".
            if (!ua.contains("-")) {
                intent.putExtra("fromCuoTiBao", true);
            }
            startActivity(intent);
        }
    }

    /**
     * The file path is derived before the slot is cleared, because it is built from the key.
     */
    private void deleteAnswerImage(int position) {
        String path = Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(imageKeys.get(position));
        StartAnswerViewAdapter.ViewHolder viewHolder = getCurrentViewHolder();
        switch (position) {
            case 0:
                // Only removing the first image resets the button label to "next".
                btnNextTopic.setText("下一题");
                viewHolder.imageContainer1.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.imageContainer2.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.imageContainer3.setVisibility(View.GONE);
                break;
        }
        // Removes the temp copy and frees the slot. Slots are not compacted: handleCroppedImage
        // later fills the first hidden container, which reuses the freed slot.
        FileUtil.deleteFile(path);
        imageKeys.set(position, "");
        // A slot is now free, so the add button is shown again even if three images were showing
        // before.
        viewHolder.createTopicView.setVisibility(View.VISIBLE);
    }

    /**
     * 题目图片、答案图片及其删除按钮的点击处理
     */
    private StartAnswerViewAdapter.OnAnswerClickListener answerClickListener = new StartAnswerViewAdapter.OnAnswerClickListener() {
        // Delete and answer-image ids map to slot indexes 0 to 2, and cover ids map to topic image
        // indexes 0 to 2.
        @Override
        public void onAnswerClick(View view) {
            switch (view.getId()) {
                case R.id.iv_delete_image_01:
                    deleteAnswerImage(0);
                    break;
                case R.id.iv_delete_image_02:
                    deleteAnswerImage(1);
                    break;
                case R.id.iv_delete_image_03:
                    deleteAnswerImage(2);
                    break;
                case R.id.iv_answer_image01:
                    previewAnswerImage(0);
                    break;
                case R.id.iv_answer_image02:
                    previewAnswerImage(1);
                    break;
                case R.id.iv_answer_image03:
                    previewAnswerImage(2);
                    break;
                case R.id.tv_create_answer_topic:
                    getPickDialog().show();
                    break;
                case R.id.image_view:
                    previewTopicImage(0);
                    break;
                case R.id.image_view_1:
                    previewTopicImage(1);
                    break;
                case R.id.image_view_2:
                    previewTopicImage(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Relies on every page view carrying the adapter's ViewHolder as its tag.
     */
    public StartAnswerViewAdapter.ViewHolder getCurrentViewHolder() {
        int current = viewPager.getCurrentItem();
        return (StartAnswerViewAdapter.ViewHolder) pageViews.get(current).getTag();
    }

    /**
     * 创建对话框
     */
    private BottomSelectDialog getPickDialog() {
        // Built once and reused. Item index 0 is the camera and index 1 is the gallery, following
        // the order the items were added.
        if (selectDialog == null) {
            List<IBottomSelectItem> datas = new ArrayList<>();
            datas.add(new BottomSelectItem("拍摄", 0));
            datas.add(new BottomSelectItem("从相册中选择", 0));
            selectDialog = new BottomSelectDialog(this, datas);
            selectDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    switch (index) {
                        case 0:
                            //拍照
                            if (Build.VERSION.SDK_INT >= 23) {
                                boolean result = ContextCompat.checkSelfPermission(StartAnswerActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                                if (result) {
                                    takePhoto();
                                } else {
                                    // If the permission is missing, it is requested. A grant comes
                                    // back through onRequestPermissionsResult, which calls
                                    // takePhoto again.
                                    requestPermissionWithRationale(Manifest.permission.CAMERA, getString(R.string.mis_permission_rationale), PERMISSION_CAMERA);
                                }
                            } else {
                                takePhoto();
                            }
                            break;
                        case 1:
                            //选择图片
                            if (Build.VERSION.SDK_INT >= 23) {
                                boolean result = ActivityCompat.checkSelfPermission(StartAnswerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                                if (result) {
                                    pickFromAlbum();
                                } else {
                                    // A grant for storage comes back under PERMISSION_STORAGE and
                                    // then opens the gallery.
                                    requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), PERMISSION_STORAGE);
                                }
                            } else {
                                pickFromAlbum();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        return selectDialog;
    }

    /**
     * 跳转到系统相册应用进行图片选择
     */
    private void pickFromAlbum() {
        // Opens the system picker for images; the chosen content URI arrives as data in
        // onActivityResult under REQUEST_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * 启动相机进行拍照
     */
    private void takePhoto() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its picture to IMG_PATH/temp<imageIndex>.jpg. The REQUEST_CAPTURE
        // branch checks for that same file, so imageIndex must not change in between.
        intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Event.IMG_PATH, "temp" + imageIndex
                        + ".jpg")));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * 提示用户申请存储权限或照相权限
     */
    private void requestPermissionWithRationale(final String permission, final String rationale, final int requestCode) {
        // When the system reports that an explanation should be shown, a dialog explains the
        // request and asks again only on OK. Cancel does nothing. Otherwise the permission is
        // requested at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(StartAnswerActivity.this,
                                    new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.buttonCancle, null)
                    .create();
            alertDialog.show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as a cancelled capture or crop, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK:
                    // 从图库里选择照片后进行裁剪
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // 触发裁剪功能
                            Intent intent = new Intent(this,
                                    ProMosaic.class);
                            // The crop screen receives source and output file names that both
                            // carry imageIndex. handleCroppedImage looks for the output with a
                            // "_mosaic" suffix, so all three steps must see the same index.
                            intent.putExtra("original_fileName", "temp" + imageIndex + ".jpg");
                            intent.putExtra("croped_filename", "temp_croped" + imageIndex + ".jpg");
                            intent.putExtra("action", "pick");
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_CROP);

                        }
                    }
                    break;
                case REQUEST_CAPTURE:
                    // 从摄像头拍好照片后进行裁剪
                    if (new File(Event.IMG_PATH, "temp" + imageIndex + ".jpg")
                            .exists()) {
                        // 摄像头拍照后，触发裁剪功能
                        Intent intent = new Intent(this,
                                ProMosaic.class);
                        intent.putExtra("original_fileName", "temp" + imageIndex + ".jpg");
                        intent.putExtra("croped_filename", "temp_croped" + imageIndex + ".jpg");
                        intent.putExtra("action", "capture");
                        startActivityForResult(intent, REQUEST_CROP);
                    }
                    break;
                case REQUEST_CROP:
                    // 裁剪结束
                    handleCroppedImage();
                    break;
                case REQUEST_LOOK_ANSWER:
                case REQUEST_CHECK_ANSWER:
                    // Both answer screens return either a finish flag, which closes this screen,
                    // or a topic position to jump to.
                    if (data != null) {
                        boolean isfinish = data.getBooleanExtra("isFinish", false);
                        if (isfinish) {
                            finish();
                        } else {
                            //返回的题目位置与当前不同时，保存当前答案并切换到该题
                            int position = data.getIntExtra("position", -1);
                            int curPosition = viewPager.getCurrentItem();
                            // The same position needs no change. For a different one, the current
                            // image slots are written back into their topic first, because
                            // resetAnswerState is about to discard them.
                            if (position != curPosition) {
                                Log.debug("--002----curPosition = " + curPosition + "-----position = " + position);
                                HomeworkCorrectInfo topicInfo = answerAdapter.getAnswer(curPosition);
                                if (topicInfo.getTopicInfo().getTopicCategory().equals("otherOption")) {
                                    String answerUrl = joinImageUrls();
                                    topicInfo.setAnswerUrl(answerUrl);
                                }
                                resetAnswerState();
                                // A missing position (-1) or one outside the page count leaves the
                                // pager where it is.
                                if (position > -1 && position < pageViews.size()) {
                                    viewPager.setCurrentItem(position);
                                    tvCurPosition.setText(position + 1 + "/" + pageViews.size());
                                    refreshNavigation(position);
                                    restoreImageSlots(position);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 更新所有页面导航按钮或标签
     *
     * @param curPos 当前题目序号
     */
    private void refreshNavigation(int curPos) {
        // On the first page the back button is hidden. On the last index the label becomes
        // "finish" and the flag is set: with five topics, curPos 4 sets it and curPos 2 clears it.
        // updateNextButton then settles the label for the page.
        if (curPos == 0) {
            btnLastTopic.setVisibility(View.GONE);
        } else {
            btnLastTopic.setVisibility(View.VISIBLE);
            //到达最后一页时显示完成
            if (curPos == topicList.size() - 1) {
                btnNextTopic.setText("完成");
                isLastTopic = true;
            }
        }
        //离开最后一页时重置标记
        if (isLastTopic && curPos < topicList.size() - 1) {
            isLastTopic = false;
        }
        updateNextButton(curPos);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request can arrive with empty results. Each request here asks for one
        // permission, so only index 0 is read.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case PERMISSION_CAMERA:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
            case PERMISSION_STORAGE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromAlbum();
                }
                break;
        }
    }

    /**
     * 裁剪图片后作处理
     */
    private void handleCroppedImage() {
        //只处理经过马赛克处理后的图片
        File file = new File(Event.IMG_PATH, "temp_croped" + imageIndex + "_mosaic.jpg");
        // Only the mosaic output of the crop screen is used; if it is absent the user is asked to
        // take the picture again.
        if (!file.exists()) {
            showToast("图片出错，请重新拍摄");
        } else {
            //把处理后的图片拷贝到临时目录,失败时再试一次
            String key = userInfo.pupilId + Utility.getTimeStamp();

            if (FileUtil.copyFile(file.getPath(),
                    Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(key)) ||
                    FileUtil.copyFile(file.getPath(),
                            Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(key))) {
                // The page now has unsent input, so the label becomes "save", or "finish" on the
                // last page.
                if (viewPager.getCurrentItem() == pageViews.size() - 1) {
                    btnNextTopic.setText("完成");
                } else {
                    btnNextTopic.setText("保存");
                }
                String imagePath = "file://" + Event.IMG_TEMP_PATH
                        + BitmapCacheUtil.toMd5(key);
                Log.debug("-----------imagePath = " + imagePath + "---getMD5Str(key) = " + key);
                // Raised only after a successful copy, so the next capture and crop use new file
                // names.
                imageIndex++;
                int position = viewPager.getCurrentItem();
                StartAnswerViewAdapter.ViewHolder viewHolder = (StartAnswerViewAdapter.ViewHolder) pageViews.get(position).getTag();
                // The image goes to the first hidden container, and its key goes to the slot with
                // the same index. When all three containers are visible, none of the branches
                // places the image.
                if (viewHolder.imageContainer1.getVisibility() == View.GONE) {
                    //显示图一
                    imageKeys.set(0, key);
                    viewHolder.imageContainer1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imagePath,
                            viewHolder.answerImage1, null, null);
                } else if (viewHolder.imageContainer2.getVisibility() == View.GONE) {
                    //显示第二幅图
                    imageKeys.set(1, key);
                    viewHolder.imageContainer2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imagePath,
                            viewHolder.answerImage2, null, null);
                } else if (viewHolder.imageContainer3.getVisibility() == View.GONE) {
                    //第三幅图显示出来,并且关闭拍摄按钮
                    imageKeys.set(2, key);
                    viewHolder.imageContainer3.setVisibility(View.VISIBLE);
                    viewHolder.createTopicView.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(imagePath,
                            viewHolder.answerImage3, null, null);
                }
            }
        }
    }

    /**
     * Built once. Label i stands for option index i in the adapter, so "A" maps to 0 and "G" to 6.
     */
    private ArrayList<String> getChoiceLabels() {
        if (this.choiceLabels == null) {
            this.choiceLabels = new ArrayList<>();
            this.choiceLabels.add("A");
            this.choiceLabels.add("B");
            this.choiceLabels.add("C");
            this.choiceLabels.add("D");
            this.choiceLabels.add("E");
            this.choiceLabels.add("F");
            this.choiceLabels.add("G");
        }
        return this.choiceLabels;
    }

    /**
     * Clears the page's selection, then selects each option whose letter occurs in the answer;
     * "AC" selects indexes 0 and 2. choiceLabels must already exist, and getChoiceLabels creates
     * it in initData.
     */
    private void restoreChoice(View view, String answer) {
        answerAdapter.clearAnswer(view);
        int labelsSize = choiceLabels.size();
        for (int i = 0; i < labelsSize; i++) {
            if (answer.contains(choiceLabels.get(i))) {
                answerAdapter.selectAnswer(view, i);
            }
        }
    }

    /**
     * Shows local, unsent images from their temp copies, one container per key and up to three.
     * The third image also hides the add button. Values with more than three parts show nothing.
     * Delete buttons are left as they are, so these images can still be removed.
     */
    private void showAnswerImages(StartAnswerViewAdapter.ViewHolder viewHolder, String answer_url) {
        String[] split = answer_url.split(",");
        if (split.length == 1) {
            String imagePath = "file://" + Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(split[0]);
            viewHolder.imageContainer1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.answerImage1, displayOptions, null);
        } else if (split.length == 2) {
            String imagePath = "file://" + Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(split[0]);
            viewHolder.imageContainer1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.answerImage1, displayOptions, null);
            imagePath = "file://" + Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(split[1]);
            viewHolder.imageContainer2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.answerImage2, displayOptions, null);
        } else if (split.length == 3) {
            //第三幅图显示出来,关闭拍摄按钮
            String imagePath = "file://" + Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(split[0]);
            viewHolder.imageContainer1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.answerImage1, displayOptions, null);
            imagePath = "file://" + Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(split[1]);
            viewHolder.imageContainer2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.answerImage2, displayOptions, null);
            imagePath = "file://" + Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(split[2]);
            viewHolder.imageContainer3.setVisibility(View.VISIBLE);
            viewHolder.createTopicView.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.answerImage3, displayOptions, null);
        }
    }

    /**
     * Shows submitted images, which are treated as server file ids and loaded from FILE_DOWNLOAD
     * with a file_id query. The add button and each delete button are hidden, so the page shows
     * them without edit controls.
     */
    private void showRemoteAnswerImages(StartAnswerViewAdapter.ViewHolder viewHolder, String answer_url) {
        String[] split = answer_url.split(",");
        //已提交的答案不再允许添加图片
        viewHolder.createTopicView.setVisibility(View.GONE);
        if (split.length == 1) {
            String imagePath = "" + ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + split[0];
            viewHolder.deleteImage1.setVisibility(View.GONE);
            viewHolder.imageContainer1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.answerImage1, displayOptions, null);
        } else if (split.length == 2) {
            String imagePath = "" + ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + split[0];
            viewHolder.deleteImage1.setVisibility(View.GONE);
            viewHolder.imageContainer1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.answerImage1, displayOptions, null);
            imagePath = "" + ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + split[1];
            viewHolder.deleteImage2.setVisibility(View.GONE);
            viewHolder.imageContainer2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.answerImage2, displayOptions, null);
        } else if (split.length == 3) {
            //第三幅图显示出来
            String imagePath = "" + ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + split[0];
            viewHolder.deleteImage1.setVisibility(View.GONE);
            viewHolder.imageContainer1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.answerImage1, displayOptions, null);
            imagePath = "" + ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + split[1];
            viewHolder.deleteImage2.setVisibility(View.GONE);
            viewHolder.imageContainer2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.answerImage2, displayOptions, null);
            imagePath = "" + ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + split[2];
            viewHolder.deleteImage3.setVisibility(View.GONE);
            viewHolder.imageContainer3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.answerImage3, displayOptions, null);
        }
    }


    /**
     * Built in initData and used for answer images and covers; it is null before initData runs.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Shared listener that resizes each topic cover once its image has loaded.
     */
    private ImageLoadingListener imageLoadingListener = new StartAnswerActivity.AnimateFirstDisplayListener();


    /**
     * The adapter reports the tapped option index. After updating the selection, the label shows
     * "next" if the selection matches the submitted letters, and otherwise "save", or "finish" on
     * the last page. Example: with "B" submitted, selecting only B shows "next".
     */
    private OnRecyclerItemClickListener choiceClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onRecyclerItemClick(int position) {
            int curPosition = viewPager.getCurrentItem();
            View view = pageViews.get(curPosition);
            answerAdapter.selectAnswer(view, position);
            String targetAnswer = answers.get(curPosition);
            String currentChoice = answerAdapter.getAnswerText(view);
            if (isAnswerCorrect(targetAnswer, currentChoice)) {
                //与已保存的答案相同
                btnNextTopic.setText("下一题");
            } else {
                if (curPosition == pageViews.size() - 1) {
                    btnNextTopic.setText("完成");
                } else {
                    btnNextTopic.setText("保存");
                }
            }
        }
    };

    /**
     * The topic's comma-separated image values are MD5-hashed onto COVER_DOWNLOAD_ADDRESS. Up to
     * three covers are shown; values with more parts show none.
     */
    private void loadTopicCovers(int page, StartAnswerViewAdapter.ViewHolder viewHolder) {
        String answer_url = topicList.get(page).getTopicInfo().getTopicUrl();
        String[] split = answer_url.split(",");
        if (split.length == 1) {
            String imagePath = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(split[0]);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.imageView, displayOptions, imageLoadingListener);
            viewHolder.imageView.setVisibility(View.VISIBLE);

        } else if (split.length == 2) {
            String imagePath = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(split[0]);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.imageView, displayOptions, imageLoadingListener);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            imagePath = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(split[1]);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.imageView1, displayOptions, imageLoadingListener);
            viewHolder.imageView1.setVisibility(View.VISIBLE);
        } else if (split.length == 3) {
            String imagePath = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(split[0]);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.imageView, displayOptions, imageLoadingListener);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            imagePath = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(split[1]);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.imageView1, displayOptions, imageLoadingListener);
            viewHolder.imageView1.setVisibility(View.VISIBLE);
            imagePath = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(split[2]);
            ImageLoader.getInstance().displayImage(imagePath, viewHolder.imageView2, displayOptions, imageLoadingListener);
            viewHolder.imageView2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sends the same refresh broadcast as the toolbar arrow, after the default back handling
        // has begun.
        if (hasSubmitted) {
            Intent intent = new Intent("refresh_hw_list");
            intent.putExtra("dataType", 1);
            LocalBroadcastManager.getInstance(StartAnswerActivity.this).sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the files in both image directories. After this, keys saved in topic objects no
        // longer point at files.
        BitmapCacheUtil.deleteFilesInDir(Event.IMG_TEMP_PATH);
        BitmapCacheUtil.deleteFilesInDir(Event.IMG_PATH);
        pageViews.clear();
        pageViews = null;
        pagerAdapter = null;
        topicList.clear();
    }

    /**
     * 题目图片加载完成后按屏幕宽度调整显示大小
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (imageView != null) {
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.width = (ClientApplication.getScreenWidth() - (int) (40.0F * Utility.density));
                    layoutParams.height = ((int) ((float) layoutParams.width / loadedImage.getWidth() * loadedImage.getHeight()));
                    imageView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * 题目页面适配器
     */
    class MyPagerAdapter extends PagerAdapter {

        /**
         * Reads pageViews, which is null after onDestroy; the count is then 0.
         */
        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        //注意对象的类型必须和instantiateItem中的一致
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity is the
            // match test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the prebuilt view and restores its state. Choice topics restore from the
            // submitted letters. Image topics show submitted ids without edit controls, or else
            // the local keys saved in the topic's answer URL.
            View view = pageViews.get(position);
            StartAnswerViewAdapter.ViewHolder tag = (StartAnswerViewAdapter.ViewHolder) view.getTag();
            loadTopicCovers(position, tag);
            HomeworkCorrectInfo homeworkCorrectInfo = topicList.get(position);
            boolean isSingleChoicesTopic = "singleOption".equals(homeworkCorrectInfo.getTopicInfo().getTopicCategory());
            if (isSingleChoicesTopic) {
                String answer = answers.get(position);
                if (!TextUtils.isEmpty(answer)) {
                    restoreChoice(view, answer);
                }
            } else {
                String answer = answers.get(position);
                if (!TextUtils.isEmpty(answer)) {
                    showRemoteAnswerImages(tag, answer);
                } else if (!TextUtils.isEmpty(homeworkCorrectInfo.getAnswerUrl())) {
                    //回显本地答案图片
                    showAnswerImages(tag, homeworkCorrectInfo.getAnswerUrl());
                }
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The guard keeps the index within pageViews before the page is removed and replaced.
            int pages = pageViews.size();
            if (position < pages) {
                container.removeView(pageViews.get(position));
                // A page that leaves the pager is replaced by a fresh view from getView, so
                // whatever was shown on it is lost. instantiateItem rebuilds the page only from
                // answers and the topic's answerUrl, which saveAnswer fills before a page is left.
                View view = answerAdapter.getView(position);
                pageViews.set(position, view);
            }
        }
    }
}
