/*
 * Builds or edits one wrong-question record: up to three question images and three answer images,
 * an answer (ticked option boxes or free text), a voice note or written summary, knowledge points,
 * tags and an importance rating. Each captured or picked image goes through the ProMosaic activity
 * and is stored in the temp cache under a generated name, which is put in a three-slot list padded
 * with "empty". saveTopic and saveDraft join the filled slots with commas into currentTopicInfo,
 * copy the temp cache into the topic cache, save through ApplicationModel and may upload. Network
 * results come back through onUpdate and go to uiHandler as messages.
 */
package com.telradex.cuotiben.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.KnowledgePointsCallback;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.RecordCallback;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.TreeNode;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.model.IData;
import com.telradex.cuotiben.model.ItemDefineSortData;
import com.telradex.cuotiben.model.SearchResponseData;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.promosaic.ProMosaic;
import com.telradex.cuotiben.request.ReqGetKnowledgePoints;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.TopicUploadRequest;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.RecordUtils;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.AutoLineRadioGroup;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreateNewTopicActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, RecordCallback {

    /**
     * Voice recording has two states. A press starts recording only from RECORD_STATE_IDLE, and a
     * release stops it only from RECORD_STATE_RECORDING, so a second press during recording cannot
     * start a second recorder.
     */
    private static final int RECORD_STATE_IDLE = 1;
    private static final int RECORD_STATE_RECORDING = 2;
    /**
     * Request codes for startActivityForResult. Gallery picks use the literal codes 39 and 50 and
     * the knowledge picker uses 22. onActivityResult tests for those same literals.
     */
    private static final int REQUEST_PICK_TOPIC_IMAGE = 3;
    private static final int REQUEST_ANSWER_CROP = 4;
    private static final int REQUEST_PICK_ANSWER_IMAGE = 5;
    private static final int REQUEST_SELECT_TAG = 6;
    private static final int REQUEST_CAPTURE_TOPIC = 7;
    private static final int REQUEST_CROP_TOPIC = 8;
    /**
     * Message codes for uiHandler. Worker threads and the knowledge callback use them to send
     * results back to the main thread.
     */
    private static final int MSG_DOWNLOAD_TOPIC_IMAGE = 10;
    private static final int MSG_DOWNLOAD_ANSWER_IMAGE = 11;
    private static final int MSG_LOAD_KNOWLEDGE_POINTS = 12;
    /**
     * Marks an unused slot in the three-slot image lists. Every loop that joins, uploads or
     * previews images skips slots that equal this mark.
     */
    private static final String EMPTY_IMAGE_MARK = "empty";
    /**
     * Request codes for runtime permissions. onRequestPermissionsResult resumes the gallery pick
     * for PERMISSION_READ_STORAGE and the camera for PERMISSION_CAMERA.
     */
    private static final int PERMISSION_READ_STORAGE = 101;
    private static final int PERMISSION_CAMERA = 102;
    private static final int PERMISSION_RECORD_AUDIO = 103;
    private static final int REQUEST_CAPTURE_ANSWER = 20;
    /**
     * Values of pendingAction, which is set before saveTopic. After an upload finishes,
     * onUploadFinished uses it to pick the follow-up: open the list, open the list to share, or
     * start a new topic.
     */
    private static final int ACTION_SAVE = 21;
    private static final int ACTION_RESUME_CREATE = 22;
    private static final int ACTION_SAVE_AND_SHARE = 23;

    /**
     * Selects which image set the next capture, pick or mosaic result belongs to. 1 means the
     * question images and any other value means the answer images. It is set when the add-image
     * menu opens and read again when the mosaic result returns.
     */
    private int captureMode = 1;
    /**
     * Number of filled slots for each image set, from 0 to 3. setVisibilityByCount hides the add
     * button when a count reaches exactly 3. The delete handlers decrement it and the show methods
     * increment it.
     */
    private int topicImageCount = 0;
    private int answerImageCount = 0;
    /**
     * Sequence numbers built into the camera and crop file names, for example temp1.jpg and then
     * temp2.jpg. They go up only after a mosaic result is taken in. A capture and its result must
     * therefore use the same number, or the result file is not found.
     */
    private int topicImageSeq = 1;
    private int answerImageSeq = 1;

    private DisplayImageOptions imageOptions;
    private TextView fromPictureView;
    private TextView shotVideoView;
    private TextView title;
    private TextView subjectView;
    private TextView questionTypeView;

    private ImageView topicImageView1;
    private ImageView topicImageView2;
    private ImageView topicImageView3;
    private TextView cancelMenuView;
    private CreateTopicInfo draftTopicInfo;
    private ImageView answerImageView1;
    private ImageView answerImageView2;
    private ImageView answerImageView3;
    /**
     * mTopUrlKey of the draft as it was loaded. Saving rewrites currentTopicInfo.mTopUrlKey, so
     * isTopicExist and updateTopicByUrl use this key to find the stored record being edited.
     */
    private String originalTopUrlKey;
    private RelativeLayout answerImageLayout1;
    private RelativeLayout answerImageLayout2;
    private RelativeLayout answerImageLayout3;
    private TextView shotPictureView;
    private TextView backButton;
    private LinearLayout singleOptionLayout;
    private RelativeLayout otherOptionLayout;
    /**
     * Slot names of images that already belonged to the loaded draft. uploadTopicFiles skips any
     * name found here. When a draft image is deleted, its name here is sent to
     * deleteImageFromServer and the slot is then set to the empty mark.
     */
    private ArrayList<String> topicImageOrigin = new ArrayList<String>();
    private ArrayList<String> answerImageOrigin = new ArrayList<String>();
    /**
     * Three-slot lists of image names in display order. The first hidden frame takes the next
     * image, so deleting slot 2 of [a, b, c] gives [a, empty, c], and the next image added goes
     * back into index 1.
     */
    private ArrayList<String> topicImageUrls = new ArrayList<String>(3);
    private ArrayList<String> answerImageUrls = new ArrayList<String>(3);
    /**
     * Holds the text answer that is saved under the "mTextAnswer" bundle key and written back into
     * answerEdit after the activity is recreated.
     */
    private String topicImageOriginPlaceholder = "";
    /**
     * Option strings in the order their boxes were ticked. saveTopic and saveDraft join them with
     * no separator to form mTextAnswer. The list stays null until the first box changes.
     */
    private ArrayList<String> selectedOptions;
    private EditText answerEdit;
    private LinearLayout menuLayout;
    private RelativeLayout menuMask;
    private AutoLineRadioGroup allTagGroup;
    public RelativeLayout voiceContentLayout;
    public TextView voiceContentView;
    public TextView voiceTimeView;
    private Context context = this;
    /**
     * Start and end times of the current recording in milliseconds. Their difference divided by
     * 1000 and truncated gives the length in whole seconds, so a press of 999 ms counts as 0
     * seconds.
     */
    private int recordState = RECORD_STATE_IDLE;
    private long recordStartTime;
    private long recordEndTime;
    /**
     * True when the last recording was under one second. It is passed to showChatPopup, which then
     * does not switch to the recording hint on the next press.
     */
    private boolean recordTooShort = false;
    private View chatPopupView;
    private LinearLayout rcdRecordingHint;
    private LinearLayout rcdLoadingHint;
    private LinearLayout rcdTooShortHint;
    private TextView countDownView;
    private UserInfo userInfo;
    private ApplicationModel appModel;
    private ImageView volumeIcon;
    private ImageView voiceRecordIcon;
    private String voiceFileName;
    private LinearLayout deleteRecordLayout;
    private ScrollView topicScrollView;
    private AutoLineRadioGroup knowledgePointGroup;
    private RelativeLayout allTagLayout;
    private View knowledgeDivider;
    private RatingBar importanceBar;
    private RecordUtils recordUtils;

    /**
     * The record that is being built and is saved or uploaded. loadDraft replaces it with the
     * draft object itself, and onCreate may replace it with the copy saved in the bundle.
     */
    private CreateTopicInfo currentTopicInfo = new CreateTopicInfo();
    private CheckBox optionBoxA;
    private CheckBox optionBoxB;
    private CheckBox optionBoxC;
    private CheckBox optionBoxD;
    private CheckBox optionBoxE;
    private CheckBox optionBoxF;
    private CheckBox optionBoxG;
    private CheckBox optionBoxH;
    public String[] importanceLevels;
    private TextView deleteTopicImageView1;
    private TextView deleteTopicImageView2;
    private TextView deleteTopicImageView3;
    private FrameLayout topicImageFrame1;
    private FrameLayout topicImageFrame2;
    private FrameLayout topicImageFrame3;
    private TextView camperTopicView;
    private TextView camperAnswerView;
    private BitmapCacheUtil bitmapCache;
    private Bitmap mosaicBitmap;
    public TextView recordButton;
    public ImageView recordSummaryToggle;
    public EditText summaryEdit;
    /**
     * isEditingDraft comes from the "fromDraft" extra and switches saving to
     * update-by-original-key. stateRestored stops initData from reloading the draft over state
     * that was just restored from the bundle.
     */
    private boolean isEditingDraft = false;
    private boolean stateRestored = false;
    private SubjectInfo subjectInfo;
    /**
     * Knowledge-point data. The flat item list from the server or ApplicationModel becomes a
     * forest of TreeNode roots, which is passed to KnowledgePointSelectActivity together with the
     * item count.
     */
    private SearchResponseData knowledgeResponse = null;
    private List<TreeNode> knowledgeTree;
    private List<ItemDefineSortData> knowledgeItems = null;
    private List<String> selectedKnowledgePoints;
    private int knowledgeCount = 0;
    /**
     * Set from the "addCollection" extra. When true, the record's images are downloaded from the
     * server and stored again under new local names, and they are not put in the origin lists, so
     * they are uploaded as new files.
     */
    private boolean fromCollection;
    private int pendingAction;
    /**
     * Whether saveAndUpload should send the record to the server. On Wi-Fi it is set directly, and
     * on mobile data the confirm dialog sets it. onUploadFinished clears it again.
     */
    private boolean uploadToCloud = false;

    /**
     * Receives knowledge points from ApplicationModel.queryKnowledgePoints. An empty result makes
     * uiHandler request the points from the network with the same subject. A non-empty result is
     * turned into a tree straight away, the same way onUpdate does it for the network reply.
     */
    private KnowledgePointsCallback knowledgePointsCallback = new KnowledgePointsCallback() {

        @Override
        public void onKnowledgePointsInfo(List<ItemDefineSortData> itemSortDataList,
                SubjectInfo subject) {

            // Clears the lists from the previous query before the new result replaces them.
            // knowledgeItems may be the list from an earlier call, so it is emptied in place.
            if (knowledgeItems != null)
                knowledgeItems.clear();
            if (knowledgeTree != null)
                knowledgeTree.clear();

            // Nothing is available locally for this subject, so the subject is sent as msg.obj and
            // the handler issues ReqGetKnowledgePoints.
            if (itemSortDataList.size() <= 0) {
                Message msg = Message.obtain();
                msg.obj = subject;
                msg.what = MSG_LOAD_KNOWLEDGE_POINTS;
                uiHandler.sendMessage(msg);

            } else {
                knowledgeCount = itemSortDataList.size();
                knowledgeItems = itemSortDataList;
                // Wraps the items in a SearchResponseData and then unwraps them back into typed
                // items. The tree is built from that second list.
                knowledgeResponse = new SearchResponseData();

                // 容错
                if (knowledgeItems != null) {
                    List<IData> iDataList2 = new ArrayList<IData>();
                    iDataList2.addAll(knowledgeItems);
                    knowledgeResponse.setList(iDataList2);
                }

                // Items whose pid is "0" become roots, and addKnowledgeChildren attaches their
                // descendants. For items {1, pid 0}, {2, pid 1} and {3, pid 2}, the result is one
                // root 1 with child 2, and 2 has child 3.
                knowledgeTree = new ArrayList<TreeNode>();
                if (knowledgeResponse != null) {
                    List<IData> iDataList = knowledgeResponse.getList();

                    List<ItemDefineSortData> itemSortDataList2 = new ArrayList<ItemDefineSortData>();
                    for (IData iData : iDataList) {
                        itemSortDataList2.add((ItemDefineSortData) iData);
                    }

                    if (itemSortDataList2.size() > 0) {
                        for (ItemDefineSortData item : itemSortDataList2) {
                            if (item.getPid().equals("0")) {
                                TreeNode treeNode = new TreeNode(item.getName(), item.getId());
                                addKnowledgeChildren(itemSortDataList2, treeNode, item.getId());
                                knowledgeTree.add(treeNode);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Press-and-hold voice recording on recordButton. Holding starts recording and shows the
     * popup, releasing or a cancelled gesture stops it, and recordings under one second are shown
     * as too short. Returning true for ACTION_DOWN is what makes Android deliver the later
     * ACTION_UP of the same gesture.
     */
    private View.OnTouchListener recordTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            Log.d("", "-----------action:" + event.getAction()
                    + "-----ACTION_DOWN:0--ACTION_UP:1---flagRecord:" + recordState);
            // Without external storage, and without the audio permission on API 23 and later, the
            // method returns false. No recording starts, and the rest of the gesture is not
            // delivered.
            if (!Environment.getExternalStorageDirectory().exists()) {
                Toast.makeText(context, "No SDCard", Toast.LENGTH_LONG).show();
            } else if (Build.VERSION.SDK_INT >= 23
                    && ContextCompat.checkSelfPermission(CreateNewTopicActivity.this,
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Request code 0 falls to the default branch of onRequestPermissionsResult. A
                // grant does not start recording by itself, so the user has to press again.
                requestPermissionWithRationale(Manifest.permission.RECORD_AUDIO,
                        getString(R.string.mis_permission_rationale), 0);
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN && recordState == RECORD_STATE_IDLE) {
                    v.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
                    ((TextView) v).setText(R.string.release_to_end);
                    showChatPopup(recordTooShort);
                    recordStartTime = System.currentTimeMillis();
                    // The file name is the pupil id followed by the start time in milliseconds,
                    // for example pupil 42 at 1000 gives "421000". A new press always produces a
                    // new name.
                    voiceFileName = userInfo.pupilId + recordStartTime + "";
                    // The previous recording's cached file is deleted before mVoiceMsgUrl is
                    // pointed at the new name, so each record keeps at most one voice file.
                    if (!TextUtils.isEmpty(currentTopicInfo.mVoiceMsgUrl)) {
                        bitmapCache.deleteCacheFile(currentTopicInfo.mVoiceMsgUrl);
                    }
                    currentTopicInfo.mVoiceMsgUrl = voiceFileName;
                    // recordState becomes RECORDING only if startRecord returns normally. After a
                    // failure the state stays IDLE, so the following ACTION_UP is ignored.
                    try {
                        recordUtils.startRecord(voiceFileName);
                        recordState = RECORD_STATE_RECORDING;
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        Toast.makeText(CreateNewTopicActivity.this, "录音失败，请确认是否开启了录音权限.",
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(CreateNewTopicActivity.this, "录音失败，请确认是否开启了录音权限.",
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        && recordState == RECORD_STATE_RECORDING) {
                    v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
                    setRecordingHintVisible(false);
                    recordUtils.stopRecord();
                    recordEndTime = System.currentTimeMillis();
                    recordState = RECORD_STATE_IDLE;
                    // Length in whole seconds. A result of 0 is treated as too short: the popup
                    // shows the too-short hint and mVoiceMsgTime keeps its previous value.
                    int time = (int) ((recordEndTime - recordStartTime) / 1000L);
                    if (time < 1) {
                        recordTooShort = true;
                        showTooShortHint();
                        recordButton.setText(R.string.press_to_record);
                        return true;
                    }
                    recordButton.setText(R.string.press_to_record);
                    // The length is stored as a string. refreshVoiceView parses it back to an int
                    // to size the voice bubble.
                    currentTopicInfo.mVoiceMsgTime = "" + time;
                    Log.d("", "--------------mCurrentTopicInfo.mVoiceMsgTime:"
                            + currentTopicInfo.mVoiceMsgTime);
                    refreshVoiceView();
                    recordTooShort = false;
                } else if (event.getAction() != MotionEvent.ACTION_MOVE
                        && event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
                    setRecordingHintVisible(false);
                    recordEndTime = System.currentTimeMillis();
                    int time = (int) ((recordEndTime - recordStartTime) / 1000L);
                    Log.d("info", "-----------time = " + time);
                    if (time < 1) {
                        Log.d("info", "-----------time < 1");
                        recordTooShort = true;
                        showTooShortHint();
                        recordState = RECORD_STATE_IDLE;
                        recordUtils.stopRecord();
                        return true;
                    }
                    Log.d("info", "-----------time > 1");
                    recordButton.setText(R.string.press_to_record);
                    currentTopicInfo.mVoiceMsgTime = "" + time;
                    refreshVoiceView();
                    recordTooShort = false;
                    recordState = RECORD_STATE_IDLE;
                    recordUtils.stopRecord();
                }
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Advances the playback icon one frame every 300 ms by posting itself again. It runs until
     * removeCallbacks is called on playback completion, on a manual stop or in onDestroy.
     */
    private Runnable voiceAnimRunnable = new Runnable() {

        @Override
        public void run() {
            updateVoiceAnim(voiceAnimFrame);
            uiHandler.postDelayed(voiceAnimRunnable, 300);
        }
    };

    /**
     * Bound to the main looper, so messages sent from download threads, the knowledge callback and
     * onUpdate always change views on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A downloaded image has been cached under msg.obj. Showing it fills the next free
                // slot and increments the count. Each message closes the single loading dialog.
                case MSG_DOWNLOAD_TOPIC_IMAGE: {
                    showLoadingDialog(false);
                    String fileName = (String) msg.obj;
                    showTopicImage(fileName);
                    break;
                }
                case MSG_DOWNLOAD_ANSWER_IMAGE: {
                    showLoadingDialog(false);
                    String fileName = (String) msg.obj;
                    addAnswerImage(fileName);
                    break;
                }
                // Runs when no local knowledge points exist. With no network only a toast is
                // shown. Otherwise the request is registered with this activity as listener, and
                // its reply comes back through onUpdate.
                case MSG_LOAD_KNOWLEDGE_POINTS: {
                    if (!NetworkUtils.isNetworkAvailable(CreateNewTopicActivity.this)) {
                        toastMessage(getResources().getString(R.string.no_network));
                        break;
                    }
                    showLoadingDialog(true);
                    String grade = resolveGradeName();
                    SubjectInfo subject = (SubjectInfo) msg.obj;
                    ReqGetKnowledgePoints request = new ReqGetKnowledgePoints(
                            CreateNewTopicActivity.this, subject, grade, null);
                    addReqListenser(request, CreateNewTopicActivity.this);
                    break;
                }
                // Codes forwarded from onUpdate. Every branch closes the loading dialog, and the
                // upload result codes 157 to 160 also run onUploadFinished.
                case 151:
                    showLoadingDialog(false);
                    Toast.makeText(CreateNewTopicActivity.this, "", Toast.LENGTH_SHORT).show();
                    break;
                case 152:
                    showLoadingDialog(false);
                    break;
                case 157:
                case 158:
                    showLoadingDialog(false);
                    onUploadFinished();
                    break;
                case 159:
                case 160:
                    showLoadingDialog(false);
                    onUploadFinished();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Recursively attaches every item whose pid equals the given id under parentNode. Each level
     * scans the whole list, so the cost grows with the square of the item count. The pid links
     * must form a tree, because a cycle would recurse without end.
     */
    private void addKnowledgeChildren(List<ItemDefineSortData> itemSortDataList,
            TreeNode parentNode, String pid) {
        for (ItemDefineSortData child : itemSortDataList) {
            if (child.getPid().equals(pid)) {
                TreeNode childTreeNode = new TreeNode(child.getName(), child.getId());
                childTreeNode.setParent(parentNode);

                parentNode.add(childTreeNode);
                addKnowledgeChildren(itemSortDataList, childTreeNode, child.getId());
            }
        }
    }

    /**
     * A single player reused for every playback. playVoice resets it before each file, and
     * releasePlayer frees it in onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Current playback icon frame, 0 to 2, which updateVoiceAnim moves forward.
     */
    int voiceAnimFrame = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before the bundle is read because restoring calls into views. initData
        // runs last on both paths, and stateRestored keeps it from loading the draft again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_topic);

        initView();

        if (savedInstanceState != null) {
            // The counts and slot lists are restored from the bundle together. addTopicImageView
            // and addAnswerImageView only make frames visible, so the counts must already match
            // the lists they are restored with.
            captureMode = savedInstanceState.getInt("isTopicOrAnswer");
            topicImageUrls = (ArrayList<String>) savedInstanceState.getSerializable("topicUrl");
            topicImageCount = savedInstanceState.getInt("imageNumber");
            answerImageUrls = (ArrayList<String>) savedInstanceState
                    .getSerializable("answerUrl");
            answerImageCount = savedInstanceState.getInt("answerImageNumber");
            if (selectedOptions == null || selectedOptions.size() <= 0) {
                selectedOptions = (ArrayList<String>) savedInstanceState
                        .getSerializable("mSelectedSingleOptions");
            }
            topicImageOriginPlaceholder = savedInstanceState.getString("mTextAnswer");
            currentTopicInfo = (CreateTopicInfo) savedInstanceState
                    .getSerializable("mCurrentTopicInfo");
            originalTopUrlKey = savedInstanceState.getString("originalTopUrlKey");
            topicImageOrigin = (ArrayList<String>) savedInstanceState.getSerializable("topicImageOrigin");
            answerImageOrigin = (ArrayList<String>) savedInstanceState.getSerializable("answerImageOrigin");
            stateRestored = true;
            // Restored image names live in the temp cache, so the image loader is pointed there
            // before any slot is displayed.
            ClientApplication.getInstance2().initImageLoaderDir(Event.IMG_TEMP_PATH);

            // Frames are filled in order for each non-empty slot, so [a, empty, c] shows a and c
            // in the first two frames while the list keeps c at index 2.
            for (int i = 0; i < topicImageUrls.size(); i++) {
                String topic_url = topicImageUrls.get(i);
                if (!EMPTY_IMAGE_MARK.equals(topic_url)) {
                    addTopicImageView(topic_url);
                }
            }

            for (int i = 0; i < answerImageUrls.size(); i++) {
                String ansewer_url = answerImageUrls.get(i);
                if (!EMPTY_IMAGE_MARK.equals(ansewer_url)) {
                    addAnswerImageView(ansewer_url);
                }
            }

            if (selectedOptions != null && selectedOptions.size() > 0) {
                if (selectedOptions.contains("")) {
                    optionBoxA.setChecked(true);
                }

                if (selectedOptions.contains("")) {
                    optionBoxB.setChecked(true);
                }
                if (selectedOptions.contains("")) {
                    optionBoxC.setChecked(true);
                }

                if (selectedOptions.contains("")) {
                    optionBoxD.setChecked(true);
                }

                if (selectedOptions.contains("")) {
                    optionBoxE.setChecked(true);
                }

                if (selectedOptions.contains("")) {
                    optionBoxF.setChecked(true);
                }

                if (selectedOptions.contains("")) {
                    optionBoxG.setChecked(true);
                }

                if (selectedOptions.contains("")) {
                    optionBoxH.setChecked(true);
                }
            }

            // Puts back the text answer saved under "mTextAnswer".
            if (!TextUtils.isEmpty(topicImageOriginPlaceholder)) {
                answerEdit.setText(topicImageOriginPlaceholder);
            }
            // 恢复知识点标签
            List<String> knowledgePoints;
            // mKnowledgePoint is a comma-separated list. A value without commas becomes one tag.
            if (!TextUtils.isEmpty(currentTopicInfo.mKnowledgePoint)) {
                if (currentTopicInfo.mKnowledgePoint.contains(",")) {
                    knowledgePoints = Arrays.asList(currentTopicInfo.mKnowledgePoint.split(","));
                } else {
                    knowledgePoints = new ArrayList<String>();
                    knowledgePoints.add(currentTopicInfo.mKnowledgePoint);
                }

                showKnowledgePointTags(knowledgePointGroup, knowledgePoints);
            }
            // 恢复重要度
            if (!TextUtils.isEmpty(currentTopicInfo.mImportance)) {
                setImportanceRating(currentTopicInfo);
            }
            // Shows the voice bubble again when mVoiceMsgTime survived, and otherwise resets the
            // record button text.
            refreshVoiceView();
            // 恢复标签
            ArrayList<String> tagList = new ArrayList<String>();
            // Rebuilds the tag row from the custom tag, fault analysis, source and type fields,
            // each comma-separated. Importance is not included here.
            if (allTagGroup.getChildCount() > 0) {
                allTagGroup.removeAllViews();
            }

            if (!TextUtils.isEmpty(currentTopicInfo.topicTag)) {
                addTagsFromText(tagList, currentTopicInfo.topicTag);
            }

            if (!TextUtils.isEmpty(currentTopicInfo.mFaultAnilysis)) {
                addTagsFromText(tagList, currentTopicInfo.mFaultAnilysis);
            }

            if (!TextUtils.isEmpty(currentTopicInfo.topicSource)) {
                addTagsFromText(tagList, currentTopicInfo.topicSource);
            }

            if (!TextUtils.isEmpty(currentTopicInfo.mTopicType)) {
                addTagsFromText(tagList, currentTopicInfo.mTopicType);
            }

            showTagViews(tagList);
        }
        initData();
    }

    /**
     * Turns the user's grade into a school-level name for ReqGetKnowledgePoints. Grades containing
     * either of two resource strings are cleared to empty first. Grades that match no level are
     * returned unchanged, and the result is empty when there is no user.
     */
    private String resolveGradeName() {
        String grade = "";
        if (userInfo != null) {
            grade = userInfo.grade;
        }

        if (!TextUtils.isEmpty(grade)) {
            if (grade.contains(getResources().getString(R.string.str_gaosan))
                    || grade.contains(getResources().getString(R.string.str_chusan)))
                grade = "";
        }

        if (!TextUtils.isEmpty(grade)) {
            if (Utility.isSeniorHighGrade(CreateNewTopicActivity.this, grade)) {
                grade = getResources().getString(R.string.str_senior_high_school);
            } else if (Utility.isJuniorHighGrade(CreateNewTopicActivity.this, grade)) {
                grade = getResources().getString(R.string.str_junior_high_school);
            } else if (Utility.isPrimaryGrade(CreateNewTopicActivity.this, grade)) {
                grade = getResources().getString(R.string.str_primary_high_school);
            }
        }

        return grade;
    }

    /**
     * Saves everything onCreate reads back, under the same keys. The lists go in as ArrayLists and
     * currentTopicInfo goes in as a Serializable. The recording state and the sequence numbers are
     * not saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("isTopicOrAnswer", captureMode);
        outState.putSerializable("topicUrl", topicImageUrls); // 题目图片
        outState.putInt("imageNumber", topicImageCount);
        outState.putSerializable("answerUrl", answerImageUrls); // 答案图片
        outState.putInt("answerImageNumber", answerImageCount);
        outState.putSerializable("mSelectedSingleOptions", selectedOptions); // 选择题答案
        outState.putString("mTextAnswer", answerEdit.getText().toString());
        outState.putSerializable("mCurrentTopicInfo", currentTopicInfo);
        outState.putString("originalTopUrlKey", originalTopUrlKey);
        outState.putSerializable("topicImageOrigin", topicImageOrigin);
        outState.putSerializable("answerImageOrigin", answerImageOrigin);
    }

    /**
     * Single click dispatcher for every view that initView registers with this activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_camper_topic:
                // Sets the mode before opening the menu, so the capture or pick chosen next, and
                // the mosaic result after it, land in the question slots.
                hideKeyboard();
                captureMode = 1;
                toggleMenu();
                break;
            case R.id.tv_shot_picture:
                int curSdkVersion = Build.VERSION.SDK_INT;
                Log.d("info", "--------Build.VERSION = " + curSdkVersion);
                int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                Log.d("info", "---------------permission = " + permission);
                // On API 23 and later the camera permission is requested first.
                // onRequestPermissionsResult calls captureImage after a grant.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        requestPermissionWithRationale(Manifest.permission.CAMERA,
                                getString(R.string.mis_permission_rationale), PERMISSION_CAMERA);
                    } else {
                        captureImage();
                    }
                } else {
                    captureImage();
                }
                break;
            case R.id.tv_come_from_picture:
                // Gallery access needs READ_EXTERNAL_STORAGE on API 23 and later, and a grant
                // resumes it through pickImageFromGallery.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        requestPermissionWithRationale(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                getString(R.string.mis_permission_rationale), PERMISSION_READ_STORAGE);
                    } else {
                        pickImageFromGallery();
                    }
                } else {
                    pickImageFromGallery();
                }
                break;
            case R.id.tv_camper_answer:
                // Answer mode. showAnswerMenu also hides the short-video entry.
                captureMode = 2;
                showAnswerMenu();
                break;
            case R.id.tv_cancle_menu:
                hideMenu();
                break;
            case R.id.iv_record_and_summary:
                toggleSummaryAndRecord();
                break;
            case R.id.rl_menu:
                hideMenu();
                break;
            // Tapping the recording icon ends recording the same way a release does, including the
            // one-second check.
            case R.id.img1:
                recordButton.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
                setRecordingHintVisible(false);
                recordUtils.stopRecord();
                recordState = RECORD_STATE_IDLE;
                recordEndTime = System.currentTimeMillis();
                int recordTime = (int) ((recordEndTime - recordStartTime) / 1000L);
                if (recordTime < 1) {
                    recordTooShort = true;
                    showTooShortHint();
                    break;
                }
                recordButton.setText(R.string.press_to_record);
                currentTopicInfo.mVoiceMsgTime = "" + recordTime;
                refreshVoiceView();
                recordTooShort = false;
                break;
            case R.id.btn_cancel_create:
                // A draft is saved only when it has at least one question image. saveDraft itself
                // does nothing without one.
                if (topicImageCount > 0) {
                    saveDraft(currentTopicInfo);
                    toastMessage("信息已经保存到草稿箱");
                } else {
                    toastMessage("你还没有拍摄题干");
                }
                break;
            case R.id.btn_save_create:
                // pendingAction is set before saveTopic because the follow-up happens later, in
                // onUploadFinished.
                pendingAction = ACTION_SAVE;
                saveTopic();
                break;
            case R.id.btn_save_and_share:
                pendingAction = ACTION_SAVE_AND_SHARE;
                saveTopic();
                break;
            case R.id.btn_resume_create:
                pendingAction = ACTION_RESUME_CREATE;
                saveTopic();
                break;
            case R.id.iv_image01:
                // previewImage ignores slots that hold the empty mark, so tapping an empty frame
                // does nothing.
                previewImage(0, topicImageUrls);
                break;
            case R.id.iv_image02:
                previewImage(1, topicImageUrls);
                break;
            case R.id.iv_image03:
                previewImage(2, topicImageUrls);
                break;

            case R.id.iv_answer_image01:
                String exam_url = "";
                // The size checks keep get() inside the list. Answer slots are previewed only when
                // the slot name is non-empty and passes the contains test.
                if (answerImageUrls != null && answerImageUrls.size() > 0) {
                    exam_url = answerImageUrls.get(0);
                }
                if (!TextUtils.isEmpty(exam_url))
                    if (!exam_url.contains("")) {
                        previewImage(0, answerImageUrls);
                    }
                break;
            case R.id.iv_answer_image02:
                String exam_url2 = "";
                if (answerImageUrls != null && answerImageUrls.size() > 1) {
                    exam_url2 = answerImageUrls.get(1);
                }

                if (!TextUtils.isEmpty(exam_url2)) {
                    if (!exam_url2.contains("")) {
                        previewImage(1, answerImageUrls);
                    }
                }
                break;
            case R.id.iv_answer_image03:
                String exam_url3 = "";
                if (answerImageUrls != null && answerImageUrls.size() > 2) {
                    exam_url3 = answerImageUrls.get(2);
                }

                if (!TextUtils.isEmpty(exam_url3)) {
                    if (!exam_url3.contains("")) {
                        previewImage(2, answerImageUrls);
                    }
                }
                break;
            case R.id.rl_select_knowledge:
                // With a tree already loaded, KnowledgePointSelectActivity opens with the tree,
                // the subject and the item count. Its result returns under request code 22.
                // Otherwise the points are queried again.
                if (knowledgeTree != null && knowledgeTree.size() > 0) {
                    Intent intent = new Intent(CreateNewTopicActivity.this,
                            KnowledgePointSelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("knowledge_point", (Serializable) knowledgeTree);
                    bundle.putSerializable("subjectInfo", subjectInfo);
                    intent.putExtras(bundle);
                    intent.putExtra("selectCount", knowledgeCount);
                    startActivityForResult(intent, 22);
                } else {
                    // 当前用户年级加载预定义知识点
                    String grade = "";
                    grade = resolveGrade(grade);

                    // Only senior and junior school levels start a new query here, while initData
                    // also queries for the primary level. For "ielts" the english subject is
                    // queried with an empty grade.
                    if (!grade.equals(getResources().getString(R.string.str_senior_high_school))
                            && !grade.equals(
                                    getResources().getString(R.string.str_junior_high_school))) {
                        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();

                    } else {
                        if (subjectInfo.subjectType.equals("ielts")) {
                            SubjectInfo subject = new SubjectInfo();
                            subject.subjectType = "english";
                            subject.subjectName = "";
                            appModel.queryKnowledgePoints(this, subject, "", knowledgePointsCallback);
                        } else {
                            appModel.queryKnowledgePoints(this, subjectInfo, grade, knowledgePointsCallback);
                        }
                    }
                }
                break;
            case R.id.rl_select_topic_tag:
                // Passes the current tag fields to TagActivity. applyTagResult reads the same keys
                // back from its result.
                Intent intent = new Intent(CreateNewTopicActivity.this, TagActivity.class);
                intent.putExtra("errorAnalyse", currentTopicInfo.mFaultAnilysis);
                intent.putExtra("importance", currentTopicInfo.mImportance);
                intent.putExtra("custom_tag", currentTopicInfo.topicTag);
                intent.putExtra("topicSource", currentTopicInfo.topicSource);
                intent.putExtra("topicType", currentTopicInfo.mTopicType);
                intent.putExtra("subject", subjectInfo.subjectType);
                startActivityForResult(intent, REQUEST_SELECT_TAG);
                break;
            case R.id.btn_back:
                // With a question image present, dialog 2 offers to discard or to save a draft.
                // Otherwise confirmDiscard asks only whether to leave.
                if (topicImageCount > 0) {
                    showDialog(2);
                } else {
                    confirmDiscard();
                }

                break;
            case R.id.tv_delete_image_01:
                // Deleting a question image decrements the count, hides its frame, shows the add
                // button again and marks the slot empty. When a draft is being edited, the image's
                // original name is also deleted on the server and in the local cache.
                topicImageCount--;
                topicImageFrame1.setVisibility(View.GONE);
                setVisibilityByCount(topicImageCount, camperTopicView);
                topicImageUrls.set(0, EMPTY_IMAGE_MARK);
                if (isEditingDraft) {
                    deleteImageFromServer(topicImageOrigin.get(0));
                    topicImageOrigin.set(0, EMPTY_IMAGE_MARK);
                }

                break;
            case R.id.tv_delete_image_02:
                topicImageCount--;
                topicImageFrame2.setVisibility(View.GONE);
                setVisibilityByCount(topicImageCount, camperTopicView);
                topicImageUrls.set(1, EMPTY_IMAGE_MARK);
                if (isEditingDraft) {
                    deleteImageFromServer(topicImageOrigin.get(1));
                    topicImageOrigin.set(1, EMPTY_IMAGE_MARK);
                }

                break;
            case R.id.tv_delete_image_03:
                topicImageCount--;
                topicImageFrame3.setVisibility(View.GONE);
                setVisibilityByCount(topicImageCount, camperTopicView);
                topicImageUrls.set(2, EMPTY_IMAGE_MARK);
                if (isEditingDraft) {
                    deleteImageFromServer(topicImageOrigin.get(2));
                    topicImageOrigin.set(2, EMPTY_IMAGE_MARK);
                }

                break;
            case R.id.tv_delete_ansewer_image_01:
                // Same steps for the answer images, using the answer count, layouts and origin
                // list.
                answerImageCount--;
                answerImageLayout1.setVisibility(View.GONE);
                setVisibilityByCount(answerImageCount, camperAnswerView);
                answerImageUrls.set(0, EMPTY_IMAGE_MARK);
                if (isEditingDraft) {
                    deleteImageFromServer(answerImageOrigin.get(0));
                    answerImageOrigin.set(0, EMPTY_IMAGE_MARK);
                }

                break;
            case R.id.tv_delete_ansewer_image_02:
                answerImageCount--;
                answerImageLayout2.setVisibility(View.GONE);
                setVisibilityByCount(answerImageCount, camperAnswerView);
                answerImageUrls.set(1, EMPTY_IMAGE_MARK);
                if (isEditingDraft) {
                    deleteImageFromServer(answerImageOrigin.get(1));
                    answerImageOrigin.set(1, EMPTY_IMAGE_MARK);
                }
                break;
            case R.id.tv_delete_ansewer_image_03:
                answerImageCount--;
                answerImageLayout3.setVisibility(View.GONE);
                setVisibilityByCount(answerImageCount, camperAnswerView);
                answerImageUrls.set(2, EMPTY_IMAGE_MARK);
                if (isEditingDraft) {
                    deleteImageFromServer(answerImageOrigin.get(2));
                    answerImageOrigin.set(2, EMPTY_IMAGE_MARK);
                }
                break;
            case R.id.tv_voice_content:
                // Tapping the voice bubble stops playback if it is playing and resets the icon.
                // Otherwise it plays the recorded file from the temp cache directory.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    uiHandler.removeCallbacks(voiceAnimRunnable);
                    voiceContentView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.yuyin3, 0, 0, 0);
                } else {
                    playVoice(Event.IMG_TEMP_PATH + currentTopicInfo.mVoiceMsgUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the gallery. The result returns under 39 for question images and 50 for answer images,
     * both handled in onActivityResult.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (captureMode == 1) {
            startActivityForResult(intent, 39); // 题干
        } else {
            startActivityForResult(intent, 50); // 答案
        }
    }

    /**
     * Asks the camera app to write to a file in IMG_PATH named after the current sequence number.
     * onActivityResult rebuilds the same name to find the photo, so the number must not change in
     * between.
     */
    private void captureImage() {
        Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureMode == 1) {
            captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Event.IMG_PATH, "temp" + topicImageSeq + ".jpg")));
            startActivityForResult(captureImageIntent, REQUEST_CAPTURE_TOPIC); // 拍题干
        } else {
            captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Event.IMG_PATH, "answer_temp" + answerImageSeq + ".jpg")));
            startActivityForResult(captureImageIntent, REQUEST_CAPTURE_ANSWER);
        }
    }

    /**
     * Shows an explanation dialog first when the system reports that the user refused this
     * permission before. Cancelling that dialog leaves the permission unrequested.
     */
    private void requestPermissionWithRationale(final String permission, String rationale,
            final int requestCode) {

        final boolean showRequest = ActivityCompat.shouldShowRequestPermissionRationale(this,
                permission);
        Log.d("info", "------showRequest = " + showRequest);
        if (showRequest) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CreateNewTopicActivity.this,
                                    new String[] { permission }, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.buttonCancle, null)
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
        }
    }

    private void hideKeyboard() {
        // Uses answerEdit's window token, which belongs to the whole window, so the keyboard
        // closes whichever field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(answerEdit.getWindowToken(), 0);
    }

    /**
     * Sends request type 6 for the given file name and removes the locally cached copy, whose name
     * is the MD5 of that name. It changes the shared bitmapCache directory to the topic cache;
     * later writers set the temp directory again themselves.
     */
    private void deleteImageFromServer(String url) {
        TopicUploadRequest request = new TopicUploadRequest(this, currentTopicInfo,
                userInfo);
        request.setFileUrl(url);
        request.setRequestType(6);
        addReqListenser(request, this);

        bitmapCache.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);
        String fileName = BitmapCacheUtil.toMd5(url);
        bitmapCache.deleteCacheFile(fileName);
    }

    /**
     * Confirm-and-leave dialog used when there is nothing worth saving. The positive button
     * finishes the activity.
     */
    public void confirmDiscard() {

        new CustomAlertDialog.Builder(this).setTitle("").setMessage("真的要放弃本次创建吗")
                .setPositiveButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.buttonCancle, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * The index must be within the list. Both lists are padded to three slots before any preview
     * can happen.
     */
    private void previewImage(int imageIndex, ArrayList<String> imagePathList) {

        if (!EMPTY_IMAGE_MARK.equals(imagePathList.get(imageIndex))) {
            Intent largeImagePreviewIntent = new Intent(context,
                    LargeImagePreviewActivity.class);
            largeImagePreviewIntent.putExtra("image_url", imagePathList.get(imageIndex));
            startActivity(largeImagePreviewIntent);
        }
    }

    /**
     * Builds the final record and routes it to saving. The answer is the joined options for the
     * singleOption category and the typed text for any other category. The summary is overwritten
     * only when non-empty, and at least one question image is required.
     */
    private void saveTopic() {
        String answer = "";
        if (currentTopicInfo.mTopicCategory != null) {
            if ("singleOption".equals(currentTopicInfo.mTopicCategory)) {
                if (selectedOptions != null && selectedOptions.size() > 0) {
                    for (int j = 0; j < selectedOptions.size(); j++) {
                        answer += selectedOptions.get(j);
                    }
                }
            } else {
                answer = answerEdit.getText().toString();
            }
        }
        currentTopicInfo.mTextAnswer = answer;

        if (!TextUtils.isEmpty(summaryEdit.getText().toString())) {
            currentTopicInfo.mSummarize = summaryEdit.getText().toString();
        }
        if (topicImageCount <= 0) {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // With one image its slot name is used as is. With more, the filled slots are joined
            // with commas, so [a, empty, c] gives "a,c", which loadDraft later splits back.
            if (topicImageCount <= 1) {
                for (int i = 0; i < topicImageUrls.size(); i++) {
                    if (!EMPTY_IMAGE_MARK.equals(topicImageUrls.get(i))) {
                        currentTopicInfo.mTopUrlKey = topicImageUrls.get(i);
                    }
                }
            } else {
                ArrayList<String> imageUrlList = new ArrayList<String>();
                for (int i = 0; i < topicImageUrls.size(); i++) {
                    if (!EMPTY_IMAGE_MARK.equals(topicImageUrls.get(i))) {
                        imageUrlList.add(topicImageUrls.get(i));
                    }
                }
                String topic_url = "";
                for (int j = 0; j < imageUrlList.size(); j++) {
                    if (j == imageUrlList.size() - 1) {
                        topic_url += imageUrlList.get(j);
                    } else {
                        topic_url += imageUrlList.get(j) + ",";
                    }
                }
                currentTopicInfo.mTopUrlKey = topic_url;
            }

            // The answer key is rewritten only when answer images exist, so with zero images the
            // value already in the record is kept.
            if (answerImageCount > 0) {
                ArrayList<String> imageUrlList = new ArrayList<String>();
                for (int i = 0; i < answerImageUrls.size(); i++) {
                    if (!EMPTY_IMAGE_MARK.equals(answerImageUrls.get(i))) {
                        imageUrlList.add(answerImageUrls.get(i));
                    }
                }

                String answer_url = "";
                for (int j = 0; j < imageUrlList.size(); j++) {
                    if (j == imageUrlList.size() - 1) {
                        answer_url += imageUrlList.get(j);
                    } else {
                        answer_url += imageUrlList.get(j) + ",";
                    }
                }
                currentTopicInfo.mAnswerUrlKey = answer_url;
            }

            // 把缓冲目录的图片复制到要展示的图片目录
            BitmapCacheUtil.copyFolder(Event.IMG_TEMP_PATH, Event.TOPIC_INFO_CACHE_PATH);

            /** 上传到服务器 */
            if (NetworkUtils.isMobileConnected(CreateNewTopicActivity.this)) {
                showDialog(1, null);
            } else {
                if (NetworkUtils.isWifiConnected(this)) {
                    uploadToCloud = true;
                    saveAndUpload();
                } else {
                    uploadToCloud = false;
                    saveAndUpload();
                }
            }
        }
    }

    /**
     * Called for each option box when it changes. It maps the box id to its option string and adds
     * or removes that string in selectedOptions.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (selectedOptions == null) {
            selectedOptions = new ArrayList<String>();
        }
        String option = "";

        switch (buttonView.getId()) {
            case R.id.cb_a:
                option = "";
                break;
            case R.id.cb_b:
                option = "";
                break;
            case R.id.cb_c:
                option = "";
                break;
            case R.id.cb_d:
                option = "";
                break;
            case R.id.cb_e:
                option = "";
                break;
            case R.id.cb_f:
                option = "";
                break;
            case R.id.cb_g:
                option = "";
                break;
            case R.id.cb_h:
                option = "";
                break;
            default:
                break;
        }
        updateOptionSelection(isChecked, option);
    }

    /**
     * Ticking appends the option and unticking removes its first occurrence, so the joined answer
     * follows the order in which boxes were ticked.
     */
    private void updateOptionSelection(boolean isChecked, String option) {
        if (isChecked) {
            selectedOptions.add(option);
        } else if (selectedOptions.contains(option)) {
            selectedOptions.remove(option);
        }
    }

    @Override
    public void initView() {

        // Display options shared by all six image views: placeholder drawables, disk cache without
        // memory cache, EXIF rotation, and corners rounded by 10 px.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.topic_load_fail)
                .showImageOnLoading(R.drawable.topic_loading)
                .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(10)).build();

        // The camera writes its output into IMG_PATH, so the directory must exist before the first
        // capture.
        File file = new File(Event.IMG_PATH);

        if (!file.exists()) {
            file.mkdirs();
        }

        // Importance names indexed by star count minus one, as used by the rating listener.
        importanceLevels = getResources().getStringArray(R.array.topic_importances);

        topicImageView1 = (ImageView) findViewById(R.id.iv_image01);
        topicImageView1.setOnClickListener(this);
        topicImageView2 = (ImageView) findViewById(R.id.iv_image02);
        topicImageView2.setOnClickListener(this);
        topicImageView3 = (ImageView) findViewById(R.id.iv_image03);
        topicImageView3.setOnClickListener(this);

        findViewById(R.id.tv_delete_image_01).setOnClickListener(this);
        findViewById(R.id.tv_delete_image_02).setOnClickListener(this);
        findViewById(R.id.tv_delete_image_03).setOnClickListener(this);

        answerImageView1 = (ImageView) findViewById(R.id.iv_answer_image01);
        answerImageView1.setOnClickListener(this);
        answerImageView2 = (ImageView) findViewById(R.id.iv_answer_image02);
        answerImageView2.setOnClickListener(this);
        answerImageView3 = (ImageView) findViewById(R.id.iv_answer_image03);
        answerImageView3.setOnClickListener(this);

        findViewById(R.id.tv_delete_ansewer_image_01).setOnClickListener(this);
        findViewById(R.id.tv_delete_ansewer_image_02).setOnClickListener(this);
        findViewById(R.id.tv_delete_ansewer_image_03).setOnClickListener(this);

        answerImageLayout1 = (RelativeLayout) findViewById(R.id.rl_layout_answer_01);
        answerImageLayout2 = (RelativeLayout) findViewById(R.id.rl_layout_answer_02);
        answerImageLayout3 = (RelativeLayout) findViewById(R.id.rl_layout_answer_03);

        answerEdit = (EditText) findViewById(R.id.et_input_answer);

        if (TextUtils.isEmpty("mTextAnswer")) {
            answerEdit.setText(topicImageOriginPlaceholder);
        }

        findViewById(R.id.btn_cancel_create).setOnClickListener(this);
        findViewById(R.id.btn_save_create).setOnClickListener(this);
        findViewById(R.id.btn_resume_create).setOnClickListener(this);
        findViewById(R.id.btn_save_and_share).setOnClickListener(this);
        // On tablets the compound icons are set to 20 dp by 20 dp explicitly.
        if (ClientApplication.getInstance2().isTabletDevice()) {
            Drawable drawable = getResources().getDrawable(R.drawable.save_topic_to_draft);
            drawable.setBounds(0, 0, Utility.dip2px(20), Utility.dip2px(20));
            TextView mTextView = (TextView) findViewById(R.id.btn_cancel_create);
            mTextView.setCompoundDrawables(null, drawable, null, null);

            drawable = getResources().getDrawable(R.drawable.save_topic);
            drawable.setBounds(0, 0, Utility.dip2px(20), Utility.dip2px(20));
            mTextView = (TextView) findViewById(R.id.btn_save_create);
            mTextView.setCompoundDrawables(null, drawable, null, null);
        }

        topicImageFrame1 = (FrameLayout) findViewById(R.id.rl_layout_01);
        topicImageFrame2 = (FrameLayout) findViewById(R.id.rl_layout_02);
        topicImageFrame3 = (FrameLayout) findViewById(R.id.rl_layout_03);

        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        title = (TextView) findViewById(R.id.txt_title);
        title.setVisibility(View.VISIBLE);
        title.setText("");

        otherOptionLayout = (RelativeLayout) findViewById(R.id.rl_otherOption_layout);
        singleOptionLayout = (LinearLayout) findViewById(R.id.ll_singOption_layout);

        voiceContentLayout = (RelativeLayout) findViewById(R.id.rl_voice_content);
        voiceContentView = (TextView) findViewById(R.id.tv_voice_content);
        voiceContentView.setOnClickListener(this);
        voiceTimeView = (TextView) findViewById(R.id.tv_voice_time);
        // Image caching starts in the temp directory, where new mosaics are written until saving
        // copies them to the topic cache.
        bitmapCache = new BitmapCacheUtil(this);
        bitmapCache.setCacheDir(Event.IMG_TEMP_PATH);
        subjectView = (TextView) findViewById(R.id.tv_set_subject);
        questionTypeView = (TextView) findViewById(R.id.tv_set_question_type);
        camperAnswerView = (TextView) findViewById(R.id.tv_camper_answer);
        camperAnswerView.setOnClickListener(this);
        camperTopicView = (TextView) findViewById(R.id.tv_camper_topic);
        if (ClientApplication.getInstance2().isTabletDevice()) {
            Drawable drawable = getResources().getDrawable(R.drawable.camera_add);
            drawable.setBounds(0, 0, Utility.dip2px(30), Utility.dip2px(30));
            camperTopicView.setCompoundDrawables(null, drawable, null, null);

            drawable = getResources().getDrawable(R.drawable.camera_add);
            drawable.setBounds(0, 0, Utility.dip2px(30), Utility.dip2px(30));
            camperAnswerView.setCompoundDrawables(null, drawable, null, null);
        }

        camperTopicView.setOnClickListener(this);
        recordSummaryToggle = (ImageView) findViewById(R.id.iv_record_and_summary);
        recordSummaryToggle.setOnClickListener(this);
        recordButton = (TextView) findViewById(R.id.btn_record);
        recordButton.setOnTouchListener(recordTouchListener);

        summaryEdit = (EditText) findViewById(R.id.et_input_summary);

        findViewById(R.id.rl_select_knowledge).setOnClickListener(this);
        findViewById(R.id.rl_select_topic_tag).setOnClickListener(this);

        chatPopupView = findViewById(R.id.rcChat_popup);
        rcdRecordingHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
        rcdLoadingHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
        rcdTooShortHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);

        countDownView = (TextView) findViewById(R.id.count_down_time);
        voiceRecordIcon = (ImageView) findViewById(R.id.img1);
        voiceRecordIcon.setOnClickListener(this);
        deleteRecordLayout = (LinearLayout) findViewById(R.id.del_re);
        volumeIcon = (ImageView) findViewById(R.id.volume);

        // userInfo supplies the pupil id for file names, the user type for the parent flag, and
        // the grade for knowledge points.
        appModel = ClientApplication.getInstance2().getApplicationModel();
        userInfo = appModel.getLoginUser(this);
        menuMask = (RelativeLayout) findViewById(R.id.rl_menu);
        menuMask.setOnClickListener(this);
        menuLayout = (LinearLayout) findViewById(R.id.ll_select_menu);
        shotPictureView = (TextView) findViewById(R.id.tv_shot_picture);
        shotPictureView.setOnClickListener(this);
        fromPictureView = (TextView) findViewById(R.id.tv_come_from_picture);
        fromPictureView.setOnClickListener(this);
        shotVideoView = (TextView) findViewById(R.id.tv_shot_small_video);
        shotVideoView.setOnClickListener(this);
        cancelMenuView = (TextView) findViewById(R.id.tv_cancle_menu);
        cancelMenuView.setOnClickListener(this);

        // RecordUtils is given the handler and the volume and countdown views. It calls
        // onRecordTimeEnd when it ends a recording itself.
        recordUtils = new RecordUtils(uiHandler, volumeIcon, countDownView);
        recordUtils.setRecordCallback(this);
        recordUtils.init();

        topicScrollView = (ScrollView) findViewById(R.id.topic_scrollView);
        // Any touch on the scroll view hides the keyboard. Returning false leaves the touch to the
        // scroll view so scrolling still works.
        topicScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                }
                return false;
            }
        });
        // Posted so that the scroll happens after the first layout pass, when scrollBy has content
        // to move.
        topicScrollView.post(new Runnable() {

            @Override
            public void run() {
                topicScrollView.scrollBy(0, Utility.dip2px(110));
            }
        });

        optionBoxA = (CheckBox) findViewById(R.id.cb_a);
        optionBoxA.setOnCheckedChangeListener(this);
        optionBoxB = (CheckBox) findViewById(R.id.cb_b);
        optionBoxB.setOnCheckedChangeListener(this);
        optionBoxC = (CheckBox) findViewById(R.id.cb_c);
        optionBoxC.setOnCheckedChangeListener(this);
        optionBoxD = (CheckBox) findViewById(R.id.cb_d);
        optionBoxD.setOnCheckedChangeListener(this);
        optionBoxE = (CheckBox) findViewById(R.id.cb_e);
        optionBoxE.setOnCheckedChangeListener(this);
        optionBoxF = (CheckBox) findViewById(R.id.cb_f);
        optionBoxF.setOnCheckedChangeListener(this);
        optionBoxG = (CheckBox) findViewById(R.id.cb_g);
        optionBoxG.setOnCheckedChangeListener(this);
        optionBoxH = (CheckBox) findViewById(R.id.cb_h);
        optionBoxH.setOnCheckedChangeListener(this);

        deleteTopicImageView1 = (TextView) findViewById(R.id.tv_delete_image_01);
        deleteTopicImageView1.setOnClickListener(this);
        deleteTopicImageView2 = (TextView) findViewById(R.id.tv_delete_image_02);
        deleteTopicImageView2.setOnClickListener(this);
        deleteTopicImageView3 = (TextView) findViewById(R.id.tv_delete_image_03);
        deleteTopicImageView3.setOnClickListener(this);

        allTagLayout = (RelativeLayout) findViewById(R.id.rl_all_tag);
        allTagGroup = (AutoLineRadioGroup) findViewById(R.id.autoLine_all_topic_tag);
        knowledgeDivider = findViewById(R.id.knowledge_point_devider);
        knowledgePointGroup = (AutoLineRadioGroup) findViewById(R.id.knowledge_point_rg);
        importanceBar = (RatingBar) findViewById(R.id.rat_create_importance);
        // Rating 0 and values above the array length are ignored. Otherwise the stored importance
        // is importanceLevels[rating - 1], for example 3 stars gives index 2, and the bar is then
        // set again from that string.
        importanceBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if ((int) rating == 0 || rating > importanceLevels.length) {
                    return;
                }
                currentTopicInfo.mImportance = importanceLevels[(int) rating - 1];

                setImportanceRating(currentTopicInfo);
            }
        });
    }

    /**
     * Reads the launch extras, resolves the subject and question category, starts the
     * knowledge-point preload, pads the image lists and, for a draft not restored from state,
     * loads the draft.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String category = intent.getStringExtra("topicCategory");
            String subject = intent.getStringExtra("topicSubject");
            fromCollection = intent.getBooleanExtra("addCollection", false);
            isEditingDraft = intent.getBooleanExtra("fromDraft", false);
            draftTopicInfo = (CreateTopicInfo) intent.getSerializableExtra("topicInfo");

            // The subject extra is matched against both name and type in the saved subject list,
            // or the temporary list when that is null. The last match wins, and without a match
            // subjectInfo stays null.
            if (subject != null) {
                List<SubjectInfo> subjectsInfo = mBasePref.getSubjectsInfos();
                if (subjectsInfo == null) {
                    subjectsInfo = mBasePref.getTempSubjectsInfos();
                }

                if (subjectsInfo != null) {
                    int size = subjectsInfo.size();
                    for (int i = 0; i < size; i++) {
                        SubjectInfo subject2 = subjectsInfo.get(i);
                        if (subject2.subjectName.equals(subject)
                                || subject2.subjectType.equals(subject)) {
                            currentTopicInfo.mSubjectType = subject2.subjectType;
                            this.subjectInfo = subject2;
                        }
                    }

                    if (subjectInfo != null)
                        subjectView.setText(subjectInfo.subjectName);
                }
            }

            // Without a category extra the category comes from the draft, which makes topicInfo
            // required whenever topicCategory is missing.
            if (category != null) {
                currentTopicInfo.mTopicCategory = category;
                updateQuestionType();
            } else {
                currentTopicInfo.mTopicCategory = draftTopicInfo.mTopicCategory;
                updateQuestionType();
            }
        }
        currentTopicInfo.mErrorNum = 1; // 默认为1

        // 当前用户年级加载预定义知识点
        String grade = "";
        grade = resolveGrade(grade);

        // Knowledge points are preloaded only for the three school levels. "ielts" is queried as
        // english with no grade, and "toefl" as itself with no grade.
        if (grade.equals(getResources().getString(R.string.str_senior_high_school))
                || grade.equals(getResources().getString(R.string.str_junior_high_school))
                || grade.equals(getResources().getString(R.string.str_primary_high_school))) {
            if (subjectInfo.subjectType.equals("ielts")) {
                SubjectInfo subject = new SubjectInfo();
                subject.subjectType = "english";
                subject.subjectName = "";
                appModel.queryKnowledgePoints(this, subject, "", knowledgePointsCallback);
            } else if (subjectInfo.subjectType.equals("toefl")) {
                appModel.queryKnowledgePoints(this, subjectInfo, "", knowledgePointsCallback);
            } else {
                appModel.queryKnowledgePoints(this, subjectInfo, grade, knowledgePointsCallback);
            }
        }

        // Must run before any slot is set with set(), which needs all three indexes to exist.
        // Lists restored from the bundle already have three entries and are left alone.
        padImageLists(topicImageUrls, answerImageUrls);

        if (isEditingDraft && !stateRestored) {
            loadDraft();
        }
    }

    private void loadDraft() {
        // The original key is kept before currentTopicInfo becomes the draft object. From here on,
        // edits to currentTopicInfo also change draftTopicInfo, because both refer to the same
        // object.
        originalTopUrlKey = draftTopicInfo.mTopUrlKey;
        currentTopicInfo = draftTopicInfo;

        if (!TextUtils.isEmpty(draftTopicInfo.mTopicCategory)) {
            if (!TextUtils.isEmpty(draftTopicInfo.mTextAnswer)) {
                if ("singleOption".equals(draftTopicInfo.mTopicCategory)) {
                    if (draftTopicInfo.mTextAnswer.contains("")) {
                        optionBoxA.setChecked(true);
                    }

                    if (draftTopicInfo.mTextAnswer.contains("")) {
                        optionBoxB.setChecked(true);
                    }

                    if (draftTopicInfo.mTextAnswer.contains("")) {
                        optionBoxC.setChecked(true);
                    }

                    if (draftTopicInfo.mTextAnswer.contains("")) {
                        optionBoxD.setChecked(true);
                    }

                    if (draftTopicInfo.mTextAnswer.contains("")) {
                        optionBoxE.setChecked(true);
                    }

                    if (draftTopicInfo.mTextAnswer.contains("")) {
                        optionBoxF.setChecked(true);
                    }

                    if (draftTopicInfo.mTextAnswer.contains("")) {
                        optionBoxG.setChecked(true);
                    }

                    if (draftTopicInfo.mTextAnswer.contains("")) {
                        optionBoxH.setChecked(true);
                    }
                } else {
                    // For any category other than singleOption the stored answer goes back into
                    // the text field.
                    answerEdit.setText(draftTopicInfo.mTextAnswer);
                }
            }
        }
        // The origin lists get their three slots here. showTopicImage and addAnswerImage then fill
        // them for drafts that did not come from the collection.
        padImageLists(topicImageOrigin, answerImageOrigin);

        if (!TextUtils.isEmpty(draftTopicInfo.mKnowledgePoint)
                && !TextUtils.isEmpty(draftTopicInfo.mKnowledgePoint)) {
            List<String> knowledgePoints = Arrays.asList(draftTopicInfo.mKnowledgePoint.split(","));
            showKnowledgePointTags(knowledgePointGroup, knowledgePoints);
        }

        // Collection images are re-downloaded into the temp cache. A local draft's images already
        // sit in the topic cache, so both the loader and bitmapCache are pointed there.
        if (fromCollection) {
            bitmapCache.setCacheDir(Event.IMG_TEMP_PATH);
            ClientApplication.getInstance2().initImageLoaderDir(Event.IMG_TEMP_PATH);
        } else {
            bitmapCache.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);
            ClientApplication.getInstance2().initImageLoaderDir(Event.TOPIC_INFO_CACHE_PATH);
        }
        // Comma-separated image names are split and shown one by one, each taking the next free
        // frame.
        if (!TextUtils.isEmpty(draftTopicInfo.mTopUrlKey)) {
            if (draftTopicInfo.mTopUrlKey.contains(",")) {
                String[] splited = draftTopicInfo.mTopUrlKey.split(",");
                for (int i = 0; i < splited.length; i++) {
                    addTopicImage(splited[i]);
                }
            } else {
                addTopicImage(draftTopicInfo.mTopUrlKey);
            }
        }
        if (!TextUtils.isEmpty(draftTopicInfo.mAnswerUrlKey)) {
            if (draftTopicInfo.mAnswerUrlKey.contains(",")) {
                String[] splited = draftTopicInfo.mAnswerUrlKey.split(",");
                for (int i = 0; i < splited.length; i++) {
                    loadAnswerImage(splited[i]);
                }
            } else {
                loadAnswerImage(draftTopicInfo.mAnswerUrlKey);
            }
        }
        showTags();

        setImportanceRating(draftTopicInfo);
        loadSummaryAndVoice();
    }

    private void setImportanceRating(CreateTopicInfo createTopicInfo) {
        if ("".equals(createTopicInfo.mImportance)) {
            importanceBar.setRating(1);
        } else if ("".equals(createTopicInfo.mImportance)) {
            importanceBar.setRating(2);
        } else if ("".equals(createTopicInfo.mImportance)) {
            importanceBar.setRating(3);
        } else if ("".equals(createTopicInfo.mImportance)) {
            importanceBar.setRating(4);
        } else if ("".equals(createTopicInfo.mImportance)) {
            importanceBar.setRating(5);
        } else {
            importanceBar.setRating(0);
        }
    }

    private void loadSummaryAndVoice() {
        if (!TextUtils.isEmpty(draftTopicInfo.mSummarize)) {
            summaryEdit.setText(draftTopicInfo.mSummarize);
        }
        if (!TextUtils.isEmpty(draftTopicInfo.mVoiceMsgUrl)) {
            refreshVoiceView();
        }
    }

    /**
     * For collection records the image is downloaded on a worker thread and cached under a new
     * name made from the pupil id and Utility.getFileSuffix(). It is shown once
     * MSG_DOWNLOAD_TOPIC_IMAGE arrives. Other images are shown directly.
     */
    private void addTopicImage(String originalUrl) {
        if (fromCollection) {
            String fileName = userInfo.pupilId + Utility.getFileSuffix();
            showLoadingDialog(true);
            new Thread(new downLoadBitampRunnable(originalUrl, fileName, MSG_DOWNLOAD_TOPIC_IMAGE))
                    .start();
        } else {
            showTopicImage(originalUrl);
        }
    }

    /**
     * Counts the image and fills the first hidden frame, storing the name in both the slot list
     * and, unless it came from the collection, the origin list. The loader URL is
     * COVER_DOWNLOAD_ADDRESS followed by the MD5 of the name.
     */
    private void showTopicImage(String originalUrl) {
        topicImageCount++;

        String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                + BitmapCacheUtil.toMd5(originalUrl);

        if (topicImageFrame1.getVisibility() == View.GONE) {

            if (!fromCollection) {
                topicImageOrigin.set(0, originalUrl);
            }
            topicImageUrls.set(0, originalUrl);

            ImageLoader.getInstance().displayImage(url, topicImageView1, imageOptions, null);
            topicImageFrame1.setVisibility(View.VISIBLE);
        } else if (topicImageFrame2.getVisibility() == View.GONE) {

            if (!fromCollection) {
                topicImageOrigin.set(1, originalUrl);
            }
            topicImageUrls.set(1, originalUrl);

            ImageLoader.getInstance().displayImage(url, topicImageView2, imageOptions, null);
            topicImageFrame2.setVisibility(View.VISIBLE);
        } else if (topicImageFrame3.getVisibility() == View.GONE) {

            if (!fromCollection) {
                topicImageOrigin.set(2, originalUrl);
            }

            topicImageUrls.set(2, originalUrl);
            ImageLoader.getInstance().displayImage(url, topicImageView3, imageOptions, null);
            topicImageFrame3.setVisibility(View.VISIBLE);
        }
        setVisibilityByCount(topicImageCount, camperTopicView);
    }

    /**
     * Answer counterpart of addTopicImage. Its name suffix comes from
     * Utility.getFileSuffixWithBase(5000L) instead of getFileSuffix.
     */
    private void loadAnswerImage(String originalUrl) {
        if (fromCollection) {
            String fileName = userInfo.pupilId + Utility.getFileSuffixWithBase(5000L);
            showLoadingDialog(true);
            new Thread(new downLoadBitampRunnable(originalUrl, fileName, MSG_DOWNLOAD_ANSWER_IMAGE))
                    .start();
        } else {
            addAnswerImage(originalUrl);
        }
    }

    /**
     * Answer counterpart of showTopicImage, filling the first hidden answer layout and its slot.
     */
    private void addAnswerImage(String originalUrl) {
        String imageUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                + BitmapCacheUtil.toMd5(originalUrl);
        answerImageCount++;

        if (answerImageLayout1.getVisibility() == View.GONE) {
            ImageLoader.getInstance().displayImage(imageUrl, answerImageView1, imageOptions, null);

            if (!fromCollection) {
                answerImageOrigin.set(0, originalUrl);
            }
            answerImageUrls.set(0, originalUrl);

            answerImageLayout1.setVisibility(View.VISIBLE);
        } else if (answerImageLayout2.getVisibility() == View.GONE) {
            ImageLoader.getInstance().displayImage(imageUrl, answerImageView2, imageOptions, null);

            if (!fromCollection) {
                answerImageOrigin.set(1, originalUrl);
            }
            answerImageUrls.set(1, originalUrl);
            answerImageLayout2.setVisibility(View.VISIBLE);
        } else if (answerImageLayout3.getVisibility() == View.GONE) {
            ImageLoader.getInstance().displayImage(imageUrl, answerImageView3, imageOptions, null);

            if (!fromCollection) {
                answerImageOrigin.set(2, originalUrl);
            }
            answerImageUrls.set(2, originalUrl);
            answerImageLayout3.setVisibility(View.VISIBLE);
        }
        setVisibilityByCount(answerImageCount, camperAnswerView);
    }

    /**
     * Builds the tag row for a loaded draft from five comma-separated fields, including
     * importance. For collection records the source field is filled or extended before it is
     * split.
     */
    private void showTags() {
        ArrayList<String> tagList = new ArrayList<String>();
        if (!TextUtils.isEmpty(draftTopicInfo.topicTag)) {
            addTagsFromText(tagList, draftTopicInfo.topicTag);
        }

        if (!TextUtils.isEmpty(draftTopicInfo.mFaultAnilysis)) {
            addTagsFromText(tagList, draftTopicInfo.mFaultAnilysis);
        }

        if (!TextUtils.isEmpty(draftTopicInfo.mImportance)) {
            addTagsFromText(tagList, draftTopicInfo.mImportance);
        }

        if (!TextUtils.isEmpty(draftTopicInfo.topicSource)) {
            if (fromCollection) {
                if (!draftTopicInfo.topicSource.contains("")) {
                    draftTopicInfo.topicSource += "";
                }
            }
            addTagsFromText(tagList, draftTopicInfo.topicSource);
        } else {
            if (fromCollection) {
                draftTopicInfo.topicSource = "";
                addTagsFromText(tagList, draftTopicInfo.topicSource);
            }
        }

        if (!TextUtils.isEmpty(draftTopicInfo.mTopicType)) {
            addTagsFromText(tagList, draftTopicInfo.mTopicType);
        }

        if (tagList.size() > 0) {
            TextView tagView;
            for (int i = 0; i < tagList.size(); i++) {
                tagView = new TextView(this);
                tagView.setText(tagList.get(i));
                tagView.setTextColor(getResources().getColor(R.color.tag_text_color));
                tagView.setPadding(Utility.dip2px(5), Utility.dip2px(5), Utility.dip2px(5), Utility.dip2px(5));
                tagView.setBackgroundResource(R.drawable.bg_topic_alltag_unchecked);
                if (ClientApplication.getInstance2().isTabletDevice()) {
                    tagView.setTextSize(8);
                } else {
                    tagView.setTextSize(14);
                }
                allTagGroup.addView(tagView);
            }
            allTagLayout.setVisibility(View.VISIBLE);
        } else {
            allTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * singleOption shows the option boxes and hides the text answer. Any other category does the
     * opposite.
     */
    private void updateQuestionType() {
        if ("singleOption".equals(currentTopicInfo.mTopicCategory)) {
            questionTypeView.setText("");
            singleOptionLayout.setVisibility(View.VISIBLE);
            otherOptionLayout.setVisibility(View.GONE);
        } else {
            questionTypeView.setText("");
            singleOptionLayout.setVisibility(View.GONE);
            otherOptionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds three empty marks only to a list that is still empty. Lists that already have entries
     * are left as they are.
     */
    private void padImageLists(ArrayList<String> questionUrl, ArrayList<String> answerUrl) {
        if (questionUrl.size() <= 0) {
            questionUrl.add(0, EMPTY_IMAGE_MARK);
            questionUrl.add(1, EMPTY_IMAGE_MARK);
            questionUrl.add(2, EMPTY_IMAGE_MARK);
        }
        if (answerUrl.size() <= 0) {
            answerUrl.add(0, EMPTY_IMAGE_MARK);
            answerUrl.add(1, EMPTY_IMAGE_MARK);
            answerUrl.add(2, EMPTY_IMAGE_MARK);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        // An empty result array means the request was interrupted, so nothing is resumed.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case PERMISSION_READ_STORAGE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();
                }
                break;

            case PERMISSION_CAMERA:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureImage();
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Image results go through two steps: the camera or gallery result starts ProMosaic, and
     * ProMosaic's result adds the image. Tag and knowledge results are applied directly, and any
     * non-OK result just closes the menu.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (data != null) {
                selectedKnowledgePoints = (List<String>) data.getSerializableExtra("result");
                if (selectedKnowledgePoints != null) {
                    String knowledgePoints = "";
                    for (int i = 0; i < selectedKnowledgePoints.size(); i++) {
                        if (i == 0) {
                            knowledgePoints += selectedKnowledgePoints.get(i);
                        } else {
                            knowledgePoints += "," + selectedKnowledgePoints.get(i);
                        }
                    }
                }
            }

            // The photo is handed to ProMosaic with the original and crop names built from the
            // same sequence number. onMosaicReady later reads the crop name with "_mosaic"
            // appended.
            if (requestCode == REQUEST_CAPTURE_TOPIC) {
                File file = new File(Event.IMG_PATH, "temp" + topicImageSeq + ".jpg");
                if (file.exists()) {
                    Intent intent = new Intent(this, ProMosaic.class);
                    intent.putExtra("original_fileName", "temp" + topicImageSeq + ".jpg");
                    intent.putExtra("croped_filename", "temp_croped" + topicImageSeq + ".jpg");
                    intent.putExtra("action", "capture");
                    startActivityForResult(intent, REQUEST_CROP_TOPIC);

                }
            } else if (requestCode == REQUEST_CAPTURE_ANSWER) {
                // Answer photos follow the same naming with the "answer_temp" prefix. A missing
                // file ends handling of this result.
                File file = new File(Event.IMG_PATH, "answer_temp" + answerImageSeq + ".jpg");
                if (!file.exists()) {
                    return;
                }
                Intent intent = new Intent(this, ProMosaic.class);
                intent.putExtra("original_fileName", "answer_temp" + answerImageSeq + ".jpg");
                intent.putExtra("croped_filename", "answer_temp_croped" + answerImageSeq + ".jpg");
                intent.putExtra("action", "captureAnswer");
                startActivityForResult(intent, REQUEST_ANSWER_CROP);

            }

            // A picked image is passed to ProMosaic as the intent data, together with the same
            // file names a capture would use.
            if (requestCode == 39) { // 选题干图片
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Intent intent = new Intent(this, ProMosaic.class);
                        intent.putExtra("original_fileName", "temp" + topicImageSeq + ".jpg");
                        intent.putExtra("croped_filename", "temp_croped" + topicImageSeq + ".jpg");
                        intent.putExtra("action", "pick");
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PICK_TOPIC_IMAGE);
                    }
                }
            } else if (requestCode == 50) { // 选答案图片
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Intent intent = new Intent(this, ProMosaic.class);
                        intent.putExtra("original_fileName", "answer_temp" + answerImageSeq
                                + ".jpg");
                        intent.putExtra("croped_filename", "answer_temp_croped" + answerImageSeq
                                + ".jpg");
                        intent.putExtra("action", "pickAnswer");
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PICK_ANSWER_IMAGE);
                    }
                }
            }

            // Both the crop and pick mosaic results add the image, choosing the set from
            // captureMode rather than from the request code.
            if (requestCode == REQUEST_ANSWER_CROP || requestCode == REQUEST_CROP_TOPIC) {
                hideMenu();
                if (captureMode == 1) {
                    onMosaicReady();
                } else {
                    onAnswerMosaicReady();
                }
            } else if (requestCode == REQUEST_PICK_TOPIC_IMAGE
                    || requestCode == REQUEST_PICK_ANSWER_IMAGE) {
                hideMenu();
                if (captureMode == 1) {
                    onMosaicReady();
                } else {
                    onAnswerMosaicReady();
                }
            }
            if (requestCode == REQUEST_SELECT_TAG) { // 标签选择界面返回结果
                applyTagResult(data);
            }

            if (requestCode == 22) { // 知识点选择界面返回结果
                // The selection arrives as a string list. A non-empty list is joined with commas
                // into mKnowledgePoint. An empty list clears the tag row but keeps the stored
                // value, and a null list leaves both unchanged.
                ArrayList<String> extras = data.getStringArrayListExtra("result");
                String knowledgePoints = "";
                if (extras != null && extras.size() > 0) {

                    for (int i = 0; i < extras.size(); i++) {
                        if (i == extras.size() - 1) {
                            knowledgePoints += extras.get(i);
                        } else {
                            knowledgePoints += extras.get(i) + ",";
                        }
                    }
                    currentTopicInfo.mKnowledgePoint = knowledgePoints;
                }
                showKnowledgePointTags(knowledgePointGroup, extras);
            }
        } else {
            hideMenu();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to the question crop file for the current sequence
     * number. It returns false after an IOException.
     */
    public boolean saveCroppedBitmap(Bitmap mBitmap) {
        boolean isSaved = true;
        FileOutputStream fos;

        try {
            fos = new FileOutputStream(Event.IMG_PATH + "temp_croped" + topicImageSeq + ".jpg");
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            isSaved = false;
        }

        return isSaved;

    }

    /**
     * Replaces the group's children with one checkbox per point. The boxes cannot be clicked, have
     * no check mark (an empty ColorDrawable), and use their index as id. The divider shows only
     * when at least one point exists.
     */
    private void showKnowledgePointTags(AutoLineRadioGroup knowledgePointGroup,
            List<String> knowledgePoints) {
        if (knowledgePointGroup == null || knowledgePoints == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(Utility.dip2px(5), Utility.dip2px(5), Utility.dip2px(5), Utility.dip2px(5));

        knowledgePointGroup.removeAllViews();
        int count = knowledgePoints.size();
        if (count > 0) {
            knowledgeDivider.setVisibility(View.VISIBLE);
        } else {
            knowledgeDivider.setVisibility(View.GONE);
        }
        for (int i = 0; i < count; i++) {
            CheckBox tagView = new CheckBox(this);
            tagView.setId(i);
            tagView.setPadding(Utility.dip2px(8), Utility.dip2px(5), Utility.dip2px(8), Utility.dip2px(5));
            tagView.setLayoutParams(lp);
            tagView.setTextColor(getResources().getColor(R.color.tag_text_color));
            tagView.setBackgroundResource(R.drawable.bg_topic_alltag_selector);
            tagView.setOnCheckedChangeListener(null);
            tagView.setClickable(false);
            tagView.setText(knowledgePoints.get(i));
            if (ClientApplication.getInstance2().isTabletDevice()) {
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            } else {
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }

            tagView.setButtonDrawable(new ColorDrawable(0));
            knowledgePointGroup.addView(tagView);
        }
    }

    /**
     * Overwrites the four tag fields with whatever TagActivity returned, including null, and
     * rebuilds the row. For collection records the stored source is adjusted, but the row uses the
     * source as it was returned.
     */
    private void applyTagResult(Intent data) {
        ArrayList<String> tagList = new ArrayList<String>();
        if (allTagGroup.getChildCount() > 0) {
            allTagGroup.removeAllViews();
        }

        String custom_tag = data.getStringExtra("custom_tag");
        currentTopicInfo.topicTag = custom_tag;
        addTagsFromText(tagList, custom_tag);

        String errorAnalyse = data.getStringExtra("errorAnalyse");
        currentTopicInfo.mFaultAnilysis = errorAnalyse;
        addTagsFromText(tagList, errorAnalyse);

        String topicSource = data.getStringExtra("topicSource");
        currentTopicInfo.topicSource = topicSource;

        if (fromCollection) {
            if (!TextUtils.isEmpty(currentTopicInfo.topicSource)) {
                currentTopicInfo.topicSource += "";
            } else {
                currentTopicInfo.topicSource = "";
            }
        }
        addTagsFromText(tagList, topicSource);

        String topicType = data.getStringExtra("topicType");
        currentTopicInfo.mTopicType = topicType;
        addTagsFromText(tagList, topicType);

        showTagViews(tagList);
    }

    /**
     * Rebuilds the tag row only when tags exist, and otherwise hides it. Callers clear the group
     * first, so an empty list leaves no stale tags.
     */
    private void showTagViews(ArrayList<String> tagList) {
        TextView tagView;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(Utility.dip2px(8), Utility.dip2px(5), Utility.dip2px(8), Utility.dip2px(5));
        if (tagList.size() > 0) {
            if (allTagGroup.getChildCount() > 0) {
                allTagGroup.removeAllViews();
            }
            for (int i = 0; i < tagList.size(); i++) {
                tagView = new TextView(this);
                tagView.setText(tagList.get(i));
                tagView.setPadding(Utility.dip2px(8), Utility.dip2px(5), Utility.dip2px(8), Utility.dip2px(5));
                tagView.setLayoutParams(lp);
                tagView.setBackgroundResource(R.drawable.bg_topic_alltag_unchecked);
                if (ClientApplication.getInstance2().isTabletDevice()) {
                    tagView.setTextSize(8);
                } else {
                    tagView.setTextSize(12);
                }
                tagView.setTextColor(getResources().getColor(R.color.tag_text_color));
                allTagGroup.addView(tagView);
            }
            allTagLayout.setVisibility(View.VISIBLE);
        } else {
            allTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Splits on commas with String.split, which drops trailing empty pieces, so "a,b" adds a and b
     * and "a," adds only a. Null or empty input adds nothing.
     */
    private void addTagsFromText(ArrayList<String> tagList, String tagString) {
        if (!TextUtils.isEmpty(tagString)) {
            if (tagString.contains(",")) {
                String[] tagArray = tagString.split(",");
                for (int i = 0; i < tagArray.length; i++) {
                    tagList.add(tagArray[i]);
                }
            } else {
                tagList.add(tagString);
            }
        }
    }

    /**
     * Only makes the next frame visible and shows the image. Slots and counts are not changed,
     * because during restoration they come from the bundle.
     */
    public void addTopicImageView(String imagePath) {
        String filename = BitmapCacheUtil.toMd5(imagePath);
        String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + filename;

        if (topicImageFrame1.getVisibility() == View.GONE) {
            topicImageFrame1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, topicImageView1, imageOptions, null);
        } else if (topicImageFrame2.getVisibility() == View.GONE) {
            topicImageFrame2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, topicImageView2, imageOptions, null);
        } else if (topicImageFrame3.getVisibility() == View.GONE) {
            topicImageFrame3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, topicImageView3, imageOptions, null);
        }
        setVisibilityByCount(topicImageCount, camperTopicView);
    }

    /**
     * Display-only answer counterpart used during restoration. It also points bitmapCache at the
     * temp directory.
     */
    public void addAnswerImageView(String imagePath) {
        bitmapCache.setCacheDir(Event.IMG_TEMP_PATH);
        String filename = BitmapCacheUtil.toMd5(imagePath);
        String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + filename;
        if (answerImageLayout1.getVisibility() == View.GONE) {
            answerImageLayout1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, answerImageView1, imageOptions, null);
        } else if (answerImageLayout2.getVisibility() == View.GONE) {
            answerImageLayout2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, answerImageView2, imageOptions, null);
        } else if (answerImageLayout3.getVisibility() == View.GONE) {
            answerImageLayout3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, answerImageView3, imageOptions, null);
        }
        setVisibilityByCount(answerImageCount, camperAnswerView);
    }

    /**
     * Takes in the question image that ProMosaic produced. It decodes "<crop name>_mosaic.jpg",
     * caches it in the temp directory under the pupil id plus a suffix, and puts that name in the
     * first free slot. The sequence number then goes up for the next capture.
     */
    public void onMosaicReady() {
        File croppedFile = new File(Event.IMG_PATH, "temp_croped" + topicImageSeq + "_mosaic.jpg");
        mosaicBitmap = decodeBitmap(Uri.fromFile(croppedFile));

        ClientApplication.getInstance2().initImageLoaderDir(Event.IMG_TEMP_PATH);
        String fileName = userInfo.pupilId + Utility.getFileSuffix();
        bitmapCache.setCacheDir(Event.IMG_TEMP_PATH);
        bitmapCache.putBitmap(fileName, mosaicBitmap);
        String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                + BitmapCacheUtil.toMd5(fileName);

        topicImageCount++;
        if (topicImageFrame1.getVisibility() == View.GONE) {
            topicImageUrls.set(0, fileName);
            topicImageFrame1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, topicImageView1, imageOptions, null);

            Log.d("info", "gif_tips = " + mBasePref.getTopicGifTips());
            // The first question image may also start DealingFirstImageActivity and an OCR upload.
            // This needs that exact screen size to be excluded, a network connection and the
            // gif-tips preference to be true.
            if (ClientApplication.getScreenWidth() != 768 && ClientApplication.getScreenHeight() != 976) {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    if (mBasePref.getTopicGifTips()) {
                        startActivity(new Intent(this, DealingFirstImageActivity.class));
                        new UploadFirstImageThread(croppedFile).start();
                    }
                }
            }

        } else if (topicImageFrame2.getVisibility() == View.GONE) {
            topicImageUrls.set(1, fileName);
            topicImageFrame2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, topicImageView2, imageOptions, null);
        } else if (topicImageFrame3.getVisibility() == View.GONE) {
            topicImageUrls.set(2, fileName);
            topicImageFrame3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, topicImageView3, imageOptions, null);
        }
        setVisibilityByCount(topicImageCount, camperTopicView);
        topicImageSeq++;
    }

    /**
     * Hides the add button only at exactly three images. Any other count shows it.
     */
    private void setVisibilityByCount(int imageCount, TextView textView) {
        if (imageCount == 3) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uploads the first mosaic image for OCR on its own thread. It then opens
     * DealingFirstImageActivity again with the result code, but no sooner than 3300 ms after the
     * upload started. For example, an upload of 1000 ms is followed by a delay of 2300 ms.
     */
    class UploadFirstImageThread extends Thread {
        private File filePath;

        public UploadFirstImageThread(File filePath) {
            this.filePath = filePath;
        }

        @Override
        public void run() {
            ArrayMap<String, String> params = buildOcrParams();
            Log.d("info", "----1111-------params = " + params);
            long start = System.currentTimeMillis();
            int code = Utility.uploadFileForOcr(filePath, ProtocolAddressManager.FILE_UPLOAD_FOR_OCR, params);
            int minWaitTime = 3300;
            long end = System.currentTimeMillis();
            long delay = end - start;
            final Intent intent = new Intent(CreateNewTopicActivity.this,
                    DealingFirstImageActivity.class);
            intent.putExtra("isComplete", true);
            intent.putExtra("errorCode", code);
            Log.d("info", "---111--------code = " + code);
            if (delay < minWaitTime) {
                uiHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startActivity(intent);
                    }
                }, minWaitTime - delay);
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Answer counterpart of onMosaicReady, without the OCR step.
     */
    public void onAnswerMosaicReady() {
        File croppedFile = new File(Event.IMG_PATH, "answer_temp_croped" + answerImageSeq
                + "_mosaic.jpg");
        Bitmap bitmap = decodeBitmap(Uri.fromFile(croppedFile));
        String fileName = userInfo.pupilId + Utility.getFileSuffix();
        ClientApplication.getInstance2().initImageLoaderDir(Event.IMG_TEMP_PATH);
        bitmapCache.setCacheDir(Event.IMG_TEMP_PATH);
        bitmapCache.putBitmap(fileName, bitmap);
        answerImageCount++;
        String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                + BitmapCacheUtil.toMd5(fileName);

        if (answerImageLayout1.getVisibility() == View.GONE) {
            answerImageUrls.set(0, fileName);
            answerImageLayout1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, answerImageView1, imageOptions, null);
        } else if (answerImageLayout2.getVisibility() == View.GONE) {
            answerImageUrls.set(1, fileName);
            answerImageLayout2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, answerImageView2, imageOptions, null);
        } else if (answerImageLayout3.getVisibility() == View.GONE) {
            answerImageUrls.set(2, fileName);
            answerImageLayout3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, answerImageView3, imageOptions, null);
        }
        setVisibilityByCount(answerImageCount, camperAnswerView);
        answerImageSeq++;
    }

    /**
     * Maps the user's grade to a school-level name like resolveGradeName, but without clearing any
     * grade first. The argument is returned unchanged when there is no user.
     */
    private String resolveGrade(String grade) {
        if (userInfo != null) {
            grade = userInfo.grade;
        }

        if (!TextUtils.isEmpty(grade)) {
            if (Utility.isSeniorHighGrade(CreateNewTopicActivity.this, grade)) {
                grade = getResources().getString(R.string.str_senior_high_school);
            } else if (Utility.isJuniorHighGrade(CreateNewTopicActivity.this, grade)) {
                grade = getResources().getString(R.string.str_junior_high_school);
            } else if (Utility.isPrimaryGrade(CreateNewTopicActivity.this, grade)) {
                grade = getResources().getString(R.string.str_primary_high_school);
            }
        }
        return grade;
    }

    /**
     * Opens the add-image menu with a fade-in, or closes it if it is already visible.
     */
    public void toggleMenu() {
        if (menuMask.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
            menuLayout.startAnimation(anim);
            menuMask.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
        } else {
            menuMask.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
            menuLayout.startAnimation(anim);
        }
    }

    /**
     * Like toggleMenu, but it hides the short-video entry before showing the menu.
     */
    public void showAnswerMenu() {
        if (menuMask.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
            menuLayout.startAnimation(anim);
            menuMask.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
        } else {
            menuMask.setVisibility(View.VISIBLE);
            shotVideoView.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
            menuLayout.startAnimation(anim);
        }
    }

    /**
     * Closes the menu only if it is visible, so it is safe to call after every activity result.
     */
    public void hideMenu() {
        if (menuMask.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
            menuLayout.startAnimation(anim);
            menuMask.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the voice bubble in proportion to the length, where 60 seconds fill the screen width
     * minus 60 dp. With a 900 px span, for example, 10 seconds give 150 px. Without a length the
     * bubble is hidden.
     */
    public void refreshVoiceView() {
        if (!TextUtils.isEmpty(currentTopicInfo.mVoiceMsgTime)) {
            voiceContentLayout.setVisibility(View.VISIBLE);
            voiceContentView.setVisibility(View.VISIBLE);
            int content_width = Integer.parseInt(currentTopicInfo.mVoiceMsgTime)
                    * (ClientApplication.getScreenWidth() - Utility.dip2px(60)) / 60;
            voiceContentView.setWidth(content_width);
            voiceContentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yuyin3, 0, 0, 0);
            voiceTimeView.setText(currentTopicInfo.mVoiceMsgTime + "\"");
        } else {
            voiceContentLayout.setVisibility(View.GONE);
            recordButton.setText(R.string.press_to_record);
        }
    }

    /**
     * Switches between the record button and the summary field. isShown decides which one is
     * active now.
     */
    public void toggleSummaryAndRecord() {
        if (recordButton.isShown()) {
            recordSummaryToggle.setBackgroundResource(R.drawable.topic_record);
            recordButton.setVisibility(View.GONE);
            summaryEdit.setVisibility(View.VISIBLE);
        } else {
            recordSummaryToggle.setBackgroundResource(R.drawable.topic_summary);
            summaryEdit.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloads a record image on a worker thread, caches it in the temp directory under fileName,
     * and sends messageWhat so the main thread can show it. After a failed download no message is
     * sent.
     */
    class downLoadBitampRunnable implements Runnable {

        private int messageWhat;

        private String fileName;

        private String url;

        public downLoadBitampRunnable(String originalUrl, String fileName, int messageWhat) {
            this.messageWhat = messageWhat;
            this.fileName = fileName;
            url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                    + BitmapCacheUtil.toMd5(originalUrl);
        }

        @Override
        public void run() {
            // Writes to the shared mosaicBitmap field. onMosaicReady uses the same field on the
            // main thread.
            mosaicBitmap = bitmapCache.downloadBitmap(url);
            if (mosaicBitmap != null) {
                bitmapCache.setCacheDir(Event.IMG_TEMP_PATH);
                bitmapCache.putBitmap(fileName, mosaicBitmap);
                Message msg = Message.obtain();
                msg.what = messageWhat;
                msg.obj = fileName;
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Resets and prepares the player synchronously, then starts playback. The completion listener
     * resets the icon and stops the frame animation. Any failure is only logged.
     */
    private void playVoice(String filePath) {
        try {

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    uiHandler.post(voiceAnimRunnable);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    voiceAnimFrame = 0;
                    voiceContentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yuyin3, 0,
                            0, 0);
                    uiHandler.removeCallbacks(voiceAnimRunnable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the player once the activity is destroyed. After release it must not be
     * used again.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    /**
     * Shows the icon for the given frame and moves the field forward in a cycle 0, 1, 2, 0. The
     * parameter has the same name as the field, so the field is reached through this.
     */
    private void updateVoiceAnim(int voiceAnimFrame) {
        switch (voiceAnimFrame) {
            case 0:
                this.voiceAnimFrame++;
                voiceContentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yuyin1, 0, 0, 0);
                break;
            case 1:
                this.voiceAnimFrame++;
                voiceContentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yuyin2, 0, 0, 0);
                break;
            case 2:
                this.voiceAnimFrame = 0;
                voiceContentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yuyin3, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Called by RecordUtils when it ends a recording on its own. It runs the same stop, length
     * check and bubble update as a release.
     */
    @Override
    public void onRecordTimeEnd() {
        recordButton.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
        setRecordingHintVisible(false);

        recordUtils.stopRecord();
        recordState = RECORD_STATE_IDLE;
        recordEndTime = System.currentTimeMillis();
        int time = (int) ((recordEndTime - recordStartTime) / (1000l));
        if (time < 1) {
            recordTooShort = true;
            showTooShortHint();
        } else {
            recordButton.setText(R.string.press_to_record);
            currentTopicInfo.mVoiceMsgTime = "" + time;
            refreshVoiceView();
            recordTooShort = false;
        }
    }

    /**
     * Shows the recording popup with the loading hint. After 300 ms it switches to the recording
     * hint if recording has started and the previous take was not too short. The loading hint is
     * hidden in every case.
     */
    public void showChatPopup(final boolean mChatPopupViewShow) {
        Log.d("info", "--------------showChatPopUp()");
        chatPopupView.setVisibility(View.VISIBLE);
        rcdLoadingHint.setVisibility(View.VISIBLE);
        rcdRecordingHint.setVisibility(View.GONE);
        rcdTooShortHint.setVisibility(View.GONE);

        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!mChatPopupViewShow) {
                    if (recordState != RECORD_STATE_IDLE) {
                        Log.d("info", "--------------showChatPopUp()==01");
                        rcdLoadingHint.setVisibility(View.GONE);
                        rcdRecordingHint.setVisibility(View.VISIBLE);
                    }
                }

                rcdLoadingHint.setVisibility(View.GONE);
            }
        }, 300);

        voiceRecordIcon.setVisibility(View.VISIBLE);
        deleteRecordLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the too-short hint and hides the whole popup after 500 ms.
     */
    public void showTooShortHint() {
        rcdLoadingHint.setVisibility(View.GONE);
        rcdRecordingHint.setVisibility(View.GONE);
        rcdTooShortHint.setVisibility(View.VISIBLE);
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                rcdTooShortHint.setVisibility(View.GONE);
                if (rcdLoadingHint.isShown()) {
                    rcdLoadingHint.setVisibility(View.GONE);
                }
                chatPopupView.setVisibility(View.GONE);
            }
        }, 500);
    }

    public void setRecordingHintVisible(boolean enable) {
        Log.d("info", "-----------enable = " + enable);
        rcdRecordingHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the image through the content resolver and decodes it. It returns null when the file
     * is missing or decoding runs out of memory.
     */
    private Bitmap decodeBitmap(Uri mImageUri) {
        Bitmap bitmap = null;
        BitmapFactory.Options option;
        try {
            option = new BitmapFactory.Options();
            option.inJustDecodeBounds = false;
            option.inPurgeable = true;
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mImageUri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Saves the form as a draft. The answer and image keys are built as in saveTopic, and then
     * isDraft is set, the times are stamped and the user fields are filled. It uploads on Wi-Fi or
     * marks the record for upload, then stores it and finishes with RESULT_OK after one second.
     * Nothing happens without a question image.
     */
    private void saveDraft(CreateTopicInfo draftTopic) {
        String answerContent = "";
        if (draftTopic.mTopicCategory != null) {
            if ("singleOption".equals(draftTopic.mTopicCategory)) {
                if (selectedOptions != null && selectedOptions.size() > 0) {
                    for (int j = 0; j < selectedOptions.size(); j++) {
                        answerContent += selectedOptions.get(j);
                    }
                }
            } else {
                answerContent = answerEdit.getText().toString();
            }
        }
        draftTopic.mTextAnswer = answerContent;

        if (!TextUtils.isEmpty(summaryEdit.getText().toString())) {
            draftTopic.mSummarize = summaryEdit.getText().toString();
        }

        if (topicImageCount > 0) {
            ArrayList<String> imageUrlList = new ArrayList<String>();
            for (int i = 0; i < topicImageUrls.size(); i++) {
                if (!EMPTY_IMAGE_MARK.equals(topicImageUrls.get(i))) {
                    imageUrlList.add(topicImageUrls.get(i));
                }
            }
            String url = "";
            for (int j = 0; j < imageUrlList.size(); j++) {
                if (j == imageUrlList.size() - 1) {
                    url += imageUrlList.get(j);
                } else {
                    url += imageUrlList.get(j) + ",";
                }
            }
            draftTopic.mTopUrlKey = url;

            if (answerImageCount > 0) {
                ArrayList<String> answerUrlList = new ArrayList<String>();
                for (int i = 0; i < answerImageUrls.size(); i++) {
                    if (!EMPTY_IMAGE_MARK.equals(answerImageUrls.get(i))) {
                        answerUrlList.add(answerImageUrls.get(i));
                    }
                }

                String answerUrl = "";
                for (int j = 0; j < answerUrlList.size(); j++) {
                    if (j == answerUrlList.size() - 1) {
                        answerUrl += answerUrlList.get(j);
                    } else {
                        answerUrl += answerUrlList.get(j) + ",";
                    }
                }
                draftTopic.mAnswerUrlKey = answerUrl;
            }

            BitmapCacheUtil.copyFolder(Event.IMG_TEMP_PATH, Event.TOPIC_INFO_CACHE_PATH);

            draftTopic.isDraft = 1;
            draftTopic.mCreateTime = System.currentTimeMillis();
            draftTopic.mLastModify = draftTopic.mCreateTime;
            // User type 1 gives a record that is not a parent topic, and any other type gives a
            // parent topic.
            if (userInfo.userType == 1) {
                draftTopic.mIsParentTopic = 0;
            } else {
                draftTopic.mIsParentTopic = 1;
            }
            draftTopic.pupilId = userInfo.pupilId;

            boolean isTopicExist = false;
            // An edited draft is looked up by its original key, because the key has just been
            // rebuilt from the current images.
            if (isEditingDraft) {
                isTopicExist = appModel.isTopicExist(this, originalTopUrlKey);
            } else {
                isTopicExist = appModel.isTopicExist(this, draftTopic.mTopUrlKey);
            }

            // On Wi-Fi an existing edited draft is updated on the server (type 2), and any other
            // draft is added (type 1).
            if (NetworkUtils.isWifiConnected(CreateNewTopicActivity.this)) {
                TopicUploadRequest request = new TopicUploadRequest(this, draftTopic,
                        userInfo);
                if (isTopicExist && isEditingDraft) {
                    request.setRequestType(2);
                } else {
                    request.setRequestType(1);
                }
                addReqListenser(request, this);

            } else {
                // Offline, an edited draft that was not already waiting stays "false", and every
                // other case becomes "true". For example, a new draft gives "true" and an already
                // synced draft keeps "false".
                if (isEditingDraft && ("false".equals(draftTopic.mNeedUpload)
                        || TextUtils.isEmpty(draftTopic.mNeedUpload))) {
                    draftTopic.mNeedUpload = "false";
                } else {
                    draftTopic.mNeedUpload = "true";
                }
            }

            if (isEditingDraft) {
                appModel.updateTopicByUrl(this, draftTopic, originalTopUrlKey, false);
            } else {
                appModel.saveTopic(this, draftTopic, false);
            }

            // Delays finishing by one second so the toast and the save calls made just before can
            // complete while the screen is still open.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    CreateNewTopicActivity.this.setResult(RESULT_OK);
                    finish();
                }
            }, 1000);
        }
    }

    /**
     * Receives request results. Each one updates fields as needed and then sends the same code to
     * uiHandler, where dialogs are closed and follow-up actions start.
     */
    @Override
    public void onUpdate(int requestType, Request request) {
        switch (requestType) {
            case 151:
                if (knowledgeItems != null)
                    knowledgeItems.clear();
                if (knowledgeTree != null)
                    knowledgeTree.clear();

                uiHandler.sendEmptyMessage(151);

                break;
            case 152:
                // Builds the knowledge tree from the network reply in the same way as
                // knowledgePointsCallback, then sends 152 to close the loading dialog.
                if (request instanceof ReqGetKnowledgePoints) {
                    knowledgeItems = ((ReqGetKnowledgePoints) request).getItemSortDataList();
                    knowledgeCount = knowledgeItems.size();
                    knowledgeResponse = new SearchResponseData();

                    // 容错
                    if (knowledgeItems != null) {
                        List<IData> iDataList2 = new ArrayList<IData>();
                        iDataList2.addAll(knowledgeItems);
                        knowledgeResponse.setList(iDataList2);
                    }

                    knowledgeTree = new ArrayList<TreeNode>();
                    if (knowledgeResponse != null) {
                        List<IData> iDataList = knowledgeResponse.getList();

                        List<ItemDefineSortData> itemSortDataList = new ArrayList<ItemDefineSortData>();
                        for (IData iData : iDataList) {
                            itemSortDataList.add((ItemDefineSortData) iData);
                        }

                        if (itemSortDataList.size() > 0) {
                            for (ItemDefineSortData item : itemSortDataList) {
                                if (item.getPid().equals("0")) {
                                    TreeNode treeNode = new TreeNode(item.getName(), item.getId());
                                    addKnowledgeChildren(itemSortDataList, treeNode, item.getId());
                                    knowledgeTree.add(treeNode);
                                }
                            }
                        }

                        uiHandler.sendEmptyMessage(152);
                    }
                }

                break;
            case 157:
                // After a successful upload the server id is stored, the record is marked as
                // uploaded and saved with the flag set to true.
                if (request instanceof TopicUploadRequest) {
                    TopicUploadRequest uploadRequest = (TopicUploadRequest) request;
                    int id = uploadRequest.getResultId();
                    currentTopicInfo.mNeedUpload = "false";
                    currentTopicInfo.id = id;
                    appModel.saveTopic(CreateNewTopicActivity.this, currentTopicInfo, true);
                    uiHandler.sendEmptyMessage(157);
                }

                break;
            case 158:
                // After a failed upload the record is marked for upload later and saved locally.
                currentTopicInfo.mNeedUpload = "true";
                appModel.saveTopic(CreateNewTopicActivity.this, currentTopicInfo, false);
                uiHandler.sendEmptyMessage(158);
                break;

            case 159:
                uiHandler.sendEmptyMessage(159);
                break;

            case 160:
                uiHandler.sendEmptyMessage(160);

                break;
            default:
                break;
        }
    }

    /**
     * Dialog 1 asks whether to sync. Its positive button only sets the flag, and its dismiss
     * listener then calls saveAndUpload. The negative button saves locally straight away, and the
     * flag is false by then, so the dismiss cancels instead. Either way saveAndUpload runs exactly
     * once.
     */
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                final CustomAlertDialog alert = Utility.createConfirmDialog(this, "", "是否同步错题到云端",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                uploadToCloud = true;
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                uploadToCloud = false;
                                saveAndUpload();
                            }
                        });

                dialog = alert;

                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (uploadToCloud) {
                            saveAndUpload();

                        } else {
                            alert.cancel();
                        }
                    }
                });

                break;
            // Dialog 2: the positive button discards and finishes, and the negative button saves a
            // draft.
            case 2:
                dialog = new CustomAlertDialog.Builder(this).setTitle("")
                        .setMessage("确定放弃保存错题数据，是否真的要放弃?")
                        .setPositiveButton("", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setNegativeButton("", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveDraft(currentTopicInfo);
                                dialog.dismiss();
                            }
                        }).create();
                break;
            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }
        return dialog;
    }

    /**
     * Marks the record as final and saves it. When uploading, it also shows the loading dialog,
     * sends the add or update request and starts the file uploads, and onUploadFinished finishes
     * the activity. Without uploading, a new record is broadcast and the activity finishes at
     * once.
     */
    private void saveAndUpload() {
        currentTopicInfo.isDraft = 0;
        if (userInfo.userType == 1) {
            currentTopicInfo.mIsParentTopic = 0;
        } else {
            currentTopicInfo.mIsParentTopic = 1;
        }
        currentTopicInfo.mCreateTime = System.currentTimeMillis();
        currentTopicInfo.mLastModify = currentTopicInfo.mCreateTime;
        currentTopicInfo.pupilId = userInfo.pupilId;

        boolean isTopicExist = false;
        if (isEditingDraft) {
            isTopicExist = appModel.isTopicExist(this, originalTopUrlKey);
        } else {
            isTopicExist = appModel.isTopicExist(this, currentTopicInfo.mTopUrlKey);
        }

        if (uploadToCloud) {
            showLoadingDialog(true);
            TopicUploadRequest request = new TopicUploadRequest(
                    CreateNewTopicActivity.this, currentTopicInfo, userInfo);
            // The server record is updated only for an edited draft that already exists locally.
            // Every other case adds a new record.
            if (isTopicExist && isEditingDraft) {
                request.setRequestType(2); // 更新错题
            } else {
                request.setRequestType(1); // 添加错题
            }
            addReqListenser(request, this);

            uploadTopicFiles(currentTopicInfo);

        } else {
            currentTopicInfo.mNeedUpload = "true";
        }
        Log.d("debug", "--CreateNewTopicActivity-----isTopicSaved=" + isTopicExist
                + ",mIsEditTopic=" + isEditingDraft);

        // An existing edited record is updated in place through its original key. An existing new
        // record is deleted and saved again. A record not found is saved fresh.
        if (isTopicExist) {
            if (isEditingDraft) {
                appModel.updateTopicByUrl(this, currentTopicInfo, originalTopUrlKey, false);
            } else {
                appModel.deleteTopic(this, currentTopicInfo, false);
                appModel.saveTopic(this, currentTopicInfo, false);
            }
        } else {
            appModel.saveTopic(this, currentTopicInfo, false);
            if (!uploadToCloud) {
                ClientApplication.getInstance2().initImageLoaderDir(Event.TOPIC_INFO_CACHE_PATH);
                // The success broadcast is sent both system-wide and through
                // LocalBroadcastManager, so receivers registered either way are notified.
                Intent intent = new Intent("create_topic_success");
                sendBroadcast(intent);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                finish();
            }
        }
    }

    /**
     * Runs on the main thread after the upload request reports success or failure. It restores the
     * image loader directory, broadcasts success and then carries out pendingAction.
     */
    private void onUploadFinished() {
        ClientApplication.getInstance2().initImageLoaderDir(Event.TOPIC_INFO_CACHE_PATH);
        uploadToCloud = false;
        Intent intent = new Intent("create_topic_success");
        sendBroadcast(intent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        switch (pendingAction) {
            case ACTION_SAVE:
                openTopicList(false);
                break;
            case ACTION_SAVE_AND_SHARE:
                openTopicList(true);
                break;
            case ACTION_RESUME_CREATE:
                // "Continue creating" opens a fresh instance with the same subject and category,
                // and finishes this one.
                Intent intent2 = new Intent(this, CreateNewTopicActivity.class);
                intent2.putExtra("topicSubject", currentTopicInfo.mSubjectType);
                intent2.putExtra("topicCategory", currentTopicInfo.mTopicCategory);
                startActivity(intent2);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Starts one upload thread for each image that is new to this record, meaning its slot is
     * filled and its name is not in the origin list, plus one thread for the voice file. Each
     * thread records its result on the shared topic object.
     */
    private void uploadTopicFiles(final CreateTopicInfo topic) {
        // 上传题干图片（逐一上传）
        if (topicImageCount > 0) {
            for (int i = 0; i < topicImageUrls.size(); i++) {
                if (!EMPTY_IMAGE_MARK.equals(topicImageUrls.get(i))
                        && !topicImageOrigin.contains(topicImageUrls.get(i))) {
                    String fileName = BitmapCacheUtil.toMd5(topicImageUrls.get(i));
                    File file = new File(Event.TOPIC_INFO_CACHE_PATH + fileName);
                    new TopicUrlThread(i, file, topic).start();
                }
            }
        }

        // 上传答案图片（逐一上传）
        if (answerImageCount > 0) {

            for (int i = 0; i < answerImageUrls.size(); i++) {
                if (!EMPTY_IMAGE_MARK.equals(answerImageUrls.get(i))
                        && !answerImageOrigin.contains(answerImageUrls.get(i))) {
                    String fileName = BitmapCacheUtil.toMd5(answerImageUrls.get(i));
                    File file = new File(Event.TOPIC_INFO_CACHE_PATH + fileName);
                    new AnswerTopicUrlThread(i, file, topic).start();
                }
            }
        }

        // 上传语音文件
        if (!TextUtils.isEmpty(topic.mVoiceMsgUrl)) {
            final File file = new File(Event.TOPIC_INFO_CACHE_PATH + topic.mVoiceMsgUrl);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    int code = 0;
                    // A status of 200 marks the voice file as uploaded, and any other status
                    // leaves it marked as not uploaded. The record is updated in both cases.
                    code = Utility.uploadVoiceFile(file, ProtocolAddressManager.VOICE_FILE_UPLOAD, userInfo);
                    if (code == 200) {
                        topic.mVoiceFileUploaded = 1;
                        appModel.updateTopic(CreateNewTopicActivity.this, topic, false);
                    } else {
                        topic.mVoiceFileUploaded = 0;
                        appModel.updateTopic(CreateNewTopicActivity.this, topic, false);
                    }
                }
            }).start();
        }
    }

    /**
     * Form fields for the OCR upload. subjectInfo and userInfo must both be set.
     */
    private ArrayMap<String, String> buildOcrParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("subjectType", subjectInfo.subjectType);
        params.put("pupilId", String.valueOf(userInfo.pupilId));
        params.put("type", "QUICK_OCR");
        return params;
    }

    /**
     * Opens the subject's topic list and closes this screen.
     */
    public void openTopicList(boolean isDeleteImageDir) {
        TopicListWithSubjectActivity.start(this, subjectInfo);
        finish();
    }

    private ArrayList<CreateTopicInfo> singleTopicList() {
        ArrayList<CreateTopicInfo> list = new ArrayList<CreateTopicInfo>();
        list.add(currentTopicInfo);
        return list;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the menu if it is open. Otherwise it asks before leaving, through dialog 2
        // when a question image exists and through confirmDiscard when none does. The key is
        // always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (menuLayout.isShown()) {
                hideMenu();
            } else {
                if (topicImageCount > 0) {
                    showDialog(2);
                } else {
                    confirmDiscard();
                }
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the temp and camera directories. Images not yet copied to the topic cache by
        // saveTopic or saveDraft are lost here.
        BitmapCacheUtil.deleteFilesInDir(Event.IMG_TEMP_PATH);
        BitmapCacheUtil.deleteFilesInDir(Event.IMG_PATH);
        releasePlayer();
        uiHandler.removeCallbacks(voiceAnimRunnable);
        if (isEditingDraft) {
            ClientApplication.getInstance2().initImageLoaderDir(Event.TOPIC_INFO_CACHE_PATH);
        }
    }

    /**
     * Uploads one answer image. index says which of the three answer upload flags to set, 1 for
     * status 200 and 0 for anything else, and the record is saved afterwards.
     */
    private class AnswerTopicUrlThread extends Thread {

        private int index;

        private File file;

        private CreateTopicInfo topic;

        public AnswerTopicUrlThread(int index, File file, CreateTopicInfo topic) {
            this.index = index;
            this.file = file;
            this.topic = topic;
        }

        @Override
        public void run() {
            int code = Utility.uploadTopicImage(file, ProtocolAddressManager.SERVER_ADDRESS,
                    topic.mAnswerUrlKey, false, userInfo);
            if (code == 200) {
                if (index == 0) {
                    topic.mAnswerBitmapUploaded = 1;
                } else if (index == 1) {
                    topic.mAnswerBitmapUploaded1 = 1;
                } else if (index == 2) {
                    topic.mAnswerBitmapUploaded2 = 1;
                }
                appModel.saveTopic(CreateNewTopicActivity.this, topic, false);
            } else {
                if (index == 0) {
                    topic.mAnswerBitmapUploaded = 0;
                } else if (index == 1) {
                    topic.mAnswerBitmapUploaded1 = 0;
                } else if (index == 2) {
                    topic.mAnswerBitmapUploaded2 = 0;
                }
                appModel.saveTopic(CreateNewTopicActivity.this, topic, false);
            }
        }
    }

    /**
     * Uploads one question image. It sets the question upload flag for its slot the same way and
     * saves the record, and errors during the failure-path save are only logged.
     */
    private class TopicUrlThread extends Thread {

        private int index;

        private File file;

        private CreateTopicInfo topic;

        public TopicUrlThread(int index, File file, CreateTopicInfo topic) {
            this.index = index;
            this.file = file;
            this.topic = topic;
        }

        @Override
        public void run() {
            int code = Utility.uploadTopicImage(file, ProtocolAddressManager.SERVER_ADDRESS,
                    topic.mTopUrlKey, true, userInfo);
            if (code == 200) {
                if (index == 0) {
                    topic.mTopicBitmapUploaded = 1;
                } else if (index == 1) {
                    topic.mTopicBitmapUploaded1 = 1;
                } else if (index == 2) {
                    topic.mTopicBitmapUploaded2 = 1;
                }
                appModel.saveTopic(CreateNewTopicActivity.this, topic, false);
            } else {
                try {
                    if (index == 0) {
                        topic.mTopicBitmapUploaded = 0;
                    } else if (index == 1) {
                        topic.mTopicBitmapUploaded1 = 0;
                    } else if (index == 2) {
                        topic.mTopicBitmapUploaded2 = 0;
                    }
                    appModel.saveTopic(CreateNewTopicActivity.this, topic, false);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
