/*
 * Shows one question's answer details: its cover image, a status timeline, and a list of message
 * rows made of the question followed by any answers to its repeat questions. initData reads the
 * topic from the intent and loads the cover. It then asks for the micro-course first when isGetMic
 * is set, or goes straight to loadAnswerMessages. Request results arrive in onUpdate and are
 * passed on to the handler, which updates the views. Voice replies are downloaded on background
 * threads into a cache file named by the file id, and playback reads them from there. topicInfos
 * is the same list the adapter shows, while topicInfo is the current topic and is replaced by the
 * last row after the answer list loads or an edit returns.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.AnswerMessageAdapter;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqGetAnswerMsgList;
import com.telradex.cuotiben.request.ReqGetMicByQuestionId;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.MediaPlayManager;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.AnswerStatusView;
import com.telradex.cuotiben.view.LinearDividerItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 答疑详情界面
 *
 */
public class AnswerDetailActivityNew extends BaseActivity {

    /**
     * Request codes are matched in onActivityResult.
     */
    private static final int REQUEST_COMPLAINT = 0;
    public static final int REQUEST_TOPIC_EDIT = 2;
    private static final int REQUEST_EXTRA = 1;
    /**
     * Used for both the connect and the read timeout of voice downloads, so 10 seconds each.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    @BindView(R.id.btn_back)
    TextView tvBack;
    @BindView(R.id.txt_title)
    TextView tvTitle;
    @BindView(R.id.iv_topic_image)
    ImageView ivImage;
    @BindView(R.id.answer_status_view)
    AnswerStatusView statusView;
    @BindView(R.id.rv_mic_message_list)
    RecyclerView recyclerView;
    private MediaPlayManager mediaPlayManager;
    private CreateTopicInfo topicInfo;
    private boolean addToList;
    private SimpleDateFormat dateFormat;
    private AnswerMessageAdapter messageAdapter;
    /**
     * The adapter receives this same list, so appending here must be followed by a notify call or
     * setTopics.
     */
    private List<CreateTopicInfo> topicInfos = new ArrayList<>();
    private AnimateFirstDisplayListener imageListener = new AnimateFirstDisplayListener();

    /**
     * An empty complaint opens the complaint form for a result under REQUEST_COMPLAINT, and an
     * existing complaint text is opened for viewing without a result.
     */
    private AnswerMessageAdapter.OnComplaintListener complaintListener =
            new AnswerMessageAdapter.OnComplaintListener() {
        @Override
        public void onComplaint(int questionId, String complaint) {
            if (TextUtils.isEmpty(complaint)){
                ComplaintActivity.start(AnswerDetailActivityNew.this, questionId, REQUEST_COMPLAINT);
            }else{
                ComplaintActivity.start(AnswerDetailActivityNew.this, complaint);
            }
        }
    };
    /**
     * Any playback in progress is stopped and the rows are refreshed first, which resets their
     * icons before the new row shows the stop icon.
     */
    private AnswerMessageAdapter.PlayRecordListener playRecordListener = new AnswerMessageAdapter.PlayRecordListener() {
        @Override
        public void onPlay(TextView mMessageLayout,int messageFileId) {
            toastMessage("播放录音");
            if(mediaPlayManager.isPlaying()){
                messageAdapter.notifyDataSetChanged();
                mediaPlayManager.stop();
            }
            Log.debug("-----------messageFileId = "+messageFileId);
            // Same naming as downloadVoiceIfNeeded: for file id 57 the path is the cache directory
            // followed by "57.amr"; if that file has not been downloaded yet, nothing plays.
            String voicePath = Event.TOPIC_INFO_CACHE_PATH + messageFileId + ".amr";

            File file = new File(voicePath);
            if(file.exists()){
                mMessageLayout.setCompoundDrawablesWithIntrinsicBounds(R.drawable.explain_stop,0,0,0);
                mediaPlayManager.play(voicePath,completionListener);
            }
        }
    };
    /**
     * Refreshing every row when a clip ends puts the playing row's icon back.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            messageAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Created with the no-argument constructor while the activity is built, so messages are
     * handled on the activity's thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is hidden for every message, including the codes that have no
            // case below.
            showLoadingDialog(false);
            switch (msg.what) {
                // Starts every missing voice download, then makes the newest row the current topic
                // so the status timeline follows the latest answer.
                case 320:
                    if (topicInfos != null && topicInfos.size() > 0){
                        for (CreateTopicInfo topicInfo : topicInfos) {
                            downloadVoiceIfNeeded(topicInfo);
                        }
                        topicInfo = topicInfos.get(topicInfos.size() - 1);
                    }
                    updateStatusView();
                    updateMessageList();
                    break;
                // The course is attached to the current topic, and loading then continues just as
                // in the path without isGetMic.
                case 338:
                    MicroCourseInfo course = (MicroCourseInfo) msg.obj;
                    topicInfo.microCourseInfo = course;
                    loadAnswerMessages();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_detail);
        ButterKnife.bind(this);
        initView();
        initData();

    }

    @Override
    public void initView() {
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(this);

        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("问题详情");

        ivImage.setOnClickListener(this);

        // Vertical scrolling is turned off on the list's own layout manager.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new LinearDividerItemDecoration(
                this, R.drawable.divider_item_color_f8f8f8_10dp, 1);
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter gets topicInfos itself and both listeners before it is attached.
        messageAdapter = new AnswerMessageAdapter(this, topicInfos);
        messageAdapter.setPlayRecordListener(playRecordListener);
        messageAdapter.setComplaintListener(complaintListener);
        recyclerView.setAdapter(messageAdapter);
    }

    @Override
    public void initData() {
        mediaPlayManager = new MediaPlayManager();
        Intent intent = getIntent();
        if (intent != null){
            topicInfo = (CreateTopicInfo) intent.getSerializableExtra("topicInfo");
            boolean isGetMic = intent.getBooleanExtra("isGetMic", false);
            // Defaults to true, so the topic from the intent becomes the first row unless the
            // caller says otherwise.
            addToList = intent.getBooleanExtra("isAddToList", true);

            if (topicInfo != null) {
                Log.debug("----------message = "+topicInfo.message);
                Log.debug("----------repeatQuestionIds = "+topicInfo.repeatQuestionIds);
                loadCover(topicInfo.mTopUrlKey);
                if (isGetMic){
                    showLoadingDialog(true);
                    // The answer comes back through onUpdate with code 338 and then reaches
                    // loadAnswerMessages via the handler.
                    ReqGetMicByQuestionId request = new ReqGetMicByQuestionId(topicInfo.questionId);
                    addReqListenser(request, this);
                }else {
                    loadAnswerMessages();
                }
            }
        }
    }

    /**
     * The topic is appended first, so it sits ahead of the repeat-question answers that onUpdate
     * appends later. With repeat ids the views are refreshed once the request answers, and without
     * them they are refreshed at once.
     */
    private void loadAnswerMessages() {
        if (addToList){
            topicInfos.add(topicInfo);
        }
        if (!TextUtils.isEmpty(topicInfo.repeatQuestionIds)) {
            ReqGetAnswerMsgList req = new ReqGetAnswerMsgList(topicInfo.repeatQuestionIds);
            addReqListenser(req, this);
        } else {
            downloadVoiceIfNeeded(topicInfo);
            updateStatusView();
            updateMessageList();
        }
    }

    private void updateMessageList() {
        messageAdapter.setTopics(topicInfos);
    }

    private void downloadVoiceIfNeeded(CreateTopicInfo topicInfo) {
        if (topicInfo.messageFileId > 0) {//如果有文件ID且本地没有缓存，把文件下载下来
            String voicePath = Event.TOPIC_INFO_CACHE_PATH + topicInfo.messageFileId + ".amr";

            File file = new File(voicePath);
            if (!file.exists()) {
                // The download URL is the file-id template filled with this topic's file id.
                String url = String.format(Locale.getDefault(), ProtocolAddressManager.FILE_DOWNLOAD_FILE_ID, topicInfo.messageFileId);
                downloadFile(url, voicePath);
            }
        }
    }

    /**
     * Runs on a new thread and overwrites any file at path. Failures are printed, and a partly
     * written file is deleted.
     */
    private void downloadFile(final String url, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL stringUrl;
                try {
                    stringUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) stringUrl.openConnection();
                    connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                    connection.setReadTimeout(CONNECT_TIMEOUT_MS);
                    connection.setRequestMethod("GET");
                    // Any response other than 200 writes nothing and sends no message.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();

                        FileOutputStream out = new FileOutputStream(path);
                        byte[] buf = new byte[3 * 1024];
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        out.flush();
                        out.close();
                        is.close();

                        // The handler has no case for what 1, so this only hides the loading
                        // dialog.
                        handler.sendEmptyMessage(1);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    new File(path).delete();
                }
            }
        }).start();
    }

    /**
     * Prepares a player on the current topic's cached voice file to read its length in
     * milliseconds and rounds it to seconds, so 2600 ms gives 3. Any failure gives 0, and the
     * player is always released.
     */
    private int getVoiceDuration() {
        MediaPlayer player = new MediaPlayer();
        int time = 0;
        try {
            player.setDataSource(Event.TOPIC_INFO_CACHE_PATH + topicInfo.messageFileId + ".amr");
            player.prepare();
            time = player.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // any other failure reports a zero duration
            time = 0;
        }finally {
            player.release();
            Log.debug("-------------time = "+time);
        }
        int seconds = Math.round(time * 1.0f / 1000);
        return seconds;
    }

    /**
     * A micro-course answer without an answerId gets a single-step timeline that uses
     * answeredTime. Otherwise there are three steps: created, answering and answered. The current
     * step is the last one with a positive timestamp; for example created and answering set with
     * answered 0 gives index 1.
     */
    private void updateStatusView() {
        List<Long> timestamps = new ArrayList<>();
        Log.debug("---------topicInfo.answerId = "+topicInfo.answerId);
        if (topicInfo.answerId <= 0
                && topicInfo.microCourseInfo != null
                && ! TextUtils.isEmpty(topicInfo.microCourseInfo.videoIds)){
            timestamps.add(topicInfo.answeredTime);
        }else {
            timestamps.add(topicInfo.mCreateTime);
            timestamps.add(topicInfo.answeringTime);
            timestamps.add(topicInfo.answeredTime);
        }
        //取最新的Index来设置status
        int curIndex = 0;
        for (int i = timestamps.size() - 1; i >= 0; i--) {
            if (timestamps.get(i) > 0){
                curIndex = i;
                break;
            }
        }

        String[] status;
        if (topicInfo.answerId <= 0
                && topicInfo.microCourseInfo != null
                && ! TextUtils.isEmpty(topicInfo.microCourseInfo.videoIds)){
            status = new String[]{ "已收到答疑微课，可在“我的”“答疑”中查看"};
        }else if (curIndex > 0) {
            status = new String[]{ "您的问题已经发送给答疑老师，请耐心等待", "", "已收到答疑微课，可在“我的”“答疑”中查看"};
            status[1] = String.format(getString(R.string.text_is_answering_estimate_time),
                        topicInfo.estimatedTimes);
        } else {
            status = new String[]{ "您的问题已经发送给答疑老师，请耐心等待", "老师正在解答", "已收到答疑微课，可在“我的”“答疑”中查看"};
        }

        // The timestamps and texts have the same length in each branch, so the index picks a
        // matching pair.
        statusView.setStatus(timestamps, status, curIndex);
    }

    /**
     * The formatter is built on first use with a year.month.day hour:minute pattern, and a
     * timestamp of zero or less gives the "not done yet" text instead.
     */
    public String formatTime(long timestamp) {
        if (dateFormat == null) {
            String format = "yyyy.MM.dd HH:mm";
            dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        }
        if (timestamp <= 0) {
            return "暂未完成";
        }
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * The key may be a comma-separated list, and only its first entry is used: the MD5 of that key
     * is appended to the cover address.
     */
    private void loadCover(String topUrlKey) {
        if (TextUtils.isEmpty(topUrlKey)) return;
        String url = null;
        if (topUrlKey != null && topUrlKey.contains(",")) {
            String[] switchUrlKeys = topUrlKey.split(",");
            url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                    + BitmapCacheUtil.toMd5(switchUrlKeys[0]);
        } else {
            url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                    + BitmapCacheUtil.toMd5(topUrlKey);
        }
        ImageLoader.getInstance().displayImage(url, ivImage, null
                , imageListener);
    }

    /**
     * Sets the image width to the screen width less 40 dp and scales the height to keep the
     * bitmap's aspect ratio. For example, a 1080 px screen at density 3 gives a width of 960, and
     * a 480×640 bitmap then gets a height of 1280.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (imageView != null) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    int screenWidth = ClientApplication.getScreenWidth();
                    params.width = screenWidth - (int) (40 * Utility.density);
                    params.height = (int) (params.width * 1.0f / loadedImage.getWidth() * loadedImage.getHeight());
                    imageView.setLayoutParams(params);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_topic_image:
                // This state opens the plain image viewer instead of the topic view.
                if (topicInfo.deleteFlag == 2){//删除状态
                    openLargeImage();
                }else {
                    ArrayList<CreateTopicInfo> topics = new ArrayList<>();
                    topics.add(topicInfo);
                    // The topic view receives a one-item list holding only the current topic.
                    Intent intent = new Intent(this, TopicViewActivityNew.class);
                    intent.putExtra("subjectInfo", buildSubjectInfo(topicInfo.mSubjectType));
                    intent.putExtra("topicInfo", topicInfo);
                    intent.putExtra("topics", topics);
                    startActivity(intent);
                }
                break;
        }
    }

    private void openLargeImage() {
        // The first entry of the comma-separated key is the one passed to the preview.
        String[] split = topicInfo.mTopUrlKey.split(",");
        Intent intent = new Intent(this, LargeImagePreviewActivity.class);
        intent.putExtra("image_url", split[0]);
        startActivity(intent);
        Log.debug("--------url[0] = "+split[0]);
    }

    private SubjectInfo buildSubjectInfo(String subjectType) {
        SubjectInfo subjectInfo = new SubjectInfo();
        subjectInfo.subjectType = subjectType;
        subjectInfo.subjectName = Utility.getSubjectName(subjectType);
        return subjectInfo;
    }

    /**
     * Each result is passed to the handler so that view updates run on the handler's thread. Code
     * 320 is sent even when the list is missing or empty, so the dialog still closes and the views
     * refresh.
     */
    @Override
    public void onUpdate(int msgType, Request req) {
        switch (msgType) {
            case 320:
                if (req instanceof ReqGetAnswerMsgList) {
                    List<CreateTopicInfo> answerMessages = ((ReqGetAnswerMsgList) req).getTopicInfos();
                    if (answerMessages != null && !answerMessages.isEmpty()) {
                        // Answers are added after the topic that loadAnswerMessages already
                        // appended.
                        topicInfos.addAll(answerMessages);
                    }
                }
                handler.sendEmptyMessage(320);
                break;
            case 321:
                handler.sendEmptyMessage(321);
                break;
            case 338:
                if (req instanceof ReqGetMicByQuestionId) {
                    //获取到微课相关信息
                    Message msg = Message.obtain();
                    msg.what = 338;
                    msg.obj = ((ReqGetMicByQuestionId) req).getCourse();
                    handler.sendMessage(msg);
                }
                break;
            case 339:
                handler.sendEmptyMessage(339);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_COMPLAINT:
                    // The complaint text is stored on the last row, but that row is redrawn only
                    // when the complaint succeeded.
                    boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                    String complaint = data.getStringExtra("complaint");
                    Log.debug("--------------isSuccess = "+isSuccess);
                    if (!TextUtils.isEmpty(complaint)) {
                        topicInfos.get(topicInfos.size() - 1).complaint = complaint;
                        if (isSuccess) {
                            messageAdapter.notifyItemChanged(topicInfos.size() - 1);
                        }
                    }
                    break;
                case REQUEST_TOPIC_EDIT:
                    // The edited topic becomes current and is appended as a new last row; the
                    // previous last row is redrawn and the new one is inserted.
                    topicInfo = (CreateTopicInfo) data.getSerializableExtra("topicInfo");
                    // The status is rebuilt from the edited topic before it is appended to the
                    // list.
                    updateStatusView();
                    topicInfos.add(topicInfo);
                    messageAdapter.notifyItemChanged(topicInfos.size() - 2);
                    messageAdapter.notifyItemInserted(topicInfos.size() - 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is paused if running, then stopped, and the manager is dropped so later
        // listener calls find it null.
        if (mediaPlayManager != null){
            if (mediaPlayManager.isPlaying()) {
                mediaPlayManager.pause();
            }
            mediaPlayManager.stop();
            mediaPlayManager = null;
        }
    }
}
