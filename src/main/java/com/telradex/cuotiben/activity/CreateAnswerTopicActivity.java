/*
 * Lets a user build a question to ask about a subject. The question can hold up to three images, a
 * text message with a live character counter, an optional voice recording and chosen knowledge
 * points. Each image comes from the camera or gallery, goes through the ProMosaic editor, and is
 * copied into the temp directory under a hashed key stored in a three-slot list. On submit,
 * several things chain together: the topic is created with ReqUploadTopic if it has no id yet, the
 * image files and then the audio are uploaded, and finally ReqAddQuestion is sent. Network
 * outcomes reach requestListener, which stores data and posts codes to handler for UI updates. The
 * flags creatingTopic and uploadingTopic keep topic creation and the upload chain in step.
 */
package com.telradex.cuotiben.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.BottomSelectItem;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.FileUploadInfo;
import com.telradex.cuotiben.common.IBottomSelectItem;
import com.telradex.cuotiben.common.KnowledgePointsCallback;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.TreeNode;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.model.IData;
import com.telradex.cuotiben.model.ItemDefineSortData;
import com.telradex.cuotiben.model.SearchResponseData;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.promosaic.ProMosaic;
import com.telradex.cuotiben.request.ReqAddQuestion;
import com.telradex.cuotiben.request.ReqGetKnowledgePoints;
import com.telradex.cuotiben.request.ReqListener;
import com.telradex.cuotiben.request.ReqUploadTopic;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.RequestManager;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.FileUtil;
import com.telradex.cuotiben.utils.MediaPlayManager;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.AudioRecorderButton;
import com.telradex.cuotiben.view.BottomSelectDialog;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreateAnswerTopicActivity extends BaseNewActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; they come back to onActivityResult and select the
     * branch there.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_MOSAIC = 3;
    /**
     * Permission request codes, matched in onRequestPermissionsResult; PERMISSION_RECORD has no
     * case there.
     */
    private static final int PERMISSION_CAMERA = 10;
    private static final int PERMISSION_STORAGE = 11;
    /**
     * Handler message code for the network fallback load of knowledge points; it shares the
     * handler with the request outcome codes 151, 152, 157, 158, 308 and 309.
     */
    private static final int MSG_LOAD_KNOWLEDGE = 12;
    private static final int REQUEST_SELECT_KNOWLEDGE = 13;
    private static final int PERMISSION_RECORD = 14;
    /**
     * Marks an empty image slot; every loop over imagePaths that builds upload paths or the topic
     * URL skips entries equal to it.
     */
    private static final String EMPTY_IMAGE_PLACEHOLDER = "empty";
    @BindView(R.id.tv_subject)
    TextView tvSubject;
    @BindView(R.id.iv_answer_image01)
    ImageView ivImage01;
    @BindView(R.id.iv_answer_image02)
    ImageView ivImage02;
    @BindView(R.id.iv_answer_image03)
    ImageView ivImage03;
    @BindView(R.id.et_message)
    EditText etMessage;
    @BindView(R.id.tv_text_number)
    TextView tvTextNumber;
    @BindView(R.id.fl_image01_container)
    FrameLayout flLayout01;
    @BindView(R.id.fl_image02_container)
    FrameLayout flLayout02;
    @BindView(R.id.fl_image03_container)
    FrameLayout flLayout03;
    @BindView(R.id.tv_select_knowledge)
    TextView tvKnowledge;
    @BindView(R.id.btn_re_record)
    Button btnReRecord;
    @BindView(R.id.btn_recorder)
    AudioRecorderButton btnRecorder;
    @BindView(R.id.tv_record_time)
    TextView tvRecordTime;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.tv_create_answer_topic)
    TextView tvCreateAnswer;
    /**
     * Created lazily by getImageSelectDialog and then reused for every tap on the add trigger.
     */
    private BottomSelectDialog imageSelectDialog;
    /**
     * Holds three entries once initImagePaths runs; index 0 to 2 matches image slots 1 to 3. Each
     * filled entry is the unhashed key, and the file itself lives at IMG_TEMP_PATH plus
     * toMd5(key).
     */
    private List<String> imagePaths = new ArrayList<>(3);
    /**
     * Starts at 1 and rises after each successful crop. It names the files for one capture round:
     * temp1.jpg, temp_croped1.jpg, and the editor output read back as temp_croped1_mosaic.jpg.
     */
    private int imageIndex = 1;
    /**
     * Set by recorderFinishListener and cleared by re-record. When it is non-empty, the submit
     * chain runs uploadAudio before submitTopic.
     */
    private String recordFilePath;
    private MediaPlayManager mediaPlayManager;
    private ApplicationModel appModel;
    private UserInfo userInfo;
    private String subjectName;
    /**
     * Built on the first submit and reused on retries, so a created topic id survives a failed
     * upload. deleteImage sets it to null, so the next submit rebuilds it. An id of zero or less
     * means the server topic does not exist yet.
     */
    private CreateTopicInfo topicInfo;
    /**
     * Filled from a failed ReqUploadTopic or ReqAddQuestion and shown by the handler. onClick
     * falls back to its own text when this is still null and the submit button is disabled.
     */
    private String errorMessage;
    /**
     * On-disk paths of images whose upload failed. When it is non-empty at submit time, only these
     * paths are sent again.
     */
    private ArrayList<String> failList = new ArrayList<>();
    /**
     * Counts outstanding uploads in the submit chain; checkUploadCount compares it with failList's
     * size.
     */
    private int uploadCount;
    /**
     * Set when submitTopic is reached before topic creation has finished; handler case 157 then
     * calls submitTopic again.
     */
    private boolean uploadingTopic;
    /**
     * True while a ReqUploadTopic is in flight, so submitTopic does not send a second create
     * request.
     */
    private boolean creatingTopic;
    /**
     * Counter for uploadImages and uploadSingleImage; the chain goes on only when it drops back to
     * zero.
     */
    private int pendingImageUploads;
    private boolean pendingSubmit;
    /**
     * Read from the launching intent. When true, a successful submission sets RESULT_OK before
     * finishing.
     */
    private boolean isSetResult;

    /**
     * Launches without a result; the isSetResult extra is absent, so initData reads false.
     */
    public static void start(Context context, String subjectName) {
        Intent intent = new Intent(context, CreateAnswerTopicActivity.class);
        intent.putExtra("subjectName", subjectName);
        context.startActivity(intent);
    }

    /**
     * The caller gets RESULT_OK only when ReqAddQuestion reports result code 0.
     */
    public static void startForResult(Activity activity, String subjectName, int requestCode) {
        Intent intent = new Intent(activity, CreateAnswerTopicActivity.class);
        intent.putExtra("subjectName", subjectName);
        intent.putExtra("isSetResult", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_answer_topic;
    }

    /**
     * Ensures the temp image directory exists, sets the title and hooks up the message counter and
     * recorder callbacks.
     */
    @Override
    protected void initView() {
        File imageStoreDir = new File(Event.IMG_TEMP_PATH);
        if (!imageStoreDir.exists()) {
            //说明文件夹不存在，创建它
            imageStoreDir.mkdirs();
        }
        tvTitle.setText("求讲");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etMessage.addTextChangedListener(textWatcher);

        // The record permission check is attached only on API 23 and above; below that, the
        // recorder gets no permission listener.
        if (Build.VERSION.SDK_INT >= 23) {
            Log.debug("--------------设置---mPermissionListener");
            btnRecorder.setPermissionListener(recordPermissionListener);
        }
        btnRecorder.setFinishListener(recorderFinishListener);
    }

    /**
     * appModel and userInfo must be set before loadKnowledgePoints, because getGradeName reads
     * userInfo.grade. The three placeholders must exist before any click indexes imagePaths.
     */
    @Override
    protected void initData() {
        appModel = application.getApplicationModel();
        userInfo = appModel.getLoginUser(this);
        mediaPlayManager = new MediaPlayManager();
        Intent intent = getIntent();
        if (intent != null) {
            subjectName = intent.getStringExtra("subjectName");
            isSetResult = intent.getBooleanExtra("isSetResult", false);
            if (!TextUtils.isEmpty(subjectName)) {
                tvSubject.setText(subjectName);
            }
        }
        File imageStoreDir = new File(Event.IMG_TEMP_PATH);
        if (!imageStoreDir.exists()) {
            //说明文件夹不存在，创建它
            imageStoreDir.mkdirs();
        }
        // Must run only once; a second call would append more placeholders past the three slots.
        initImagePaths();
        loadKnowledgePoints();
    }

    /**
     * The result arrives asynchronously through knowledgeCallback, which may fall back to a
     * network request.
     */
    private void loadKnowledgePoints() {
        String grade = getGradeName();
        SubjectInfo info = getSubjectInfo();
        appModel.queryKnowledgePoints(this, info, grade, knowledgeCallback);
    }

    /**
     * Builds a new SubjectInfo from subjectName on each call; the subject type is derived by
     * Utility.getSubjectType.
     */
    private SubjectInfo getSubjectInfo() {
        return new SubjectInfo(Utility.getSubjectType(subjectName), subjectName);
    }

    /**
     * Maps the user's grade to a school-level label. Senior high is checked first, then junior
     * high, then primary. A grade that is empty, or that matches none of these, is returned
     * unchanged, so the result can be null or empty.
     */
    private String getGradeName() {
        String grade = userInfo.grade;
        if (!TextUtils.isEmpty(grade)) {
            if (Utility.isSeniorHighGrade(this, grade)) {
                grade = getResources().getString(R.string.str_senior_high_school);
            } else if (Utility.isJuniorHighGrade(this, grade)) {
                grade = getResources().getString(R.string.str_junior_high_school);
            } else if (Utility.isPrimaryGrade(this, grade)) {
                grade = getResources().getString(R.string.str_primary_high_school);
            }
        }
        return grade;
    }

    private void initImagePaths() {
        imagePaths.add(EMPTY_IMAGE_PLACEHOLDER);
        imagePaths.add(EMPTY_IMAGE_PLACEHOLDER);
        imagePaths.add(EMPTY_IMAGE_PLACEHOLDER);
    }

    /**
     * All bound views dispatch here; image taps open a preview, delete taps clear a slot, and the
     * record-time label toggles playback.
     */
    @OnClick({R.id.tv_create_answer_topic, R.id.tv_select_knowledge, R.id.iv_answer_image01, R.id.iv_answer_image02, R.id.iv_answer_image03,
            R.id.iv_delete_image_01, R.id.iv_delete_image_02, R.id.iv_delete_image_03, R.id.tv_record_time, R.id.btn_submit, R.id.btn_re_record})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_answer_topic:
                getImageSelectDialog().show();
                break;
            case R.id.tv_select_knowledge:
                openKnowledgeSelect();
                break;
            case R.id.iv_answer_image01:
                previewImage(0);
                break;
            case R.id.iv_answer_image02:
                previewImage(1);
                break;
            case R.id.iv_answer_image03:
                previewImage(2);
                break;
            case R.id.iv_delete_image_01:
                deleteImage(0, flLayout01);
                break;
            case R.id.iv_delete_image_02:
                deleteImage(1, flLayout02);
                break;
            case R.id.iv_delete_image_03:
                deleteImage(2, flLayout03);
                break;
            case R.id.tv_record_time:
                // While playing, the icon goes back to start and the player is released. Otherwise
                // the icon shows stop and playback begins; playCompletionListener restores the
                // icon when playback ends.
                if (mediaPlayManager.isPlaying()) {
                    tvRecordTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.explain_start, 0, 0, 0);
                    mediaPlayManager.release();
                } else {
                    tvRecordTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.explain_stop, 0, 0, 0);
                    mediaPlayManager.play(recordFilePath, playCompletionListener);
                }
                break;
            case R.id.btn_submit:
                // The button is disabled only by server code -7 in handler case 309. Later taps
                // then show that error, or the fixed fallback text if none was stored.
                if (!btnSubmit.isEnabled()) {
                    errorMessage = errorMessage == null ? "超过请求的最大数(3个)" : errorMessage;
                    showToast(errorMessage);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showToast(getString(R.string.dlConnectError));
                    return;
                }
                // getTopicUrl returns null when every slot is empty, so at least one image is
                // required to submit.
                String topicUrl = getTopicUrl();
                if(TextUtils.isEmpty(topicUrl)) {
                    showToast("请拍摄题干");
                    return;
                }
                showLoadingDialog(true);
                uploadCount = 0;
                // Reusing topicInfo keeps a topic id that was already created. Text and knowledge
                // edits made after the first submit are not copied in unless deleteImage cleared
                // it.
                if (topicInfo == null) {
                    topicInfo = buildTopicInfo(topicUrl);
                }

                // Topic creation starts at the same time as the image uploads. creatingTopic stops
                // submitTopic from sending a second create, and uploadingTopic lets handler case
                // 157 resume.
                if (topicInfo.id <= 0) {
                    creatingTopic = true;
                    sendRequest(new ReqUploadTopic(userInfo.pupilId, topicInfo), requestListener);
                }

                // This local list shadows the field and holds on-disk file paths, not the stored
                // keys.
                ArrayList<String> imagePaths = getImagePaths();
                // On a first attempt, every image is uploaded. Flag 0 lowers uploadCount; any
                // other flag, or an error, adds the path to failList. Example with three images
                // where one fails: after two successes uploadCount is 1 and failList has 1 entry,
                // so checkUploadCount sees 1 - 1 = 0 and shows the failure toast. If all three
                // succeed, uploadCount reaches 0 with failList empty and the chain moves on.
                if (failList.isEmpty()) {
                    uploadCount = imagePaths.size();
                    for (final String path : imagePaths) {
                        Log.debug("-------onClick--path = " + path);
                        // A result flag of 0 counts as a successful upload.
                        ApiClient.getInstance().uploadFile(path).map(new Function<ResultBeanInfo<Integer>, Integer>() {
                            @Override
                            public Integer apply(@NonNull ResultBeanInfo<Integer> result) throws Exception {
                                return result.getFlag();
                            }
                        }).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(@NonNull Integer integer) throws Exception {
                                if (integer == 0) {
                                    uploadCount--;
                                } else {
                                    if (!failList.contains(path)) failList.add(path);
                                }
                                checkUploadCount();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // Each failing upload hides the loading dialog and shows a timeout
                                // toast. checkUploadCount may then also show the failure toast
                                // once every upload has answered.
                                showLoadingDialog(false);
                                if (!failList.contains(path)) failList.add(path);
                                checkUploadCount();
                                showToast(getString(R.string.login_time_out));
                                Log.debug("------uploadSingleImage---error = " + throwable.getMessage());
                            }
                        });
                    }
                } else {
                    // Retry pass: only the listed paths are sent, and uploadCount counts down on
                    // every answer, success or not. Example: two retried, one succeeds.
                    // uploadCount reaches 0 with one path left in failList, so the failure toast
                    // shows. If both succeed, failList is empty and checkUploadCount proceeds
                    // because 0 - 0 = 0.
                    uploadCount = failList.size();
                    for (final String path : failList) {
                        ApiClient.getInstance().uploadFile(path).map(new Function<ResultBeanInfo<Integer>, Integer>() {
                            @Override
                            public Integer apply(@NonNull ResultBeanInfo<Integer> result) throws Exception {
                                return result.getFlag();
                            }
                        }).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(@NonNull Integer integer) throws Exception {
                                uploadCount--;
                                if (integer == 0) {
                                    // Only a success takes the path off the list; a non-zero flag
                                    // leaves it listed for the next retry.
                                    failList.remove(path);
                                }
                                if (uploadCount == 0) {
                                    if (failList.isEmpty()) {
                                        checkUploadCount();
                                    } else {
                                        showLoadingDialog(false);
                                        showToast("题干上传失败, 请重新上传");
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // The error path leaves failList unchanged, so the path stays
                                // queued for the next retry.
                                uploadCount--;
                                if (uploadCount == 0) {
                                    if (failList.isEmpty()) {
                                        checkUploadCount();
                                    } else {
                                        showLoadingDialog(false);
                                        showToast("题干上传失败, 请重新上传");
                                    }
                                }
                                Log.debug("------uploadSingleImage---error = " + throwable.getMessage());
                            }
                        });
                    }
                }
                break;
            case R.id.btn_re_record:
                // Playback is stopped and the icon reset before the dialog is shown, since
                // confirming deletes the recorded file.
                if (mediaPlayManager.isPlaying()) {
                    tvRecordTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.explain_start, 0, 0, 0);
                    mediaPlayManager.release();
                }
                showReRecordDialog();
                break;
        }
    }

    /**
     * Proceeds only once every upload has answered, that is when the remaining count equals the
     * number of failures. With any failure it stops with a toast. Otherwise the audio is uploaded
     * first when a recording exists, or the topic is submitted directly.
     */
    private void checkUploadCount() {
        Log.debug("----checkUploadCount---uploadCount = " + uploadCount);
        Log.debug("----checkUploadCount---uploadFailList.size() = " + failList.size());
        if (uploadCount - failList.size() == 0) {
            if (failList.size() > 0) {
                showLoadingDialog(false);
                showToast("题干上传失败, 请重新上传");
            } else {
                if (!TextUtils.isEmpty(recordFilePath)) {
                    uploadAudio();
                } else {
                    submitTopic();
                }
            }
        }
    }

    /**
     * Converts the filled slots, in slot order, into the files written by handleCroppedImage. For
     * example, a slot key K becomes IMG_TEMP_PATH + toMd5(K).
     */
    private ArrayList<String> getImagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (final String imagePath : imagePaths) {
            if (!EMPTY_IMAGE_PLACEHOLDER.equals(imagePath)) {
                paths.add(Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(imagePath));
                Log.debug("-----ImagePath = " + Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(imagePath));
            }
        }
        return paths;
    }

    /**
     * Maps the upload response to the stored file id and puts it in topicInfo.messageFileId before
     * submitting. On error it only hides the loading dialog and logs, so no question is sent.
     */
    private void uploadAudio() {
        ApiClient.getInstance().uploadVoiceMessage(recordFilePath).map(new Function<ResultBeanInfo<FileUploadInfo>, Integer>() {
            @Override
            public Integer apply(@NonNull ResultBeanInfo<FileUploadInfo> fileUploadInfo) throws Exception {
                return fileUploadInfo.getData().getId();
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer id) throws Exception {
                topicInfo.messageFileId = id;
                submitTopic();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                showLoadingDialog(false);
                Log.debug("----------error = " + throwable.getMessage());
            }
        });
    }

    /**
     * If the topic has no id yet, it marks uploadingTopic so handler case 157 calls back here, and
     * sends ReqUploadTopic only when none is in flight. Once the id exists, ReqAddQuestion sends
     * the id, message and messageFileId, which is set only when uploadAudio ran.
     */
    private void submitTopic() {
        if (topicInfo.id <= 0) {
            uploadingTopic = true;
            if (!creatingTopic) {
                creatingTopic = true;
                sendRequest(new ReqUploadTopic(userInfo.pupilId, topicInfo), requestListener);
            }
        } else {
            sendRequest(new ReqAddQuestion(String.valueOf(topicInfo.id), topicInfo.message, topicInfo.messageFileId), requestListener);
        }
    }

    /**
     * For each filled slot, it asks the server whether the picture already exists. A non-zero
     * answer triggers an upload; zero just lowers the counter. Errors are only logged, which
     * leaves pendingImageUploads above zero. The key itself is passed here, not the hashed file
     * path.
     */
    private void uploadImages() {
        for (final String path : imagePaths) {
            if (!EMPTY_IMAGE_PLACEHOLDER.equals(path)) {
                pendingImageUploads++;
                ApiClient.getInstance().checkPictureExists(path).map(new Function<ResultBeanInfo<Integer>, Integer>() {
                    @Override
                    public Integer apply(@NonNull ResultBeanInfo<Integer> integerResultBeanInfo) throws Exception {
                        return integerResultBeanInfo.getData();
                    }
                }).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer flag) throws Exception {
                        if (flag != 0) {
                            uploadSingleImage(path);
                        } else {
                            pendingImageUploads--;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.debug("----------error = " + throwable.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Each success lowers pendingImageUploads. When it reaches zero, the chain continues with the
     * audio upload or with submitTopic, the same as checkUploadCount. A non-zero flag or an error
     * leaves the counter raised.
     */
    private void uploadSingleImage(String path) {
        ApiClient.getInstance().uploadFiles(Arrays.asList(path)).map(new Function<ResultBeanInfo<Integer>, Integer>() {
            @Override
            public Integer apply(@NonNull ResultBeanInfo<Integer> resultBeanInfo) throws Exception {
                return resultBeanInfo.getFlag();
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer flag) throws Exception {
                if (flag == 0) {
                    pendingImageUploads--;
                    if (pendingImageUploads == 0) {
                        if (!TextUtils.isEmpty(recordFilePath)) {
                            uploadAudio();
                        } else {
                            submitTopic();
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                Log.debug("--------uploadSingleImage-----error = " + throwable.getMessage());
            }
        });
    }

    /**
     * Takes a snapshot of the form at submit time. The image keys are joined into mTopUrlKey, the
     * subject type comes from subjectName, and creation and last-modify times share one timestamp.
     */
    private CreateTopicInfo buildTopicInfo(String path) {
        final CreateTopicInfo topicInfo = new CreateTopicInfo();
        topicInfo.mTopUrlKey = path;
        topicInfo.mSubjectType = getSubjectInfo().subjectType;
        topicInfo.mCreateTime = topicInfo.mLastModify = System.currentTimeMillis();
        // Takes whatever the knowledge label shows; after a selection this is the comma-joined
        // names written by handleKnowledgeResult.
        topicInfo.mKnowledgePoint = tvKnowledge.getText().toString();
        topicInfo.mErrorNum = 1;
        topicInfo.isDraft = 0;
        topicInfo.message = etMessage.getText().toString().trim();
        return topicInfo;
    }

    /**
     * Joins the filled slot keys with commas and trims the trailing comma. For example, keys a and
     * b in slots 0 and 2 give "a,b,", which becomes "a,b". With no filled slot it returns null.
     */
    private String getTopicUrl() {
        String topUrlKey = "";
        for (final String imagePath : imagePaths) {
            if (!EMPTY_IMAGE_PLACEHOLDER.equals(imagePath)) {
                topUrlKey += imagePath + ",";
            }
        }
        if (!TextUtils.isEmpty(topUrlKey)) {
            Log.debug("------------topicUrl 0 = " + topUrlKey);
            topUrlKey = topUrlKey.substring(0, topUrlKey.length() - 1);
            Log.debug("------------topicUrl 1 = " + topUrlKey);
        } else {
            topUrlKey = null;
        }
        return topUrlKey;
    }

    /**
     * Passes the knowledge tree, which is still null if no load has finished, and the subject.
     * selectCount is the size of the flat knowledge point list, or 0 when it is null.
     */
    private void openKnowledgeSelect() {
        Intent intent = new Intent(this, KnowledgePointSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("knowledge_point", (Serializable) knowledgeTree);
        bundle.putSerializable("subjectInfo", getSubjectInfo());
        intent.putExtras(bundle);
        intent.putExtra("selectCount", knowledgePoints == null ? 0 : knowledgePoints.size());
        startActivityForResult(intent, REQUEST_SELECT_KNOWLEDGE);
    }

    /**
     * Sends the slot's stored key as image_url to the preview screen.
     */
    private void previewImage(int index) {
        if (!TextUtils.isEmpty(imagePaths.get(index))) {
            Intent intent = new Intent(this, LargeImagePreviewActivity.class);
            intent.putExtra("image_url", imagePaths.get(index));
            startActivity(intent);
        }
    }

    /**
     * Clearing topicInfo and failList makes the next submit rebuild the topic from the current
     * slots and upload every image again. The hashed file is removed and the slot reset to the
     * placeholder. The add trigger is shown again because at most two slots are now filled.
     */
    private void deleteImage(int index, FrameLayout flLayout) {
        if (topicInfo != null) {
            topicInfo = null;
            if(!failList.isEmpty()) {
                failList.clear();
            }
        }
        String imagePath = Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(imagePaths.get(index));
        flLayout.setVisibility(View.GONE);
        FileUtil.deleteFile(imagePath);
        imagePaths.set(index, EMPTY_IMAGE_PLACEHOLDER);
        tvCreateAnswer.setVisibility(View.VISIBLE);
    }

    /**
     * Confirming hides the time label, deletes the recording file and nulls the path so submit
     * skips uploadAudio. It also brings back the record button in place of re-record; declining
     * only closes the dialog.
     */
    private void showReRecordDialog() {
        new CustomAlertDialog.Builder(this)
                .setTitle("提醒")
                .setMessage("重录会删除之前录音，是否重录")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        tvRecordTime.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(recordFilePath)) {
                            File recordFile = new File(recordFilePath);
                            if (recordFile.exists()) recordFile.delete();
                        }
                        recordFilePath = null;
                        btnRecorder.setVisibility(View.VISIBLE);
                        btnReRecord.setVisibility(View.GONE);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Attaches the listener before executing, so the request's outcome codes reach it. Every
     * request in this activity uses requestListener.
     */
    public void sendRequest(Request request, ReqListener listener) {
        request.addListener(listener);
        RequestManager.getInstance().execute(request);
    }

    /**
     * Shown for ReqAddQuestion result code -8; OK opens the grade screen with updateType 2.
     */
    private void showGradeDialog() {
        new CustomAlertDialog.Builder(this)
                .setTitle("提醒")
                .setMessage("请设置年级")
                .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent gradeIntent = new Intent(CreateAnswerTopicActivity.this, SelectGradeActivity.class);
                        gradeIntent.putExtra("updateType", 2);
                        startActivity(gradeIntent);
                    }
                })
                .setNegativeButton(R.string.buttonCancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Recursively attaches every item whose pid equals id as a child of treeNode, then descends
     * into that child. Example: items (1, pid 0), (2, pid 1), (3, pid 2). The caller makes root 1,
     * this adds 2 under 1 and then 3 under 2. Each level scans the whole list, and every item
     * needs a non-null pid.
     */
    private void buildTree(List<ItemDefineSortData> testData, TreeNode treeNode, String id) {
        for (final ItemDefineSortData data : testData) {
            String pid = data.getPid();
            if (pid.equals(id)) {
                TreeNode node = new TreeNode(data.getName(), data.getId());
                node.setParent(treeNode);
                treeNode.add(node);
                buildTree(testData, node, data.getId());

            }
        }
    }

    /**
     * Item 0 takes a photo and item 1 picks from the gallery. On API 23 and above, a missing
     * permission is requested first, and onRequestPermissionsResult resumes the same action once
     * it is granted.
     */
    private BottomSelectDialog getImageSelectDialog() {
        if (imageSelectDialog == null) {
            List<IBottomSelectItem> items = new ArrayList<>();
            items.add(new BottomSelectItem("拍摄", 0));
            items.add(new BottomSelectItem("从相册中选择", 0));
            imageSelectDialog = new BottomSelectDialog(this, items);
            imageSelectDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    switch (i) {
                        case 0:
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(CreateAnswerTopicActivity.this, Manifest.permission.CAMERA)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    takePhoto();
                                } else {
                                    requestPermissionWithRationale(Manifest.permission.CAMERA,
                                            getString(R.string.mis_permission_rationale), PERMISSION_CAMERA);
                                }
                            } else {
                                takePhoto();
                            }
                            break;
                        case 1:
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ActivityCompat.checkSelfPermission(CreateAnswerTopicActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    pickImageFromGallery();
                                } else {
                                    requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                                            getString(R.string.mis_permission_rationale), PERMISSION_STORAGE);
                                }
                            } else {
                                pickImageFromGallery();
                            }
                            break;
                    }
                }
            });
        }
        return imageSelectDialog;
    }

    private void pickImageFromGallery() {
        // The result URI is handed to ProMosaic in onActivityResult under the pick action.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * The camera writes to IMG_PATH/temp<imageIndex>.jpg. onActivityResult looks for the same
     * name, so imageIndex must not change between these two steps.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Event.IMG_PATH, "temp" + imageIndex + ".jpg")));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * When the platform reports that a rationale should be shown, a dialog explains first; OK
     * requests the permission and cancel drops the request. Otherwise it requests directly. The
     * answer arrives in onRequestPermissionsResult.
     */
    private void requestPermissionWithRationale(final String permission, String rationale, final int requestCode) {
        final boolean showRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        Log.debug("------showRequest = " + showRequest);
        if (showRequest) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CreateAnswerTopicActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.buttonCancle, null)
                    .create()
                    .show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Only RESULT_OK is handled, so cancelling the camera, gallery, editor or selector changes
     * nothing. Photo and pick both lead to ProMosaic, and its result leads to handleCroppedImage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    // If the camera wrote no file, the editor is not started and the round ends
                    // silently.
                    File file = new File(Event.IMG_PATH, "temp" + imageIndex + ".jpg");
                    if (file.exists()) {
                        Intent proMosaic = new Intent(this, ProMosaic.class);
                        proMosaic.putExtra("original_fileName", "temp" + imageIndex + ".jpg");
                        proMosaic.putExtra("croped_filename", "temp_croped" + imageIndex + ".jpg");
                        proMosaic.putExtra("action", "capture");
                        startActivityForResult(proMosaic, REQUEST_MOSAIC);
                    }
                    break;
                case REQUEST_PICK_IMAGE:
                    // A result with no data or no URI ends the round without opening the editor.
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            Intent proMosaic = new Intent(this, ProMosaic.class);
                            proMosaic.putExtra("original_fileName", "temp" + imageIndex + ".jpg");
                            proMosaic.putExtra("croped_filename", "temp_croped" + imageIndex + ".jpg");
                            proMosaic.putExtra("action", "pick");
                            proMosaic.setData(uri);
                            startActivityForResult(proMosaic, REQUEST_MOSAIC);
                        }
                    }
                    break;
                case REQUEST_MOSAIC:
                    handleCroppedImage();
                    break;
                case REQUEST_SELECT_KNOWLEDGE:
                    // Expects data to be non-null; a RESULT_OK without an intent would fail when
                    // reading the list.
                    handleKnowledgeResult(data);
                    break;
            }
        }
    }

    /**
     * Joins the selected names with commas, so ["A", "B"] becomes "A,B". A missing or empty list
     * leaves the label's current text.
     */
    private void handleKnowledgeResult(Intent data) {
        String result = null;
        List<String> list = data.getStringArrayListExtra("result");
        StringBuilder builder = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (String name : list) {
                builder.append(name).append(",");
            }
            result = builder.substring(0, builder.length() - 1);
        }
        if (!TextUtils.isEmpty(result)) {
            tvKnowledge.setText(result);
        }
    }

    private void handleCroppedImage() {
        File croppedImage = new File(Event.IMG_PATH, "temp_croped" + imageIndex + "_mosaic.jpg");
        if (!croppedImage.exists()) {
            showToast("图片出错，请重新拍摄");
        } else {
            //剪裁成功
            String key = userInfo.pupilId + Utility.getUniqueKeySuffix();
            if (FileUtil.copyFile(croppedImage.getPath(), Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(key))
                    || FileUtil.copyFile(croppedImage.getPath(), Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(key))) {
                String imagePath = "file://" + Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(key);
                Log.debug("-----------imagePath = " + imagePath + "---getMD5Str(key) = " + key);
                // Advancing imageIndex gives the next capture round new file names.
                imageIndex++;
                // The first hidden slot is filled. Once all three are showing, the add trigger
                // is hidden.
                if (flLayout01.getVisibility() == View.GONE) {
                    imagePaths.set(0, key);
                    flLayout01.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imagePath, ivImage01, null, null);
                } else if (flLayout02.getVisibility() == View.GONE) {
                    imagePaths.set(1, key);
                    flLayout02.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imagePath, ivImage02, null, null);
                } else if (flLayout03.getVisibility() == View.GONE) {
                    imagePaths.set(2, key);
                    flLayout03.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imagePath, ivImage03, null, null);
                }
                if (flLayout01.getVisibility() == View.VISIBLE && flLayout02.getVisibility() == View.VISIBLE
                        && flLayout03.getVisibility() == View.VISIBLE) {
                    tvCreateAnswer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * An empty result array, as on an interrupted request, is ignored. Only the first entry is
     * checked because one permission is requested at a time.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions,
            @android.support.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
                    pickImageFromGallery();
                }
                break;
        }
    }

    /**
     * Stops and releases the player, then empties both the temp and capture image directories. Any
     * images not yet submitted are lost when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayManager != null) {
            if (mediaPlayManager.isPlaying()) {
                mediaPlayManager.stop();
            }
            mediaPlayManager.release();
            mediaPlayManager = null;
        }
        BitmapCacheUtil.deleteFilesInDir(Event.IMG_TEMP_PATH);
        BitmapCacheUtil.deleteFilesInDir(Event.IMG_PATH);
    }

    /**
     * Rounds seconds to whole seconds for the label. Values under 10 get a leading "0" (7 gives
     * "07"); otherwise "00:" is prefixed (42 gives "00:42"). It then swaps the record button for
     * re-record.
     */
    private AudioRecorderButton.AudioRecorderFinishListener recorderFinishListener = new AudioRecorderButton.AudioRecorderFinishListener() {
        @Override
        public void onFinish(float seconds, String filePath) {
            Log.debug("---------seconds = " + seconds);
            Log.debug("---------filePath = " + filePath);
            recordFilePath = filePath;
            tvRecordTime.setVisibility(View.VISIBLE);
            int time = Math.round(seconds);
            String minutes = time < 10 ? ("0" + time) : ("00:" + time);
            tvRecordTime.setText(String.format(getString(R.string.text_record_time), String.valueOf(minutes)));
            btnRecorder.setVisibility(View.GONE);
            btnReRecord.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Returns false, and starts the permission request, when RECORD_AUDIO is not granted, so
     * recording does not begin. No case handles PERMISSION_RECORD, so a grant does not start
     * recording by itself.
     */
    private AudioRecorderButton.CheckRecordPermissionListener recordPermissionListener = new AudioRecorderButton.CheckRecordPermissionListener() {
        @Override
        public boolean check() {
            if (Build.VERSION.SDK_INT >= 23) {
                Log.debug("------------请求权限 = " + ContextCompat.checkSelfPermission(CreateAnswerTopicActivity.this, Manifest.permission.RECORD_AUDIO));
                if (ContextCompat.checkSelfPermission(CreateAnswerTopicActivity.this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    Log.debug("------------请求权限--2");
                    requestPermissionWithRationale(Manifest.permission.RECORD_AUDIO,
                            getString(R.string.mis_permission_rationale), PERMISSION_RECORD);
                    return false;
                }
            }
            return true;
        }
    };

    /**
     * Restores the play icon when playback ends on its own; stopping by tap resets it in onClick
     * instead.
     */
    private MediaPlayer.OnCompletionListener playCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            tvRecordTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.explain_start, 0, 0, 0);
        }
    };

    /**
     * Built with no looper argument, so it uses the looper of the thread that creates the
     * activity's fields. All UI reactions to request outcomes run here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // No knowledge points came back; requestListener has already cleared the cached
                // list and tree.
                case 151:
                    showLoadingDialog(false);
                    showToast("知识点为空");
                    break;
                case 152:
                    showLoadingDialog(false);
                    break;
                case 157:
                    // Topic creation succeeded and the id is stored. If the upload chain reached
                    // submitTopic while creation was still running, it is resumed here and now
                    // takes the ReqAddQuestion branch.
                    creatingTopic = false;
                    if (uploadingTopic) {
                        uploadingTopic = false;
                        submitTopic();
                    }
                    break;
                case 158:
                    // Creation failed; both flags are cleared so the next submit can start
                    // creation again.
                    creatingTopic = false;
                    uploadingTopic = false;
                    showLoadingDialog(false);
                    showToast(errorMessage);
                    break;
                case 308: //提问题
                    showLoadingDialog(false);
                    // arg1 carries the ReqAddQuestion result code: -6 reports an image failure and
                    // 0 finishes the activity. Any other code only hides the loading dialog.
                    switch (msg.arg1) {
                        case -6:
                            showToast("图片上传失败");
                            break;
                        case 0:
                            showToast("提交成功");
                            if(isSetResult) setResult(RESULT_OK);
                            finish();
                            break;
                    }
                    break;
                case 309:
                    showLoadingDialog(false);
                    switch (msg.arg1) {
                        // -7 disables and greys the submit button, so later taps stop at the
                        // isEnabled check in onClick.
                        case -7:
                            btnSubmit.setEnabled(false);
                            btnSubmit.setBackgroundResource(R.drawable.bg_shape_color_9b9b9b);
                            showToast(errorMessage);
                            break;
                        case -8:
                            showGradeDialog();
                            break;
                        default:
                            showToast(errorMessage);
                            break;
                    }
                    break;
                case MSG_LOAD_KNOWLEDGE:
                    // Fallback path from knowledgeCallback when the local list was empty. It
                    // requests from the network for the SubjectInfo carried in msg.obj, and the
                    // outcome comes back as 151 or 152.
                    if (!NetworkUtils.isNetworkAvailable(CreateAnswerTopicActivity.this)) {
                        showToast(getResources().getString(R.string.no_network));
                    } else {
                        showLoadingDialog(true);
                        String grade = getGradeName();
                        SubjectInfo info = (SubjectInfo) msg.obj;
                        ReqGetKnowledgePoints request = new ReqGetKnowledgePoints(CreateAnswerTopicActivity.this, info, grade, null);
                        sendRequest(request, requestListener);
                    }
                    break;
            }
        }
    };

    /**
     * Stores result data in the activity's fields before posting, so the handler can read it when
     * the message runs.
     */
    ReqListener requestListener = new ReqListener() {
        @Override
        public void onUpdate(int flag, Request request) {
            Log.debug("-------------mReqListener");
            switch (flag) {
                case 151:
                    // Clears any earlier load so the selector does not show a stale tree.
                    if (knowledgePoints != null) knowledgePoints.clear();
                    if (knowledgeTree != null) knowledgeTree.clear();
                    handler.sendEmptyMessage(151);
                    break;
                case 152:
                    if (request instanceof ReqGetKnowledgePoints) {
                        ReqGetKnowledgePoints req = (ReqGetKnowledgePoints) request;
                        // The points are copied into a SearchResponseData and back out as
                        // ItemDefineSortData. Every item with pid "0" becomes a root, and
                        // buildTree hangs its descendants beneath it.
                        knowledgePoints = req.getItemSortDataList();
                        searchResult = new SearchResponseData();
                        if (knowledgePoints != null) {
                            List<IData> list = new ArrayList<>();
                            list.addAll(knowledgePoints);
                            searchResult.setList(list);
                        }
                        knowledgeTree = new ArrayList<>();
                        if (searchResult != null) {
                            List<IData> mapperList = searchResult.getList();
                            List<ItemDefineSortData> testData = new ArrayList<>();
                            for (IData testDatum : mapperList) {
                                testData.add((ItemDefineSortData) testDatum);
                            }
                            if (testData.size() > 0) {
                                for (final ItemDefineSortData data : testData) {
                                    String pid = data.getPid();
                                    //一级节点
                                    if (pid.equals("0")) {
                                        TreeNode treeNode = new TreeNode(data.getName(), data.getId());
                                        buildTree(testData, treeNode, data.getId());
                                        knowledgeTree.add(treeNode);
                                    }
                                }
                            }
                            // Sent only for a ReqGetKnowledgePoints result; other requests
                            // reporting 152 post nothing.
                            handler.sendEmptyMessage(152);
                        }
                    }
                    break;
                case 157:
                    if (request instanceof ReqUploadTopic) {
                        // Storing the created id makes the next submitTopic call send
                        // ReqAddQuestion.
                        topicInfo.id = ((ReqUploadTopic) request).getResult();
                    }
                    handler.sendEmptyMessage(157);
                    break;
                case 158:
                    if (request instanceof ReqUploadTopic) {
                        // Saved here so handler case 158 can show it.
                        errorMessage = ((ReqUploadTopic) request).getErrorMsg();
                    }
                    handler.sendEmptyMessage(158);
                    break;
                case 308:
                    if (request instanceof ReqAddQuestion) {
                        Message msg = Message.obtain();
                        // The server result code travels in arg1 for the handler's inner switch.
                        msg.arg1 = ((ReqAddQuestion) request).getResultCode();
                        msg.what = 308;
                        handler.sendMessage(msg);
                    }
                    break;
                case 309:
                    if (request instanceof ReqAddQuestion) {
                        Message msg = Message.obtain();
                        msg.arg1 = ((ReqAddQuestion) request).getResultCode();
                        // Saved before posting; handler case 309 shows it for code -7 and for
                        // unrecognised codes.
                        errorMessage = ((ReqAddQuestion) request).getErrorMessage();
                        msg.what = 309;
                        handler.sendMessage(msg);
                    }
                    break;
            }
        }
    };

    /**
     * Wrapper rebuilt on each load and used only as an intermediate step when building the tree.
     */
    private SearchResponseData searchResult = null;//搜索结果列表
    /**
     * Flat list from the latest load; its size is passed to the selector as selectCount.
     */
    private List<ItemDefineSortData> knowledgePoints = null;
    /**
     * 树
     */
    private List<TreeNode> knowledgeTree;
    /**
     * Clears earlier results first. An empty list posts MSG_LOAD_KNOWLEDGE to fetch from the
     * network; otherwise the tree is built directly with no handler message. The list passed in
     * must be non-null.
     */
    private KnowledgePointsCallback knowledgeCallback = new KnowledgePointsCallback() {
        @Override
        public void onKnowledgePointsInfo(List<ItemDefineSortData> knowledgePointsList, SubjectInfo subjectInfo) {
            if (knowledgePoints != null) knowledgePoints.clear();
            if (knowledgeTree != null) knowledgeTree.clear();
            if (knowledgePointsList.size() <= 0) {
                Message msg = Message.obtain();
                msg.obj = subjectInfo;
                msg.what = MSG_LOAD_KNOWLEDGE;
                handler.sendMessage(msg);
            } else {
                //知识点加载
                knowledgePoints = knowledgePointsList;
                searchResult = new SearchResponseData();
                if (knowledgePoints != null) {
                    List<IData> list = new ArrayList<>();
                    list.addAll(knowledgePoints);
                    searchResult.setList(list);
                }
                knowledgeTree = new ArrayList<>();
                if (searchResult != null) {
                    List<IData> mapperList = searchResult.getList();
                    List<ItemDefineSortData> testData = new ArrayList<>();
                    for (IData testDatum : mapperList) {
                        testData.add((ItemDefineSortData) testDatum);
                    }
                    if (testData.size() > 0) {
                        for (final ItemDefineSortData data : testData) {
                            String pid = data.getPid();
                            //一级节点
                            if (pid.equals("0")) {
                                TreeNode treeNode = new TreeNode(data.getName(), data.getId());
                                buildTree(testData, treeNode, data.getId());
                                knowledgeTree.add(treeNode);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Updates the counter label after each edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String value = editable.toString();
            // Empty text shows 0 but keeps the label's current colour.
            if (TextUtils.isEmpty(value)) {
                tvTextNumber.setText(String.format(getString(R.string.text_message_text_number), 0));
            } else {
                int count = value.length();
                // Colour bands of 90 characters: 0 to 89 gives grey and 90 to 179 gives red. For
                // example, 95 characters gives 95 / 90 = 1, which is red. At 180 or more no case
                // matches, so the last colour stays.
                int flag = count / 90;
                switch (flag) {
                    case 0:
                        tvTextNumber.setTextColor(getResources().getColor(R.color.text_clear_color_96));
                        break;
                    case 1:
                        tvTextNumber.setTextColor(getResources().getColor(R.color.red));
                        break;
                }
                tvTextNumber.setText(String.format(getString(R.string.text_message_text_number), count));
            }
        }
    };
}
