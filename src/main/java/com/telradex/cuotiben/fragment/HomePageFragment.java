/*
 * Builds the home screen as one RecyclerView whose sections are child adapters of a single
 * DelegateAdapter. After the view is created, a delayed MSG_LOAD_SCHOOL message picks the current
 * school from the user's bound schools, and loadData then starts network loads. Their callbacks
 * fill the backing lists, notify adapters or drop empty sections. Local broadcasts rebuild or
 * patch the sections, and learn reports live in two parallel lists saved to a private file.
 * Request events arriving in onUpdate are relayed to the handler, which updates dialogs and
 * adapters.
 */
package com.telradex.cuotiben.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.LearnReportDetailActivity;
import com.telradex.cuotiben.activity.MainActivity;
import com.telradex.cuotiben.activity.TopicListWithSubjectActivity;
import com.telradex.cuotiben.adapter.BannerAdapter;
import com.telradex.cuotiben.adapter.ChargeClassDelegateAdapter;
import com.telradex.cuotiben.adapter.CourseAdapter;
import com.telradex.cuotiben.adapter.FunctionAdapter;
import com.telradex.cuotiben.adapter.HomePageMicroCourseAdapter;
import com.telradex.cuotiben.adapter.HomePagePartHeaderAdapter;
import com.telradex.cuotiben.adapter.HomePagePublicClassAdapter;
import com.telradex.cuotiben.adapter.HomePageSubjectAdapter;
import com.telradex.cuotiben.adapter.HomePageTopicAdapter;
import com.telradex.cuotiben.adapter.NewsAdapter;
import com.telradex.cuotiben.adapter.TopicOrAnswerAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.ApiHelper;
import com.telradex.cuotiben.api.BaseObserver;
import com.telradex.cuotiben.common.BannerNewsInfo;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.CourseInfo;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.HomePageFunction;
import com.telradex.cuotiben.common.LearnReportFunction;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.PublicClassInfo;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.common.ResultListInfo;
import com.telradex.cuotiben.common.SchoolInfo;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.TopicInfoCallback;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.news.NewsListInfo;
import com.telradex.cuotiben.news.NewsResultBeanInfo;
import com.telradex.cuotiben.request.ReqGetMicroInfo;
import com.telradex.cuotiben.request.ReqGetTopics;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.RequestManager;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.vallavo.session.extension.LearnReportAttachment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the item click listener that setupRecyclerView gives to the subject adapter, and as
 * the pull-to-refresh listener of swipeRefreshLayout.
 */
public class HomePageFragment extends BaseNewFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Scroll distance over which updateTitleAlpha raises the toolbar alpha from 0 to 255. It is
     * 100 dp converted to pixels once, when the class loads.
     */
    private static final int scrollMaxOffset = Utility.dpToPx(100);

    /**
     * Posted by section loaders when they finish. The handler counts it in refreshCount and stops
     * the pull-to-refresh spinner.
     */
    private static final int MSG_COUNTER_STEP = 10;
    /**
     * Posted 100 ms after onCreateView, and again by onRefresh when user or school is unknown. Its
     * handler resolves the current school and then calls loadData.
     */
    private static final int MSG_LOAD_SCHOOL = 20;

    private static final int TYPE_FIRST = 0x1;
    private static final int TYPE_SECOND = 0x2;

    /**
     * Cap on rows kept for today's topics, micro courses and each news list. recentContactObserver
     * also stops taking learn reports once this many are stored.
     */
    private static final int MAX_LIST_ITEMS = 5;

    private DelegateAdapter delegateAdapter;
    private BannerAdapter bannerAdapter;
    private HomePageSubjectAdapter subjectAdapter;
    private TopicOrAnswerAdapter topicOrAnswerAdapter;
    private HomePagePartHeaderAdapter chargeClassHeaderAdapter;
    private HomePagePartHeaderAdapter topicHeaderAdapter;
    private HomePagePartHeaderAdapter firstNewsHeaderAdapter;
    private HomePagePartHeaderAdapter secondNewsHeaderAdapter;
    private HomePagePartHeaderAdapter microCourseHeaderAdapter;
    private HomePagePartHeaderAdapter liveCourseHeaderAdapter;
    private HomePagePartHeaderAdapter publicClassHeaderAdapter;
    private NewsAdapter firstNewsAdapter;
    private NewsAdapter secondNewsAdapter;
    private ChargeClassDelegateAdapter chargeClassAdapter;
    private HomePagePublicClassAdapter publicClassAdapter;
    private HomePageTopicAdapter topicAdapter;
    private HomePageMicroCourseAdapter microCourseAdapter;
    private FunctionAdapter functionAdapter;
    private FunctionAdapter learnReportAdapter;//首页学情报告适配器
    private CourseAdapter liveCourseAdapter;
    /**
     * Backing lists for the sections. Each loader clears and refills its list in place, never
     * replacing the list object, before notifying the matching adapter.
     */
    List<NewsListInfo.ListBean> firstNewsList = new ArrayList<>(MAX_LIST_ITEMS);
    List<NewsListInfo.ListBean> secondNewsList = new ArrayList<>(MAX_LIST_ITEMS);
    /**
     * Hold at most one item each, because the charge class and public class loaders keep only the
     * first element of a response.
     */
    List<ChargeClass> chargeClasses = new ArrayList<>(1);
    List<PublicClassInfo> publicClasses = new ArrayList<>(1);
    List<CreateTopicInfo> topics = new ArrayList<>(MAX_LIST_ITEMS);
    List<MicroCourseInfo> microCourses = new ArrayList<>(MAX_LIST_ITEMS);
    /**
     * Parallel to learnReportAttachments: index i in both lists is the same learn report. Every
     * add, remove and clear below touches both lists at the same index, and onClick relies on this
     * when it removes by position.
     */
    ArrayList<HomePageFunction> homePageFunctions = new ArrayList<>();
    ArrayList<HomePageFunction> functions = new ArrayList<>();
    /**
     * Subject tiles rebuilt by refreshSubjects; SYNC_SUBJECT is appended to the end whenever no
     * equal entry is already present.
     */
    ArrayList<SubjectInfo> subjects = new ArrayList<>();
    /**
     * Written as one serialized object to the private file learnReportDate by saveLearnReports,
     * and read back by loadLearnReports.
     */
    private ArrayList<LearnReportAttachment> learnReportAttachments = new ArrayList<>();

    /**
     * Static, so it is shared by all instances. onClick recognises this tile by its subjectType
     * "sync" and offers to sync pending topics instead of opening a subject list.
     */
    private static SubjectInfo SYNC_SUBJECT = new SubjectInfo("sync", "同步");
    private UserInfo currentUser;
    /**
     * Stays null until MSG_LOAD_SCHOOL or a school change broadcast sets it; loadData starts
     * nothing while it is null.
     */
    private SchoolInfo currentSchool;
    Unbinder unbinder;

    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycleview) RecyclerView recycleView;
    private View rootView;
    /**
     * Reset to 0 by loadData and raised by one for each MSG_COUNTER_STEP the handler receives.
     */
    private int refreshCount;

    /**
     * Created lazily by startSyncTopics. Events 113 and 114 dismiss it, but the reference is kept.
     */
    private Dialog syncProgressDialog;
    private LinearLayout progressRotateView;

    /**
     * Set to true when a school change broadcast picks a school, so a MSG_LOAD_SCHOOL response
     * that arrives later cannot overwrite that choice with the saved or first bound school.
     * onRefresh resets it before it repeats the lookup.
     */
    private boolean schoolChanged = false;
    /**
     * Collects the subscriptions of the loaders so that onDestroyView can cancel pending responses
     * before they touch views that are gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Handles the two buttons on the empty today-topic card that topicInfoCallback shows through a
     * null placeholder.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.today_topic_no_date_close:
                    // Storing this time makes topicInfoCallback hide the whole topic section for
                    // the rest of the day, because it tests the stored value with
                    // DateUtils.isToday.
                    BasePreference.getInstance().setTopicNoDateTipTime(System.currentTimeMillis());
                    // Removing the adapter hides the card at once; the stored time keeps it hidden
                    // on later loads that same day.
                    delegateAdapter.removeAdapter(topicAdapter);
                    delegateAdapter.notifyDataSetChanged();
                    break;
                case R.id.today_topic_no_date_create:
                    // Only a MainActivity host can open the create popup; under any other host the
                    // click does nothing.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity)getActivity()).showCreatePopup();
                    }
                    break;
            }
        }
    };

    /**
     * Bound to the looper of the thread that constructs the fragment. onUpdate events and load
     * results are relayed here, so dialog and adapter changes happen in one place.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_COUNTER_STEP:
                    // Any completed step stops the spinner, so it ends when the first section
                    // finishes, not the last one.
                    refreshCount++;
                    if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                    break;
                case MSG_LOAD_SCHOOL:
                    currentUser = getUserInfo();
                    // Without a user no school is looked up and no section data is loaded.
                    if (currentUser != null) {
                        ApiClient.getInstance().getBindSchoolList(currentUser.pupilId)
                                .subscribe(new BaseObserver(getContext()) {
                                    @Override
                                    public void onNext(@NonNull Object o) {
                                        handleSchools((List<SchoolInfo>)o);
                                    }

                                    public void handleSchools(@NonNull List<SchoolInfo> datas) {
                                        super.onNext(datas);
                                        // A school already chosen by broadcast wins, and this
                                        // response is then ignored.
                                        if (!schoolChanged) {
                                            Log.debug("通过hander初始化");
                                            // With no bound school, currentSchool keeps its old
                                            // value and loadData is not called.
                                            if (!datas.isEmpty()) {
                                                currentSchool = datas.get(0); //获取上次保存的学校，默认为绑定学校第一个
                                                // Example: bound schools with ids 3 and 7 and saved
                                                // id 7 selects 7. A saved id of 9, or one that is
                                                // not positive, keeps 3, and the preference below is
                                                // rewritten to 3.
                                                int lastSchoolId = BasePreference.getInstance().getHomePageSchoolId();
                                                if (lastSchoolId > 0) {
                                                    for (SchoolInfo schoolInfo : datas) {
                                                        if (schoolInfo.getId() == lastSchoolId)  {
                                                            currentSchool = schoolInfo;
                                                            break;
                                                        }
                                                    }
                                                }
                                                // Saving the chosen id makes the next lookup prefer
                                                // the same school.
                                                BasePreference.getInstance().setHomePageSchoolId(currentSchool.getId());
                                                loadData();
                                            }
                                        }
                                    }
                                });
                    }
                    break;
                // Event 113 from onUpdate: the sync dialog is closed, the pending badge count on
                // the subject tiles is set to 0, and the success toast is shown.
                case 113:
                    if (syncProgressDialog != null) syncProgressDialog.dismiss();
                    // Drops the reference to the rotating view; createSyncDialog sets it again
                    // when a new dialog is built.
                    progressRotateView = null;
                    subjectAdapter.setPendingSyncCount(0);
                    subjectAdapter.notifyDataSetChanged();
                    Toast.makeText(context, "同步成功", Toast.LENGTH_SHORT).show();
                    break;
                // Event 114 does the same dialog cleanup as 113 but leaves the pending count as it
                // is, so the sync tile still offers the confirmation dialog for another try.
                case 114:
                    if (syncProgressDialog != null) syncProgressDialog.dismiss();
                    progressRotateView = null;
                    Toast.makeText(context, "同步失败,请重试", Toast.LENGTH_SHORT).show();
                    break;
                // Sent by onUpdate after it has refilled microCourses, so the list already holds
                // at most five of the new courses here.
                case 205:
                    //如果没有微课内容则隐藏，有则显示（今天创建的）
                    Log.debug("EVENT_GET_MICRO_COURSE_SUCCESS--isEmpty=" + microCourses.isEmpty());
                    if (microCourses.isEmpty()) {
                        delegateAdapter.removeAdapter(microCourseHeaderAdapter);
                        delegateAdapter.removeAdapter(microCourseAdapter);
                        delegateAdapter.notifyDataSetChanged();
                    } else {
                        microCourseAdapter.notifyDataSetChanged();
                    }
                    break;
                // onUpdate cleared microCourses before sending this event, so the micro course
                // section is always removed.
                case 206:
                    delegateAdapter.removeAdapter(microCourseHeaderAdapter);
                    delegateAdapter.removeAdapter(microCourseAdapter);
                    delegateAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    /**
     * Receives today's topics from the application model query that loadTodayTopics starts.
     */
    private TopicInfoCallback topicInfoCallback = new TopicInfoCallback() {
        @Override
        public void onQueryTopicInfoDatas(List<CreateTopicInfo> infos) {
            // Cleared first so no row and no null placeholder from the previous result survives a
            // reload.
            topics.clear();
            if (infos.isEmpty()) {
                // If the user closed the empty card today (itemClickListener stores that time),
                // header and card are both removed. Otherwise only the header goes, and a single
                // null entry shows the empty card.
                if (DateUtils.isToday(BasePreference.getInstance().getTopicNoDateTipTime())) {
                    delegateAdapter.removeAdapter(topicHeaderAdapter);
                    delegateAdapter.removeAdapter(topicAdapter);
                    delegateAdapter.notifyDataSetChanged();
                } else {
                    delegateAdapter.removeAdapter(topicHeaderAdapter);
                    topics.add(null);//代表空的布局
                    delegateAdapter.notifyDataSetChanged();
                }
            } else {
                // Example: eight topics today keep the first five; three topics keep all three.
                topics.addAll(infos.subList(0, Math.min(MAX_LIST_ITEMS, infos.size())));
                topicAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Registered on the LocalBroadcastManager in onCreateView for the five actions handled below,
     * and unregistered in onDestroyView.
     */
    private BroadcastReceiver schoolChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.debug("-----首页 收到广播------intent=" + intent);
            String action = intent.getAction();
            // TextUtils.isEmpty is true for null, and a Java switch on a null String throws, so
            // the early return avoids that.
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
                case "com.cuotiben.jingzhunketang.HOME_PAGE_SCHOOL_CHANGED"://切换学校
                    // Set before loading so a MSG_LOAD_SCHOOL response still in flight is ignored.
                    schoolChanged = true;
                    Serializable schoolInfo = intent.getSerializableExtra("EXTRAL_SCHOOL_INFO");
                    // A missing extra, or one that is not a SchoolInfo, leaves the page untouched
                    // even though schoolChanged is already true.
                    if (schoolInfo instanceof SchoolInfo) {
                        currentSchool = (SchoolInfo) schoolInfo;
                        // The sections are reset to banner and subjects, then loadData refills
                        // them for the new school.
                        setupRecyclerView();
                        loadData();
                    }
                    break;
                case "delete_topic_success"://删除错题
                    Serializable delTopicInfo = intent.getSerializableExtra("EXTRAL_DEL_TOPIC_INFO");
                    if (delTopicInfo instanceof CreateTopicInfo) {
                        CreateTopicInfo delInfo = (CreateTopicInfo) delTopicInfo;
                        Log.debug("-----首页 收到错题删除广播------delTopicInfo=" + delInfo);
                        // Only a topic created after the start of today can be listed on the page,
                        // so deleting an older one triggers no reload.
                        if (delInfo.mCreateTime > Utility.getCurrentTimeStartZero().getTime()) {//今天创建，刷新
                            setupRecyclerView();
                            loadData();
                        }
                    }
                    break;
                case "create_topic_success"://创建错题
                    Log.debug("-----首页 收到错题创建广播------");
                    // The null entries are the empty-card placeholder from topicInfoCallback.
                    // Removing them first means an empty list below means no real topic was shown.
                    Iterator<CreateTopicInfo> iterator = topics.iterator();
                    while (iterator.hasNext()) {
                        CreateTopicInfo info = iterator.next();
                        if (info == null) iterator.remove();
                    }
                    // Coming from the empty state, the sections are rebuilt; when real topics are
                    // already shown, only the topic query runs again.
                    if (topics.isEmpty()){//如果原来没有，刷新界面
                        setupRecyclerView();
                        loadData();
                    } else { //直接刷新列表
                        loadTodayTopics();
                    }
                    break;
                case "com.cuotiben.jingzhunketang.ACTION_DEL_MICRO_COURSE"://删除微课
                    Serializable delMicroCourse = intent.getSerializableExtra("EXTRAL_DEL_MICRO_COURSE_INFO");
                    if (delMicroCourse instanceof MicroCourseInfo) {
                        MicroCourseInfo courseInfo = (MicroCourseInfo) delMicroCourse;
                        // Removes the first entry with the same courseId and then stops; if none
                        // matches, the list and adapter are left unchanged.
                        Iterator<MicroCourseInfo> iterator1 = microCourses.iterator();
                        while (iterator1.hasNext()) {
                            MicroCourseInfo infoTemp = iterator1.next();
                            if (infoTemp.courseId == courseInfo.courseId) {
                                iterator1.remove();
                                microCourseAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
                case "com.cuotiben.jingzhunketang.ACTION_CLICK_LEARN_REPORT"://点击了学情报告
                    // The record id is only logged. Any click clears every stored learn report,
                    // not just the clicked one.
                    int learnReportRecord = intent.getIntExtra("learnReportRecord", -1);
                    Log.debug("-----首页 收到广播------reportId=" + learnReportRecord);
                    if (!learnReportAttachments.isEmpty()) {
                        learnReportAttachments.clear();
                        homePageFunctions.clear();
                        learnReportAdapter.notifyDataSetChanged();
                        // Saves the now empty list so loadLearnReports does not bring the reports
                        // back.
                        saveLearnReports();
                    }
                    break;
            }
        }
    };

    /**
     * Receives recent contact changes from the messaging SDK once observeRecentContacts(true) has
     * registered it.
     */
    Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> messages) {
            // The cap is checked once per event, before the loop; within one event every matching
            // attachment is taken.
            if (learnReportAttachments.size() < MAX_LIST_ITEMS) {
                for (RecentContact recent : messages) {
                    MsgAttachment msgAttachment = recent.getAttachment();
                    // Only LearnReportAttachment attachments are kept; contacts with other
                    // attachments or none are skipped.
                    if (msgAttachment != null && msgAttachment instanceof LearnReportAttachment) {
                        LearnReportAttachment reportAttachment = (LearnReportAttachment) msgAttachment;
                        Log.debug("HomePageFragment--msgAttachment--getType=" + reportAttachment.getType());
                        // Both lists insert at index 0, so the newest report comes first and the
                        // two lists stay aligned.
                        learnReportAttachments.add(0, reportAttachment);//最近的一条数据，放在集合的第一个
                        LearnReportFunction learnReportFunction = new LearnReportFunction();
                        learnReportFunction.setLearnReportRecord(reportAttachment.getLearnReport());
                        homePageFunctions.add(0, learnReportFunction);
                        learnReportAdapter.notifyDataSetChanged();
                        // Saved after each insert so the file matches the list.
                        saveLearnReports();
                    }
                }
                Log.debug("HomePageFragment----items size=" + learnReportAttachments.size());
            }

        }
    };

    private List<CourseInfo> liveCourses = new ArrayList<>(1);

    /**
     * Attaches an empty Bundle, so getArguments() does not return null for this fragment.
     */
    public static HomePageFragment newInstance() {
        Bundle args = new Bundle();
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_ attributes are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.fragment_home_page, null, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Registered here and unregistered in onDestroyView, so broadcasts are handled only while
        // the view exists.
        final IntentFilter intentFilter = new IntentFilter("com.cuotiben.jingzhunketang.HOME_PAGE_SCHOOL_CHANGED");
        intentFilter.addAction("delete_topic_success");
        intentFilter.addAction("create_topic_success");
        intentFilter.addAction("com.cuotiben.jingzhunketang.ACTION_DEL_MICRO_COURSE");
        intentFilter.addAction("com.cuotiben.jingzhunketang.ACTION_CLICK_LEARN_REPORT");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(schoolChangeReceiver, intentFilter);
        // Sets up the layout manager, delegate adapter, banner and subject sections before any
        // data arrives.
        setupRecyclerView();
        Log.debug("HomePageFragment------getCurrentTimeStartZero=" + Utility.getCurrentTimeStartZero());
        // The school lookup is deferred by 100 ms through the handler instead of running inline.
        handler.sendEmptyMessageDelayed(MSG_LOAD_SCHOOL, 100);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The first call for each view creates the layout manager, the delegate adapter and the
     * refresh listener. Every call then resets the sections to just banner and subjects.
     */
    private void setupRecyclerView() {
        // A new item animator is installed on every call, including rebuilds triggered by
        // broadcasts.
        recycleView.setItemAnimator(new DefaultItemAnimator());
        // delegateAdapter outlives onDestroyView as a field, but a recreated RecyclerView has no
        // adapter yet. The second test therefore repeats the full setup for the new view.
        if (delegateAdapter == null || recycleView.getAdapter() == null) {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light, android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
            swipeRefreshLayout.setOnRefreshListener(this);
            VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
            recycleView.setLayoutManager(layoutManager);
            delegateAdapter = new DelegateAdapter(layoutManager);
            recycleView.setAdapter(delegateAdapter);
            // Scroll events feed updateTitleAlpha; onDestroy removes this listener again.
            recycleView.addOnScrollListener(scrollListener);
        }
        // Removing every child adapter drops all optional sections; only the ones added back below
        // remain until loaders add more.
        delegateAdapter.clear();
        delegateAdapter.notifyDataSetChanged();

        //banner
        if (bannerAdapter == null) {
            bannerAdapter = new BannerAdapter(null);
        }
        delegateAdapter.addAdapter(bannerAdapter);

        //科目
        if (subjectAdapter == null) {
            subjectAdapter = new HomePageSubjectAdapter(subjects);
            subjectAdapter.setItemClickListener(this);
        }
        delegateAdapter.addAdapter(subjectAdapter);
    }



    /**
     * Running sum of vertical scroll deltas in pixels since the listener was attached; it can go
     * negative.
     */
    private int scrollOffset = 0;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateTitleAlpha(dy);
        }
    };

    /**
     * Example with scrollMaxOffset at 300 px: offset 150 gives (150/300)*255 = 127.5, which
     * truncates to 127. Offset -20 gives a negative value, clamped to 0. Offset 400 takes the else
     * branch and sends 255.
     */
    public void updateTitleAlpha(int deltaY) {
        scrollOffset += deltaY;
        Log.debug("---nce = " + scrollOffset);
        if (scrollOffset <= scrollMaxOffset) {
            int alpha = (int) ((scrollOffset * 1.0f / scrollMaxOffset) * 0xff);
            if (alpha > 0xff) alpha = 0xff;
            alpha = alpha < 0 ? 0 : alpha;
            // Only a MainActivity host has the toolbar to update; under any other host the
            // computed alpha is discarded.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).updateToolbarAlpha(alpha);
            }
        } else {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).updateToolbarAlpha(0xff);
            }
        }
    }

    /**
     * Loads nothing until currentSchool is set, because loadBanner reads its id. A topic created
     * or deleted may call this before any school is known.
     */
    private void loadData() {
        // Falls back to the login user from the application model when the handler has not set one
        // yet.
        if (currentUser == null) currentUser = ClientApplication.getInstance2().getApplicationModel().getLoginUser(getContext());
        // Without a user, the spinner is stopped here because no loader will post
        // MSG_COUNTER_STEP.
        if (currentUser == null) {
            showToast(getString(R.string.text_userinfo_invalid));
            swipeRefreshLayout.setRefreshing(false);
        } else if (currentSchool != null) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                // Counting restarts for this round; each loader that finishes posts
                // MSG_COUNTER_STEP.
                refreshCount = 0;
                loadBanner();
                refreshSubjects();
                loadSyncCount();
            } else {
                showToast(getString(R.string.no_network));
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Example: saved subjects [math, english] give [math, english, sync]. Nothing saved and temp
     * [physics] gives [physics, sync]. Both empty or null gives [sync].
     */
    private void refreshSubjects() {
        subjects.clear();
        BasePreference basePreference = BasePreference.getInstance();
        List<SubjectInfo> subjectsInfos = basePreference.getSubjectsInfos();
        if (subjectsInfos != null && !subjectsInfos.isEmpty()) {
            subjects.addAll(subjectsInfos);
        }
        if (subjects.isEmpty()) {
            List<SubjectInfo> tempSubjectsInfos = basePreference.getTempSubjectsInfos();
            if (tempSubjectsInfos != null) {
                subjects.addAll(tempSubjectsInfos);
            }
        }
        // contains relies on SubjectInfo.equals, so the sync tile appears once and sits last when
        // appended.
        if (!subjects.contains(SYNC_SUBJECT)) {
            subjects.add(SYNC_SUBJECT);
        }
        Log.debug("HomePageFragment-----size=" + subjects.size());
        subjectAdapter.notifyDataSetChanged();
    }

    /**
     * Requests live courses and keeps at most one of them in liveCourses, chosen by handleCourses.
     */
    private void loadLiveCourses() {
        ApiClient.getInstance().getCourses(currentUser.pupilId, 0, 1)
                .subscribe(new io.reactivex.Observer<ResultListInfo>() {
                               @Override
                               public void onSubscribe(@NonNull Disposable d) {
                                   disposables.add(d);
                               }

                               @Override
                               public void onNext(@NonNull ResultListInfo resultListInfo) {
                                   handleCourses(resultListInfo);
                               }

                               @Override
                               public void onError(@NonNull Throwable e) {
                                   // A failed request removes the live course header and list.
                                   delegateAdapter.removeAdapter(liveCourseHeaderAdapter);
                                   delegateAdapter.removeAdapter(liveCourseAdapter);
                                   delegateAdapter.notifyDataSetChanged();
                               }

                               @Override
                               public void onComplete() {
                                   // Runs after handleCourses; an adapter reporting no items hides
                                   // the section.
                                   if (liveCourseAdapter.getItemCount() == 0) {
                                       delegateAdapter.removeAdapter(liveCourseHeaderAdapter);
                                       delegateAdapter.removeAdapter(liveCourseAdapter);
                                   }
                                   delegateAdapter.notifyDataSetChanged();
                               }

                               public void handleCourses(@NonNull ResultListInfo<CourseInfo> resultListInfo) {
                                   List<CourseInfo> courseInfos = resultListInfo.getData();
                                   liveCourses.clear();
                                   if (courseInfos != null && !courseInfos.isEmpty()) {
                                       // Sorts by start time, ascending, with explicit
                                       // comparisons, so no long difference has to be narrowed to
                                       // an int.
                                       Collections.sort(courseInfos, new Comparator<CourseInfo>() {
                                           @Override
                                           public int compare(CourseInfo o1, CourseInfo o2) {
                                               return o1.getStartTime() < o2.getStartTime() ? -1 : (o1.getStartTime() == o2.getStartTime() ? 0 : 1);
                                           }
                                       });
                                       // First choice is the earliest course whose live status is
                                       // 1.
                                       CourseInfo bestOne = null;
                                       for (CourseInfo info : courseInfos) {
                                           if (info.getLiveStatus() == 1) {
                                               bestOne = info;
                                               break;
                                           }
                                       }
                                       // Fallback is the earliest course starting today, even
                                       // earlier today, or later. Example: yesterday 10:00, today
                                       // 08:00 and tomorrow, none live, picks today 08:00. Only
                                       // past days leaves liveCourses empty.
                                       if (bestOne == null) {
                                           for (CourseInfo info : courseInfos) {
                                               long startTime = info.getStartTime();
                                               if (DateUtils.isToday(startTime) || startTime > System.currentTimeMillis()) {
                                                   bestOne = info;
                                                   break;
                                               }
                                           }
                                       }
                                       Log.debug("HomePageFragment-getLiveCourses--bestOne=" + bestOne);
                                       if (bestOne != null) liveCourses.add(bestOne);
                                   }
                               }
                           }
                );
    }

    private void loadLearnReports() {
        // Reads only when saveLearnReports has written the file before.
        File dateFile = new File(getActivity().getFilesDir(), "learnReportDate");
        if (dateFile.exists()) {
            // Both lists are cleared before the read, so the file contents replace what is shown
            // instead of adding to it.
            homePageFunctions.clear();
            learnReportAttachments.clear();
            learnReportAdapter.notifyDataSetChanged();
            Observable.create(new ObservableOnSubscribe<List<LearnReportAttachment>>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<List<LearnReportAttachment>> e) throws Exception {
                    // Runs on the io scheduler. An exception here, such as a class mismatch,
                    // reaches onError, which only prints the stack trace.
                    FileInputStream fis = getActivity().openFileInput("learnReportDate");
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    ArrayList<LearnReportAttachment> reportAttachments = (ArrayList<LearnReportAttachment>)ois.readObject();
                    ois.close();
                    fis.close();
                    // A null object read from the file emits nothing; the stream just completes.
                    if (reportAttachments != null) e.onNext(reportAttachments);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<List<LearnReportAttachment>>() {

                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onNext(@NonNull List<LearnReportAttachment> attachments) {
                    handleLearnReports(attachments);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {
                    // isAdded guards against the fragment having left its activity while the file
                    // was being read.
                    if (isAdded()) learnReportAdapter.notifyDataSetChanged();
                }

                public void handleLearnReports(@NonNull List<LearnReportAttachment> attachments) {
                    if (isAdded()) {
                        try {
                            // Appending in file order keeps the saved newest-first order and keeps
                            // both lists aligned index by index.
                            learnReportAttachments.addAll(attachments);
                            for (LearnReportAttachment attachment : attachments) {
                                LearnReportFunction learnReportFunction = new LearnReportFunction();
                                learnReportFunction.setLearnReportRecord(attachment.getLearnReport());
                                homePageFunctions.add(learnReportFunction);
                            }
                        } catch (Exception e) {
                            Log.debug("HomePageFragement------e=" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }


    private void loadMicroCourses() {
        // This fragment is the listener, so the result comes back through onUpdate as event 205,
        // carrying the courses, or event 206.
        ReqGetMicroInfo request = new ReqGetMicroInfo(currentUser.pupilId, 1, -1);
        request.setToday(true);
        request.addListener(this);
        RequestManager.getInstance().execute(request);
    }

    /**
     * Queries the application model for topics of the current user created today; the result goes
     * to topicInfoCallback.
     */
    private void loadTodayTopics() {
        ApplicationModel model = ClientApplication.getInstance2().getApplicationModel();
        long todayStart = getTodayStartMillis();
        // The range is inclusive: 24*60*60*1000 = 86,400,000 ms, minus 1, ends at 23:59:59.999 of
        // the same day. All three values are passed as strings.
        model.queryTopicsByCreateTimeRange(getContext(), String.valueOf(todayStart),
                String.valueOf(todayStart + 24 * 60 * 60 * 1000 - 1), String.valueOf(currentUser.pupilId),
                topicInfoCallback);
    }

    /**
     * Midnight of the current day in the default time zone used by Calendar.getInstance().
     */
    private long getTodayStartMillis() {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        return todayCalendar.getTimeInMillis();


    }

    /**
     * Fetches banner news for the current user and school; currentSchool must be set, which
     * loadData ensures before calling.
     */
    private void loadBanner() {
        ApiClient.getInstance().getBannerNews(currentUser.pupilId, currentSchool.getId(), false)
                .subscribe(new BaseObserver(getContext()) {
            @Override
            public void onNext(@NonNull Object o) {
                handleBanner((ResultBeanInfo<BannerNewsInfo>)o);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                // Kept in disposables so onDestroyView can cancel a response that has not arrived
                // yet.
                disposables.add(d);
            }

            public void handleBanner(@NonNull ResultBeanInfo<BannerNewsInfo> resultBeanInfo) {
                // BaseObserver's own onNext runs first with the typed result.
                super.onNext(resultBeanInfo);
                BannerNewsInfo bannerNewsInfo = resultBeanInfo.getData();
                Log.debug("resultBeanInfo--" + bannerNewsInfo);
                bannerAdapter.setBannerInfo(bannerNewsInfo);
                // The school id is passed so the banner builds its URL for the school currently
                // shown.
                bannerAdapter.updateBannerUrl(currentSchool.getId());
                bannerAdapter.notifyDataSetChanged();
                // Counts as a finished step and stops the refresh spinner.
                handler.sendEmptyMessage(MSG_COUNTER_STEP);
            }
        });
    }

    /**
     * Keeps only the first charge class; a null or empty list removes the charge class header and
     * list from the page.
     */
    private void loadChargeClass() {
        ApiClient.getInstance().getChargeClasses(currentUser.pupilId, currentSchool.getId(), 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleChargeClasses((ResultListInfo<ChargeClass>)o);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    public void handleChargeClasses(@NonNull ResultListInfo<ChargeClass> resultListInfo) {
                        super.onNext(resultListInfo);
                        List<ChargeClass> datas = resultListInfo.getData();
                        Log.debug("getChargeClass---datas=" + datas);
                        if (datas != null && !datas.isEmpty()) {
                            Log.debug("getChargeClass---datas=" + datas.size());
                            chargeClasses.clear();
                            chargeClasses.add(datas.get(0)); //只要一个
                            chargeClassAdapter.notifyDataSetChanged();
                        } else {
                            delegateAdapter.removeAdapter(chargeClassHeaderAdapter);
                            delegateAdapter.removeAdapter(chargeClassAdapter);
                        }
                        // Posted in both branches, so any received response counts as a finished
                        // step.
                        handler.sendEmptyMessage(MSG_COUNTER_STEP);
                    }
                });
    }

    /**
     * Needs an attached activity to build the request; when detached, nothing is requested and no
     * step is posted.
     */
    private void loadPublicClass() {
        if (getActivity() != null) {
            ApiHelper.getInstance().getPublicClassList(getActivity(), currentUser.pupilId, currentSchool.getId(),
                    1, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver(getContext()) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            handlePublicClasses((ResultListInfo<PublicClassInfo>)o);
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            disposables.add(d);
                        }

                        // On failure the section is removed. No MSG_COUNTER_STEP follows, since
                        // RxJava does not call onComplete after onError.
                        @Override
                        public void onError(@NonNull Throwable e) {
                            e.printStackTrace();
                            Log.debug("HomePageFragment---e=" + e.getMessage());
                            delegateAdapter.removeAdapter(publicClassHeaderAdapter);
                            delegateAdapter.removeAdapter(publicClassAdapter);
                        }

                        @Override
                        public void onComplete() {
                            handler.sendEmptyMessage(MSG_COUNTER_STEP);
                        }

                        // Keeps only the first public class, or removes the section on a null or
                        // empty list.
                        public void handlePublicClasses(@NonNull ResultListInfo<PublicClassInfo> resultListInfo) {
                            List<PublicClassInfo> datas = resultListInfo.getData();
                            Log.debug("HomePageFragment---infos=" + datas);
                            if (datas != null && !datas.isEmpty()) {
                                publicClasses.clear();
                                publicClasses.add(datas.get(0)); //只要一个
                                publicClassAdapter.notifyDataSetChanged();
                            } else {
                                delegateAdapter.removeAdapter(publicClassHeaderAdapter);
                                delegateAdapter.removeAdapter(publicClassAdapter);
                            }
                        }
                    });
        }
    }

    /**
     * Fills the first news section. loadSecondNews passes 2 instead of 1 as the second argument,
     * reads newsName2 and fills the second section.
     */
    private void loadFirstNews() {
        ApiClient.getInstance().getNewsList(currentUser.pupilId, 1, 1, currentSchool.getId())
                .subscribe(new BaseObserver(getContext()) {
                    @Override
                    public void onNext(@NonNull Object newsResultBeanInfoObject) {
                        handleFirstNews((NewsResultBeanInfo<NewsListInfo>)newsResultBeanInfoObject);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    // An error changes nothing on screen and posts no step.
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        handler.sendEmptyMessage(MSG_COUNTER_STEP);
                    }

                    public void handleFirstNews(@NonNull NewsResultBeanInfo<NewsListInfo> newsResultBeanInfo) {
                        NewsListInfo newsResultBean = newsResultBeanInfo.getData();
                        // A missing model name or an empty newsName1 sets an empty title instead
                        // of keeping the previous one.
                        if (newsResultBean.getModelName() != null && !TextUtils.isEmpty(newsResultBean.getModelName().getNewsName1())) {
                            firstNewsHeaderAdapter.setTitle(newsResultBean.getModelName().getNewsName1());
                            firstNewsHeaderAdapter.notifyDataSetChanged();
                        } else {
                            firstNewsHeaderAdapter.setTitle("");
                            firstNewsHeaderAdapter.notifyDataSetChanged();
                        }
                        if (newsResultBean.getList() != null) {
                            List<NewsListInfo.ListBean> list = newsResultBean.getList();
                            // An empty list keeps the previous items; otherwise up to five new
                            // items replace them.
                            if (!list.isEmpty()) {
                                List<NewsListInfo.ListBean> sublist = list.subList(0, Math.min(list.size(), MAX_LIST_ITEMS));
                                firstNewsList.clear();
                                firstNewsList.addAll(sublist);
                                firstNewsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * 获取待同步错题数量，如果数量大于0则设置到科目列表
     */
    private void loadSyncCount() {
        ApiClient.getInstance().initInsteadTopicInfo(currentUser.pupilId)
                .subscribeWith(new BaseObserver(getContext()) {
                    @Override
                    public void onNext(Object o) {
                        handleSyncCount((ResponseBody)o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    public void handleSyncCount(ResponseBody body) {
                        super.onNext(body);
                        try {
                            // body.string() reads the whole response body at once, and the text is
                            // parsed as JSON.
                            String content = body.string();
                            JSONObject jsonObject = new JSONObject(content);
                            // A missing or null flag counts as 1, so only an explicit 0 is read as
                            // success. Example: {"flag":0,"data":{"count":3}} sets the pending
                            // count to 3.
                            int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");
                            if (flag == 0) {
                                // Throws JSONException when data is absent; the catch below prints
                                // it and the badge stays as it was.
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                Log.debug("HomePageFragment----count=" + jsonData.optInt("count"));
                                // A count of 0 leaves any badge count from an earlier load
                                // unchanged.
                                if (jsonData.optInt("count") > 0) {
                                    subjectAdapter.setPendingSyncCount(jsonData.optInt("count"));
                                    subjectAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds and shows the progress dialog only when none exists yet, then sends the topic
     * request. onUpdate events 113 and 114 close the dialog with a success or failure toast.
     */
    private void startSyncTopics() {
        if (syncProgressDialog == null) syncProgressDialog = createSyncDialog();
        ReqGetTopics request = new ReqGetTopics(context, currentUser.pupilId, null, 4);
        sendRequest(request, this);
    }

    /**
     * The rotation starts on progressRotateView as soon as it is inflated. The dialog cannot be
     * closed by touching outside it and is shown before it is returned.
     */
    private CustomAlertDialog createSyncDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout contentView = (RelativeLayout) inflater.inflate(R.layout.sync_topic_progress_view, null);
        progressRotateView = (LinearLayout) contentView.findViewById(R.id.progress_rotate_view);
        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.progress_rotate_anim);
        progressRotateView.startAnimation(rotateAnim);

        CustomAlertDialog dialog;
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
        builder.setView(contentView);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        return dialog;
    }

    /**
     * delay runs on RxJava's computation scheduler by default, so observeOn(mainThread) brings the
     * callbacks back to the main thread before any adapter is touched.
     */
    private void loadSecondNews() {
        ApiClient.getInstance().getNewsList(currentUser.pupilId, 2, 1, currentSchool.getId())
                .delay(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(getContext()) {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleSecondNews((NewsResultBeanInfo<NewsListInfo>)o);
                    }

                    public void handleSecondNews(@NonNull NewsResultBeanInfo<NewsListInfo> newsResultBeanInfo) {
                        super.onNext(newsResultBeanInfo);
                        NewsListInfo newsResultBean = newsResultBeanInfo.getData();
                        if (newsResultBean.getModelName() != null && !TextUtils.isEmpty(newsResultBean.getModelName().getNewsName2())) {
                            secondNewsHeaderAdapter.setTitle(newsResultBean.getModelName().getNewsName2());
                            secondNewsHeaderAdapter.notifyDataSetChanged();
                        } else {
                            secondNewsHeaderAdapter.setTitle("");
                            secondNewsHeaderAdapter.notifyDataSetChanged();
                        }
                        if (newsResultBean.getList() != null) {
                            List<NewsListInfo.ListBean> list = newsResultBean.getList();
                            if (!list.isEmpty()) {
                                List<NewsListInfo.ListBean> sublist = list.subList(0, Math.min(list.size(), MAX_LIST_ITEMS));
                                secondNewsList.clear();
                                secondNewsList.addAll(sublist);
                                secondNewsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Relays request events to the handler. For 205 and 206, microCourses is updated here first,
     * and the handler then changes the adapters.
     */
    @Override
    public void onUpdate(int event, Request request) {
        super.onUpdate(event, request);
        switch (event) {
            case 113:
                handler.sendEmptyMessage(113);
                break;
            case 114:
                handler.sendEmptyMessage(114);
                break;
            case 205:
                List<MicroCourseInfo> courses = ((ReqGetMicroInfo) request).getCourses();
                microCourses.clear();
                if (courses != null && !courses.isEmpty()) {
                    // Keeps at most the first five courses. A null or empty list leaves
                    // microCourses empty, and the handler then removes the section.
                    microCourses.addAll(courses.subList(0, Math.min(MAX_LIST_ITEMS, courses.size())));
                }
                handler.sendEmptyMessage(205);
                break;
            case 206:
                microCourses.clear();
                handler.sendEmptyMessage(206);
                break;
        }
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Without network the spinner stops at once and nothing is loaded.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            swipeRefreshLayout.setRefreshing(false);
            showToast(getString(R.string.no_network));
        } else {
            // With user and school known, a local "join_or_unBind_school" broadcast is sent; this
            // method starts no load itself.
            if (currentUser != null && currentSchool != null) {
                Log.debug("--主页--onRefresh--通过广播-");
                Intent intent = new Intent("join_or_unBind_school");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            } else {
                Log.debug("--主页--onRefresh--mHandler-");
                // Otherwise the school lookup runs again. Clearing schoolChanged lets its response
                // set the school, since the message is handled only after this method returns.
                handler.sendEmptyMessage(MSG_LOAD_SCHOOL);
                schoolChanged = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // ButterKnife's unbind sets the bound view fields to null, so code after this point must
        // not use swipeRefreshLayout or recycleView.
        unbinder.unbind();
        Log.debug("--HomePageFragment--onDestroyView--isDisposed=" + disposables.isDisposed());
        // clear, unlike dispose, cancels the current subscriptions but leaves the composite usable
        // for a view created again later.
        if (!disposables.isDisposed()) disposables.clear();
        // Matches the registration in onCreateView.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(schoolChangeReceiver);
        super.onDestroyView();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // The tag_second tag holds the row position. The same index is removed from both
            // parallel lists, then the list is saved.
            case R.id.learn_report_i_know:
                if ((Integer)view.getTag() != null) {
                    Integer position = (Integer) view.getTag(R.id.tag_second);
                    Log.debug("FunctionAdapter--remove--pos=" + position);
                    if (position != null) {
                        // intValue selects List.remove(int), which removes by position; passing
                        // the Integer would call remove(Object) and look for an equal element.
                        learnReportAttachments.remove(position.intValue());
                        homePageFunctions.remove(position.intValue());
                        learnReportAdapter.notifyDataSetChanged();
                        saveLearnReports();
                    }
                }
                break;
            case R.id.root_item_subject:
                //科目被点击
                SubjectInfo subjectInfo = (SubjectInfo) view.getTag();
                if (subjectInfo != null) {
                    // When nothing is pending, the sync tile only shows a toast; otherwise it asks
                    // for confirmation first. Any other subject opens its topic list.
                    if ("sync".equals(subjectInfo.subjectType)) {
                        if (subjectAdapter.getPendingSyncCount() <= 0) {//显示无
                            showToast(getString(R.string.no_sync_topic_tips));
                        } else {//确认同步
                            AlertDialog dialogSync = new AlertDialog.Builder(context)
                                    .setTitle(R.string.title_warning)
                                    .setMessage(R.string.sysn_new_topic)
                                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //同步所有待同步错题
                                            startSyncTopics();
                                        }
                                    }).create();
                            dialogSync.show();
                        }
                    } else {
                        TopicListWithSubjectActivity.start(getActivity(), subjectInfo);
                    }
                }
                break;
            // Both tags must be Integers: the default tag holds the function type, and tag_second
            // holds the position in the learn report lists.
            case R.id.root_view_function:
                Integer functionType = null;
                if (view.getTag() instanceof Integer) {
                    functionType = (Integer) view.getTag();
                }
                Integer learnReportPos = null;
                if (view.getTag(R.id.tag_second) instanceof Integer){
                    learnReportPos = (Integer) view.getTag(R.id.tag_second);
                }
                if (functionType != null && learnReportPos != null) {
                    switch (functionType) {
                        case 25://学情报告点击
                            Log.debug("HomePageFragment--items=" + learnReportAttachments.size());
                            Log.debug("HomePageFragment--position=" + learnReportPos);
                            // Opens the report detail, then removes that report from both lists
                            // and saves, so a viewed report leaves the home page.
                            LearnReportAttachment reportAttachment = learnReportAttachments.get(learnReportPos);
                            Log.debug("HomePageFragment--reportAttachment=" + reportAttachment.getClassId());
                            Log.debug("HomePageFragment--getLearnReport=" + reportAttachment.getLearnReport());
                            LearnReportDetailActivity.start(getActivity(), reportAttachment.getClassId(),
                                    reportAttachment.getLearnReport());
                            learnReportAttachments.remove(learnReportPos.intValue());
                            homePageFunctions.remove(learnReportPos.intValue());
                            learnReportAdapter.notifyDataSetChanged();
                            saveLearnReports();
                            break;
                        case 26://缺题提醒点击
                            // Type 26 shows the same sync confirmation as the sync tile but does
                            // not check the pending count first.
                            AlertDialog dialogSync = new AlertDialog.Builder(context)
                                    .setTitle(R.string.title_warning)
                                    .setMessage(R.string.sysn_new_topic)
                                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //同步所有待同步错题
                                            startSyncTopics();
                                        }
                                    }).create();
                            dialogSync.show();
                            break;
                    }
                }
        }
    }

    /**
     * true subscribes recentContactObserver to recent contact changes of the messaging SDK; false
     * unsubscribes it.
     */
    private void observeRecentContacts(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, register);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // recycleView may already be null after the unbind in onDestroyView, hence the check.
        if (recycleView != null) recycleView.removeOnScrollListener(scrollListener);
    }

    /**
     * Replaces the private file learnReportDate with the whole current list. It is called after
     * each add, remove or clear caused by the user, a broadcast or the observer. Any failure,
     * including getActivity() returning null, is caught and logged.
     */
    private void saveLearnReports() {
        try {
            FileOutputStream fos = getActivity().openFileOutput("learnReportDate", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // Java serialization writes the ArrayList and its elements, so LearnReportAttachment
            // must stay Serializable or the write throws and the file is not updated.
            oos.writeObject(learnReportAttachments);
            fos.close();
            oos.close();
            Log.debug("HomePageFragment--saveReportDate--保存文件成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.debug("HomePageFragment--saveReportDate--items e=" + e.getMessage());
        }
    }
}
