/*
 * Shows a set of wrong-answer topics one per page in a ViewPager and runs the actions on each one:
 * ask for help, edit, delete, send to a contact, share an image, play a voice note and open
 * similar topics. Topics come from the launch extras or a local query, with a network request as
 * fallback. A worker thread prebuilds one page view per topic, then the main-thread handler
 * attaches the pager and requests the current topic's details and similar-topic count. Network
 * replies reach onUpdate as numeric codes and are passed to handler, which does all UI work. The
 * help flow counts outstanding upload and image-check requests in mReqCount and mFailedCount, and
 * notifyRefresh2 decides once per round whether to send the add-question request.
 */
package com.telradex.cuotiben.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.LearnMenuAdapter;
import com.telradex.cuotiben.adapter.TopicViewAdapter;
import com.telradex.cuotiben.adapter.VideoAdapter;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.BottomSelectItem;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.IBottomSelectItem;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.StudyPlanInfoForNew;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.TopicInfoCallback;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.telradex.cuotiben.request.ReqAddQuestion;
import com.telradex.cuotiben.request.ReqCheckIsNeedUploadImage;
import com.telradex.cuotiben.request.ReqGetTopicByCondition;
import com.telradex.cuotiben.request.ReqGetTopics;
import com.telradex.cuotiben.request.ReqTopicHelp;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.TopicUploadRequest;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.FileUtil;
import com.telradex.cuotiben.utils.ImageUtils;
import com.telradex.cuotiben.utils.PlayMediaManager;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.AndroidShare;
import com.telradex.cuotiben.view.AutoLineRadioGroup;
import com.telradex.cuotiben.view.BottomSelectDialog;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vallavo.contact_selector.activity.ContactSelectActivity;
import com.vallavo.session.activity.P2PMessageActivity;
import com.vallavo.session.extension.TopicAttachment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Pager screen for topics. Its onClick handles the title and bottom buttons registered with
 * setOnClickListener(this), and its onCheckedChanged handles each page's faultAgainGroup. State
 * shared with the nested pager adapter lives in the outer fields, chiefly topics and pageViews,
 * which must stay index-aligned.
 */
public class TopicViewActivityNew extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Handler codes for the local flow. 0 means topics are in the list, 1 means the worker thread
     * has built the page views, and 4 and 5 end an image-sync round with success or failure. Every
     * other numeric case in handleMessage reuses the code that onUpdate received for the same
     * event.
     */
    private static final int MSG_TOPICS_LOADED = 0;
    private static final int MSG_PAGE_VIEWS_READY = 1;
    private static final int MSG_UNUSED_2 = 2;
    private static final int MSG_UNUSED_3 = 3;
    private static final int MSG_SYNC_SUCCESS = 4;
    private static final int MSG_SYNC_FAILED = 5;

    /**
     * Intent extra keys. initView reads the first and initData reads the second, and the first is
     * also forwarded to SimilarityActivity.
     */
    public static final String EXTRA_IS_FROM_TIMIAOSHA = "isFromTiMiaoSha";
    public static String EXTRA_IS_HIDE_BOTTOM = "isHideBottom";

    private SubjectInfo subjectInfo;
    /**
     * Topic data behind the pages. Entry i belongs to pageViews entry i, and getCurrentTopic
     * relies on this when it indexes by pager position.
     */
    private List<CreateTopicInfo> topics;
    private ViewPager viewPager;
    /**
     * One prebuilt View per topic. MyPagerAdapter hands these out directly, and destroyItem swaps
     * in a freshly built view for the slot it releases.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    private TopicViewAdapter topicViewAdapter;
    /**
     * Topic the screen was opened on. Its page is found by matching mTopUrlKey, and detail and
     * similar-count results are copied into it as well as into the list entry.
     */
    private CreateTopicInfo currentTopic;
    private LinearLayout progressLayout;
    private ImageView progressImage;
    private BitmapCacheUtil mBitmapCache;
    private MyPagerAdapter pagerAdapter;
    private UserInfo userInfo;
    private ApplicationModel appModel;
    private TextView backButton;
    private TextView titleView;
    private TextView moreButton;
    /**
     * Set when the edit screen is launched. Back navigation then returns the isDataUpdate extra
     * even if the edit is cancelled.
     */
    private boolean isEditing = false;
    private TextView addHelpButton;
    private View bottomContainer;
    private boolean isBottomHidden;
    private boolean needShare;
    /**
     * When true, the bottom bar and the more button are hidden, images load without disk caching,
     * and large previews are asked to load from the network.
     */
    private boolean fromTiMiaoSha;
    /**
     * Picks the condition passed to ReqGetTopicByCondition: 5 when true, 2 otherwise.
     */
    private boolean isGetAllSimCount;
    private BottomSelectDialog moreDialog;
    private ObjectAnimator loadingAnimator = null;
    /**
     * When true, the help button stays disabled for four seconds after creation, and leaving the
     * screen also opens the topic list for this subject.
     */
    private boolean isFirstCreate;
    /**
     * Index of the page to open, or -1 until it is found. It is also the only page whose
     * micro-courses and study plans are bound, and it moves back by one after a delete.
     */
    private int mCurrentPage = -1;
    /**
     * Counters for one help-request sync round. mReqCount rises for each upload or image check
     * sent and falls for each success; mFailedCount rises for each failure. The round is settled
     * when the two are equal.
     */
    private int mReqCount;
    private int mFailedCount;
    /**
     * Latch that lets notifyRefresh2 send a result only once per round. Handler cases 4 and 5
     * reopen it after resetting both counters.
     */
    private boolean canNotify = true;
    private Dialog loadingDialog;
    /**
     * Topic captured when the help button is pressed. Upload replies write the new server id into
     * it, and the add-question request uses that id once the sync succeeds.
     */
    private CreateTopicInfo uploadingTopic;
    /**
     * Image display options shared by every page. Each new MyPagerAdapter rebuilds them.
     */
    DisplayImageOptions options;
    /**
     * Receives the local query started in initView. A non-empty result is appended and the handler
     * rebuilds pages with code 0; an empty one asks the server for this subject's topics, whose
     * reply arrives in onUpdate as 113.
     */
    private TopicInfoCallback topicInfoCallback = new TopicInfoCallback() {

        @Override
        public void onQueryTopicInfoDatas(List<CreateTopicInfo> infos) {
            if (infos.size() > 0) {
                topics.addAll(infos);
                handler.sendEmptyMessage(0);
            } else {
                // With no subject there is nothing to request, so no page is built and the loading
                // animation runs out on its own.
                if (subjectInfo != null) {
                    ReqGetTopics req = new ReqGetTopics(TopicViewActivityNew.this, userInfo.pupilId,
                            subjectInfo.subjectType, 0);
                    addReqListenser(req, TopicViewActivityNew.this);
                }
            }
        }

    };
    /**
     * Set after a successful delete. Back navigation then returns the isDataUpdate extra with
     * RESULT_OK.
     */
    private boolean isDataUpdated = false;
    /**
     * Error text stored by onUpdate just before it posts code 309, which handler then shows as a
     * toast.
     */
    private String mFailureMessage;
    public static final int REQUEST_EDIT_TOPIC = 101;

    /**
     * Posted four seconds after creation on a first visit to re-enable the help button. It sets
     * the field to null after running, so onDestroy only removes a run that is still pending.
     */
    private Runnable enableButtonRunnable = new Runnable() {

        @Override
        public void run() {
            addHelpButton.setEnabled(true);
            addHelpButton.setBackgroundResource(R.drawable.btn_topic_delete_selector);
            enableButtonRunnable = null;
        }

    };

    /**
     * Opens this screen on targetTopic with topicInfos as the paging list. It passes the subject
     * whose subjectType equals the topic's mSubjectType, or null if none matches, and sets
     * is_hide_smart_sort to false, a value later forwarded to SimilarityActivity.
     */
    public static void launch(@NonNull Context context, @NonNull List<CreateTopicInfo> topicInfos, @NonNull CreateTopicInfo targetTopic) {
        Intent intent = new Intent(context, TopicViewActivityNew.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("topicInfo", targetTopic);
        bundle.putSerializable("topics", (Serializable) topicInfos);

        SubjectInfo targetInfo = null;
        List<SubjectInfo> subjectInfoList = BasePreference.getInstance().getSubjectsInfos();
        // The ternary keeps the previous value when there is no match, so the last matching
        // subject wins. For example, with subjects [A, B] and a topic of type B, targetInfo ends
        // as B.
        for (int i = 0; i < subjectInfoList.size(); i++) {
            targetInfo = subjectInfoList.get(i).subjectType.equals(targetTopic.mSubjectType) ?
                    subjectInfoList.get(i) : targetInfo;
        }
        bundle.putSerializable("subjectInfo", targetInfo);
        bundle.putBoolean("is_hide_smart_sort", false);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Built during field initialisation on the thread that creates the activity, which is the main
     * thread. Worker threads and request callbacks post here so that every view change runs on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Resets the page views and gives the adapter the full list, then finds
                // currentTopic's index by mTopUrlKey before building the views off the main
                // thread. If nothing matches, mCurrentPage keeps its earlier value.
                case MSG_TOPICS_LOADED:
                    pageViews.clear();
                    topicViewAdapter.setTopics(topics);
                    topicViewAdapter.setExpandedPosition(mCurrentPage);
                    pagerAdapter = new MyPagerAdapter();
                    long startTime = System.currentTimeMillis();
                    for (int i = 0, length = topics.size(); i < length; i++) {
                        CreateTopicInfo info = topics.get(i);
                        if (currentTopic.mTopUrlKey.equals(info.mTopUrlKey)) {
                            mCurrentPage = i;
                            break;
                        }
                    }
                    long endTime = startTime - System.currentTimeMillis();
                    Log.debug("----------endTime = " + endTime);
                    loadPageViews();
                    break;
                // Runs after loadPageViews has filled pageViews. It stops the loading animation,
                // shows the bottom bar, attaches the adapter and moves to the starting page.
                case MSG_PAGE_VIEWS_READY:
                    progressLayout.setVisibility(View.GONE);
                    if (loadingAnimator != null && loadingAnimator.isRunning()) {
                        loadingAnimator.cancel();
                    }
                    showBottomContainer();
                    viewPager.setAdapter(pagerAdapter);
                    if (mCurrentPage >= 0) {
                        viewPager.setCurrentItem(mCurrentPage, true);
                        if (currentTopic != null) {
                            // Asks for the current topic's details, which return as code 201, and
                            // for its similar-topic count, which returns as 294. Both results are
                            // copied into topics and currentTopic, and that page's view is then
                            // rebuilt.
                            ReqGetTopics req = new ReqGetTopics(TopicViewActivityNew.this, userInfo.pupilId,
                                    currentTopic.mSubjectType, 3);
                            req.setTopicId(String.valueOf(currentTopic.id));
                            addReqListenser(req, TopicViewActivityNew.this);
                            ReqGetTopicByCondition req1;
                            if (!isGetAllSimCount) {
                                req1 = new ReqGetTopicByCondition(2, currentTopic.id);
                            } else {
                                req1 = new ReqGetTopicByCondition(5, currentTopic.id);
                            }
                            req1.setAppendData(false);
                            addReqListenser(req1, TopicViewActivityNew.this);
                        }
                    }
                    break;
                // Every upload and image check in the round succeeded. The counters are reset and
                // the latch reopened before the add-question request goes out, and its reply
                // returns as 308 or 309.
                case MSG_SYNC_SUCCESS:
                    mReqCount = 0;
                    mFailedCount = 0;
                    canNotify = true;
                    requestAddQuestion(uploadingTopic);
                    break;
                // At least one request in the round failed. The loading dialog closes, the
                // counters reset so the user can try again, and a toast is shown.
                case MSG_SYNC_FAILED:
                    hideLoading();
                    mReqCount = 0;
                    mFailedCount = 0;
                    canNotify = true;
                    toastMessage("\u9519\u9898\u540c\u6b65\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                    break;
                // The server reported no topics. The animation stops and a toast is shown, but no
                // pages are built.
                case 114:
                    progressLayout.setVisibility(View.GONE);
                    if (loadingAnimator != null && loadingAnimator.isRunning()) {
                        loadingAnimator.cancel();
                    }
                    toastMessage("\u8fd8\u6ca1\u6709\u9519\u9898\u6570\u636e,\u8bf7\u62cd\u7167\u4e0a\u4f20\u9519\u9898");
                    break;
                case 122:
                    hideLoading();
                    // 网络连接失败
                    Toast.makeText(TopicViewActivityNew.this, "\u8bf7\u6c42\u8d85\u65f6,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5", Toast.LENGTH_SHORT).show();
                    break;
                case 190:
                    toastMessage("\u6dfb\u52a0\u6210\u529f");
                    break;
                case 189:
                    String msgText2 = (String) msg.obj;
                    Toast.makeText(TopicViewActivityNew.this, msgText2, Toast.LENGTH_SHORT).show();
                    break;
                // Details for the current topic have arrived. The similar count is cleared, and
                // the current page is rebuilt only when there are courses or plans to show.
                // Because getItemPosition returns POSITION_NONE, notifyDataSetChanged
                // re-instantiates every page.
                case 201:
                    currentTopic.similarTopicCount = 0;
                    int mCourseSize = currentTopic.microCourses == null ? 0 : currentTopic.microCourses.size();
                    int mPlanSize = currentTopic.studyPlanInfos == null ? 0 : currentTopic.studyPlanInfos.size();
                    if (mCourseSize > 0 || mPlanSize > 0) {
                        View bindView = topicViewAdapter.getView(mCurrentPage);
                        pageViews.remove(mCurrentPage);
                        pageViews.add(mCurrentPage, bindView);
                        pagerAdapter.notifyDataSetChanged();
                    }
                    break;
                // A similar-topic count above 1 has been stored. Rebuilding the current page's
                // view lets instantiateItem show the similar box.
                case 294:
                    View bindView = topicViewAdapter.getView(mCurrentPage);
                    pageViews.remove(mCurrentPage);
                    pageViews.add(mCurrentPage, bindView);
                    pagerAdapter.notifyDataSetChanged();
                    break;
                // Result of the add-question request. Codes -1 to -3 open a confirm dialog whose
                // yes button opens AnswerFunctionActivity for this subject. Codes -4 to -6 and any
                // other nonzero value show a toast, and 0 opens QuestionTopicActivity for the
                // topic. The subject name comes from subjectInfo if present, otherwise from the
                // topic's type.
                case 308: {
                    hideLoading();
                    int resultCode = (int) msg.obj;
                    CreateTopicInfo topic = getCurrentTopic();
                    String subjectName;
                    if (subjectInfo != null) {
                        subjectName = subjectInfo.subjectName;
                    } else {
                        subjectName = Utility.getSubjectName(topic.mSubjectType);
                    }
                    switch (resultCode) {
                        case -1:
                            showConfirmDialog(subjectName, "\u672a\u5f00\u901a\u6b64\u5b66\u79d1\u7b54\u7591\u670d\u52a1\uff0c\u662f\u5426\u5145\u503c");
                            break;
                        case -2:
                            showConfirmDialog(subjectName, "\u7b54\u7591\u670d\u52a1\u5df2\u5230\u671f\uff0c\u662f\u5426\u5145\u503c");
                            break;
                        case -3:
                            showConfirmDialog(subjectName, "\u7b54\u7591\u5269\u4f59\u65f6\u95f4\u5df2\u4e0d\u8db3\uff0c\u662f\u5426\u5145\u503c");
                            break;
                        case -4:
                            toastMessage("\u62b1\u6b49\uff0c\u8be5\u5b66\u79d1\u6682\u4e0d\u652f\u6301\u6c42\u8bb2\u529f\u80fd");
                            break;
                        case -5:
                            toastMessage("\u5df2\u7ecf\u5728\u7b54\u7591\u5217\u8868\u4e2d\uff0c\u4e0d\u80fd\u91cd\u590d\u6dfb\u52a0");
                            break;
                        case -6:
                            toastMessage("\u7f51\u7edc\u539f\u56e0\uff0c\u9519\u9898\u672a\u540c\u6b65\u5b8c\u5168");
                            break;
                        case 0:
                            QuestionTopicActivity.start(TopicViewActivityNew.this, topic);
                            break;
                        default:
                            toastMessage("\u6c42\u8bb2\u5931\u8d25");
                            break;
                    }
                    break;
                }
                // Add-question failure. Code -8 asks the user to set a grade; every other code
                // shows the server message stored in mFailureMessage.
                case 309:
                    hideLoading();
                    switch (msg.arg1) {
                        case -8:
                            showSetGradeDialog();
                            break;
                        case -7:
                            toastMessage(mFailureMessage);
                            break;
                        default:
                            toastMessage(mFailureMessage);
                            break;
                    }
                    break;
                // Delete succeeded. The topic and its view are removed at the pager's current
                // index, the local copy is deleted, and mCurrentPage steps back unless it is
                // already 0. For example, with three pages and mCurrentPage 2 it becomes 1. When
                // no pages remain, the screen finishes with RESULT_OK.
                case 311: {
                    hideLoading();
                    int currentPage = viewPager.getCurrentItem();
                    CreateTopicInfo curTopic = getCurrentTopic();
                    if (curTopic != null) {
                        topics.remove(curTopic);
                        pageViews.remove(currentPage);
                        isDataUpdated = true;
                        appModel.deleteTopic(TopicViewActivityNew.this, curTopic, false);
                        if (mCurrentPage >= 1) {
                            mCurrentPage--;
                        }
                        if (pageViews.size() <= 0) {
                            pageViews.clear();
                            topics.clear();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            pagerAdapter.notifyDataSetChanged();
                            if (mCurrentPage >= 0 && pageViews.size() > 0) {
                                viewPager.setCurrentItem(mCurrentPage, true);
                            }
                        }
                    }
                    break;
                }
                case 312:
                    hideLoading();
                    Toast.makeText(TopicViewActivityNew.this, "\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * initView must run before initData, because initData hides views that initView looks up and
     * reads flags that initView sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_view);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts a help-request sync round. The steps run in order: network check, refusal
            // while a round is still running, local image check, optional topic upload, then
            // image-upload checks. notifyRefresh2 settles the round.
            case R.id.add_help: {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    toastMessage(getResources().getString(R.string.dlConnectError));
                } else {
                    // A positive difference means requests from an earlier round are still
                    // outstanding, so a second round would mix its counts with that one.
                    if (mReqCount - mFailedCount > 0) {
                        toastMessage("\u6b63\u5728\u540c\u6b65\u6570\u636e\uff0c\u8bf7\u7a0d\u540e...");
                        return;
                    }
                    uploadingTopic = getCurrentTopic();
                    String[] urls = uploadingTopic.mTopUrlKey.split(",");
                    // Every question image must be in the local cache and be larger than 1024
                    // bytes. The first missing or tiny file shows a toast and stops before any
                    // loading dialog or request. For example, "a,b" checks two cache files named
                    // by the MD5 of each key.
                    for (String url : urls) {
                        String fileName = BitmapCacheUtil.toMd5(url);
                        File file = new File(Event.TOPIC_INFO_CACHE_PATH + fileName);
                        Log.debug("-------------url = " + url);
                        Log.debug("-------------file.length() = " + fileName.length());
                        if (!file.exists() || file.length() <= 1024) {
                            toastMessage("\u8bf7\u786e\u4fdd\u56fe\u7247\u6e05\u6670");
                            return;
                        }
                    }
                    showLoading();
                    // A topic with no server id is uploaded first with request type 1 and counted.
                    // The 157 reply stores the returned id in uploadingTopic, and add-question
                    // sends that id later.
                    if (uploadingTopic.id <= 0) {
                        TopicUploadRequest addRequest = new TopicUploadRequest(this, uploadingTopic, userInfo);
                        addRequest.setRequestType(1);
                        addReqListenser(addRequest, this);
                        mReqCount++;
                    }
                    // Each image key string is split and checked asynchronously. Every URL adds
                    // one to mReqCount when its check request is queued on the main thread.
                    if (!TextUtils.isEmpty(uploadingTopic.mTopUrlKey)) {
                        checkImageUpload(uploadingTopic.mTopUrlKey);
                    }
                    if (!TextUtils.isEmpty(uploadingTopic.mAnswerUrlKey)) {
                        checkImageUpload(uploadingTopic.mAnswerUrlKey);
                    }
                }
                break;
            }
            // Same result and navigation handling as onBackPressed.
            case R.id.btn_back: {
                if (isDataUpdated || isEditing) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("isDataUpdate", true);
                    setResult(RESULT_OK, resultIntent);
                }
                if (isFirstCreate) {
                    TopicListWithSubjectActivity.start(this, getSubjectInfo());
                }
                finish();
                break;
            }
            case R.id.btn_common:
                getMoreDialog().show();
                break;
            // Opens a single-choice contact picker that confirms before returning. The chosen id
            // comes back to onActivityResult with request code 2.
            case R.id.tv_send_topic_to_friend: {
                Intent intent = new Intent(this, ContactSelectActivity.class);
                ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                option.multi = false;
                option.title = "\u9009\u62e9\u597d\u53cb";
                option.maxSelectNum = 1;
                option.showContactSelectArea = false;
                option.isShowDialog = true;
                option.dialogContent = "\u662f\u5426\u53d1\u9001\u9519\u9898";
                intent.putExtra("EXTRA_DATA", option);
                startActivityForResult(intent, 2);
                break;
            }
        }
    }

    /**
     * Sends one upload check per question URL and, only when the question key is non-empty, one
     * per answer URL, adding one to mReqCount for each. For example, "a,b" plus answer "c" adds 3.
     */
    private void checkImagesUploaded(CreateTopicInfo uploadingTopic) {
        if (!TextUtils.isEmpty(uploadingTopic.mTopUrlKey)) {
            String[] urls = uploadingTopic.mTopUrlKey.split(",");
            for (int i = 0; i < urls.length; i++) {
                ReqCheckIsNeedUploadImage req = new ReqCheckIsNeedUploadImage(urls[i]);
                addReqListenser(req, this);
                mReqCount++;
            }
            Log.debug("------checkImage()----mReqCount 0 = " + mReqCount);
            if (!TextUtils.isEmpty(uploadingTopic.mAnswerUrlKey)) {
                String[] ansUrls = uploadingTopic.mAnswerUrlKey.split(",");
                for (int i = 0; i < ansUrls.length; i++) {
                    ReqCheckIsNeedUploadImage req = new ReqCheckIsNeedUploadImage(ansUrls[i]);
                    addReqListenser(req, this);
                    mReqCount++;
                }
                Log.debug("------checkImage()----mReqCount 1 = " + mReqCount);
            }
        }
    }

    /**
     * Splits a comma-separated key into URLs and sends one ReqCheckIsNeedUploadImage per URL.
     * subscribeOn covers only the split; observeOn moves each counter increment and request onto
     * the main thread. For example, "k1,k2" queues two requests and raises mReqCount by 2.
     */
    private void checkImageUpload(final String urlKey) {
        Observable.just(urlKey)
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(@io.reactivex.annotations.NonNull String str) throws Exception {
                        return Observable.fromArray(str.split(","));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String urls) throws Exception {
                        mReqCount++;
                        ReqCheckIsNeedUploadImage req = new ReqCheckIsNeedUploadImage(urls);
                        addReqListenser(req, TopicViewActivityNew.this);
                        Log.debug("----------accept mReqCount = " + mReqCount);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        Log.debug("------------Throwable = " + throwable.getMessage());
                    }
                });
    }

    /**
     * Reports whether a topic is fully on the server. It needs a question key, mNeedUpload not
     * equal to "true", and a positive id. It also needs a nonzero upload flag for each of the
     * first N images, where N is the number of comma parts from 1 to 3. Answer flags are checked
     * the same way, but only when an answer key exists.
     */
    private boolean isTopicReady(CreateTopicInfo topic) {
        if (TextUtils.isEmpty(topic.mTopUrlKey)) {
            return false;
        }
        if (!TextUtils.isEmpty(topic.mNeedUpload) && "true".equals(topic.mNeedUpload)) {
            return false;
        }
        if (topic.id <= 0) {
            return false;
        }
        /** URL **/
        String[] mrls = topic.mTopUrlKey.split(",");
        // Flag checks go by URL count. A key with two parts needs mTopicBitmapUploaded and
        // mTopicBitmapUploaded1, and a key with more than three parts skips these checks.
        if (mrls.length == 1) {
            if (topic.mTopicBitmapUploaded == 0) {
                return false;
            }
        } else if (mrls.length == 2) {
            if (topic.mTopicBitmapUploaded == 0
                    || topic.mTopicBitmapUploaded1 == 0) {
                return false;
            }
        } else if (mrls.length == 3) {
            if (topic.mTopicBitmapUploaded == 0
                    || topic.mTopicBitmapUploaded1 == 0
                    || topic.mTopicBitmapUploaded2 == 0) {
                return false;
            }
        }
        /** ANSWER **/
        if (!TextUtils.isEmpty(topic.mAnswerUrlKey)) {
            String[] arls = topic.mAnswerUrlKey.split(",");
            if (arls.length == 1) {
                if (topic.mAnswerBitmapUploaded == 0) {
                    return false;
                }
            } else if (arls.length == 2) {
                if (topic.mAnswerBitmapUploaded == 0
                        || topic.mAnswerBitmapUploaded1 == 0) {
                    return false;
                }
            } else if (arls.length == 3) {
                if (topic.mAnswerBitmapUploaded == 0
                        || topic.mAnswerBitmapUploaded1 == 0
                        || topic.mAnswerBitmapUploaded2 == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Opens the large preview for question image i, where i is 0 to 2 and comes from
     * clickListener. It splits the current topic's key and passes the chosen key and the cache
     * directory. For fromTiMiaoSha it adds the loadNetworkImage flag.
     */
    private void previewTopicImage(int i) {
        CreateTopicInfo topic = getCurrentTopic();
        String[] urls = new String[3];
        if (topic.mTopUrlKey != null) {
            if (topic.mTopUrlKey.contains(",")) {
                urls = topic.mTopUrlKey.split(",");
            } else {
                urls = new String[]{topic.mTopUrlKey};
            }
        }
        Intent intent = new Intent(this, LargeImagePreviewActivity.class);
        intent.putExtra("image_url", urls[i]);
        intent.putExtra("image_dir", mBitmapCache.getCacheDir());
        if (fromTiMiaoSha) {
            intent.putExtra("loadNetworkImage", true);
        }
        startActivity(intent);
    }

    /**
     * Answer-image version of previewTopicImage. It indexes the comma parts of mAnswerUrlKey the
     * same way.
     */
    public void previewAnswerImage(int i) {
        CreateTopicInfo topic = getCurrentTopic();
        String[] urls = new String[3];
        if (topic.mAnswerUrlKey != null) {
            if (topic.mAnswerUrlKey.contains(",")) {
                urls = topic.mAnswerUrlKey.split(",");
            } else {
                urls = new String[]{topic.mAnswerUrlKey};
            }
        }
        Intent intent = new Intent(this, LargeImagePreviewActivity.class);
        intent.putExtra("image_url", urls[i]);
        intent.putExtra("image_dir", mBitmapCache.getCacheDir());
        if (fromTiMiaoSha) {
            intent.putExtra("loadNetworkImage", true);
        }
        startActivity(intent);
    }

    /**
     * The topic is captured when the dialog opens. Confirming sends a type-4 TopicUploadRequest,
     * and its reply returns as 311 for success or 312 for failure through onUpdate.
     */
    public void showDeleteDialog() {
        final CreateTopicInfo info = getCurrentTopic();
        CustomAlertDialog.Builder b = new CustomAlertDialog.Builder(this);
        b.setTitle("\u8b66\u544a")
                .setMessage("\u70b9\u51fb\u786e\u5b9a\u540e\u4f1a\u6c38\u4e45\u5220\u9664\u672c\u9053\u9898!")
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        TopicUploadRequest request = new TopicUploadRequest(TopicViewActivityNew.this, info, userInfo);
                        request.setRequestType(4);
                        addReqListenser(request, TopicViewActivityNew.this);
                    }
                })
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });

        b.create().show();
    }

    /**
     * Sends the topic's server id as a string. onUpdate turns the reply into handler code 308 with
     * the result code in obj, or 309 with the code in arg1 and the error text in mFailureMessage.
     */
    public void requestAddQuestion(final CreateTopicInfo topic) {
        ReqAddQuestion request = new ReqAddQuestion(String.valueOf(topic.id));
        addReqListenser(request, TopicViewActivityNew.this);
    }

    /**
     * Before confirming, refreshes the topic's id from a locally stored record with the same
     * question key when one exists. The confirm button then sends ReqTopicHelp for that id with
     * the value 1.
     */
    public void showHelpRequestDialog() {
        final CreateTopicInfo topic = getCurrentTopic();
        CreateTopicInfo topicAnswer = appModel.getTopicAnswerByUrl(this, topic.mTopUrlKey);
        if (topicAnswer != null) {
            topic.id = topicAnswer.id;
        }
        String alertMsg = "\u9700\u8981\u52a0\u5165\u6559\u5e08\u7684 \" "
                + (subjectInfo != null ? subjectInfo.subjectName : Utility.getSubjectName(topic.mSubjectType))
                + " \" \u5b66\u79d1\u73ed\u7ea7\uff0c\u6559\u5e08\u624d\u80fd\u6536\u5230\u6c42\u52a9\uff0c\u662f\u5426\u53d1\u8d77\u6c42\u52a9\uff1f";
        CustomAlertDialog.Builder b = new CustomAlertDialog.Builder(this);
        b.setTitle("\u6c42\u52a9")
                .setMessage(alertMsg)
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReqTopicHelp request = new ReqTopicHelp(topic.id, 1);
                        addReqListenser(request, TopicViewActivityNew.this);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });

        b.create().show();
    }

    /**
     * Returns null when no pages exist. Otherwise it clamps the pager index to the last page
     * before indexing topics; for example, pager item 3 with three pages gives topics.get(2).
     */
    private CreateTopicInfo getCurrentTopic() {
        if (pageViews.size() <= 0) {
            return null;
        }
        int item = viewPager.getCurrentItem();
        if (item >= pageViews.size()) {
            item = pageViews.size() - 1;
        }
        return topics.get(item);
    }

    /**
     * Returns isDataUpdate when a delete happened or an edit was started. A first visit also opens
     * the subject's topic list before finishing.
     */
    @Override
    public void onBackPressed() {
        if (isDataUpdated || isEditing) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("isDataUpdate", true);
            setResult(RESULT_OK, resultIntent);
        }
        if (isFirstCreate) {
            TopicListWithSubjectActivity.start(this, getSubjectInfo());
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The first selected contact id is used as a one-to-one session. The current topic
                // is sent there as a custom attachment message with push text, and the chat screen
                // opens.
                case 2:
                    ArrayList<String> selected = (ArrayList<String>) data
                            .getSerializableExtra("RESULT_DATA");
                    if (!selected.isEmpty()) {
                        CreateTopicInfo topic = getCurrentTopic();
                        String sessionID = selected.get(0);
                        TopicAttachment attachment = new TopicAttachment(topic);
                        IMMessage message = MessageBuilder.createCustomMessage(sessionID,
                                SessionTypeEnum.P2P, attachment);
                        message.setPushContent("\u63a8\u8350\u9519\u9898");
                        NIMClient.getService(MsgService.class).sendMessage(message, false);
                        P2PMessageActivity.start(this, sessionID, null, null);
                    }
                    break;
                // Replaces the list entry whose id matches the edited topic. notifyDataSetChanged
                // then re-instantiates all pages because of POSITION_NONE.
                case REQUEST_EDIT_TOPIC:// 编辑题目
                    CreateTopicInfo topicInfo = (CreateTopicInfo) data.getSerializableExtra("topicInfo");
                    if (topicInfo != null) {
                        int size = topics.size();
                        for (int i = 0; i < size; i++) {
                            if (topics.get(i).id == topicInfo.id) {
                                topics.set(i, topicInfo);
                                break;
                            }
                        }
                        pagerAdapter.notifyDataSetChanged();
                    } else {
                        Log.debug("-------------topicInfo = null ");
                    }
                    break;
            }
        }
    }

    /**
     * Entry point for request results, keyed by the same codes used in handler. It updates
     * counters and data, and forwards anything that touches views to handler.
     */
    @Override
    public void onUpdate(int what, Request request) {
        switch (what) {
            // Upload reply in the help flow. Only a TopicUploadRequest gives the new id, which is
            // saved locally. The request is then taken off the count and the round is
            // re-evaluated.
            case 157: {// 添加题目成功
                if (request instanceof TopicUploadRequest) {
                    uploadingTopic.id = ((TopicUploadRequest) request).getResultId();
                    appModel.saveTopic(this, uploadingTopic, false);
                }
                mReqCount--;
                notifyRefresh2();
                break;
            }
            case 158: {// 添加题目错误
                mFailedCount++;
                notifyRefresh2();
                break;
            }
            // Counted as a failure like 158. The outstanding difference still drops to zero, so
            // notifyRefresh2 can end the round with failure.
            case 786: {// 添加题目错误
                mFailedCount++;
                notifyRefresh2();
                break;
            }
            case 311: {
                handler.sendEmptyMessage(311);
            }
            break;
            case 312: {
                handler.sendEmptyMessage(312);
            }
            break;
            case 114: {// 没有数据
                handler.sendEmptyMessage(114);
                break;
            }
            case 122: { // 网络连接失败
                handler.sendEmptyMessage(122);
                break;
            }
            // Network topic list for the subject. Items are appended when present, and code 0 is
            // sent even for an empty list, which builds zero pages.
            case 113: {
                if (request instanceof ReqGetTopics) {
                    List<CreateTopicInfo> topicList = ((ReqGetTopics) request).getTopics();
                    if (topicList != null && !topicList.isEmpty()) {
                        topics.addAll(topicList);
                    }
                    handler.sendEmptyMessage(0);
                }
                break;
            }
            // Detail reply. Plan states are worked out first, then plans and micro-courses are
            // copied into the matching list entry and into currentTopic, so the rebuilt page in
            // case 201 can show them.
            case 201: {
                CreateTopicInfo topicInfo2 = ((ReqGetTopics) request).getTopicInfo();
                for (CreateTopicInfo topic : topics) {
                    if (topic.id == topicInfo2.id) {
                        updateStudyPlanStates(topicInfo2.studyPlanInfos);
                        topic.studyPlanInfos = topicInfo2.studyPlanInfos;
                        currentTopic.studyPlanInfos = topicInfo2.studyPlanInfos;
                        topic.microCourses = topicInfo2.microCourses;
                        currentTopic.microCourses = topicInfo2.microCourses;
                        break;
                    }
                }
                handler.sendEmptyMessage(201);
                break;
            }
            case 202: { // 失败
                handler.sendEmptyMessage(202);
                break;
            }
            // For each image the check reports back on, the cached file named by the MD5 of the
            // URL is uploaded. Without a scheduler this chain runs synchronously on the calling
            // thread, so the counters are updated before notifyRefresh2 runs. A status of 200
            // takes the request off the count; any other status counts as a failure.
            case 278: { // 图片是否需要上传,后台校验回来
                if (request instanceof ReqCheckIsNeedUploadImage) {
                    final String url = ((ReqCheckIsNeedUploadImage) request).getTopicUrl();

                    Observable.just(url)
                            .map(new Function<String, File>() {
                                @Override
                                public File apply(@io.reactivex.annotations.NonNull String s) throws Exception {
                                    return new File(Event.TOPIC_INFO_CACHE_PATH + BitmapCacheUtil.toMd5(s));
                                }
                            })
                            .map(new Function<File, Integer>() {
                                @Override
                                public Integer apply(@io.reactivex.annotations.NonNull File file) throws Exception {
                                    return Utility.uploadImage(file, ProtocolAddressManager.SERVER_ADDRESS,
                                            url, false, userInfo);
                                }
                            })
                            .forEach(new Consumer<Integer>() {
                                @Override
                                public void accept(@io.reactivex.annotations.NonNull Integer integer) throws Exception {
                                    if (integer == 200) {
                                        mReqCount--;
                                    } else {
                                        mFailedCount++;
                                    }
                                }
                            });
                }
                notifyRefresh2();
                break;
            }
            // The check itself failed. The request is dropped from the count as if done, under a
            // lock on the class object, and the round is re-evaluated.
            case 277: { // 图片是否需要上传,后台校验出错
                synchronized (TopicViewActivityNew.class) {
                    mReqCount--;
                    notifyRefresh2();
                }
            }
            break;
            // Only a similar count above 1 is stored, on the matching topic and on currentTopic,
            // followed by a page rebuild. Counts of 0 or 1 leave the page unchanged.
            case 294:
                if (request instanceof ReqGetTopicByCondition) {
                    int simCount = ((ReqGetTopicByCondition) request).getResultCount();
                    Log.debug("------------simCount 0 = " + simCount);
                    if (simCount > 1) {
                        long topicId = ((ReqGetTopicByCondition) request).getTopicId();
                        for (CreateTopicInfo topicInfo1 : topics) {
                            if (topicInfo1.id == topicId) {
                                topicInfo1.similarTopicCount = simCount;
                                currentTopic.similarTopicCount = simCount;
                                break;
                            }
                        }
                        Log.debug("------------simCount 1 = " + simCount);
                        handler.sendEmptyMessage(294);
                    }
                }
                break;
            case 308:
                if (request instanceof ReqAddQuestion) {
                    Message msg = Message.obtain();
                    msg.obj = ((ReqAddQuestion) request).getResultCode();
                    msg.what = 308;
                    handler.sendMessage(msg);
                }
                break;
            case 309: {
                if (request instanceof ReqAddQuestion) {
                    Message msg = Message.obtain();
                    msg.arg1 = ((ReqAddQuestion) request).getResultCode();
                    mFailureMessage = ((ReqAddQuestion) request).getErrorMessage();
                    msg.what = 309;
                    handler.sendMessage(msg);
                }
                break;
            }

        }

    }

    /**
     * Ends a sync round when every request has either succeeded or failed and the latch is open.
     * Any failure sends code 5; otherwise code 4 is sent only if mReqCount is zero. For example,
     * with three requests where two succeed and one fails, mReqCount is 1 and mFailedCount is 1,
     * so code 5 is sent.
     */
    private synchronized void notifyRefresh2() {
        Log.debug("-------notifyRefresh()---mReqCount = " + mReqCount);
        if (mReqCount - mFailedCount == 0 && canNotify) {
            canNotify = false;
            if (mFailedCount > 0) {
                handler.sendEmptyMessage(MSG_SYNC_FAILED);
            } else if (mReqCount == 0) {
                handler.sendEmptyMessage(MSG_SYNC_SUCCESS);
            }
        }
    }

    /**
     * Sets each plan's state string. An unsubmitted plan is "outOfDate" when it has no end time or
     * its endTime is before the current time, and "undeal" otherwise. A submitted plan is
     * "comment" with teacher feedback and "uncomment" without.
     */
    private void updateStudyPlanStates(List<StudyPlanInfoForNew> plans) {
        if (plans != null) {
            long todayStart = System.currentTimeMillis();
            for (int i = 0; i < plans.size(); i++) {
                StudyPlanInfoForNew plan = plans.get(i);
                if (plan.submitFlag == 0) {// 未提交
                    if (plan.endTime > 0) {
                        if (todayStart > plan.endTime) {
                            plan.state = "outOfDate";
                        } else {
                            plan.state = "undeal";
                        }
                    } else {
                        plan.state = "outOfDate";
                    }
                } else {
                    if (!TextUtils.isEmpty(plan.teacherFeedback)) {
                        plan.state = "comment";
                    } else {
                        plan.state = "uncomment";
                    }
                }
            }
        }
    }

    public SubjectInfo getSubjectInfo() {
        return subjectInfo;
    }

    /**
     * Reads the launch extras, finds the starting page, binds the views and starts loading. With
     * no topics in the extras it queries the local store through topicInfoCallback, and with
     * topics it builds the page views at once.
     */
    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            subjectInfo = (SubjectInfo) intent.getSerializableExtra("subjectInfo");
            currentTopic = (CreateTopicInfo) intent.getSerializableExtra("topicInfo");
            isFirstCreate = intent.getBooleanExtra("isFirstCreate", false);
            needShare = intent.getBooleanExtra("needShare", false);
            fromTiMiaoSha = intent.getBooleanExtra(EXTRA_IS_FROM_TIMIAOSHA,
                    false);
            isGetAllSimCount = intent.getBooleanExtra("isGetAllSimCount", false);
            topics = (List<CreateTopicInfo>) intent.getSerializableExtra("topics");
            if (topics == null) {
                topics = new ArrayList<>();
            }
            Log.debug("-----------mTopicInfos = " + topics.size());
            // The starting topic's similar count is set to 0 in both copies, so its similar box
            // stays hidden until the count request in case 1 returns a new value.
            if (currentTopic != null && !topics.isEmpty()) {
                int size = topics.size();
                for (int i = 0; i < size; i++) {
                    CreateTopicInfo info = topics.get(i);
                    if (currentTopic.mTopUrlKey.equals(info.mTopUrlKey)) {
                        currentTopic.similarTopicCount = 0;
                        info.similarTopicCount = 0;
                        mCurrentPage = i;
                        break;
                    }
                }
            }
            Log.debug("-----------mCurrentTopic.similarTopicCount = " + currentTopic.similarTopicCount);
        }
        appModel = mApplication.getApplicationModel();
        userInfo = appModel.getLoginUser(this);

        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        mBitmapCache = new BitmapCacheUtil(this);
        mBitmapCache.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);

        progressLayout = (LinearLayout) findViewById(R.id.gif_progress_layout);
        progressImage = (ImageView) findViewById(R.id.progress_2);
        viewPager = (ViewPager) findViewById(R.id.myviewpager);
        topicViewAdapter = new TopicViewAdapter(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        if (subjectInfo != null) {
            titleView.setText(subjectInfo.subjectName);
        } else {
            titleView.setText(R.string.my_wrong_topic);
        }
        moreButton = (TextView) findViewById(R.id.btn_common);
        moreButton.setText("\u66f4\u591a");

        moreButton.setOnClickListener(this);

        bottomContainer = findViewById(R.id.ll_bottom_container);
        addHelpButton = (TextView) findViewById(R.id.add_help);
        addHelpButton.setOnClickListener(this);
        // On a first visit the help button is greyed out and disabled. enableButtonRunnable
        // restores it after 4000 ms.
        if (isFirstCreate) {
            addHelpButton.setEnabled(false);
            addHelpButton.setBackgroundResource(R.drawable.bg_shape_color_9b9b9b);
            handler.postDelayed(enableButtonRunnable, 4000);
        }
        findViewById(R.id.tv_send_topic_to_friend).setOnClickListener(this);
        if (topics.isEmpty()) {
            showLoadingAnimation();
            // An empty subject type is passed when no subject was supplied.
            appModel.queryTopicsBySubject(this,
                    subjectInfo == null ? "" : subjectInfo.subjectType, topicInfoCallback);
        } else {
            showLoadingAnimation();
            pageViews.clear();
            topicViewAdapter.setTopics(topics);
            topicViewAdapter.setExpandedPosition(mCurrentPage);
            pagerAdapter = new MyPagerAdapter();
            loadPageViews();
        }
        viewPager.setHorizontalScrollBarEnabled(true);
    }

    /**
     * Grows the progress image's width from 0 to full, anchored at its left edge. Each run takes
     * 3000 ms, and a repeat count of 2 gives three runs, about 9 s. Handler codes 1 and 114 cancel
     * it early.
     */
    private void showLoadingAnimation() {
        progressLayout.setVisibility(View.VISIBLE);
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 0.1f,
                0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("pivotX", 0.0f);
        loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(progressImage, holder, holder2);
        loadingAnimator.setDuration(3000);
        loadingAnimator.setRepeatCount(2);
        loadingAnimator.start();
    }

    /**
     * One-shot share when the needShare extra is set. The starting topic's cached question images
     * are combined into one bitmap, saved as a timestamped JPEG under the share path, and a share
     * dialog opens only if that file now exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needShare) {
            needShare = false;
            if (currentTopic != null) {

                ArrayList<Bitmap> imges = new ArrayList<>();
                loadingDialog = DialogUtils.createLoadingDialog(this);
                loadingDialog.show();
                loadTopicBitmaps(currentTopic.mTopUrlKey, imges);
                Bitmap saveBitmap = null;
                // One image is used as-is, and two or three are merged with mode 1. Any other
                // count leaves saveBitmap null, so nothing is shared.
                if (imges.size() == 1) {
                    saveBitmap = imges.get(0);
                } else if (imges.size() == 2) {
                    saveBitmap = ImageUtils.mergeBitmaps(1, imges.get(0), imges.get(1));
                } else if (imges.size() == 3) {
                    saveBitmap = ImageUtils.mergeBitmaps(1, imges.get(0), imges.get(1), imges.get(2));
                }
                hideLoading();

                if (saveBitmap != null) {

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    String sharePath = Event.SHARE_FILE_PATH
                            .concat("topicSaveAndShare_")
                            .concat(String.valueOf(System.currentTimeMillis()))
                            .concat(".jpg");
                    if (!new File(sharePath).exists()) {
                        try {
                            FileUtil.saveBitmap(sharePath, saveBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (new File(sharePath).exists()) {
                        AndroidShare share = new AndroidShare(this, this,
                                R.style.shareDialogTheme, sharePath);
                        share.setShareType(0);
                        share.show();
                    }
                }
            }
        }
    }

    /**
     * Adds one cache lookup result per comma-separated key, so images.size() always equals the
     * number of keys; for example, "a,b,c" adds three entries.
     */
    private void loadTopicBitmaps(String urlKey, ArrayList<Bitmap> images) {
        List<String> urlList = new ArrayList<>();
        if (urlKey.contains(",")) {
            String[] urls = urlKey.split(",");
            for (int i = 0; i < urls.length; i++) {
                urlList.add(urls[i]);
            }
        } else {
            urlList.add(urlKey);
        }
        for (int i = 0; i < urlList.size(); i++) {
            Bitmap bitmap = mBitmapCache.getCachedBitmap(urlList.get(i));
            images.add(bitmap);
        }
    }

    /**
     * Shown for add-question code -8. The OK button opens SelectGradeActivity with updateType 2.
     */
    private void showSetGradeDialog() {
        CustomAlertDialog.Builder b = new CustomAlertDialog.Builder(this);
        b.setTitle("\u63d0\u9192").setMessage("\u8bf7\u8bbe\u7f6e\u5e74\u7ea7")
                .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(TopicViewActivityNew.this, SelectGradeActivity.class);
                        intent.putExtra("updateType", 2);
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.buttonCancle,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        b.create().show();
    }

    /**
     * Used for add-question codes -1 to -3. The yes button opens AnswerFunctionActivity for this
     * subject with request code 3.
     */
    private void showConfirmDialog(final String subjectName, String title) {
        CustomAlertDialog.Builder b = new CustomAlertDialog.Builder(this);
        b.setTitle("\u63d0\u9192").setMessage(title).setPositiveButton("\u662f", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnswerFunctionActivity.launchForResult(TopicViewActivityNew.this, subjectName, 3);
            }
        }).setNegativeButton("\u5426", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        b.create().show();
    }

    /**
     * Slides the bottom bar in after the pages are ready, unless it is hidden by extra or the
     * screen was opened with fromTiMiaoSha.
     */
    public void showBottomContainer() {
        if (!isBottomHidden && !fromTiMiaoSha) {
            bottomContainer.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this,
                    R.anim.slide_in_from_bottom);
            bottomContainer.startAnimation(anim);
        }
    }

    /**
     * Serves the prebuilt pageViews rather than inflating its own views. Binding happens in
     * instantiateItem each time a page is attached.
     */
    class MyPagerAdapter extends PagerAdapter {

        /**
         * Sets the outer options. Disk caching is off for fromTiMiaoSha and on otherwise; both
         * skip the memory cache and round corners by 10 px.
         */
        public MyPagerAdapter() {
            if (fromTiMiaoSha) {
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(false).cacheOnDisk(false).considerExifParams(true)
                        .showImageOnFail(R.drawable.topic_load_fail)
                        .showImageOnLoading(R.drawable.topic_loading)
                        .displayer(new RoundedBitmapDisplayer(10))
                        .build();
            } else {
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                        .showImageOnFail(R.drawable.topic_load_fail)
                        .showImageOnLoading(R.drawable.topic_loading)
                        .displayer(new RoundedBitmapDisplayer(10)).build();
            }
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all pages,
         * which is how replacing a view in pageViews takes effect.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * A released slot gets a new view from topicViewAdapter, so a page attached again has no
         * old parent and shows current data. The bounds check covers positions that no longer
         * exist after a delete.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position <= pageViews.size() - 1) {
                container.removeView(pageViews.get(position));
                View v = topicViewAdapter.getView(position);
                pageViews.set(position, v);
            }
            if (getCount() <= 0) {
                container.removeAllViews();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pageViews.get(position);
            final CreateTopicInfo mTopic = topics.get(position);
            final TopicViewAdapter.ViewHolder holder = (TopicViewAdapter.ViewHolder) v
                    .getTag(R.id.tag_second);

            // After an OutOfMemoryError the image loader's memory cache is cleared and loading is
            // tried once more; an error on that retry is not caught here.
            try {
                loadTopicImages(mTopic, holder);
            } catch (OutOfMemoryError e) {
                ImageLoader.getInstance().clearMemoryCache();
                loadTopicImages(mTopic, holder);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Micro-courses and study plans are bound only on the starting page, because only that
            // page has had its details fetched.
            if (mCurrentPage == position) {
                Log.debug("-------instantiateItem--position = " + position);
                Log.debug("-------instantiateItem--mCurrentPage = " + mCurrentPage);
                bindMicroCourses(mTopic, holder);
                bindStudyPlans(mTopic, holder);
            }
            if (isBottomHidden) {
                holder.similarityContainer.setVisibility(View.GONE);
            } else {
                // The count includes the topic itself, so the box shows count - 1; for example, 4
                // shows "3".
                if (mTopic.similarTopicCount > 1) {
                    holder.similarityContainer.setVisibility(View.VISIBLE);
                    holder.similarityContainer.setOnClickListener(clickListener);
                    holder.similarityContent.setText(String.valueOf(mTopic.similarTopicCount - 1));
                }
            }

            holder.textAnswerContent.setText(mTopic.mTextAnswer);

            if (!TextUtils.isEmpty(mTopic.mKnowledgePoint)) {
                addTagViews(holder.knowledgePointGroup, mTopic.mKnowledgePoint);
            }
            addTags(holder.allTagGroup, mTopic);
            setImportanceRating(holder.importanceRating, mTopic.mImportance);

            holder.errorNumContent.setText(String.valueOf(mTopic.mErrorNum));
            holder.summarizeContent.setText(mTopic.mSummarize);

            // The voice row appears only for a non-empty duration other than "0". currentVoiceView
            // points at the most recently bound page's voice view, which is the view the icon
            // animation updates.
            if (!TextUtils.isEmpty(mTopic.mVoiceMsgTime)
                    && !"0".equals(mTopic.mVoiceMsgTime)) {
                holder.voiceContentLayout.setVisibility(View.VISIBLE);
                bindVoice(holder, mTopic.mVoiceMsgTime);
                currentVoiceView = holder.voiceContent;
                holder.voiceContent.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The click toggles playback. If the shared player is playing, it is
                        // stopped and the icon reset. Otherwise the cached voice file plays and a
                        // 300 ms icon loop starts, which the completion listener stops.
                        if (PlayMediaManager.mediaPlayer != null && PlayMediaManager.mediaPlayer.isPlaying()) {
                            PlayMediaManager.mediaPlayer.stop();
                            handler.removeCallbacks(voiceAnimRunnable);
                            holder.voiceContent.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.yuyin3, 0, 0, 0);
                        } else {
                            PlayMediaManager.play(Event.TOPIC_INFO_CACHE_PATH + mTopic.mVoiceMsgUrl,
                                    new MediaPlayer.OnCompletionListener() {

                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            handler.removeCallbacks(voiceAnimRunnable);
                                            holder.voiceContent
                                                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.yuyin3, 0, 0,
                                                            0);
                                        }
                                    });
                            updateVoiceIcon(voiceStep);
                            handler.post(voiceAnimRunnable);
                        }
                    }
                });
            } else {
                holder.voiceContentLayout.setVisibility(View.GONE);
            }
            if (holder != null) {
                holder.faultAgainGroup.setOnCheckedChangeListener(TopicViewActivityNew.this);
                holder.topicView.setOnClickListener(clickListener);
                holder.topicView1.setOnClickListener(clickListener);
                holder.topicView2.setOnClickListener(clickListener);
                holder.pictureAnswer.setOnClickListener(clickListener);
                holder.pictureAnswer1.setOnClickListener(clickListener);
                holder.pictureAnswer2.setOnClickListener(clickListener);
            }
            container.addView(v);
            return v;
        }

        /**
         * Returns null, so the pager stores no adapter state.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Each plan row carries its plan object under tag_second, and that object is passed to the
     * plan screen.
     */
    private AdapterView.OnItemClickListener studyPlanClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StudyPlanInfoForNew info = (StudyPlanInfoForNew) view.getTag(R.id.tag_second);
            Intent intent = new Intent(TopicViewActivityNew.this, StudyPlanActivityForNew.class);
            intent.putExtra("info", info);
            startActivity(intent);
        }
    };

    private LearnMenuAdapter learnMenuAdapter;
    private VideoAdapter videoAdapter;

    /**
     * Shows the plan section only when plans exist. Its header toggles the list and swaps the
     * arrow icon. learnMenuAdapter is replaced on every bind.
     */
    private void bindStudyPlans(CreateTopicInfo data, final TopicViewAdapter.ViewHolder holder) {
        int count = data.studyPlanInfos == null ? 0 : data.studyPlanInfos.size();
        if (count > 0) {
            holder.studyPlanLayout.setVisibility(View.VISIBLE);
            holder.studyPlanCount.setText(String.format(
                    getString(R.string.study_plan_format), count));
            learnMenuAdapter = new LearnMenuAdapter(this, data.studyPlanInfos);
            holder.studyPlanList.setAdapter(learnMenuAdapter);
            holder.studyPlanList.setOnItemClickListener(studyPlanClickListener);
            holder.studyPlanLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.studyPlanList.getVisibility() == View.GONE) {
                        holder.studyPlanCount.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.arrow_up, 0);
                        holder.studyPlanList.setVisibility(View.VISIBLE);
                    } else {
                        holder.studyPlanCount.setCompoundDrawablesWithIntrinsicBounds(0,
                                0, R.drawable.arrow_bottom, 0);
                        holder.studyPlanList.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Same pattern as bindStudyPlans, for micro-courses.
     */
    private void bindMicroCourses(CreateTopicInfo data, final TopicViewAdapter.ViewHolder holder) {
        int count = data.microCourses == null ? 0 : data.microCourses.size();
        if (count > 0) {
            holder.microCourseLayout.setVisibility(View.VISIBLE);
            holder.microCourseCount.setText(String.format(
                    getString(R.string.micro_course_format), count));
            videoAdapter = new VideoAdapter(this, data.microCourses);
            holder.microCourseList.setAdapter(videoAdapter);
            holder.microCourseList.setOnItemClickListener(new VideoItemClickListener(data.microCourses));
            holder.microCourseLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.microCourseList.getVisibility() == View.GONE) {
                        holder.microCourseCount.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.arrow_up, 0);
                        holder.microCourseList.setVisibility(View.VISIBLE);
                    } else {
                        holder.microCourseCount.setCompoundDrawablesWithIntrinsicBounds(0,
                                0, R.drawable.arrow_bottom, 0);
                        holder.microCourseList.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Passes the whole course list and the tapped position so the player can move between courses.
     */
    private class VideoItemClickListener implements AdapterView.OnItemClickListener {

        private List<MicroCourseInfo> microCourses;

        public VideoItemClickListener(List<MicroCourseInfo> microCourses) {
            this.microCourses = microCourses;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MicroCourseInfo info = microCourses.get(position);
            Intent intent = new Intent(TopicViewActivityNew.this, MediaPlayActivityForMicroCourse.class);
            intent.putExtra("course_id", info.courseId);
            intent.putExtra("headUrlId", info.headUrlId);
            intent.putExtra("micNumber", microCourses.size());
            intent.putExtra("micro_infos", (Serializable) microCourses);
            intent.putExtra("curPosition", position);
            startActivity(intent);
        }
    }

    /**
     * Animation frame counter that cycles 0, 1, 2, 0 as updateVoiceIcon advances it.
     */
    int voiceStep = 0;
    private TextView currentVoiceView;
    /**
     * Reposts itself every 300 ms until it is removed by a stop click, by playback completion or
     * by onStop.
     */
    private Runnable voiceAnimRunnable = new Runnable() {

        @Override
        public void run() {
            updateVoiceIcon(voiceStep);
            handler.postDelayed(voiceAnimRunnable, 300);
        }
    };

    /**
     * Sets the bubble width to whole seconds out of 60 of the screen width minus 60 dp, and labels
     * it with whole seconds. For example, if the width left after 60 dp is 900 px, "15.4" gives
     * 900 * 15 / 60 = 225 px and the label 15".
     */
    private void bindVoice(TopicViewAdapter.ViewHolder holder, String voiceTime) {
        float time = Float.parseFloat(voiceTime);
        int size = (int) time;
        int totalWidth = ClientApplication.getScreenWidth() - Utility.dip2px(60);
        int voiceWidth = totalWidth * size / 60;
        holder.voiceContent.setWidth(voiceWidth);
        holder.voiceContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yuyin3,
                0, 0, 0);
        if (voiceTime.contains(".")) {
            voiceTime = voiceTime.substring(0, voiceTime.indexOf("."));
            holder.timeText.setText(voiceTime.concat("\""));
        } else {
            holder.timeText.setText(voiceTime.concat("\""));
        }
    }

    /**
     * Shows frames 1 and 2 and then the resting frame 3, advancing voiceStep so that the next call
     * shows the next frame.
     */
    private void updateVoiceIcon(int i) {
        switch (i) {
            case 0:
                voiceStep++;
                currentVoiceView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.yuyin1, 0, 0, 0);
                break;
            case 1:
                voiceStep++;
                currentVoiceView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.yuyin2, 0, 0, 0);
                break;
            case 2:
                voiceStep = 0;
                currentVoiceView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.yuyin3, 0, 0, 0);
                break;

        }

    }

    /**
     * The rating is the 1-based position of the value in the topic_importances array, so the
     * second entry gives 2 stars. An empty value gives 0, and a value not found leaves the rating
     * unchanged.
     */
    private void setImportanceRating(RatingBar importanceRating, String importance) {
        if (!Utility.isNullOrEmpty(importance)) {
            String[] importances = getResources().getStringArray(
                    R.array.topic_importances);
            for (int i = 0; i < importances.length; i++) {
                if (importances[i].equals(importance)) {
                    importanceRating.setRating(i + 1);
                    break;
                }
            }
        } else {
            importanceRating.setRating(0f);
        }
    }

    /**
     * Clears the group, then adds tags in a fixed order: source, then the comma-separated parts of
     * the topic type, fault analysis and tag fields.
     */
    private void addTags(AutoLineRadioGroup mFaultGroup, CreateTopicInfo topicInfo) {
        mFaultGroup.removeAllViews();
        if (!Utility.isNullOrEmpty(topicInfo.topicSource)) {
            mFaultGroup.addView(createTagView(topicInfo.topicSource));
        }
        if (!Utility.isNullOrEmpty(topicInfo.mTopicType)) {
            if (topicInfo.mTopicType.contains(",")) {
                String[] strings = topicInfo.mTopicType.split(",");
                for (int i = 0; i < strings.length; i++) {
                    mFaultGroup.addView(createTagView(strings[i]));
                }
            } else {
                mFaultGroup.addView(createTagView(topicInfo.mTopicType));
            }
        }
        if (!Utility.isNullOrEmpty(topicInfo.mFaultAnilysis)) {
            if (topicInfo.mFaultAnilysis.contains(",")) {
                String[] strings = topicInfo.mFaultAnilysis.split(",");
                for (int i = 0; i < strings.length; i++) {
                    mFaultGroup.addView(createTagView(strings[i]));
                }
            } else {
                mFaultGroup.addView(createTagView(topicInfo.mFaultAnilysis));
            }
        }
        if (!Utility.isNullOrEmpty(topicInfo.topicTag)) {
            if (topicInfo.topicTag.contains(",")) {
                String[] strings = topicInfo.topicTag.split(",");
                for (int i = 0; i < strings.length; i++) {
                    mFaultGroup.addView(createTagView(strings[i]));
                }
            } else {
                mFaultGroup.addView(createTagView(topicInfo.topicTag));
            }
        }
    }

    /**
     * Clears the group and adds one tag per comma-separated knowledge point. The caller has
     * already checked that pointIds is non-empty.
     */
    private void addTagViews(AutoLineRadioGroup mFaultGroup, String pointIds) {
        mFaultGroup.removeAllViews();
        if (!pointIds.contains(",")) {
            mFaultGroup.addView(createTagView(pointIds));
        } else {
            String[] strings = pointIds.split(",");
            for (int i = 0; i < strings.length; i++) {
                mFaultGroup.addView(createTagView(strings[i]));
            }
        }
    }

    /**
     * Builds a 13 sp grey tag with 8 dp horizontal and 6 dp vertical padding on the unchecked tag
     * background.
     */
    private TextView createTagView(String topicType) {
        TextView tag = new TextView(this);
        tag.setText(topicType);
        tag.setTextSize(13);
        tag.setTextColor(Color.parseColor("#6d6d6d"));
        int p6 = Utility.dip2px(6);
        int p8 = Utility.dip2px(8);
        tag.setPadding(p8, p6, p8, p6);
        tag.setBackgroundResource(R.drawable.bg_topic_alltag_unchecked);
        return tag;
    }

    /**
     * Each key part is turned into a cover download URL by appending its MD5 to the base address,
     * and is shown in the matching view, which is then made visible. In the comma branch only keys
     * with two or three parts are shown; one-part keys use the single-view branch.
     */
    private void loadTopicImages(CreateTopicInfo mTopic,
                                 TopicViewAdapter.ViewHolder holder) {
        if (mTopic != null && !TextUtils.isEmpty(mTopic.mTopUrlKey) && holder != null) {
            if (mTopic.mTopUrlKey.contains(",")) {
                String[] urls = mTopic.mTopUrlKey.split(",");
                if (urls.length == 2) {
                    String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                            + BitmapCacheUtil.toMd5(urls[0]);
                    ImageLoader.getInstance().displayImage(url, holder.topicView,
                            options, imageLoadingListener);
                    holder.topicView.setVisibility(View.VISIBLE);
                    url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                            + BitmapCacheUtil.toMd5(urls[1]);
                    ImageLoader.getInstance().displayImage(url, holder.topicView1,
                            options, imageLoadingListener);
                    holder.topicView1.setVisibility(View.VISIBLE);
                } else if (urls.length == 3) {
                    String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                            + BitmapCacheUtil.toMd5(urls[0]);
                    ImageLoader.getInstance().displayImage(url, holder.topicView,
                            options, imageLoadingListener);
                    holder.topicView.setVisibility(View.VISIBLE);
                    url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                            + BitmapCacheUtil.toMd5(urls[1]);
                    ImageLoader.getInstance().displayImage(url, holder.topicView1,
                            options, imageLoadingListener);
                    holder.topicView1.setVisibility(View.VISIBLE);
                    url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                            + BitmapCacheUtil.toMd5(urls[2]);
                    ImageLoader.getInstance().displayImage(url, holder.topicView2,
                            options, imageLoadingListener);
                    holder.topicView2.setVisibility(View.VISIBLE);
                }
            } else {
                String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                        + BitmapCacheUtil.toMd5(mTopic.mTopUrlKey);
                ImageLoader.getInstance().displayImage(url, holder.topicView,
                        options, imageLoadingListener);
                holder.topicView.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(mTopic.mAnswerUrlKey)) {
            if (mTopic.mAnswerUrlKey.contains(",")) {
                String[] urls = mTopic.mAnswerUrlKey.split(",");
                if (urls.length == 2) {
                    String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                            + BitmapCacheUtil.toMd5(urls[0]);
                    ImageLoader.getInstance().displayImage(url, holder.pictureAnswer,
                            options, imageLoadingListener);
                    holder.pictureAnswer.setVisibility(View.VISIBLE);
                    url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                            + BitmapCacheUtil.toMd5(urls[1]);
                    ImageLoader.getInstance().displayImage(url, holder.pictureAnswer1,
                            options, imageLoadingListener);
                    holder.pictureAnswer1.setVisibility(View.VISIBLE);
                } else if (urls.length == 3) {
                    String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                            + BitmapCacheUtil.toMd5(urls[0]);
                    ImageLoader.getInstance().displayImage(url, holder.pictureAnswer,
                            options, imageLoadingListener);
                    holder.pictureAnswer.setVisibility(View.VISIBLE);
                    url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                            + BitmapCacheUtil.toMd5(urls[1]);
                    ImageLoader.getInstance().displayImage(url, holder.pictureAnswer1,
                            options, imageLoadingListener);
                    holder.pictureAnswer1.setVisibility(View.VISIBLE);
                    url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                            + BitmapCacheUtil.toMd5(urls[2]);
                    ImageLoader.getInstance().displayImage(url, holder.pictureAnswer2,
                            options, imageLoadingListener);
                    holder.pictureAnswer2.setVisibility(View.VISIBLE);
                }
            } else {
                String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                        + BitmapCacheUtil.toMd5(mTopic.mAnswerUrlKey);
                ImageLoader.getInstance().displayImage(url, holder.pictureAnswer,
                        options, imageLoadingListener);
                holder.pictureAnswer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marking the topic as wrong again adds one to its error count. The page label is updated with
     * the formatted count, and the topic is saved to the local store.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.error_yes) {
            int position = viewPager.getCurrentItem();
            View v = pageViews.get(position);
            CreateTopicInfo mTopic = getCurrentTopic();
            mTopic.mErrorNum++;
            TopicUploadRequest request = new TopicUploadRequest(this, mTopic, userInfo);
            request.setRequestType(2);
            TopicViewAdapter.ViewHolder holder = (TopicViewAdapter.ViewHolder) v
                    .getTag(R.id.tag_second);
            if (holder != null) {
                holder.errorNumContent.setText(String.format(
                        getResources().getString(R.string.topic_error_num),
                        mTopic.mErrorNum));
                v.setTag(R.id.tag_second, holder);
            }
            appModel.updateTopicById(this, mTopic, false);
        }

    }

    /**
     * Builds one view per topic on a new thread, then sends code 1 so the main thread can attach
     * the pager. Looper.prepare gives this thread a looper in case view construction needs one.
     */
    private void loadPageViews() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                long startTime = System.currentTimeMillis();
                for (int i = 0, length = topics.size(); i < length; i++) {
                    View v = topicViewAdapter.getView(i);
                    pageViews.add(v);
                }
                long endTime = System.currentTimeMillis() - startTime;
                Log.debug("------------thread  endTime = " + endTime);
                handler.sendEmptyMessage(1);
            }
        }).start();

    }

    /**
     * Midnight today in the default time zone, in epoch milliseconds.
     */
    private long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Creates the loading dialog on first use and reuses it afterwards; the share flow in onResume
     * also assigns this field.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Leaving the screen closes the more dialog, stops any voice playback, cancels the icon loop
     * and resets the last bound voice icon.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
        PlayMediaManager.stopPlaying();
        handler.removeCallbacks(voiceAnimRunnable);
        if (currentVoiceView != null) {
            currentVoiceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yuyin3, 0, 0, 0);
        }
    }

    /**
     * Removes the pending enable task, empties the two image temp directories, clears the bitmap
     * cache and releases the shared media player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (enableButtonRunnable != null) {
            handler.removeCallbacks(enableButtonRunnable);
        }
        BitmapCacheUtil.deleteFilesInDir(Event.IMG_TEMP_PATH);
        BitmapCacheUtil.deleteFilesInDir(Event.IMG_PATH);
        mBitmapCache.clearMemoryCache();
        PlayMediaManager.release();
    }

    /**
     * Applies the hide flags after initView has found the views. fromTiMiaoSha hides both the
     * bottom bar and the more button, and the hide-bottom extra hides only the bar.
     */
    @Override
    public void initData() {
        if (fromTiMiaoSha) {
            bottomContainer.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
        if (getIntent() != null) {
            isBottomHidden = getIntent().getBooleanExtra(EXTRA_IS_HIDE_BOTTOM, false);
            if (isBottomHidden) {
                bottomContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Built once and reused. Item 0 opens the editor for the current topic and sets isEditing
     * before the result comes back to onActivityResult. Item 1 asks to confirm a delete.
     */
    public BottomSelectDialog getMoreDialog() {
        if (moreDialog == null) {
            List<IBottomSelectItem> items = new ArrayList<>();
            items.add(new BottomSelectItem("\u7f16\u8f91", 0));
            items.add(new BottomSelectItem("\u5220\u9664", 0));
            moreDialog = new BottomSelectDialog(this, items);
            moreDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0: {
                            CreateTopicInfo curTopic = getCurrentTopic();
                            if (curTopic != null) {
                                Intent intent = new Intent(TopicViewActivityNew.this, EditTopicViewActivity.class);
                                intent.putExtra("topicCategory", curTopic.mTopicCategory);
                                intent.putExtra("topicSubject", curTopic.mSubjectType);// 学科类型
                                intent.putExtra("fromDraft", true);
                                intent.putExtra("notSaveDraft", true);
                                intent.putExtra("topicInfo", curTopic);
                                isEditing = true;
                                startActivityForResult(intent, REQUEST_EDIT_TOPIC);
                            }
                            break;
                        }
                        case 1: // 删除
                            showDeleteDialog();
                            break;
                    }
                }
            });
        }
        return moreDialog;
    }

    /**
     * Shared by all pages. Image view ids map to preview indexes 0 to 2, and the similar box opens
     * SimilarityActivity with the current topic and the smart-sort flag, which defaults to true
     * there.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.topic_view:
                    previewTopicImage(0);
                    break;
                case R.id.topic_view1:
                    previewTopicImage(1);
                    break;
                case R.id.topic_view2:
                    previewTopicImage(2);
                    break;
                case R.id.picture_answer_content:
                    previewAnswerImage(0);
                    break;
                case R.id.picture_answer_content1:
                    previewAnswerImage(1);
                    break;
                case R.id.picture_answer_content2:
                    previewAnswerImage(2);
                    break;
                case R.id.similarity_container: {
                    CreateTopicInfo info = getCurrentTopic();
                    if (info != null) {
                        Intent intent = new Intent(TopicViewActivityNew.this,
                                SimilarityActivity.class);
                        if (getIntent() != null) {
                            intent.putExtra("is_hide_smart_sort",
                                    getIntent().getBooleanExtra("is_hide_smart_sort", true));
                        }
                        if (fromTiMiaoSha) {
                            intent.putExtra(EXTRA_IS_FROM_TIMIAOSHA, true);
                        }
                        intent.putExtra("info", info);
                        startActivity(intent);
                    }
                    break;
                }
            }
        }

    };

    private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();

    /**
     * Once an image loads, resizes its view to the screen width minus 56 dp and sets the height
     * from the image's aspect ratio. For example, on a 1080 px screen at density 3 the width is
     * 912 px, and a 600 by 400 image gets a height of 608 px.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (imageView != null) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.width = ClientApplication.getScreenWidth()
                            - (int) ((28 + 28) * Utility.density);
                    params.height = (int) ((float) params.width / loadedImage.getWidth() * loadedImage
                            .getHeight());
                    imageView.setLayoutParams(params);
                }
            }
        }
    }

}
