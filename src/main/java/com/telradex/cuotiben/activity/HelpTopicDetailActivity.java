/*
 * Shows one help-request topic in detail. The HelpInfo extra names the topic, and a ReqGetTopics
 * request fetches it. onUpdate stores the reply in topicInfo and posts the protocol code to a
 * Handler, which closes the loading dialog and binds pictures, rating, tag chips, texts and two
 * collapsible lists of micro courses and study plans. The voice note is kept as a file under
 * Event.TOPIC_INFO_CACHE_PATH. Binding downloads that file in the background when it is absent,
 * and the play button reads only that cached copy, after isInsideCacheDir has checked its path.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.LearnMenuAdapter;
import com.telradex.cuotiben.adapter.VideoAdapter;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.HelpInfo;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.StudyPlanInfoForNew;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.telradex.cuotiben.request.ReqGetTopics;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.MediaPlayManager;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.AutoLineRadioGroup;
import com.telradex.cuotiben.view.CustomListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HelpTopicDetailActivity extends BaseActivity {
    /**
     * Intent key for the Serializable HelpInfo. Without it no request is sent and nothing is
     * bound.
     */
    public static final String EXTRA_HELP_INFO = "helpInfo";

    private TextView backButton;

    private TextView titleView;

    private HelpInfo helpInfo;

    private UserInfo userInfo;

    /**
     * Up to three question pictures. loadImages makes a view visible only when it gives that view
     * a URL.
     */
    private ImageView topicImage1;//题干图片

    private ImageView topicImage2;

    private ImageView topicImage3;

    /**
     * Answer pictures, filled from mAnswerUrlKey by the same rules as the question pictures.
     */
    private ImageView answerImage1;//答案图片

    private ImageView answerImage2;

    private ImageView answerImage3;

    private RatingBar importanceBar;//重要性

    private AutoLineRadioGroup knowledgePointGroup;//知识点

    private AutoLineRadioGroup tagGroup;

    private TextView textAnswerView;//答案

    private TextView errorNumView;//易错项

    private TextView summarizeView;//总结

    /**
     * Null until a 201 reply carries a topic. The voice button and the handler check it, and the
     * list click listeners can rely on it because they are attached only while binding it.
     */
    private CreateTopicInfo topicInfo;

    public TextView microCourseCountView;

    public CustomListView microCourseList;

    public View microCourseLayout;

    public View studyPlanLayout;

    public CustomListView studyPlanList;

    public TextView studyPlanCountView;

    DisplayImageOptions imageOptions;

    private VideoAdapter videoAdapter;

    private LearnMenuAdapter learnMenuAdapter;

    /**
     * Created in initData, then released and cleared in onDestroy. The voice button releases it
     * before each new playback.
     */
    private MediaPlayManager mediaPlayManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_topic_detail);
        initView();
        initData();
    }

    @Override
    public void initView() {
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("求助错题");

        topicImage1 = (ImageView) findViewById(R.id.topic_view);
        topicImage1.setOnClickListener(this);

        topicImage2 = (ImageView) findViewById(R.id.topic_view1);
        topicImage2.setOnClickListener(this);

        topicImage3 = (ImageView) findViewById(R.id.topic_view2);
        topicImage3.setOnClickListener(this);

        answerImage1 = (ImageView) findViewById(R.id.picture_answer_content);
        answerImage1.setOnClickListener(this);

        answerImage2 = (ImageView) findViewById(R.id.picture_answer_content1);
        answerImage2.setOnClickListener(this);

        answerImage3 = (ImageView) findViewById(R.id.picture_answer_content2);
        answerImage3.setOnClickListener(this);

        importanceBar = (RatingBar) findViewById(R.id.rat_create_importance);

        knowledgePointGroup = (AutoLineRadioGroup) findViewById(R.id.knowledge_point_rg);

        tagGroup = (AutoLineRadioGroup) findViewById(R.id.allTag_autoLineTag);

        textAnswerView = (TextView) findViewById(R.id.text_answer_content);

        errorNumView = (TextView) findViewById(R.id.error_num_content);

        summarizeView = (TextView) findViewById(R.id.summarize_content);

        microCourseCountView = (TextView) findViewById(R.id.micro_course_count);
        microCourseList = (CustomListView) findViewById(R.id.micro_course_list);
        microCourseLayout = findViewById(R.id.micro_course_layout);

        studyPlanLayout = findViewById(R.id.study_plan_layout);
        studyPlanCountView = (TextView) findViewById(R.id.study_plan_count);
        studyPlanList = (CustomListView) findViewById(R.id.study_plan_list);

        findViewById(R.id.tv_voice_content).setOnClickListener(this);
    }

    @Override
    public void initData() {
        mediaPlayManager = new MediaPlayManager();

        // Images are cached on disk but not in memory, EXIF orientation is applied, and
        // placeholder drawables show while loading and on failure.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.topic_load_fail)
                .showImageOnLoading(R.drawable.topic_loading)
                .build();

        // The login user supplies the pupil id for the request, so it is read before the request
        // is built.
        userInfo = mApplication.getApplicationModel().getLoginUser(this);

        Intent intent = getIntent();
        if (intent != null) {
            helpInfo = (HelpInfo) intent.getSerializableExtra(EXTRA_HELP_INFO);
        }

        // The dialog is shown and the request sent only when a HelpInfo arrived. The handler
        // closes the dialog when either a 201 or a 202 message comes back.
        if (helpInfo != null) {
            showLoadingDialog(true);
            // Asks for the single topic given by topicId for this pupil and subject. Registering
            // this activity as listener routes the reply to onUpdate.
            ReqGetTopics req = new ReqGetTopics(this, userInfo.pupilId, helpInfo.subjectType, 3);
            req.setTopicId(String.valueOf(helpInfo.topicId));
            addReqListenser(req, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.micro_course_layout:
                // Each tap flips the list between GONE and VISIBLE and swaps the arrow icon to
                // match. The layout only gets this click listener from bindTopicData when the
                // topic has at least one micro course.
                if (microCourseList.getVisibility() == View.GONE) {
                    microCourseCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
                    microCourseList.setVisibility(View.VISIBLE);
                } else {
                    microCourseCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_bottom, 0);
                    microCourseList.setVisibility(View.GONE);
                }
                break;
            case R.id.study_plan_layout:
                // Same toggle for the study plan list, wired only when there is at least one plan.
                if (studyPlanList.getVisibility() == View.GONE) {
                    studyPlanCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
                    studyPlanList.setVisibility(View.VISIBLE);
                } else {
                    studyPlanCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_bottom, 0);
                    studyPlanList.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_voice_content:
                // Any playing note is released before playback starts again.
                if (mediaPlayManager.isPlaying()) {
                    mediaPlayManager.release();
                }
                if (topicInfo == null) {
                    toastMessage("播放录音失败");
                    break;
                }
                // Plays only the local copy saved by downloadVoiceIfMissing. A tap before that
                // background download has produced the file shows the failure toast.
                String filepath = Event.TOPIC_INFO_CACHE_PATH + topicInfo.mVoiceMsgUrl;
                File audioFile = new File(filepath);
                // A name such as ../x resolves outside the cache folder and is refused with the
                // toast instead of being played.
                if (isInsideCacheDir(filepath) && audioFile.exists()) {
                    mediaPlayManager.play(filepath, null);
                    onVoicePlayStarted();
                } else {
                    toastMessage("播放录音失败");
                }
                break;
            default:
                break;
        }
    }

    private void onVoicePlayStarted() {

    }

    @Override
    public void onUpdate(int protocol, Request req) {
        // The result is posted to the handler so that view work runs on the handler's thread, the
        // main thread the activity was created on.
        switch (protocol) {
            // The topic is stored only when the request is a ReqGetTopics. Otherwise topicInfo
            // keeps its earlier value, and while that is null the handler binds nothing.
            case 201:
                if (req instanceof ReqGetTopics) {
                    topicInfo = ((ReqGetTopics) req).getTopicInfo();
                }
                handler.sendEmptyMessage(201);
                break;
            // Carries no topic; the message only makes the handler dismiss the loading dialog.
            case 202:
                handler.sendEmptyMessage(202);
                break;
            default:
                break;
        }
    }

    /**
     * Built with the activity on the main thread, so handleMessage runs there. It closes the
     * loading dialog before looking at the code, so neither reply leaves the dialog up.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showLoadingDialog(false);
            switch (msg.what) {
                case 201:
                    // A 201 reply without a topic closes the dialog but leaves every view
                    // unfilled.
                    if (topicInfo != null) {
                        bindTopicData();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fills the views from topicInfo. Tag and knowledge-point chips are appended with addView, not
     * replaced, so this expects to run once for the screen.
     */
    private void bindTopicData() {
        loadImages();

        // A null list counts as zero: that section keeps its layout visibility and gets no click
        // listener. Three courses, for example, put 3 into R.string.micro_course_format.
        int microCourseCount = topicInfo.microCourses == null ? 0 : topicInfo.microCourses.size();
        if (microCourseCount > 0) {
            microCourseLayout.setVisibility(View.VISIBLE);
            microCourseCountView.setText(String.format(getString(R.string.micro_course_format), microCourseCount));
            videoAdapter = new VideoAdapter(this, topicInfo.microCourses);
            microCourseList.setAdapter(videoAdapter);
            microCourseList.setOnItemClickListener(microCourseClickListener);
            microCourseLayout.setOnClickListener(this);
        }

        int studyPlanCount = topicInfo.studyPlanInfos == null ? 0 : topicInfo.studyPlanInfos.size();
        if (studyPlanCount > 0) {
            studyPlanLayout.setVisibility(View.VISIBLE);
            studyPlanCountView.setText(String.format(getString(R.string.study_plan_format), studyPlanCount));
            learnMenuAdapter = new LearnMenuAdapter(this, topicInfo.studyPlanInfos);
            studyPlanList.setAdapter(learnMenuAdapter);
            studyPlanList.setOnItemClickListener(studyPlanClickListener);
            studyPlanLayout.setOnClickListener(this);
        }

        textAnswerView.setText(topicInfo.mTextAnswer);//答案

        // Checked here because addKnowledgePointViews calls contains on mKnowledgePoint with no
        // null check of its own.
        if (!TextUtils.isEmpty(topicInfo.mKnowledgePoint)) {
            addKnowledgePointViews();
        }

        addTagViews();

        setImportance();

        // Starts a background download and returns at once, so the voice file may not exist yet
        // when binding ends.
        downloadVoiceIfMissing();//缺失语音下载

        errorNumView.setText(String.valueOf(topicInfo.mErrorNum));//易错项

        summarizeView.setText(topicInfo.mSummarize);//总结
    }

    /**
     * Makes sure the note named by mVoiceMsgUrl has a non-empty local copy. A name that resolves
     * outside the cache folder stops here. A zero-length file, such as one created but never
     * written, is deleted so the next exists check fails and a fresh download starts. A name a.amr
     * maps to TOPIC_INFO_CACHE_PATH + a.amr and is requested with
     * dataType=getVoiceFile&fileName=a.amr.
     */
    private void downloadVoiceIfMissing() {
        if (!Utility.isEmpty(topicInfo.mVoiceMsgUrl)) {
            String filepath = Event.TOPIC_INFO_CACHE_PATH + topicInfo.mVoiceMsgUrl;
            if (!isInsideCacheDir(filepath)) {
                return;
            }
            File audioFile = new File(filepath);

            if (audioFile.exists() && audioFile.length() <= 0) {
                audioFile.delete();
            }

            if (!audioFile.exists()) {
                downloadFile(ProtocolAddressManager.VOICE_FILE_UPLOAD + "?dataType=getVoiceFile" + "&fileName=" + topicInfo.mVoiceMsgUrl, filepath);
            }
        }
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before the compare, so ../../x cannot
     * pass. The separator is added so that a sibling folder sharing the prefix fails: with base
     * /d/cache, /d/cache2/a does not start with /d/cache/. The base folder itself also fails, and
     * an IOException counts as outside.
     */
    private static boolean isInsideCacheDir(String filepath) {
        try {
            String base = new File(Event.TOPIC_INFO_CACHE_PATH).getCanonicalPath();
            String target = new File(filepath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on a new thread and reports nothing back, so callers cannot tell when the file is
     * ready. Only a 200 response writes anything; any other code returns without touching the
     * disk. Connect and read timeouts are 10 seconds each.
     */
    private void downloadFile(final String url, final String filepath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //设置http连接属性
                    URL httpUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
                    conn.setConnectTimeout(10 * 1000); //10秒的连接超时
                    conn.setReadTimeout(10 * 1000);    //读取超时
                    conn.setRequestMethod("GET");//默认就是GET

                    //判断HTTP是否成功
                    int httpCode = conn.getResponseCode();
                    if (httpCode == 200) {    //200代表执行成功
                        //得到输入流（网络的流）
                        InputStream is = conn.getInputStream();

                        //文件存在情况下重新下载该文件
                        File file = new File(filepath);
                        // An existing copy is deleted and an empty file created before the body is
                        // written over it.
                        if (file.exists()) {
                            file.delete();
                        }

                        file.createNewFile();//创建文件

                        FileOutputStream outputStream = new FileOutputStream(filepath);
                        // Copies in 3 KB chunks until read returns -1 at the end of the stream.
                        byte[] buffer = new byte[3 * 1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        outputStream.flush();
                        outputStream.close();
                        is.close();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partly written file is removed so a later visit fetches it again.
                    new File(filepath).delete();
                }
            }
        }).start();
    }

    //设置重要性
    private void setImportance() {
        // The rating is the 1-based position of the matching string in R.array.topic_importances,
        // so a match at index 2 gives 3 stars. A value matching no entry leaves the bar as it was,
        // and an empty value sets 0.
        if (!Utility.isEmpty(topicInfo.mImportance)) {
            String[] importanceArray = getResources().getStringArray(R.array.topic_importances);
            for (int i = 0; i < importanceArray.length; i++) {
                if (importanceArray[i].equals(topicInfo.mImportance)) {
                    importanceBar.setRating(i + 1);
                    break;
                }
            }
        } else {
            importanceBar.setRating(0f);
        }
    }

    /**
     * Adds chips to tagGroup in a fixed order: source, topic types, fault analyses, then topic
     * tags. Each comma-separated field gives one chip per piece, so a,b adds two chips.
     * String.split drops trailing empty pieces, so a,b, also adds two.
     */
    private void addTagViews() {
        if (!Utility.isEmpty(topicInfo.topicSource)) {
            TextView textView = createTagView(topicInfo.topicSource);
            tagGroup.addView(textView);
        }

        if (!Utility.isEmpty(topicInfo.mTopicType)) {
            if (topicInfo.mTopicType.contains(",")) {
                String[] topicTypes = topicInfo.mTopicType.split(",");
                for (int i = 0; i < topicTypes.length; i++) {
                    TextView textView = createTagView(topicTypes[i]);
                    tagGroup.addView(textView);
                }
            } else {
                TextView textView = createTagView(topicInfo.mTopicType);
                tagGroup.addView(textView);
            }
        }

        if (!Utility.isEmpty(topicInfo.mFaultAnilysis)) {
            if (topicInfo.mFaultAnilysis.contains(",")) {
                String[] faultAnilysis = topicInfo.mFaultAnilysis.split(",");
                for (int i = 0; i < faultAnilysis.length; i++) {
                    TextView textView = createTagView(faultAnilysis[i]);
                    tagGroup.addView(textView);
                }
            } else {
                TextView textView = createTagView(topicInfo.mFaultAnilysis);
                tagGroup.addView(textView);
            }
        }

        if (!Utility.isEmpty(topicInfo.topicTag)) {
            if (topicInfo.topicTag.contains(",")) {
                String[] topicTags = topicInfo.topicTag.split(",");
                for (int i = 0; i < topicTags.length; i++) {
                    TextView textView = createTagView(topicTags[i]);
                    tagGroup.addView(textView);
                }
            } else {
                TextView textView = createTagView(topicInfo.topicTag);
                tagGroup.addView(textView);
            }
        }
    }

    /**
     * One chip per comma-separated knowledge point, in knowledgePointGroup instead of tagGroup.
     */
    private void addKnowledgePointViews() {
        if (!topicInfo.mKnowledgePoint.contains(",")) {
            TextView tv = createTagView(topicInfo.mKnowledgePoint);
            knowledgePointGroup.addView(tv);
        } else {
            String[] kwPoint = topicInfo.mKnowledgePoint.split(",");
            for (int i = 0; i < kwPoint.length; i++) {
                TextView mSpinnerItemTv = createTagView(kwPoint[i]);
                knowledgePointGroup.addView(mSpinnerItemTv);
            }
        }
    }

    /**
     * Builds a grey 13sp chip with the unchecked tag background and padding of 8 across and 6
     * down, scaled by Utility.dip2px. Every tag and knowledge point uses it, so their look changes
     * together.
     */
    private TextView createTagView(String text) {
        TextView mSpinnerItemTv = new TextView(this);
        mSpinnerItemTv.setText(text);
        mSpinnerItemTv.setTextSize(13);
        mSpinnerItemTv.setTextColor(Color.parseColor("#6d6d6d"));
        mSpinnerItemTv.setPadding(Utility.dip2px(8), Utility.dip2px(6), Utility.dip2px(8), Utility.dip2px(6));
        mSpinnerItemTv.setBackgroundResource(R.drawable.bg_topic_alltag_unchecked);
        return mSpinnerItemTv;
    }

    /**
     * One listener shared by all six picture views.
     */
    private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();

    /**
     * Once a picture loads, sets its view to the screen width minus 56 times Utility.density and
     * keeps the bitmap's aspect ratio. For a 1080-wide screen at density 3 the width is 1080 - 168
     * = 912, and a 600 by 400 bitmap gives ratio 1.52 and height 608. Being static, it holds no
     * reference to the activity.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (imageView != null) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.width = ClientApplication.getScreenWidth() - (int) (56 * Utility.density);
                    float ratio = params.width / (float) loadedImage.getWidth();
                    params.height = (int) ((float) loadedImage.getHeight() * ratio);
                    imageView.setLayoutParams(params);
                }
            }
        }

    }

    /**
     * Each key is passed through BitmapCacheUtil.toMd5 and appended to COVER_DOWNLOAD_ADDRESS to
     * form a URL. A key without commas fills the first view, and two or three keys fill that many
     * views. A comma list of any other length shows nothing, such as four keys, or a, which splits
     * to one.
     */
    private void loadImages() {
        if (!TextUtils.isEmpty(topicInfo.mTopUrlKey)) {
            if (topicInfo.mTopUrlKey.contains(",")) {
                String[] keys = topicInfo.mTopUrlKey.split(",");
                if (keys.length == 2) {
                    String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(keys[0]);
                    ImageLoader.getInstance().displayImage(url1, topicImage1, imageOptions, imageLoadingListener);
                    topicImage1.setVisibility(View.VISIBLE);

                    String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(keys[1]);
                    ImageLoader.getInstance().displayImage(url2, topicImage2, imageOptions, imageLoadingListener);
                    topicImage2.setVisibility(View.VISIBLE);
                } else if (keys.length == 3) {
                    String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(keys[0]);
                    ImageLoader.getInstance().displayImage(url1, topicImage1, imageOptions, imageLoadingListener);
                    topicImage1.setVisibility(View.VISIBLE);

                    String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(keys[1]);
                    ImageLoader.getInstance().displayImage(url2, topicImage2, imageOptions, imageLoadingListener);
                    topicImage2.setVisibility(View.VISIBLE);

                    String url3 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(keys[2]);
                    ImageLoader.getInstance().displayImage(url3, topicImage3, imageOptions, imageLoadingListener);
                    topicImage3.setVisibility(View.VISIBLE);
                }
            } else {
                String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(topicInfo.mTopUrlKey);
                ImageLoader.getInstance().displayImage(url, topicImage1, imageOptions, imageLoadingListener);
                topicImage1.setVisibility(View.VISIBLE);
            }
        }

        // Answer pictures follow the same rules, using mAnswerUrlKey and the answer views.
        if (!TextUtils.isEmpty(topicInfo.mAnswerUrlKey)) {
            if (topicInfo.mAnswerUrlKey.contains(",")) {
                String[] keys = topicInfo.mAnswerUrlKey.split(",");
                if (keys.length == 2) {
                    String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(keys[0]);
                    ImageLoader.getInstance().displayImage(url1, answerImage1, imageOptions, imageLoadingListener);
                    answerImage1.setVisibility(View.VISIBLE);

                    String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(keys[1]);
                    ImageLoader.getInstance().displayImage(url2, answerImage2, imageOptions, imageLoadingListener);
                    answerImage2.setVisibility(View.VISIBLE);
                } else if (keys.length == 3) {
                    String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(keys[0]);
                    ImageLoader.getInstance().displayImage(url1, answerImage1, imageOptions, imageLoadingListener);
                    answerImage1.setVisibility(View.VISIBLE);

                    String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(keys[1]);
                    ImageLoader.getInstance().displayImage(url2, answerImage2, imageOptions, imageLoadingListener);
                    answerImage2.setVisibility(View.VISIBLE);

                    String url3 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(keys[2]);
                    ImageLoader.getInstance().displayImage(url3, answerImage3, imageOptions, imageLoadingListener);
                    answerImage3.setVisibility(View.VISIBLE);
                }
            } else {
                String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(topicInfo.mAnswerUrlKey);
                ImageLoader.getInstance().displayImage(url, answerImage1, imageOptions, imageLoadingListener);
                answerImage1.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A running note is stopped before release, and the field is cleared afterwards so the
        // released player is not reused.
        super.onDestroy();
        if (mediaPlayManager != null) {
            if (mediaPlayManager.isPlaying()) {
                mediaPlayManager.stop();
            }
            mediaPlayManager.release();
            mediaPlayManager = null;
        }
    }

    /**
     * position indexes topicInfo.microCourses, the same list VideoAdapter shows, so rows and
     * courses line up. Besides the tapped course's ids, the player receives the whole list, its
     * size and the tapped position.
     */
    private AdapterView.OnItemClickListener microCourseClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MicroCourseInfo info = topicInfo.microCourses.get(position);

            Intent intent = new Intent(HelpTopicDetailActivity.this, MediaPlayActivityForMicroCourse.class);
            intent.putExtra("course_id", info.courseId);
            intent.putExtra("headUrlId", info.headUrlId);
            intent.putExtra("micNumber", topicInfo.microCourses.size());
            intent.putExtra("micro_infos", (Serializable) topicInfo.microCourses);
            intent.putExtra("curPosition", position);
            startActivity(intent);
        }
    };

    /**
     * Opens StudyPlanActivityForNew with the tapped plan as the info extra, taken from the list
     * that backs LearnMenuAdapter.
     */
    private AdapterView.OnItemClickListener studyPlanClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StudyPlanInfoForNew spifn = topicInfo.studyPlanInfos.get(position);

            Intent intent = new Intent(HelpTopicDetailActivity.this, StudyPlanActivityForNew.class);
            intent.putExtra("info", spifn);
            startActivity(intent);
        }
    };
}
