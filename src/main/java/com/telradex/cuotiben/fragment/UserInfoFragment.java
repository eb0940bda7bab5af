/*
 * Runs the student's personal-centre screen: profile header, a four-column grid of feature
 * entries, a study-mode panel with a session timer, and a manual sync of pending topics. The
 * main-looper handler mHandler is the hub. onUpdate forwards request results to it, TimerService
 * sends it elapsed-time ticks as message 0, and the sync callbacks post to it. Sync work is
 * counted in reqCount, which is raised for each request sent and lowered in onSyncRequestDone;
 * reaching zero posts MSG_SYNC_SUCCESS. The study panel appears only after the settings call
 * returns flag 0 or after an authorisation screen returns RESULT_OK.
 */
package com.telradex.cuotiben.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ActiveListActivity;
import com.telradex.cuotiben.activity.AnalyseReportActivity;
import com.telradex.cuotiben.activity.AnswerFunctionActivity;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.CourseActivity;
import com.telradex.cuotiben.activity.DialogActivity;
import com.telradex.cuotiben.activity.DraftActivity;
import com.telradex.cuotiben.activity.HighFrequencyTopicActivity;
import com.telradex.cuotiben.activity.HomeworkActivity;
import com.telradex.cuotiben.activity.MainActivity;
import com.telradex.cuotiben.activity.MicroCourseListActivity;
import com.telradex.cuotiben.activity.MyClassListActivity;
import com.telradex.cuotiben.activity.MyCollectionClassActivity;
import com.telradex.cuotiben.activity.MyHelpActivity;
import com.telradex.cuotiben.activity.MyOrderActivity;
import com.telradex.cuotiben.activity.PersonalPageActivity;
import com.telradex.cuotiben.activity.RankingListActivity;
import com.telradex.cuotiben.activity.ReportClassListActivity;
import com.telradex.cuotiben.activity.SchoolListActivity;
import com.telradex.cuotiben.activity.SignActivity;
import com.telradex.cuotiben.activity.SmallClassListActivity;
import com.telradex.cuotiben.activity.TeamListActivity;
import com.telradex.cuotiben.activity.TodayTopicOrMicroCourseActivity;
import com.telradex.cuotiben.adapter.PersonPageAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.EventInfo;
import com.telradex.cuotiben.common.FunctionType;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.common.StudyModeInfo;
import com.telradex.cuotiben.common.TopicInfoCallback;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.request.ReqCheckTopicIsSuccess;
import com.telradex.cuotiben.request.ReqGetRankingListInfo;
import com.telradex.cuotiben.request.ReqGetStudyTime;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.TopicUploadRequest;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.UmengEvents;
import com.telradex.cuotiben.utils.UserInfoUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.telradex.cuotiben.view.LinearDividerItemDecoration;
import com.myapplication.StudyModeActivity;
import com.myapplication.SubmitStudyActivity;
import com.myapplication.TimerService;
import com.myapplication.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 */

public class UserInfoFragment extends BaseFragment
        implements View.OnClickListener, PersonPageAdapter.RecyclerOnItemClickListener {
    /**
     * 同步成功
     */
    public static final int MSG_SYNC_SUCCESS = 1;
    /**
     * 开始同步
     */
    public static final int MSG_SYNC_START = 2;
    /**
     * 暂无数据
     */
    public static final int MSG_NO_SYNC_DATA = 10;

    /**
     * Request code for SubmitStudyActivity and DialogActivity; when either returns RESULT_OK,
     * onActivityResult reloads the study figures. It is also the PendingIntent request code in
     * showStudyNotification.
     */
    private static final int REQUEST_CODE_SUBMIT_STUDY = 11;

    /**
     * 40 * 60 * 1000 = 2,400,000 ms; a timer tick that is an exact multiple of this pauses the
     * timer and asks the user whether to keep studying.
     */
    private static final int STUDY_INTERVAL_MS = 40 * 60 * 1000;
    /**
     * ButterKnife fills these views in onCreateView and clears them in onDestroyView, so they are
     * usable only between those two calls.
     */
    @BindView(R.id.iv_header_icon)
    ImageView ivHeaderIcon;
    @BindView(R.id.tv_stu_name)
    TextView tvName;
    @BindView(R.id.tv_user_identity)
    TextView tvUserIdentity;
    @BindView(R.id.tv_today_learn_time)
    TextView tvTodayStudyTime;
    @BindView(R.id.tv_interrupt_times)
    TextView tvInterruptTimes;
    @BindView(R.id.tv_whole_country_rank)
    TextView tvWholeCountryRank;
    @BindView(R.id.recycler_function_list)
    RecyclerView recyclerView;
    @BindView(R.id.tv_start_learn)
    TextView tvStartLearn;
    @BindView(R.id.cl_study_mode_container)
    View clStudyModeContainer;
    /**
     * rotateView and synchronView, like the other sync views below, are looked up afresh in each
     * startSync call and stay null until the first sync; the MSG_SYNC_SUCCESS branch touches them
     * only while syncDialog is showing.
     */
    private TextView rotateView, synchronView;
    private PersonPageAdapter adapter;
    private DisplayImageOptions avatarOptions;
    private UserInfo userInfo;
    /**
     * Replaced as a whole by filterTopics on each query and then read by uploadPendingTopics.
     */
    private List<CreateTopicInfo> pendingTopics;
    private ApplicationModel appModel;
    private Unbinder unbinder;
    /**
     * learning flips in toggleLearning; tipShown is cleared when a session starts, so the first
     * timer tick rebuilds the learning text from scratch.
     */
    private boolean learning, tipShown;
    /**
     * Set in Connection.onServiceConnected and null until the service binds, which is why most
     * callers test it first.
     */
    private TimerService timerService;
    private Connection serviceConnection;
    private CustomAlertDialog continueDialog;
    /**
     * One builder shared by formatStudyText, which creates it, and formatLearningText, which
     * clears and reuses it; the learning text therefore depends on formatStudyText having run
     * earlier.
     */
    SpannableStringBuilder studyTimeText;
    private RelativeLayout synchroBackground;
    private TextView behindSynchronView, checkNetworkView;

    /**
     * Filled once by initFunctionList and handed to PersonPageAdapter, which shows it as the grid.
     */
    private List<FunctionType> functionList = new ArrayList<FunctionType>();
    private Dialog syncDialog;
    private View syncDialogView;
    /**
     * Blocks a second sync from the grid while one runs; startSync sets it, and it clears on the
     * no-network path or when reqCount reaches zero.
     */
    private boolean syncing = false;
    private StudyModeInfo studyModeInfo = new StudyModeInfo();
    /**
     * Receives the result of loadTopicInfo: a null or empty list, or a list that filterTopics
     * reduces to nothing, posts MSG_NO_SYNC_DATA, otherwise MSG_SYNC_START.
     */
    private TopicInfoCallback topicInfoCallback = new TopicInfoCallback() {
        @Override
        public void onQueryTopicInfoDatas(List<CreateTopicInfo> infos) {
            if (null != infos && infos.size() > 0) {
                filterTopics(infos);
                if (pendingTopics.size() > 0) {
                    mHandler.sendEmptyMessage(MSG_SYNC_START);
                } else {
                    mHandler.sendEmptyMessage(MSG_NO_SYNC_DATA);
                }
            } else {
                mHandler.sendEmptyMessage(MSG_NO_SYNC_DATA);
            }
        }
    };
    /**
     * Number of sync requests still waiting for a reply; for example one new topic with two image
     * keys and one answer key adds 1 + 2 + 1 = 4.
     */
    private int reqCount = 0;
    /**
     * Tick value from the previous timer message; while it is still zero, the 40-minute prompt
     * cannot fire.
     */
    private long lastStudyTime = 0;
    /**
     * Bound to the main looper, so updates coming from request callbacks and from the service run
     * on the UI thread. The message codes 297, 304, 307 and 308 are the same numbers onUpdate
     * receives as actions.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Switches the progress dialog to its success look only if the user has not
                // already closed it.
                case MSG_SYNC_SUCCESS:
                    if (syncDialog != null && syncDialog.isShowing()) {
                        rotateView.clearAnimation();
                        rotateView.setVisibility(View.GONE);
                        checkNetworkView.setVisibility(View.GONE);
                        synchroBackground.setBackgroundResource(R.drawable.rl_syn_success);
                        synchronView.setVisibility(View.VISIBLE);
                        behindSynchronView.setVisibility(View.GONE);
                    }
                    break;
                case MSG_SYNC_START:
                    showSyncDialog(null);
                    break;
                case MSG_NO_SYNC_DATA:
                    showSyncDialog("暂无需要同步的数据");
                    break;

                // Shows "--" for any study figure the request left empty.
                case 297:
                    String learnTime = TextUtils.isEmpty(studyModeInfo.learnTime) ? "--" : studyModeInfo.learnTime;
                    tvTodayStudyTime.setText(formatStudyText(learnTime, getString(R.string.text_today_study_time)));
                    String interruptTimes = TextUtils.isEmpty(studyModeInfo.interruptTimes) ? "--" : studyModeInfo.interruptTimes;
                    tvInterruptTimes.setText(formatTimeText(interruptTimes, getString(R.string.text_today_interrupt_times)));
                    break;
                // Both figures are reset to "--" when the study-time request reports action 304.
                case 304:
                    tvTodayStudyTime.setText(formatStudyText("--", getString(R.string.text_today_study_time)));
                    tvInterruptTimes.setText(formatTimeText("--", getString(R.string.text_today_interrupt_times)));
                    break;
                // The ranking text is stored in studyModeInfo by onUpdate before this message
                // arrives.
                case 307:
                    String todayRanking = TextUtils.isEmpty(studyModeInfo.todayRanking) ? "--" : studyModeInfo.todayRanking;
                    tvWholeCountryRank.setText(formatTimeText(todayRanking, getString(R.string.text_today_whole_country_ranking)));
                    break;
                case 308:
                    tvWholeCountryRank.setText(formatTimeText("--", getString(R.string.text_today_whole_country_ranking)));
                    break;

                case 0:
                    // Timer tick from TimerService: elapsed study time in milliseconds
                    long millis = (long) msg.obj;
                    String timeText = TimeUtils.formatTime(millis);
                    tvTodayStudyTime.setText(formatLearningText(timeText));
                    // Example: a tick of 2,400,000 ms after a tick of 2,399,000 ms passes every
                    // test and pauses the timer. A repeated 2,400,000 ms tick fails lastStudyTime
                    // != millis, so the prompt fires only once per multiple.
                    if (millis > 0 && millis % STUDY_INTERVAL_MS == 0
                            && lastStudyTime != millis&& lastStudyTime!=0) {
                        // Pauses the service before asking; the positive button of the continue
                        // dialog resumes it.
                        timerService.pause();
                        // If MainActivity is in front, the prompt is shown in place. Otherwise
                        // DialogActivity is started with type 2 and the elapsed milliseconds,
                        // under REQUEST_CODE_SUBMIT_STUDY.
                        if (isActivityOnTop(activity, MainActivity.class.getName())) {
                            showContinueDialog();
                        } else {
                            Intent intent = new Intent(activity, DialogActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("time", millis);
                            activity.startActivityForResult(intent, REQUEST_CODE_SUBMIT_STUDY);
                        }
                        showStudyNotification();
                    }
                    // Updated after the test so the next tick compares against this one.
                    lastStudyTime = millis;
                    break;
                case 3:
                    timerService.stop();
                    break;
            }
            // Runs after every message, timer ticks included, so any showing sync dialog is
            // dismissed one second after the next message of any kind; this lets the success view
            // stay visible for about a second.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                        syncDialog = null;
                    }
                }
            }, 1000);
        }
    };

    /**
     * Returns a fragment with an empty argument bundle.
     */
    public static UserInfoFragment newInstance() {
        Bundle args = new Bundle();
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The Unbinder kept here is released in onDestroyView.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userinfo, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Registers for EventBus before loading data; onDestroyView unregisters, and onEventInfo is
     * the only subscriber method.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        initData();
    }

    /**
     * Loads the application model used by sync and the upload threads, fills the header, starts
     * the auth check and builds the function grid. The name falls back to the username when the
     * real name is empty.
     */
    private void initData() {
        appModel = ClientApplication.getInstance2().getApplicationModel();
        avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.mipmap.ic_launcher).build();
        userInfo = UserInfoUtil.getInstance().getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.pupilRealName)) {
                tvName.setText(userInfo.pupilRealName);
            } else {
                tvName.setText(userInfo.pupilUsername);
            }
            String picUrl = Utility.getImageUrl(userInfo.pupilHeaderPic);
            Glide.with(this).load(picUrl).placeholder(R.drawable.studentself_simple).into(ivHeaderIcon);
            tvUserIdentity.setText("身份:学生");
        }

        checkAnswerAuth();
        initFunctionList();
        // Four columns; vertical scrolling is turned off in the layout manager, so the grid never
        // scrolls by itself.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4) {
            @Override
            public boolean canScrollVertically() {

                return false;
            }

        });

        LinearDividerItemDecoration itemDecoration = new LinearDividerItemDecoration(activity,
                R.drawable.item_topic_view_divider_line, 1);
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter reports taps back through onItemClick via the listener set below.
        adapter = new PersonPageAdapter(activity, functionList);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Maps the settings response to its flag, with 1 used when the response is null. Only 0 shows
     * the study panel and loads the study figures; errors are only logged.
     */
    private void checkAnswerAuth() {
        ApiClient.getInstance().getSettings(userInfo.pupilId).map(new Function<ResultBeanInfo<String>, Integer>() {
            @Override
            public Integer apply(@NonNull ResultBeanInfo<String> data) throws Exception {
                return data != null ? data.getFlag() : 1;
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer value) throws Exception {
                Log.d("-----isOpenAnswerAuth---value = " + value);
                if (value == 0) {
                    clStudyModeContainer.setVisibility(View.VISIBLE);
                    requestStudyInfo();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                Log.d("----isOpenAnswerAuth---error = " + throwable.getMessage());
            }
        });

    }

    /**
     * Sends both requests with this fragment as listener. onUpdate receives their replies as
     * actions 297/304 and 307/308, copies text into studyModeInfo, and passes the same numbers to
     * mHandler.
     */
    private void requestStudyInfo() {
        ReqGetStudyTime reqGetStudyTime = new ReqGetStudyTime(userInfo.pupilId);
        sendRequest(reqGetStudyTime, this);
        ReqGetRankingListInfo reqGetRankingListInfo = new ReqGetRankingListInfo(userInfo.pupilId, true);
        sendRequest(reqGetRankingListInfo, this);
    }

    /**
     * The first FunctionType argument uses the same numbers the cases of onItemClick switch on, so
     * a new entry needs a matching case there.
     */
    private void initFunctionList() {
        functionList.add(new FunctionType(17, R.drawable.my_attendance_student, getString(R.string.text_sign)));
        functionList.add(new FunctionType(1, R.drawable.my_order_list, getString(R.string.text_order)));
        functionList.add(new FunctionType(2, R.drawable.my_open_course, getString(R.string.text_open_course)));

        functionList.add(new FunctionType(14, R.drawable.my_student_analysis, getString(R.string.text_learn_report)));
        functionList.add(new FunctionType(5, R.drawable.ic_bind_school, getString(R.string.text_my_school)));
        functionList.add(new FunctionType(8, R.drawable.my_collect, getString(R.string.text_collection)));

        functionList.add(new FunctionType(10, R.drawable.ic_synchro, getString(R.string.text_synchro_box)));
        functionList.add(new FunctionType(9, R.drawable.ic_topic_draft, getString(R.string.draft_bok)));
        functionList.add(new FunctionType(16, R.drawable.my_class_course_teacher, getString(R.string.text_small_class)));

        functionList.add(new FunctionType(7, R.drawable.my_study_mode, getString(R.string.text_study_mode)));
        functionList.add(new FunctionType(13, R.drawable.my_recommend_topic, getString(R.string.text_high_frequency_topic)));
        functionList.add(new FunctionType(4, R.drawable.my_topic_statistics, getString(R.string.text_topic_analysis)));

        functionList.add(new FunctionType(4, R.drawable.my_topic_statistics, getString(R.string.text_topic_analysis)));

    }

    /**
     * Entries 7 and 13 require the study panel, which is visible only after auth. Otherwise they
     * open the auth dialog with 5 or 6, the same numbers onActivityResult handles as request codes
     * for the follow-up.
     */
    @Override
    public void onItemClick(int position) {
        switch (position) {
            case 1:
                startActivity(new Intent(activity, MyOrderActivity.class));
                break;
            case 2:
                ActiveListActivity.start(getActivity(), true);
                break;

            case 4:
                startActivity(new Intent(activity, AnalyseReportActivity.class));
                break;
            case 5:
                startActivity(new Intent(activity, SchoolListActivity.class));
                break;
            case 7:
                if (clStudyModeContainer.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(activity, StudyModeActivity.class);
                    activity.startActivity(intent);
                } else {
                    showOpenAuthDialog(5);
                }
                break;
            case 8:
                Intent myCollectionClassIntent = new Intent(activity, MyCollectionClassActivity.class);
                startActivity(myCollectionClassIntent);
                break;
            case 9:
                UmengEvents.sendEvent(activity,"count_print_box_use_click");
                startActivity(new Intent(activity, DraftActivity.class));
                break;
            case 10:
                // A tap during a running sync shows a toast instead of starting another.
                if (!syncing) {
                    loadTopicInfo();
                } else {
                    showToast("数据正在同步中");
                }
                break;

            case 13:
                if (clStudyModeContainer.getVisibility() == View.VISIBLE) {
                    HighFrequencyTopicActivity.start(activity);
                } else {
                    showOpenAuthDialog(6);
                }
                break;
            case 14:
                ReportClassListActivity.start(activity);
                break;
            case 15:
                CourseActivity.start(activity);
                break;
            case 16:
                SmallClassListActivity.start(activity);
                break;
            case 17:
                SignActivity.launch(activity);
                break;
        }
    }

    /**
     * The positive button passes functionType to AnswerFunctionActivity; the negative button only
     * closes the dialog.
     */
    private void showOpenAuthDialog(final int functionType) {
        new CustomAlertDialog.Builder(activity).setTitle("提醒").setMessage("此功能先需开通答疑服务获取plus权限").setPositiveButton("开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                AnswerFunctionActivity.launchForResult(activity, null, functionType);
            }
        }).setNegativeButton("不开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    /**
     * ButterKnife routes clicks on all listed view ids to this method.
     */
    @OnClick({R.id.tv_appeal, R.id.tv_mic, R.id.tv_study_plan, R.id.tv_my_class, R.id.tv_discussion_group,
            R.id.tv_settings, R.id.tv_today_learn_time, R.id.tv_whole_country_rank, R.id.tv_interrupt_times
            , R.id.tv_start_learn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_appeal:
                startActivity(new Intent(activity, MyHelpActivity.class));
                break;
            case R.id.tv_mic:
                startActivity(new Intent(activity, MicroCourseListActivity.class));
                break;
            case R.id.tv_study_plan:
                HomeworkActivity.start(activity, 0);
                break;
            case R.id.tv_my_class:
                Intent intent = new Intent(activity, MyClassListActivity.class);
                intent.putExtra("action", "from_class");
                startActivity(intent);
                break;
            case R.id.tv_discussion_group:
                startActivity(new Intent(activity, TeamListActivity.class));
                break;
            case R.id.tv_settings:
                Intent settingsIntent = new Intent(activity, PersonalPageActivity.class);
                // Request code 4 returns to onActivityResult, which passes the data to
                // handleUserInfoResult.
                activity.startActivityForResult(settingsIntent, 4);
                break;
            case R.id.tv_today_learn_time:
                // While a session is timing, tapping the time figure does nothing.
                if (!learning) {
                    StudyModeActivity.start(activity);
                }
                break;
            case R.id.tv_whole_country_rank:
                Intent rankintent = new Intent(activity, RankingListActivity.class);
                activity.startActivity(rankintent);
                break;
            case R.id.tv_interrupt_times:
               StudyModeActivity.start(activity);
                break;
            case R.id.tv_start_learn:
                // When starting, the lock-screen tip is shown unless the user turned it off. The
                // tip's buttons call toggleLearning themselves, so the state flips only after the
                // dialog is answered.
                if (!learning&& BasePreference.getInstance().getIsShowStartLearnTip()) {
                    showLockTip();
                }else  toggleLearning();
                break;

        }
    }

    /**
     * Starting binds TimerService; Connection then starts the timer once the binding arrives.
     * Stopping restores the idle button look and opens the submit screen via startSubmitStudy.
     */
    private void toggleLearning() {
        learning = !learning;
        if (learning) {
            tipShown = false;
            tvStartLearn.setText(getString(R.string.text_end_learn));
            // setCompoundDrawables draws with the drawable's own bounds, so bounds must be set to
            // the intrinsic size first or the icon would not show.
            Drawable drawable = getResources().getDrawable(R.drawable.end_study);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvStartLearn.setBackgroundResource(R.drawable.bg_start_study);
            tvStartLearn.setTextColor(getResources().getColor(R.color.white));
            tvStartLearn.setCompoundDrawables(null, null, drawable, null);

            serviceConnection = new Connection();
            Intent intent = new Intent(activity, TimerService.class);
            activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {

            tvStartLearn.setText(activity.getResources().getString(R.string.text_start_learn));
            Drawable drawable = getResources().getDrawable(R.drawable.start_study);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // View.setBackground exists from API 16; older releases use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16)
                tvStartLearn.setBackground(null);
            else tvStartLearn.setBackgroundDrawable(null);
            tvStartLearn.setTextColor(activity.getResources().getColor(R.color.light_orange));
            tvStartLearn.setCompoundDrawables(null, null, drawable, null);
            startSubmitStudy();
        }
    }

    /**
     * Re-checks only while the panel is hidden; once shown, nothing here hides it again.
     */
    public void refreshAnswerAuth() {
        if (clStudyModeContainer.getVisibility() != View.VISIBLE) {
            checkAnswerAuth();
        }
    }

    /**
     * Calls timeOut on a bound service before opening SubmitStudyActivity under
     * REQUEST_CODE_SUBMIT_STUDY.
     */
    private void startSubmitStudy() {
        if (timerService != null) {
            timerService.timeOut();
        }
        Intent intent = new Intent(activity, SubmitStudyActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_SUBMIT_STUDY);
    }

    /**
     * Does nothing when no service is bound.
     */
    public void resumeTimer() {
        if (timerService != null)
            timerService.resume();
    }

    /**
     * Acts only during a session. unbindService throws IllegalArgumentException when the
     * connection is not registered, which is caught here; clearing timerService turns later
     * resumeTimer calls into no-ops.
     */
    public void stopTimer() {
        if (learning) {
            if (timerService != null) {
                timerService.timeOut();
            }
            try {
                if (serviceConnection != null)
                    activity.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            timerService = null;
        }
    }

    /**
     * Resets the timer and button before the network check, so the session ends locally even when
     * offline; only the reload of figures needs a connection.
     */
    public void endStudy() {
        resetStudyState();
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showToast("网络连接异常");
            return;
        }
        studyModeInfo.isEndService = true;
        requestStudyInfo();
    }

    /**
     * Same unbind and button reset as the stop branch of toggleLearning, but it also forces
     * learning to false and does not open the submit screen.
     */
    private void resetStudyState() {
        if (timerService != null) {
            timerService.timeOut();
        }
        try {
            if (serviceConnection != null)
                activity.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        learning = false;
        tvStartLearn.setText(getString(R.string.text_start_learn));
        Drawable drawable = getResources().getDrawable(R.drawable.start_study);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (Build.VERSION.SDK_INT >= 16)
            tvStartLearn.setBackground(null);
        else tvStartLearn.setBackgroundDrawable(null);
        tvStartLearn.setTextColor(getResources().getColor(R.color.light_orange));
        tvStartLearn.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Both buttons start the session. The negative one also clears the preference, so the next
     * start skips this tip.
     */
    private void showLockTip() {
        new CustomAlertDialog.Builder(activity).setTitle("提醒").
                setMessage("请不要锁屏，锁屏后无法计时哦")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        toggleLearning();
                    }
                }).setNegativeButton("不再提示", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                BasePreference.getInstance().setIsShowStartLearnTip(false);
                toggleLearning();
            }
        }).create().show();
    }

    /**
     * Asynchronous; the list comes back through topicInfoCallback.
     */
    private void loadTopicInfo() {
        appModel.queryUploadPendingTopics(activity, topicInfoCallback);
    }


    /**
     * Skips topics with no subject type and drafts, keeps those that needsSync accepts, and
     * replaces pendingTopics with the result.
     */
    private void filterTopics(List<CreateTopicInfo> infos) {
        List<CreateTopicInfo> topics = new ArrayList<CreateTopicInfo>();
        for (int i = 0; i < infos.size(); i++) {
            CreateTopicInfo topic = infos.get(i);
            if (TextUtils.isEmpty(topic.mSubjectType)) {
                continue;
            }
            if (topic.isDraft == 1) {
                //草稿箱中的不传
                continue;
            }
            if (needsSync(topic)) {
                topics.add(topic);
            }
        }
        pendingTopics = topics;
    }


    // True when the topic was never submitted or one of its images is not uploaded yet
    private boolean needsSync(CreateTopicInfo topic) {
        boolean needsSync = true;
        // Example: mTopUrlKey "k1,k2,k3" with third flag 0 gives true. With all three flags 1, the
        // answer keys decide. String.split drops trailing empty parts, so "k1," counts as one key.
        if (topic.id > 0) {
            String topicUrls[] = topic.mTopUrlKey.split(",");
            Log.d("----------topicUrl.length = " + topicUrls.length);
            if (topicUrls.length == 1 && topic.mTopicBitmapUploaded == 0) {
                needsSync = true;
            } else if (topicUrls.length == 2 &&
                    (topic.mTopicBitmapUploaded == 0 || topic.mTopicBitmapUploaded1 == 0)) {
                needsSync = true;
            } else if (topicUrls.length == 3 &&
                    (topic.mTopicBitmapUploaded == 0 || topic.mTopicBitmapUploaded1 == 0
                            || topic.mTopicBitmapUploaded2 == 0)) {
                needsSync = true;
            } else {
                needsSync = false;
                // Reached when every counted topic image is uploaded or the key count is above
                // three; from here only a missing answer upload marks the topic.
                if (!TextUtils.isEmpty(topic.mAnswerUrlKey)) {
                    String answerUrl[] = topic.mAnswerUrlKey.split(",");
                    Log.d("----------answerUrl.length = " + answerUrl.length);
                    if (answerUrl.length == 1 && topic.mAnswerBitmapUploaded == 0) {
                        needsSync = true;
                    } else if (answerUrl.length == 2 &&
                            (topic.mAnswerBitmapUploaded == 0 || topic.mAnswerBitmapUploaded1 == 0)) {
                        needsSync = true;
                    } else if (answerUrl.length == 3 &&
                            (topic.mAnswerBitmapUploaded == 0 || topic.mAnswerBitmapUploaded1 == 0
                                    || topic.mAnswerBitmapUploaded2 == 0)) {
                        needsSync = true;
                    }
                }
            }
        }
        return needsSync;
    }

    /**
     * A non-empty msg only informs, and OK does nothing more. With a null msg, the text depends on
     * Wi-Fi, mobile or no connection, and OK calls startSync in every one of those cases.
     */
    private void showSyncDialog(final String msg) {
        String tip = "";
        if (!TextUtils.isEmpty(msg))
            tip = msg;
        else if (NetworkUtils.isWifiConnected(getActivity()))
            tip = "同步未同步的数据";
        else if (NetworkUtils.isMobileConnected(getActivity()))
            tip = "确定要在移动网络下同步数据？";
        else tip = "网络连接异常";
        new CustomAlertDialog.Builder(getActivity()).setMessage(tip).setCancelable(true)
                .setTitle("提示").setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (TextUtils.isEmpty(msg))
                    startSync();
            }
        }).setNegativeButton(R.string.buttonCancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Inflates a new progress view on each call and stores its parts in the fields the handler
     * uses. With no connection it shows the failure look and clears syncing without sending
     * anything. Otherwise it spins rotateView with a 600 ms animation and sends the uploads.
     */
    protected void startSync() {
        syncing = true;
        syncDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_synchron_topic, null);
        synchroBackground = (RelativeLayout) syncDialogView.findViewById(R.id.rl_synchro_background);
        behindSynchronView = (TextView) syncDialogView.findViewById(R.id.tv_behind_synchron);
        checkNetworkView = (TextView) syncDialogView.findViewById(R.id.tv_check_network);
        rotateView = (TextView) syncDialogView.findViewById(R.id.tv_rotate);
        synchronView = (TextView) syncDialogView.findViewById(R.id.tv_synchron);

        if (!NetworkUtils.isNetworkAvailable(getActivity()) &&
                !NetworkUtils.isMobileConnected(getActivity())) {
            syncing = false;
            synchroBackground.setBackgroundResource(R.drawable.rl_syn_fail);
            behindSynchronView.setVisibility(View.GONE);
            rotateView.setVisibility(View.GONE);
            checkNetworkView.setText("请检查您的网络");
        } else {
            rotateView.setVisibility(View.VISIBLE);
            Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_rotate);
            rotateAnimation.setDuration(600);
            rotateView.startAnimation(rotateAnimation);
            checkNetworkView.setText("正在同步...");
            synchronView.setVisibility(View.GONE);
            // Tapping this view closes only the dialog; requests already sent keep running, and
            // syncing stays true until reqCount reaches zero.
            behindSynchronView.setOnClickListener(new DialogOnclickListener());
            uploadPendingTopics();
        }

        // Built after the uploads are sent; it cannot be dismissed by touching outside.
        syncDialog = new CustomAlertDialog.Builder(getActivity()).setView(syncDialogView).create();
        syncDialog.setCanceledOnTouchOutside(false);
        syncDialog.show();
    }

    /**
     * A topic with id <= 0 gets an upload request that counts once in reqCount; every non-null
     * topic then gets per-image check requests from checkTopicUploads.
     */
    private void uploadPendingTopics() {
        if (null != pendingTopics && pendingTopics.size() > 0) {
            Log.d("size = " + pendingTopics.size());
            for (int i = 0; i < pendingTopics.size(); i++) {
                CreateTopicInfo topic = pendingTopics.get(i);
                if (null != topic) {
                    //如果题目没有上传正常，则提交上去
                    if (topic.id <= 0) {
                        reqCount++;
                        TopicUploadRequest request = new TopicUploadRequest(getActivity(), topic, userInfo);
                        request.markSyncNeeded();
                        request.setRequestType(1);
                        sendRequest(request, this);
                    }
                    checkTopicUploads(topic);
                }
            }
        }
    }

    /**
     * Sends one check per comma-separated key. Example: topic keys "a,b" and answer key "c" give
     * three requests with (index, urlType) of (0,1), (1,1) and (0,2). onUpdate action 278 uses
     * these values to choose the upload thread and the flag.
     */
    private void checkTopicUploads(CreateTopicInfo topic) {
        if (!TextUtils.isEmpty(topic.mTopUrlKey)) {
            String topicUrls[] = topic.mTopUrlKey.split(",");
            for (int j = 0; j < topicUrls.length; j++) {
                ReqCheckTopicIsSuccess request = new ReqCheckTopicIsSuccess(activity, topic);
                request.setCheckType(2);
                request.setTopicUrl(topicUrls[j]);
                request.setUrlIndex(j);
                request.setUrlType(1);
                sendRequest(request, this);
                reqCount++;
            }
        }

        if (!TextUtils.isEmpty(topic.mAnswerUrlKey)) {
            String answerUrls[] = topic.mAnswerUrlKey.split(",");
            for (int k = 0; k < answerUrls.length; k++) {
                ReqCheckTopicIsSuccess request2 = new ReqCheckTopicIsSuccess(activity, topic);
                request2.setCheckType(2);
                request2.setTopicUrl(answerUrls[k]);
                request2.setUrlIndex(k);
                request2.setUrlType(2);
                sendRequest(request2, this);
                reqCount++;
            }
        }
    }

    /**
     * Example: time "12" becomes "12\n" + text, with a 15 dp size and a dark colour on characters
     * 0 to 2 only.
     */
    private CharSequence formatTimeText(String time, String text) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(time);
        stringBuilder.append("\n").append(text);
        stringBuilder.setSpan(new AbsoluteSizeSpan(15, true), 0, time.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_4a4a4a)), 0, time.length()
                , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }

    /**
     * Appends "h" and covers it with the spans. Example: "2.5" gives "2.5h\n" + text with spans
     * over 0 to 4. The result is stored in studyTimeText for formatLearningText.
     */
    private CharSequence formatStudyText(String time, String text) {
        if (studyTimeText != null)
            studyTimeText.clear();
        studyTimeText = new SpannableStringBuilder(time);
        studyTimeText.append("h");
        studyTimeText.append("\n").append(text);

        studyTimeText.setSpan(new AbsoluteSizeSpan(15, true), 0, time.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        studyTimeText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_4a4a4a)), 0, time.length() + 1
                , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return studyTimeText;
    }

    /**
     * On the first tick of a session it rebuilds the text with a red time and a fixed second line.
     * Later ticks replace only the characters before the newline, so "00:05" to "00:06" rewrites
     * range 0 to 5 and keeps the second line.
     */
    private CharSequence formatLearningText(String time) {
        if (!tipShown) {
            studyTimeText.clear();
            studyTimeText.append(time).append("\n").append("专注学习计时中");
            studyTimeText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff4c4d)), 0, time.length()
                    , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            studyTimeText.setSpan(new AbsoluteSizeSpan(15, true), 0, time.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tipShown = true;
        } else {
            int index = studyTimeText.toString().indexOf("\n");
            studyTimeText.replace(0, index, time);
        }
        return studyTimeText;
    }

    /**
     * Builds a new dialog only if none is showing. Minutes are elapsed ms / 60,000, so 2,400,000
     * ms gives 40.0. The dialog cannot be cancelled, so the user must either resume or stop and
     * submit.
     */
    private void showContinueDialog() {
        if (continueDialog == null || !continueDialog.isShowing()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tip_continue_or_end_learn, null, false);
            TextView tvTipContent = (TextView) view.findViewById(R.id.tv_tip_content);
            long time = timerService.getElapsedTime();
            float minutes = time / (1 * 60 * 1000f);
            tvTipContent.setText(String.format(activity.getString(R.string.text_dialog_tip_content), minutes));
            continueDialog = new CustomAlertDialog.Builder(activity).setView(view)
                    .setPositiveButton("继续学习", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            timerService.resume();
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton("停止学习", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (timerService != null) {
                                timerService.timeOut();
                            }
                            Intent intent = new Intent(activity, SubmitStudyActivity.class);
                            activity.startActivityForResult(intent, REQUEST_CODE_SUBMIT_STUDY);
                            dialogInterface.dismiss();
                        }
                    }).create();
            continueDialog.setCanceledOnTouchOutside(false);
            continueDialog.setCancelable(false);
            continueDialog.show();
        }
    }

    /**
     * The content intent wraps an empty Intent. Assigning flags replaces them with
     * FLAG_AUTO_CANCEL only, and id 11 makes a new post replace the earlier one.
     */
    private void showStudyNotification() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(activity);
        Intent intent = new Intent();
        String strTitle = getString(R.string.app_name);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, REQUEST_CODE_SUBMIT_STUDY, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setTicker(strTitle)
                .setContentTitle(strTitle)
                .setContentText("您已经学习了40分钟了")
                .build();
        Notification notification = builder.getNotification();
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify(11, notification);
    }

    /**
     * Compares the class name of the top activity in the first running task; returns false for a
     * null context, an empty name or an empty task list.
     */
    private boolean isActivityOnTop(Context context, String name) {
        boolean returnResult = false;
        if (null != context && !TextUtils.isEmpty(name)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (null != list && list.size() > 0) {
                if (name.equals(list.get(0).topActivity.getClassName())) {
                    returnResult = true;
                }
            }
        }
        return returnResult;
    }

    /**
     * Actions 157, 158, 277 and 278 each count one sync reply as done. Action 278 also uploads the
     * cached image named by the MD5 of its URL on a new thread, the topic or answer thread chosen
     * by urlType.
     */
    @Override
    public void onUpdate(int action, Request request) {
        switch (action) {
            case 157:
                onSyncRequestDone();
                break;
            case 158:
                onSyncRequestDone();
                break;
            case 277:
                onSyncRequestDone();
                break;
            case 278:
                synchronized (this) {
                    onSyncRequestDone();
                    Log.d("-----------reqCount = " + reqCount);
                    ReqCheckTopicIsSuccess mReq = (ReqCheckTopicIsSuccess) request;
                    CreateTopicInfo topicInfo = mReq.getTopicInfo();
                    String topicUrl = mReq.getTopicUrl();
                    int index = mReq.getUrlIndex();
                    int flag = mReq.getUrlType();
                    String fileName = BitmapCacheUtil.toMd5(topicUrl);
                    File fileCache = new File(Event.TOPIC_INFO_CACHE_PATH + fileName);
                    if (flag == 1) {
                        TopicUrlThread thread = new TopicUrlThread(index, fileCache, topicInfo);
                        thread.start();
                    } else if (flag == 2) {
                        AnswerTopicUrlThread thread = new AnswerTopicUrlThread(index, fileCache, topicInfo);
                        thread.start();
                    }
                }

                break;
            case 297:
                if (request instanceof ReqGetStudyTime) {
                    studyModeInfo.interruptTimes = ((ReqGetStudyTime) request).getInterruptTimesText();
                    studyModeInfo.learnTime = ((ReqGetStudyTime) request).getStudyHoursText();
                }
                mHandler.sendEmptyMessage(297);
                break;
            case 304:
                mHandler.sendEmptyMessage(304);
                break;
            case 307:
                if (request instanceof ReqGetRankingListInfo) {
                    studyModeInfo.todayRanking = ((ReqGetRankingListInfo) request).getRankText();
                }
                mHandler.sendEmptyMessage(307);
                break;
            case 308:
                mHandler.sendEmptyMessage(308);
                break;
        }
    }

    /**
     * Actions 157, 158, 277 and 278 come through here and test for zero, so success is reported
     * only from this method.
     */
    private void onSyncRequestDone() {
        synchronized (TopicUrlThread.class) {
            // Example: with four requests sent, the fourth reply brings reqCount from 1 to 0,
            // clears syncing and posts MSG_SYNC_SUCCESS.
            reqCount--;
            if (reqCount == 0) {
                syncing = false;
                mHandler.sendEmptyMessage(MSG_SYNC_SUCCESS);
            }
        }
    }


    /**
     * Only RESULT_OK is handled. Codes 5 and 6 show the study panel and load its figures if still
     * hidden, then open the chosen feature. The submit code reloads the figures with isEndService
     * set, unless offline.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("----------------UserInfoFragment----onActivityResult");
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4:
                    handleUserInfoResult(data);
                    break;
                case 5:
                    if (clStudyModeContainer.getVisibility() != View.VISIBLE) {
                        clStudyModeContainer.setVisibility(View.VISIBLE);
                        requestStudyInfo();
                    }
                    StudyModeActivity.start(activity);
                    break;
                case 6:
                    if (clStudyModeContainer.getVisibility() != View.VISIBLE) {
                        clStudyModeContainer.setVisibility(View.VISIBLE);
                        requestStudyInfo();
                    }
                    TodayTopicOrMicroCourseActivity.start(activity, 257);
                    break;
                case REQUEST_CODE_SUBMIT_STUDY:
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        showToast("网络连接异常");
                        return;
                    }
                    studyModeInfo.isEndService = true;
                    requestStudyInfo();
                    break;
            }

        }
    }

    /**
     * A non-empty real name wins. The username is used only when no real name is stored. The
     * shared userInfo object is changed in place, and a subject change asks MainActivity to
     * refresh its subject list.
     */
    private void handleUserInfoResult(Intent data) {
        String headerUrl = data.getStringExtra("headerPicUrl");
        Log.d("handleUserInfo-----headerUrl=" + headerUrl);
        if (!TextUtils.isEmpty(headerUrl)) {
            Utility.displayHeaderImage(this, headerUrl, ivHeaderIcon);
        }

        String userName = data.getStringExtra("userName");
        String realName = data.getStringExtra("realName");
        if (!TextUtils.isEmpty(realName)) {
            userInfo.pupilRealName = realName;
            tvName.setText(realName);
        } else if (TextUtils.isEmpty(userInfo.pupilRealName) && !TextUtils.isEmpty(userName)) {
            userInfo.pupilUsername = userName;
            tvName.setText(userName);
        }
        boolean isSubjectUpdated = data.getBooleanExtra("isUpdateSubject", false);
        if (isSubjectUpdated && activity instanceof MainActivity) {
            ((MainActivity) activity).updateMoreWindowSubjects();
        }

    }

    /**
     * Delivered on the main thread. Type 1001 reloads the avatar from FILE_DOWNLOAD with the
     * header picture id as the file_id query parameter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInfo(EventInfo eventInfo) {
        switch (eventInfo.type) {
            case 1001:
                UserInfo msg = (UserInfo) eventInfo.msg;
                String picUrl = ProtocolAddressManager.FILE_DOWNLOAD +
                        "?file_id=" + msg.pupilHeaderPic;
                Glide.with(this).load(picUrl).into(ivHeaderIcon);
                break;
        }
    }

    /**
     * Undoes onCreateView's bind and onActivityCreated's EventBus registration.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uploads one cached answer image off the main thread. Status 200 sets that index's flag to 1,
     * any other result sets it to 0, and the topic is saved in both cases; an index above 2 saves
     * it unchanged.
     */
    private class AnswerTopicUrlThread extends Thread {
        private int uploadIndex;
        private File file;
        private CreateTopicInfo topicInfo;

        public AnswerTopicUrlThread(int uploadIndex, File file, CreateTopicInfo topicInfo) {
            this.uploadIndex = uploadIndex;
            this.file = file;
            this.topicInfo = topicInfo;
        }

        @Override
        public void run() {
            int result = Utility.uploadFile(file, ProtocolAddressManager.SERVER_ADDRESS,
                    topicInfo.mAnswerUrlKey, false, userInfo);
            if (result == 200) {
                if (uploadIndex == 0) {
                    topicInfo.mAnswerBitmapUploaded = 1;
                } else if (uploadIndex == 1) {
                    topicInfo.mAnswerBitmapUploaded1 = 1;
                } else if (uploadIndex == 2) {
                    topicInfo.mAnswerBitmapUploaded2 = 1;
                }
                appModel.saveTopic(activity, topicInfo, false);
            } else {
                if (uploadIndex == 0) {
                    topicInfo.mAnswerBitmapUploaded = 0;
                } else if (uploadIndex == 1) {
                    topicInfo.mAnswerBitmapUploaded1 = 0;
                } else if (uploadIndex == 2) {
                    topicInfo.mAnswerBitmapUploaded2 = 0;
                }
                appModel.saveTopic(activity, topicInfo, false);
            }
        }
    }

    /**
     * Same as the answer thread but for topic images, with true as the fourth upload argument and
     * the mTopicBitmapUploaded flags. Its class object is also the lock onSyncRequestDone uses
     * around reqCount.
     */
    private class TopicUrlThread extends Thread {
        private int uploadIndex;
        private File file;
        private CreateTopicInfo topicInfo;

        public TopicUrlThread(int uploadIndex, File file, CreateTopicInfo topicInfo) {
            this.uploadIndex = uploadIndex;
            this.file = file;
            this.topicInfo = topicInfo;
        }

        @Override
        public void run() {
            int result = Utility.uploadFile(file, ProtocolAddressManager.SERVER_ADDRESS,
                    topicInfo.mTopUrlKey, true, userInfo);
            if (result == 200) {
                if (uploadIndex == 0) {
                    topicInfo.mTopicBitmapUploaded = 1;
                } else if (uploadIndex == 1) {
                    topicInfo.mTopicBitmapUploaded1 = 1;
                } else if (uploadIndex == 2) {
                    topicInfo.mTopicBitmapUploaded2 = 1;
                }
                appModel.saveTopic(activity, topicInfo, false);
            } else {
                if (uploadIndex == 0) {
                    topicInfo.mTopicBitmapUploaded = 0;
                } else if (uploadIndex == 1) {
                    topicInfo.mTopicBitmapUploaded1 = 0;
                } else if (uploadIndex == 2) {
                    topicInfo.mTopicBitmapUploaded2 = 0;
                }
                appModel.saveTopic(activity, topicInfo, false);
            }
        }
    }

    /**
     * Closes the progress dialog and drops its reference so the handler's delayed dismiss finds
     * nothing.
     */
    private class DialogOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (syncDialog != null && syncDialog.isShowing()) {
                syncDialog.dismiss();
                syncDialog = null;
            }
        }

    }

    /**
     * Casts the binder to TimerService.MBinder to reach the service directly. It hands over
     * mHandler before start(), so ticks arrive as message 0 from the first one. Disconnection is
     * ignored and timerService keeps its reference.
     */
    class Connection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            timerService = ((TimerService.MBinder) service).getService();
            timerService.setHandler(mHandler);

            timerService.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

}
