/*
 * Runs the screen where a user asks for an explanation of a saved question: it shows the
 * question's first image, takes an optional text note and an optional voice recording, and submits
 * them to the server. On submit, a recording is first uploaded on a background thread, and the
 * returned file id goes into topicInfo before the question requests are built. Server replies
 * arrive in onUpdate, which copies them into Messages for the handler, so all dialogs and
 * navigation run on the main thread. On success the screen either opens the answer detail screen
 * or returns topicInfo to its caller, depending on fromAsk, and then finishes. topicInfo,
 * recordFilePath and fromAsk are the state that the click handlers, the upload thread and the
 * handler share.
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
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.GradeInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqAddQuestion;
import com.telradex.cuotiben.request.ReqTopicHelp;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.service.AnswerService;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.FileUtil;
import com.telradex.cuotiben.utils.MediaPlayManager;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.AudioRecorderButton;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Passes itself as the listener to addReqListenser, so request outcomes come back through onUpdate
 * with request type 308 or 309.
 */
public class QuestionTopicActivity extends BaseActivity{
    @BindView(R.id.iv_topic_image)
    ImageView ivTopic;
    @BindView(R.id.et_message)
    EditText etMessage;
    @BindView(R.id.btn_recorder)
    AudioRecorderButton btnRecorder;
    @BindView(R.id.btn_re_record)
    Button btnReRecord;

    @BindView(R.id.btn_back)
    TextView tvBack;
    @BindView(R.id.txt_title)
    TextView tvTitle;

    @BindView(R.id.tv_record_time)
    TextView tvRecordTime;
    @BindView(R.id.tv_text_number)
    TextView tvTextNumber;


    /**
     * Serializable question model read from the launching Intent; every later step reads or writes
     * it, including the upload thread, which sets messageFileId.
     */
    private CreateTopicInfo topicInfo;

    /**
     * Holds the path of the finished recording, or null when none exists; a non-empty value is
     * what makes submit upload audio first.
     */
    private String recordFilePath;
    private MediaPlayManager mediaPlayManager;

    private UserInfo userInfo;
    private ApplicationModel appModel;

    /**
     * Called once a recording ends; it stores the path, shows the rounded length and swaps the
     * record button for the re-record button.
     */
    private AudioRecorderButton.AudioRecorderFinishListener recordFinishListener = new AudioRecorderButton.AudioRecorderFinishListener() {
        @Override
        public void onFinish(float seconds, String filePath) {
            Log.debug("---------seconds = " + seconds);
            Log.debug("---------filePath = " + filePath);

            recordFilePath = filePath;

            tvRecordTime.setVisibility(View.VISIBLE);
            // The length is rounded to whole seconds: 3.6 becomes 4 and shows "04", while 12.2
            // becomes 12 and takes the other branch, showing "00:12".
            int second = Math.round(seconds);
            String showTime;
            if(second < 10){
                showTime = "0" + second;
            }else{
                showTime = "00:" + second;
            }
            tvRecordTime.setText(String.format(getString(R.string.text_record_time), String.valueOf(showTime)));
            btnRecorder.setVisibility(View.GONE);
            btnReRecord.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Installed only on Android M and later, where audio permission is granted at runtime;
     * returning false tells the button not to record.
     */
    private AudioRecorderButton.CheckRecordPermissionListener permissionListener = new AudioRecorderButton.CheckRecordPermissionListener() {
        @Override
        public boolean check() {
            boolean canRecord = true;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                Log.debug("------------请求权限 = " + ContextCompat.checkSelfPermission(
                        QuestionTopicActivity.this, Manifest.permission.RECORD_AUDIO));
                if(ContextCompat.checkSelfPermission(
                        QuestionTopicActivity.this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED){
                    Log.debug("------------请求权限--2");
                    // The permission request runs asynchronously, so this press is refused, and
                    // the user must press again after granting.
                    canRecord = false;
                    requestPermissionWithRationale(Manifest.permission.RECORD_AUDIO,
                            getString(R.string.mis_permission_rationale), REQUEST_PERMISSION);
                }
            }
            return canRecord;
        }
    };

    private AudioRecorderButton.AudioRecorderLongClickListener longClickListener = new AudioRecorderButton.AudioRecorderLongClickListener() {
        @Override
        public void onLongClick2(View iv) {
        }
    };


    /**
     * Request code sent with the audio permission request.
     */
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_RECHARGE = 2;
    // handler messages sent after the voice upload finishes
    private static final int MSG_LOAD_COMPLETE = 3;
    private static final int MSG_UPLOAD_FAILED = 4;

    /**
     * Set by onUpdate for type 309 just before the empty 309 message is sent, so the handler shows
     * the server's latest error text.
     */
    private String errorMessage;
    /**
     * True when launched through startForResult; it chooses between returning a result and opening
     * the detail screen after success.
     */
    private boolean fromAsk;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the activity, the main thread, and UI work can happen here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Server answer to the add-question request: arg1 is the result code, arg2 the new
                // question id, and obj the Boolean from hasSimilarTopics.
                case 308:{
                    showLoadingDialog(false);
                    int resultCode = msg.arg1;
                    String subject = Utility.getSubjectName(topicInfo.mSubjectType);
                    switch (resultCode) {
                        case -6:
                            toastMessage("网络原因，错题未同步完全");
                            break;
                        case -5:
                            toastMessage("已经在答疑列表中，不能重复添加");
                            break;
                        case -4:
                            toastMessage("抱歉，该学科暂不支持求讲功能");
                            break;
                        // Codes -3, -2 and -1 each offer a recharge for the question's subject
                        // instead of only showing a message.
                        case -3:
                            showRechargeDialog(subject, "答疑剩余时间已不足，是否充值");
                            break;
                        case -2:
                            showRechargeDialog(subject, "答疑服务已到期，是否充值");
                            break;
                        case -1:
                            showRechargeDialog(subject, "未开通此学科答疑服务，是否充值");
                            break;
                        case 0:
                            toastMessage("添加成功");
                            // Keeps a local copy of the recording named after its server file id
                            // plus ".amr", so the recording can later be played without
                            // downloading it.
                            if(!TextUtils.isEmpty(recordFilePath)) {
                                FileUtil.copyFile(recordFilePath, Event.TOPIC_INFO_CACHE_PATH + topicInfo.messageFileId + ".amr");
                            }
                            topicInfo.mCreateTime = System.currentTimeMillis();
                            // Stores the id the server assigned, so the detail screen or the
                            // caller gets the new question rather than the old one.
                            topicInfo.questionId = msg.arg2;
                            Log.debug("--------------isFromAsk = " + fromAsk);
                            Log.debug("---------topicInfo.questionId = " + topicInfo.questionId);
                            if(!fromAsk){
                                // The local broadcast lets any registered answer list reload and
                                // show the new entry.
                                Intent refresh = new Intent("refresh_answer_list");
                                LocalBroadcastManager.getInstance(QuestionTopicActivity.this).sendBroadcast(refresh);

                                Intent intent = new Intent(QuestionTopicActivity.this, AnswerDetailActivityNew.class);
                                intent.putExtra("topicInfo", topicInfo);
                                startActivity(intent);
                                boolean serviceEnable = (Boolean) msg.obj;
                                // AnswerService starts only when the server reported true in
                                // msg.obj.
                                if(serviceEnable) {
                                    Intent service = new Intent(QuestionTopicActivity.this, AnswerService.class);
                                    service.putExtra("topicInfo", topicInfo);
                                    startService(service);
                                }
                            }
                            if(fromAsk){
                                // Clears the answer, complaint and micro-course data carried over
                                // from the earlier question, so the caller's copy describes a new,
                                // unanswered request.
                                topicInfo.answeredTime = 0;
                                topicInfo.answeringTime = 0;
                                topicInfo.complaint = null;
                                topicInfo.microCourseInfo = null;

                                Intent intent = new Intent();
                                intent.putExtra("topicInfo", topicInfo);
                                setResult(RESULT_OK, intent);
                            }
                            finish();
                            break;
                        default:
                            toastMessage("求讲失败");
                            break;
                    }
                }
                break;
                case 309:
                    showLoadingDialog(false);
                    toastMessage(errorMessage);
                    break;
                // Posted by the upload thread once the recording has a file id; submitting here
                // keeps the request after the upload finishes.
                case MSG_LOAD_COMPLETE:
                    submitQuestion();
                    break;
                // Posted when the upload returns a file id of zero or less; the loading dialog is
                // closed and no request is sent.
                case MSG_UPLOAD_FAILED:
                    showLoadingDialog(false);
                    toastMessage("上传录音失败");
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Updates the character counter: 0 to 89 characters use the grey color and 90 to 179 use
        // red, so for 130 characters 130/90 is 1 and the text turns red. At 180 or more no case
        // matches and the last color stays.
        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if(TextUtils.isEmpty(text)) {
                tvTextNumber.setText(String.format(getString(R.string.text_message_text_number), 0));
            }else{
                int length = text.length();
                switch (length / 90){
                    case 0:
                        tvTextNumber.setTextColor(getResources().getColor(R.color.text_clear_color_96));
                        break;
                    case 1:
                        tvTextNumber.setTextColor(getResources().getColor(R.color.red));
                        break;
                }
                tvTextNumber.setText(String.format(getString(R.string.text_message_text_number), length));
            }
        }
    };

    /**
     * Resets the play icon when playback ends by itself, matching the reset done on a manual stop.
     */
    private MediaPlayer.OnCompletionListener playCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            tvRecordTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.explain_start, 0, 0, 0);
        }
    };

    /**
     * Opens the screen without the fromAsk extra, so initData reads false and success goes to the
     * detail screen.
     */
    public static void start(Context context, CreateTopicInfo topicInfo) {
        Intent intent = new Intent(context, QuestionTopicActivity.class);
        intent.putExtra("topicInfo", topicInfo);
        context.startActivity(intent);
    }

    /**
     * Used when the caller wants the updated topicInfo back; with fromAsk true, success calls
     * setResult(RESULT_OK) with topicInfo before finishing.
     */
    public static void startForResult(Activity activity, CreateTopicInfo topicInfo, boolean fromAsk, int requestCode) {
        Intent intent = new Intent(activity, QuestionTopicActivity.class);
        intent.putExtra("topicInfo", topicInfo);
        intent.putExtra("fromAsk", fromAsk);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_topic);
        // Binding must come before initView and initData, because both use the injected views.
        ButterKnife.bind(this);

        initView();
        initData();
    }

    @Override
    public void initView() {
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("求讲");

        etMessage.addTextChangedListener(textWatcher);
        btnRecorder.setLongClickListener(longClickListener);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Log.debug("--------------设置---mPermissionListener");
            // On older versions no permission listener is set, because install-time permissions
            // already cover recording.
            btnRecorder.setPermissionListener(permissionListener);
        }
        btnRecorder.setFinishListener(recordFinishListener);
    }

    /**
     * Must run after initView; it loads the login user and the passed topicInfo, then starts
     * loading the cover image.
     */
    @Override
    public void initData() {
        mediaPlayManager = new MediaPlayManager();
        appModel = mApplication.getApplicationModel();
        userInfo = appModel.getLoginUser(this);

        Intent intent = getIntent();
        if(intent != null){
            topicInfo = (CreateTopicInfo) intent.getSerializableExtra("topicInfo");
            fromAsk = intent.getBooleanExtra("fromAsk" ,false);

            if(topicInfo != null) {
                loadCoverImage();

                // For a follow-up request, the earlier voice and text message are cleared so that
                // only newly entered content is sent.
                if(fromAsk){
                    topicInfo.messageFileId = -1;
                    topicInfo.message = "";
                }
            }
        }
    }

    /**
     * The image address is COVER_DOWNLOAD_ADDRESS followed by the toMd5 result of the first image
     * key; when there is no key, the view is left as it is.
     */
    private void loadCoverImage(){
        String firstImage = getFirstImageUrl();
        if(!TextUtils.isEmpty(firstImage)){
            String upUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(firstImage);
            ImageLoader.getInstance().displayImage(upUrl, ivTopic, null, imageLoadingListener);
        }
    }

    /**
     * When the system says a rationale should be shown, the request waits for the dialog's OK
     * button, and Cancel drops it; otherwise it asks at once.
     */
    private void requestPermissionWithRationale(final String permission,
                                                String rationale, final int requestCode){
        final QuestionTopicActivity activity = this;
        Log.debug("------showRequest = " + ActivityCompat.shouldShowRequestPermissionRationale(activity, permission));
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.buttonCancle, null)
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
        }
    }

    @OnClick({R.id.btn_back, R.id.tv_record_time, R.id.btn_submit, R.id.btn_re_record, R.id.iv_topic_image})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_submit:
                // The loading dialog stays open until the handler gets 308, 309 or an upload
                // failure, since each of those closes it.
                showLoadingDialog(true);
                // Must run before either branch, so that the typed text is in topicInfo when the
                // requests are built.
                readMessageInput();
                if(!TextUtils.isEmpty(recordFilePath)){
                    uploadRecordFile();
                }else{
                    submitQuestion();
                }
                break;
            case R.id.tv_record_time:
                // The record-time label works as a play/stop toggle, and its left icon shows the
                // action available next.
                if(mediaPlayManager.isPlaying()){
                    tvRecordTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.explain_start, 0, 0, 0);
                    mediaPlayManager.stop();
                }else{
                    tvRecordTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.explain_stop, 0, 0, 0);
                    mediaPlayManager.play(recordFilePath, playCompletionListener);
                }
                break;
            case R.id.btn_re_record:
                // Stops playback before asking, so the file is not being played while the dialog
                // may delete it.
                if(mediaPlayManager.isPlaying()){
                    tvRecordTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.explain_start, 0, 0, 0);
                    mediaPlayManager.stop();
                }
                confirmReRecord();
                break;
            case R.id.iv_topic_image:
                openLargeImage();
                break;
        }
    }

    /**
     * The upload blocks, so it runs on its own thread; the result goes back through the handler
     * rather than by touching views here.
     */
    private void uploadRecordFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File uploadFile = new File(recordFilePath);
                Map<String, String> parameterMap = buildUploadParams();
                int fileId = Utility.uploadFile(uploadFile, ProtocolAddressManager.FILE_UPLOAD, parameterMap);
                if(fileId <= 0){
                    handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                }else {
                    // Written before the message is sent, so submitQuestion on the main thread
                    // reads the new file id.
                    topicInfo.messageFileId = fileId;
                    handler.sendEmptyMessage(MSG_LOAD_COMPLETE);
                }
            }
        }).start();
    }

    /**
     * Looks up the user's grade by name and returns its id, or 0 when the user has no grade.
     */
    private int getGradeId() {
        int gradeId = 0;
        if(!TextUtils.isEmpty(userInfo.grade)){
            GradeInfo gradeInfo = appModel.getGradeByName(this, userInfo.grade);
            Log.debug("------------grade.name = " + gradeInfo.name + "------id = " + gradeInfo.id);
            gradeId = gradeInfo.id;
        }
        return gradeId;
    }

    /**
     * Tags the upload as a voice message for the question.
     */
    private Map<String, String> buildUploadParams() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "AQ_VOICE_MESSAGE");
        return map;
    }

    /**
     * Only non-empty trimmed text overwrites topicInfo.message, so blank input keeps the previous
     * value, which initData sets to "" for follow-ups.
     */
    private void readMessageInput(){
        String message = etMessage.getText().toString().trim();
        if(!TextUtils.isEmpty(message)){
            topicInfo.message = message;
        }
    }

    private void openLargeImage(){
        String imageUrl = getFirstImageUrl();
        if(TextUtils.isEmpty(imageUrl)){
            toastMessage("图片加载失败");
        }else {
            Intent intent = new Intent(this, LargeImagePreviewActivity.class);
            intent.putExtra("image_url", imageUrl);
            startActivity(intent);
        }
    }

    /**
     * Takes the first entry of the comma-separated mTopUrlKey: "a.jpg,b.jpg" gives "a.jpg". An
     * empty key gives "", which callers treat as no image through TextUtils.isEmpty.
     */
    @Nullable
    private String getFirstImageUrl(){
        String[] imageUrls = topicInfo.mTopUrlKey.split(",");
        String imageUrl = null;
        if(imageUrls != null && imageUrls.length > 0){
            imageUrl = imageUrls[0];
        }
        return imageUrl;
    }

    /**
     * Confirming deletes the recording file, clears the path and brings the record button back, so
     * a later submit sends no audio unless a new recording is made.
     */
    private void confirmReRecord(){
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        CustomAlertDialog dialog = builder.setTitle("提醒")
                .setMessage("重录会删除之前录音，是否重录")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvRecordTime.setVisibility(View.GONE);
                        if(!TextUtils.isEmpty(recordFilePath)){
                            File file = new File(recordFilePath);
                            if(file.exists()){
                                file.delete();
                            }
                        }
                        recordFilePath = null;
                        btnRecorder.setVisibility(View.VISIBLE);
                        btnReRecord.setVisibility(View.GONE);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Sends two requests one after the other: the add-question request and a ReqTopicHelp for the
     * same topic id with the value 1.
     */
    private void submitQuestion(){
        ReqAddQuestion reqAddQuestion;
        if(fromAsk){
            // A follow-up targets the original question; when none is stored yet, the current
            // question id becomes the original, so later follow-ups keep pointing at the first
            // one.
            if(topicInfo.oriQuestionId <= 0){
                topicInfo.oriQuestionId = topicInfo.questionId;
            }
            // Integer.valueOf selects the constructor that takes an Integer, while the other
            // branch passes the topic id as a String.
            reqAddQuestion = new ReqAddQuestion(Integer.valueOf(topicInfo.oriQuestionId), topicInfo.message, topicInfo.messageFileId);
        }else{
            reqAddQuestion = new ReqAddQuestion(String.valueOf(topicInfo.id), topicInfo.message, topicInfo.messageFileId);
        }
        addReqListenser(reqAddQuestion, this);

        ReqTopicHelp help = new ReqTopicHelp(topicInfo.id, 1);
        addReqListenser(help, this);
    }

    /**
     * Called for request results; it only packs the data into a Message, leaving all UI changes to
     * the handler.
     */
    @Override
    public void onUpdate(int requestType, Request obj) {
        switch (requestType){
            case 308:
                if(obj instanceof ReqAddQuestion){
                    Message message = Message.obtain();
                    message.arg1 = ((ReqAddQuestion) obj).getResultCode();
                    message.arg2 = ((ReqAddQuestion) obj).getNewQuestionId();
                    message.obj = ((ReqAddQuestion) obj).hasSimilarTopics();
                    message.what = 308;
                    handler.sendMessage(message);
                }
                break;
            case 309:
                // For errors the message is still sent when obj is not a ReqAddQuestion, and the
                // handler then shows whatever errorMessage last held.
                if(obj instanceof ReqAddQuestion){
                    errorMessage = ((ReqAddQuestion) obj).getErrorMessage();
                }
                handler.sendEmptyMessage(309);
                break;
            default:
                break;
        }
    }

    /**
     * The Yes button opens the purchase screen for the subject with request code 2, and No only
     * closes the dialog.
     */
    private void showRechargeDialog(final String subject, String message){
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        CustomAlertDialog dialog = builder.setTitle("提醒")
                .setMessage(message)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnswerFunctionActivity.launchForResult(QuestionTopicActivity.this, subject, 2);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only logs; the recording is not started here, so the user presses the button again after
        // granting.
        if(grantResults.length != 0){
            Log.debug("--------------------onRequestPermissionsResult");
        }
    }

    /**
     * Playback is paused, then stopped, and the manager is released, so no audio outlives the
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mediaPlayManager != null) {
            if (mediaPlayManager.isPlaying()) {
                mediaPlayManager.pause();
            }
            mediaPlayManager.stop();
            mediaPlayManager = null;
        }
    }

    /**
     * One shared listener instance, which resizes the cover image after it loads.
     */
    private AnimateFirstDisplayListener imageLoadingListener = new AnimateFirstDisplayListener();

    /**
     * Static nested class, so it holds no reference to the activity and works only through the
     * view it is given.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (imageView != null) {
                    // Fits the image to the screen width minus 36 dp and keeps its aspect ratio:
                    // with a 1080 px screen and density 3, the margin is 108 and the width 972, so
                    // a 600x400 bitmap gets a height of 972/600*400, which is 648.
                    int space = (int) (36.0F * Utility.density);
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.width = ClientApplication.getScreenWidth() - space;
                    layoutParams.height = (int) ((float)layoutParams.width / loadedImage.getWidth() * loadedImage.getHeight());
                    imageView.setLayoutParams(layoutParams);
                }

            }
        }
    }
}
