/*
 * Builds the study home page as one RecyclerView whose sections are stacked by a vlayout
 * DelegateAdapter: study tools with recent chats, a small-class card, charge classes, public
 * classes and two news lists. onCreateView builds the sections and resolves the school, then
 * loadData starts independent requests that refill list fields shared with the section adapters
 * and remove sections that come back empty or fail. loadingHandler counts finished requests to
 * stop the pull-to-refresh spinner. A school-changed local broadcast or a pull refresh clears and
 * re-adds every section, then reloads. Instant-messaging observers, registered in
 * onActivityCreated and removed in onDestroy, keep recentContacts in step for the study tools
 * section.
 */
package com.telradex.cuotiben.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.MainActivity;
import com.telradex.cuotiben.activity.SmallClassDetailActivity;
import com.telradex.cuotiben.adapter.ChargeClassDelegateAdapter;
import com.telradex.cuotiben.adapter.CourseAdapter;
import com.telradex.cuotiben.adapter.CourseSmallClassAdapter;
import com.telradex.cuotiben.adapter.HomePageMicroCourseAdapter;
import com.telradex.cuotiben.adapter.HomePagePartHeaderAdapter;
import com.telradex.cuotiben.adapter.HomePagePublicClassAdapter;
import com.telradex.cuotiben.adapter.HomePageTopicAdapter;
import com.telradex.cuotiben.adapter.NewsAdapter;
import com.telradex.cuotiben.adapter.StudyToolsAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.ApiHelper;
import com.telradex.cuotiben.api.BaseObserver;
import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.CourseInfo;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.PublicClassInfo;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.common.ResultListInfo;
import com.telradex.cuotiben.common.SchoolInfo;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.news.NewsListInfo;
import com.telradex.cuotiben.news.NewsResultBeanInfo;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.vallavo.uinfo.UserInfoHelper;
import com.vallavo.uinfo.UserInfoObservable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class StudyPageFragment extends BaseNewFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
    /**
     * Page number sent with every paged list request, so each section only ever asks for the first
     * page.
     */
    private static final int firstPageIndex = 1;
    /**
     * Upper bound on news rows per news section; handleFirstNews and handleSecondNews cut each
     * list to at most this many, and it is also the lists' initial capacity.
     */
    private static final int maxNewsItems = 5;
    /**
     * Type code passed to getNewsList to pick the first news list; secondNewsType picks the second
     * one.
     */
    private static final int firstNewsType = 1;
    private static final int secondNewsType = 2;
    /**
     * Message code each loader sends to loadingHandler when it finishes, counted against
     * loadedCount.
     */
    private static final int loadDoneMessage = 10;

    @BindView(R.id.recycleview)
    RecyclerView recycleView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, which also drops the
     * bound views.
     */
    Unbinder unbinder;
    private View rootView;
    /**
     * Holds the sections in display order; created in initAdapters for each new RecyclerView and
     * cleared and refilled on every initAdapters call.
     */
    private DelegateAdapter delegateAdapter;

    /**
     * Created once with recentContacts, which is still null until the first recent-contact query
     * succeeds; later lists reach it through setRecentContacts.
     */
    private StudyToolsAdapter studyToolsAdapter;

    private HomePagePartHeaderAdapter firstNewsHeaderAdapter;
    private NewsAdapter firstNewsAdapter;
    private HomePagePartHeaderAdapter secondNewsHeaderAdapter;
    private NewsAdapter secondNewsAdapter;
    private ChargeClassDelegateAdapter chargeClassAdapter;
    private CourseSmallClassAdapter smallClassAdapter;
    private HomePagePublicClassAdapter publicClassAdapter;
    private HomePageTopicAdapter topicAdapter;
    private HomePageMicroCourseAdapter microCourseAdapter;
    private CourseAdapter courseAdapter;
    private HomePagePartHeaderAdapter smallClassHeaderAdapter;

    /**
     * Header and list adapters are created lazily and then reused across refreshes, so a removed
     * section comes back only when initAdapters adds it again.
     */
    private HomePagePartHeaderAdapter chargeHeaderAdapter;
    private HomePagePartHeaderAdapter publicClassHeaderAdapter;
    private HomePagePartHeaderAdapter courseHeaderAdapter;
    private HomePagePartHeaderAdapter generalHeaderAdapter;

    /**
     * Shared by reference with firstNewsAdapter; handleFirstNews replaces its contents in place so
     * the adapter sees the new rows after notifyDataSetChanged.
     */
    List<NewsListInfo.ListBean> firstNewsItems = new ArrayList<>(maxNewsItems);
    List<NewsListInfo.ListBean> secondNewsItems = new ArrayList<>(maxNewsItems);
    /**
     * Shared with chargeClassAdapter and publicClassAdapter respectively; each loader keeps at
     * most one entry, the first item of the response.
     */
    List<ChargeClass> chargeClasses = new ArrayList<>(1);
    List<PublicClassInfo> publicClasses = new ArrayList<>(1);

    /**
     * Null until it comes from the arguments, a broadcast or loadSchoolInfo; while null the
     * charge, public-class and both news loads are skipped.
     */
    private SchoolInfo schoolInfo;
    /**
     * Looked up once from the application model in loadData and reused on later loads; its pupilId
     * is sent with every request.
     */
    private UserInfo userInfo;
    /**
     * Collects the Disposable of each loader subscription in onSubscribe so onDestroyView can
     * cancel them in one call.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Reset to zero by loadData and increased by loadingHandler for each done message of the
     * round.
     */
    private int loadedCount;
    /**
     * Shared with the small-class adapter; addCourse keeps it at zero or one element, and onClick
     * opens its first element.
     */
    private List<CourseInfo> courses = new ArrayList<>(1);
    private List<SmallCourse> smallCourses = new ArrayList<>(1);


    /**
     * Registered with LocalBroadcastManager in onCreateView and unregistered in onDestroyView, so
     * broadcasts reach it only while the view exists.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            Log.d("-----首页 收到广播------intent=" + intent);
            String action = intent.getAction();
            // An intent without an action is ignored; the switch matches the exact action strings
            // added to the IntentFilter in onCreateView.
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                case "com.cuotiben.jingzhunketang.ACTION_DEL_MICRO_COURSE":
                    intent.getSerializableExtra("EXTRAL_DEL_MICRO_COURSE_INFO");
                    break;
                case "create_topic_success":
                    Log.d("-----首页 收到错题创建广播------");
                    break;
                case "delete_topic_success":
                    Serializable serializableExtra = intent.getSerializableExtra(
                        "EXTRAL_DEL_TOPIC_INFO");
                    if (serializableExtra instanceof CreateTopicInfo) {
                        CreateTopicInfo delTopicInfo = (CreateTopicInfo) serializableExtra;
                        Log.d("-----首页 收到错题删除广播------delTopicInfo=" + delTopicInfo);
                        if (delTopicInfo.mCreateTime > Utility.getCurrentDate().getTime()) {
                        }
                    }
                    break;
                case "com.cuotiben.jingzhunketang.HOME_PAGE_SCHOOL_CHANGED":
                    Serializable schoolInfoSerializable = intent.getSerializableExtra(
                        "EXTRAL_SCHOOL_INFO");
                    // Only a real SchoolInfo extra switches school; a missing or other-typed extra
                    // leaves the page as it is.
                    if (schoolInfoSerializable instanceof SchoolInfo) {
                        schoolInfo = (SchoolInfo) schoolInfoSerializable;
                        // Re-adds every section before loading, because earlier rounds may have
                        // removed sections that the new school can fill.
                        initAdapters();
                        firstNewsHeaderAdapter.setSchoolId(schoolInfo.getId());
                        secondNewsHeaderAdapter.setSchoolId(schoolInfo.getId());
                        // Uses the school just set, so the charge, public-class and news loads all
                        // run for the new school id.
                        loadData();
                    }
                    break;
                case "com.cuotiben.jingzhunketang.ACTION_CLICK_LEARN_REPORT":
                    int reportId = intent.getIntExtra("learnReportRecord", -1);
                    Log.d("-----首页 收到广播------reportId=" + reportId);
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * The bundle is left empty, so onCreateView finds no "schoolInfo" argument and takes the
     * saved-school-id path.
     */
    public static StudyPageFragment newInstance(String schoolInfo) {
        StudyPageFragment fragment = new StudyPageFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onClick(View view) {
        // Only item_course_root is handled; it is the click listener initAdapters hands to
        // smallClassAdapter.
        switch (view.getId()){
            case R.id.item_course_root:
                // Opens the only small course kept in smallCourses; the section is shown only when
                // addCourse stored one.
                SmallClassDetailActivity.start(activity, smallCourses.get(0));
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Re-adding all sections first restores those removed after an empty or failed load in the
        // previous round.
        initAdapters();
        loadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with registerObservers(false) in onDestroy, so the IM and user-info observers
        // live for the fragment, not for its view.
        registerObservers(true);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from a container are not applied to the
        // root.
        rootView = inflater.inflate(R.layout.fragment_study_page, null, false);
        if (activity instanceof MainActivity) {
            int hOffset = 0;
            // From API 21 the content is pushed down by the status bar height as well; below that
            // only the fixed offset applies.
            if (Build.VERSION.SDK_INT >= 21) {
                hOffset = ((MainActivity) activity).getStatusBarHeight();
            }
            // Top padding is the status bar height (API 21 and up) plus 54 dp in pixels, leaving
            // room above the list; other host activities get no padding.
            rootView.setPadding(0, hOffset + Utility.dpToPx(54), 0, 0);
        }
        // Binding must precede initAdapters, which uses recycleView and swipeRefreshLayout.
        unbinder = ButterKnife.bind(this, rootView);
        IntentFilter intentFilter = new IntentFilter(
            "com.cuotiben.jingzhunketang.HOME_PAGE_SCHOOL_CHANGED");
        intentFilter.addAction("create_topic_success");
        intentFilter.addAction("delete_topic_success");
        intentFilter.addAction("com.cuotiben.jingzhunketang.ACTION_DEL_MICRO_COURSE");
        intentFilter.addAction("com.cuotiben.jingzhunketang.ACTION_CLICK_LEARN_REPORT");
        // Receiver registration happens before any load, so a school change broadcast during
        // loading is still seen.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(actionReceiver,
            intentFilter);
        initAdapters();
        // The school is read from the "schoolInfo" argument. When it is absent, it is fetched from
        // the saved school id, and setSchoolInfo then starts the load; with no saved id the load
        // starts without a school.
        schoolInfo = (SchoolInfo) getArguments().getSerializable("schoolInfo");
        if (schoolInfo == null) {
            loadSchoolInfo();
        }else {
            loadData();
            // The news headers get the school id after loadData was started; both calls happen on
            // this thread before any response can arrive here.
            firstNewsHeaderAdapter.setSchoolId(schoolInfo.getId());
            secondNewsHeaderAdapter.setSchoolId(schoolInfo.getId());
        }
        return rootView;
    }
    private void initAdapters() {
        // A new DefaultItemAnimator is set on every call, including refreshes and school changes.
        recycleView.setItemAnimator(new DefaultItemAnimator());

        // Runs on the first call for each view. The layout manager, refresh colours and listener,
        // and DelegateAdapter are created once per view.
        if (delegateAdapter == null || recycleView.getAdapter() != delegateAdapter) {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
            swipeRefreshLayout.setOnRefreshListener(this);
            VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
            recycleView.setLayoutManager(layoutManager);
            delegateAdapter = new DelegateAdapter(layoutManager);
            recycleView.setAdapter(delegateAdapter);
        }

        // Every section is removed and then re-added in a fixed order: tools, general header,
        // small class, course header, charge header, charge classes, public header, public
        // classes, first news header and list, second news header and list.
        delegateAdapter.clear();
        delegateAdapter.notifyDataSetChanged();

        if (studyToolsAdapter == null) {
            // recentContacts may still be null here; loadRecentContacts below fills it in later.
            studyToolsAdapter = new StudyToolsAdapter(recentContacts);
        }
        delegateAdapter.addAdapter(studyToolsAdapter);

        if(generalHeaderAdapter == null){
            // The number passed to each HomePagePartHeaderAdapter is used as given; each header
            // instance is kept and reused.
            generalHeaderAdapter = new HomePagePartHeaderAdapter(85);
        }
        delegateAdapter.addAdapter(generalHeaderAdapter);

        if (smallClassAdapter == null) {
            smallClassAdapter = new CourseSmallClassAdapter(smallCourses);
        }
        delegateAdapter.addAdapter(smallClassAdapter);
        // The fragment is the click listener for the small-class rows, which lands in onClick for
        // item_course_root.
        smallClassAdapter.setClickListener(this);

        if(courseHeaderAdapter == null){
            courseHeaderAdapter = new HomePagePartHeaderAdapter(102);
        }
        delegateAdapter.addAdapter(courseHeaderAdapter);

        if(chargeHeaderAdapter == null){
            chargeHeaderAdapter = new HomePagePartHeaderAdapter(50);
        }
        delegateAdapter.addAdapter(chargeHeaderAdapter);

        if(chargeClassAdapter == null){
            chargeClassAdapter = new ChargeClassDelegateAdapter(chargeClasses);
        }
        delegateAdapter.addAdapter(chargeClassAdapter);


        if(publicClassHeaderAdapter == null){
             publicClassHeaderAdapter = new HomePagePartHeaderAdapter(60);
        }
        delegateAdapter.addAdapter(publicClassHeaderAdapter);

        if(publicClassAdapter == null){
            publicClassAdapter = new HomePagePublicClassAdapter(publicClasses);
        }
        delegateAdapter.addAdapter(publicClassAdapter);


        if (firstNewsHeaderAdapter == null) {
            firstNewsHeaderAdapter = new HomePagePartHeaderAdapter(70);
        }
        delegateAdapter.addAdapter(firstNewsHeaderAdapter);

        if (firstNewsAdapter == null) {
            firstNewsAdapter = new NewsAdapter(firstNewsItems);
        }
        delegateAdapter.addAdapter(firstNewsAdapter);

        if (secondNewsHeaderAdapter == null) {
            secondNewsHeaderAdapter = new HomePagePartHeaderAdapter(80);
        }
        delegateAdapter.addAdapter(secondNewsHeaderAdapter);

        if (secondNewsAdapter == null) {
            secondNewsAdapter = new NewsAdapter(secondNewsItems);
        }

        delegateAdapter.addAdapter(secondNewsAdapter);
        // Called with no delay, but the query still runs from the handler queue after this method
        // returns; once the contacts are loaded it does nothing.
        loadRecentContacts(false);
    }

    private void loadData() {
        if (userInfo == null) {
            // The login user is fetched only when none is cached yet.
            userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(getContext());
        }
        // Without a user there is no pupilId for the requests, so the round ends here and the
        // spinner is stopped.
        if (userInfo == null) {
            showToast(getString(R.string.text_userinfo_invalid));
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // No network also stops the spinner without sending any request, so loadedCount keeps its
        // old value.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showToast(getString(R.string.no_network));
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Zeroed before the requests start so the done messages of this round are counted from
        // scratch.
        loadedCount = 0;

        // The five loads are started back to back and finish in any order; each removes or fills
        // only its own section.
        loadSmallCourse();
        loadChargeClasses();
        loadPublicClasses();
        loadFirstNews();
        loadSecondNews();
    }

    private void loadSmallCourse() {
        // The small-class request uses only pupilId, so it runs even when schoolInfo is null.
        ApiClient.getInstance().getLastSmallClass(
                userInfo.pupilId
                )
                .map(new Function<ResponseBody, SmallCourse>() {
                    @Override
                    public SmallCourse apply(ResponseBody responseBody) throws Exception {

                        // The body is read as a string once; an empty body maps to an empty
                        // SmallCourse rather than an error.
                        String result = responseBody.string();
                        if (TextUtils.isEmpty(result)) {
                            return new SmallCourse();
                        }
                        JSONObject jsonObject = new JSONObject(result);

                        // A missing flag counts as -1, so only an explicit flag of 0 with a "data"
                        // object is parsed; every other case yields an empty SmallCourse.
                        int flag = jsonObject.optInt("flag", -1);
                        if (flag == 0){
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            if (dataObj == null) {
                                return new SmallCourse();
                            }
                            return JsonUtil.parseSmallCourse(dataObj);
                        }

                        return new SmallCourse();
                    }
                } )
                .subscribe(new io.reactivex.Observer<SmallCourse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added to disposables so onDestroyView can cancel the request before the
                        // response touches the adapter.
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingHandler.sendEmptyMessage(loadDoneMessage);
                        // On error the general header and the small-class section are removed
                        // together, since the header has no content without a course.
                        delegateAdapter.removeAdapter(generalHeaderAdapter);
                        delegateAdapter.removeAdapter(smallClassAdapter);
                        delegateAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onComplete() {
                        // The done message is posted before the empty check. onError posts it
                        // too and removes the section.
                        loadingHandler.sendEmptyMessage(loadDoneMessage);

                        // smallCourses is empty when addCourse dropped the result, so the same two
                        // sections are removed as on error.
                        if (smallCourses.isEmpty()){
                            delegateAdapter.removeAdapter(generalHeaderAdapter);
                            delegateAdapter.removeAdapter(smallClassAdapter);
                            delegateAdapter.notifyDataSetChanged();
                        } else {
                            smallClassAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNext(SmallCourse o) {
                        addCourse(o);

                    }

                    private void addCourse(SmallCourse  o) {
                        // The list is cleared first so a new round never shows a course from an
                        // earlier one.
                        smallCourses.clear();

                        // A course with no ip is dropped, which leaves the list empty; for
                        // example, the empty SmallCourse from a non-zero flag ends here.
                        if (o == null || TextUtils.isEmpty(o.getIp()))
                        { return; }
                        else {
                            smallCourses.add(o);
                        }

                    }


                });
    }
    /**
     * The school is requested only when a positive school id was saved in BasePreference.
     * Otherwise schoolInfo stays null and loadData runs at once, skipping every school-bound
     * section.
     */
    private void loadSchoolInfo() {

        int homePageSchoolId = BasePreference.getInstance().getHomePageSchoolId();
        if (homePageSchoolId>0){
            // The loading indicator shown here is hidden by the error consumer or the completion
            // action.
            showLoading(true);
            ApiClient.getInstance().getSchoolInfo(
                 homePageSchoolId)
                .map(new Function<ResultBeanInfo<SchoolInfo>, SchoolInfo>() {
                    @Override public SchoolInfo apply(@NonNull ResultBeanInfo<SchoolInfo> resp
                    ) throws Exception {
                        // A non-zero flag makes the mapper return null, which RxJava 2 turns into
                        // an error, so the error consumer runs and no load starts.
                        return resp.getFlag() == 0 ? resp.getData() : null;
                    }
                })
                .subscribe(new Consumer<SchoolInfo>() {
                    @Override public void accept(@NonNull SchoolInfo schoolInfo) throws Exception {
                        // A successful lookup goes through setSchoolInfo, which sets the header
                        // school ids and starts loadData.
                        setSchoolInfo(schoolInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(@NonNull Throwable throwable) throws Exception {
                        // On failure only the indicator is hidden and the error logged; schoolInfo
                        // stays null and no data load runs.
                        showLoading(false);
                        Log.d("-----------error = " + throwable.getMessage());
                    }

                }, new Action() {
                    @Override public void run() throws Exception {
                        showLoading(false);
                    }
                });

        } else {
            loadData();
        }
    }



    public void setSchoolInfo(SchoolInfo newSchoolInfo) {
        this.schoolInfo = newSchoolInfo;
        // Both news headers get the id before loadData so they hold it when the news results
        // arrive.
        firstNewsHeaderAdapter.setSchoolId(schoolInfo.getId());
        secondNewsHeaderAdapter.setSchoolId(schoolInfo.getId());
        loadData();
    }

    private void loadLiveCourses() {
        // Requests the first page of courses for pupilId with 0 as the second argument and picks
        // at most one course to show.
        ApiClient.getInstance().getCourses(userInfo.pupilId, 0, firstPageIndex).subscribe(
            new io.reactivex.Observer<ResultListInfo<CourseInfo>>() {
                @Override public void onSubscribe(@NonNull Disposable d) {
                    disposables.add(d);
                }

                @Override public void onNext(@NonNull ResultListInfo<CourseInfo> resultListInfo) {
                    handleCourses(resultListInfo);
                }

                private void handleCourses(
                    @NonNull ResultListInfo<CourseInfo> resultListInfo) {
                    List<CourseInfo> datas = resultListInfo.getData();

                    // Cleared up front so an empty response leaves no course from an earlier
                    // round.
                    courses.clear();
                    if (datas == null || datas.isEmpty()) {
                        return;
                    }

                    CourseInfo firstCourse = null;
                    // Sorting by start time makes each following scan pick the earliest matching
                    // course.
                    Collections.sort(datas, new Comparator<CourseInfo>() {
                        @Override public int compare(CourseInfo o1, CourseInfo o2) {
                            return Long.compare(o1.getStartTime(), o2.getStartTime());
                        }
                    });
                    // First choice: the earliest course whose live status is 1.
                    for (CourseInfo course : datas) {
                        Log.d("HomePageFragment-getLiveCourses-getLiveStatus="
                            + course.getLiveStatus());
                        if (course.getLiveStatus() == 1) {
                            firstCourse = course;
                            break;
                        }
                    }

                    // Second choice: the earliest course starting today or later; for example,
                    // with starts yesterday, today 09:00 and tomorrow, the one today at 09:00
                    // wins.
                    if (firstCourse == null) {
                        for (CourseInfo course : datas) {
                            long startTime = course.getStartTime();
                            boolean isToday = DateUtils.isToday(startTime);
                            if (isToday || startTime > System.currentTimeMillis()) {
                                firstCourse = course;
                                break;
                            }
                        }
                    }

                    if (firstCourse != null) {
                        courses.add(firstCourse);
                        return;
                    }

                    // Last choice: the course with the latest start time, so with only past
                    // courses the most recent one is shown.
                    for (CourseInfo course : datas) {
                        long startTime = course.getStartTime();
                        if (firstCourse == null || startTime > firstCourse.getStartTime()) {
                            firstCourse = course;
                        }
                    }

                    courses.add(firstCourse);
                }

                // On error the course header, small-class header and course sections are removed
                // and the list is redrawn.
                @Override public void onError(@NonNull Throwable e) {
                    delegateAdapter.removeAdapter(courseHeaderAdapter);
                    delegateAdapter.removeAdapter(smallClassHeaderAdapter);
                    delegateAdapter.removeAdapter(courseAdapter);
                    delegateAdapter.notifyDataSetChanged();

                }

                @Override public void onComplete() {
                    loadingHandler.sendEmptyMessage(loadDoneMessage);

                    // The sections are removed only when the course adapter has no rows; the list
                    // is redrawn in either case.
                    if (courseAdapter.getItemCount() == 0) {
                        delegateAdapter.removeAdapter(courseHeaderAdapter);
                        delegateAdapter.removeAdapter(smallClassHeaderAdapter);
                        delegateAdapter.removeAdapter(courseAdapter);
                    }
                    delegateAdapter.notifyDataSetChanged();
                }
            });
    }

    /**
     * Shows only the first charge class returned. The done message is posted from onNext or
     * onError, so a round that completes without an item never counts this load.
     */
    private void loadChargeClasses() {
        if (schoolInfo != null) {
            // Runs only with a school; the request is made on the io scheduler and results come
            // back on the main thread, where the adapters are touched.
            ApiClient.getInstance().getChargeClasses(userInfo.pupilId, schoolInfo.getId(), firstPageIndex).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(getContext()) {
                    @Override public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        // The base observer is given the subscription first, then disposables
                        // keeps it for onDestroyView.
                        disposables.add(d);
                    }

                    @Override public void onNext(@NonNull Object resultListInfo) {
                        super.onNext(resultListInfo);
                        handleChargeClasses(
                            (ResultListInfo<ChargeClass>) resultListInfo);
                        // The done message follows the list update, so the spinner can stop only
                        // after the charge section is in its final state.
                        loadingHandler.sendEmptyMessage(loadDoneMessage);

                    }

                    @Override public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        loadingHandler.sendEmptyMessage(loadDoneMessage);
                    }

                    private void handleChargeClasses(
                        @NonNull ResultListInfo<ChargeClass> resultListInfo) {
                        List<ChargeClass> datas = resultListInfo.getData();
                        Log.d("getChargeClass---datas="+datas);
                        // An empty or missing list removes the course header, the charge header
                        // and the charge list.
                        if(datas==null||datas.isEmpty()){
                            delegateAdapter.removeAdapter(courseHeaderAdapter);
                            delegateAdapter.removeAdapter(chargeHeaderAdapter);
                            delegateAdapter.removeAdapter(chargeClassAdapter);
                        }else {
                            chargeClasses.clear();

                            // Only the first charge class is kept; a list of three still shows a
                            // single card.
                            ChargeClass chargeClass = datas.get(0);
                            chargeClasses.add(chargeClass);
                            Log.d("jdoe---datas="+chargeClasses.size());
                            // The course header is removed on this path too, so it stays hidden
                            // whatever the response.
                            delegateAdapter.removeAdapter(courseHeaderAdapter);
                            delegateAdapter.notifyDataSetChanged();
                        }





                    }

                });
        }
    }

    /**
     * 加载公开课
     */
    private void loadPublicClasses() {

        // Without an activity there is no context for the request, so no request is made and this
        // load sends no done message.
        if (getActivity() == null) {
            return;
        }

        if (schoolInfo != null) {
            ApiHelper.getInstance()
                .getPublicClassList(getActivity(),
                    userInfo.pupilId,
                    schoolInfo.getId(),
                    firstPageIndex, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(getContext()) {
                    @Override public void onSubscribe(@NonNull Disposable d) {
                        // Only the disposable is stored; the base observer's onSubscribe is not
                        // called here.
                        disposables.add(d);
                    }

                    @Override public void onNext(@NonNull Object resultListInfo) {
                        // onNext fills the section but does not post the done message; onComplete
                        // posts it once the stream ends.
                        handlePublicClasses((ResultListInfo<PublicClassInfo>) resultListInfo);
                    }

                    private void handlePublicClasses(
                        @NonNull ResultListInfo<PublicClassInfo> resultListInfo) {
                        List<PublicClassInfo> infos = resultListInfo.getData();
                        Log.d("HomePageFragment---infos="+infos);

                        // An empty or missing list removes the course header and the public-class
                        // header and list, as in the error case below.
                        if(infos==null||infos.isEmpty()){
                            delegateAdapter.removeAdapter(courseHeaderAdapter);
                            delegateAdapter.removeAdapter(publicClassHeaderAdapter);
                            delegateAdapter.removeAdapter(publicClassAdapter);
                        }else {
                            publicClasses.clear();

                            // Only the first public class is kept, matching the charge-class
                            // section.
                            PublicClassInfo classInfo = infos.get(0);
                            publicClasses.add(classInfo);
                            delegateAdapter.removeAdapter(courseHeaderAdapter);
                            delegateAdapter.notifyDataSetChanged();
                        }


                    }

                    // An error removes the sections and still posts the done message, so this
                    // load counts toward loadedCount.
                    @Override public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        loadingHandler.sendEmptyMessage(loadDoneMessage);
                        delegateAdapter.removeAdapter(courseHeaderAdapter);
                        delegateAdapter.removeAdapter(publicClassHeaderAdapter);
                        delegateAdapter.removeAdapter(publicClassAdapter);

                    }

                    // Counts this load toward loadedCount after a successful stream.
                    @Override public void onComplete() {
                        loadingHandler.sendEmptyMessage(loadDoneMessage);

                    }
                });
        }
    }

    private void loadFirstNews() {
        if (schoolInfo != null) {
            // Runs only with a school; the scheduler is left to what getNewsList returns, as no
            // subscribeOn or observeOn is applied here.
            ApiClient.getInstance().getNewsList(userInfo.pupilId,
                firstNewsType,
                firstPageIndex,
                schoolInfo.getId())
                .subscribe(new BaseObserver(getContext()) {
                    @Override public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override public void onNext(@NonNull Object newsResultBeanInfo) {
                        handleFirstNews((NewsResultBeanInfo<NewsListInfo>) newsResultBeanInfo);

                    }

                    private void handleFirstNews(
                        @NonNull NewsResultBeanInfo<NewsListInfo> newsListInfos) {
                        // The header title comes from getNewsName1 of the model name, and an empty
                        // string is set when it is missing so no old title remains.
                        NewsListInfo newsListInfo = newsListInfos.getData();
                        if (newsListInfo.getModelName() != null && !TextUtils.isEmpty(
                            newsListInfo.getModelName().getNewsName1())) {
                            firstNewsHeaderAdapter.setTitle(newsListInfo.getModelName().getNewsName1());
                            firstNewsHeaderAdapter.notifyDataSetChanged();
                        } else {
                            firstNewsHeaderAdapter.setTitle("");
                            firstNewsHeaderAdapter.notifyDataSetChanged();
                        }

                        // A null or empty list leaves the earlier rows in place; otherwise the
                        // rows are replaced.
                        if (newsListInfo.getList() != null) {
                            List<NewsListInfo.ListBean> listBean = newsListInfo.getList();
                            if (!listBean.isEmpty()) {
                                // Takes at most maxNewsItems rows: 8 items give subList(0, 5), 3
                                // items give subList(0, 3).
                                List<NewsListInfo.ListBean> listBeans = listBean.subList(0,
                                    Math.min(listBean.size(), maxNewsItems));
                                // addAll copies the rows out of the subList view into the list the
                                // adapter holds.
                                firstNewsItems.clear();
                                firstNewsItems.addAll(listBeans);
                                firstNewsAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // Both error and completion post the done message, so this load always counts
                    // once.
                    @Override public void onError(@NonNull Throwable e) {
                        loadingHandler.sendEmptyMessage(loadDoneMessage);
                    }

                    @Override public void onComplete() {
                        loadingHandler.sendEmptyMessage(loadDoneMessage);
                    }
                });
        }
    }

    private void loadSecondNews() {
        if (schoolInfo != null) {
            ApiClient.getInstance().getNewsList(userInfo.pupilId,
                secondNewsType,
                firstPageIndex,
                schoolInfo.getId())
                .delay(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(getContext()) {
                    @Override public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override public void onNext(@NonNull Object newsResultBeanInfo) {
                        super.onNext(newsResultBeanInfo);
                        handleSecondNews((NewsResultBeanInfo<NewsListInfo>) newsResultBeanInfo);

                    }

                    private void handleSecondNews(
                        @NonNull NewsResultBeanInfo<NewsListInfo> newsListInfos) {
                        NewsListInfo newsListInfo = newsListInfos.getData();

                        // Same handling as the first news list but with getNewsName2 for the
                        // header and secondNewsItems for the rows.
                        if (newsListInfo.getModelName() != null && !TextUtils.isEmpty(
                            newsListInfo.getModelName().getNewsName2())) {
                            secondNewsHeaderAdapter.setTitle(newsListInfo.getModelName().getNewsName2());
                            secondNewsHeaderAdapter.notifyDataSetChanged();
                        } else {
                            secondNewsHeaderAdapter.setTitle("");
                            secondNewsHeaderAdapter.notifyDataSetChanged();
                        }

                        // A null or empty list again keeps the earlier rows; otherwise at most
                        // maxNewsItems rows replace them.
                        if (newsListInfo.getList() != null) {
                            List<NewsListInfo.ListBean> listBean = newsListInfo.getList();
                            if (!listBean.isEmpty()) {
                                List<NewsListInfo.ListBean> listBeans = listBean.subList(0,
                                    Math.min(listBean.size(), maxNewsItems));
                                secondNewsItems.clear();
                                secondNewsItems.addAll(listBeans);
                                secondNewsAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        loadingHandler.sendEmptyMessage(loadDoneMessage);
                    }

                    @Override public void onComplete() {
                        loadingHandler.sendEmptyMessage(loadDoneMessage);

                    }
                });
        }
    }

    @Override public void onDestroyView() {
        // Releases the bound views; the receiver and subscriptions are released next so no
        // callback reaches a dead view.
        unbinder.unbind();
        if (!disposables.isDisposed()) {
            // clear cancels the pending requests but leaves the composite usable, so a recreated
            // view can add new subscriptions.
            disposables.clear();
        }
        // Pairs with the registration in onCreateView.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(actionReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observers added in onActivityCreated.
        registerObservers(false);
    }


    /**
     * Becomes true only after a successful recent-contact query; it stops later initAdapters calls
     * from querying again.
     */
    private boolean recentContactsLoaded = false;
    /**
     * Null until the first successful query; the observers below change it in place afterwards and
     * skip merging while it is null.
     */
    private List<RecentContact> recentContacts;

    private void loadRecentContacts(boolean delay) {
        // Checked before posting so no task is queued once the contacts are known.
        if (recentContactsLoaded) {
            return;
        }

        // Posted to loadingHandler; with delay false it runs after 0 ms, with true after 250 ms.
        loadingHandler.postDelayed(new Runnable() {
            @Override public void run() {
                // Checked again inside the task because a query posted earlier may have finished
                // in the meantime.
                if (recentContactsLoaded) {
                    return;
                }

                NIMClient.getService(MsgService.class).queryRecentContacts().
                    setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                        @Override
                        public void onResult(int code, List<RecentContact> recents,
                            Throwable exception) {
                            handleRecentContacts(code, recents, exception);
                        }

                        private void handleRecentContacts(int code,
                            List<RecentContact> recents,
                            Throwable exception) {
                            // A code other than 200 or a null list leaves recentContactsLoaded
                            // false, so the next initAdapters call queries again.
                            if (code != 200 || recents == null) {
                                return;
                            }

                            recentContacts = recents;
                            // Set before the adapter update, so every later loadRecentContacts
                            // call returns early.
                            recentContactsLoaded = true;
                            // The list is stored even when the fragment is detached, but the
                            // adapter is updated only while it is added.
                            if (isAdded()) {
                                studyToolsAdapter.setRecentContacts(recentContacts);
                                studyToolsAdapter.notifyDataSetChanged();
                            }
                        }
                    });
            }
        }, delay ? 250 : 0);
    }

    /**
     * One flag registers or removes all four observers; the user-info observer goes through its
     * own helper pair.
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        // Each call passes the same observer field, which is what lets the later call with false
        // find and remove it.
        service.observeRecentContact(recentContactsObserver, register);
        service.observeMsgStatus(messageStatusObserver, register);
        service.observeRecentContactDeleted(recentContactDeletedObserver, register);
        // The user-info observer is not handled by MsgServiceObserve, so it has its own register
        // and unregister helpers.
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
    }

    /**
     * Merges each changed contact into recentContacts and updates the unread marker in
     * MainActivity for one fixed account.
     */
    Observer<List<RecentContact>> recentContactsObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> messages) {
            // Merging happens only after the first query filled recentContacts; earlier events
            // only reach the unread check below.
            if (recentContacts != null) {
                for (RecentContact contact : messages) {
                    int index = -1;
                    // A contact matches on both contact id and session type, so a chat and a group
                    // with the same id stay separate.
                    for (int i = 0; i < recentContacts.size(); i++) {
                        if (contact.getContactId().equals(recentContacts.get(i).getContactId())
                                && contact.getSessionType() == (recentContacts.get(i).getSessionType())) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        // The old entry is removed before appending so each contact appears once;
                        // with [A, B] and an update to A the list becomes [B, A'].
                        recentContacts.remove(index);
                    }

                    // New and updated contacts are appended at the end of the list.
                    recentContacts.add(contact);
                }
                refreshRecentContacts();
            }

            // The unread check runs even when recentContacts is null, so the tab marker can change
            // before the first query completes.
            for (RecentContact contact : messages) {
                if (contact.getSessionType() == SessionTypeEnum.P2P) {
                    String account = contact.getContactId();
                    if ("teacher_20594".equals(account)) {
                        // A positive unread count turns the study marker on; zero turns it off.
                        if (contact.getUnreadCount() > 0) {
                            ((MainActivity) getActivity()).setStudyUnreadTip(true);
                        } else {
                            ((MainActivity) getActivity()).setStudyUnreadTip(false);
                        }
                    }
                }
            }
        }
    };

    /**
     * Returns the position of the contact whose latest message id equals the given string, or -1
     * when none matches or no list is loaded.
     */
    private int findRecentContactIndex(String account) {
        if (recentContacts == null) {
            return -1;
        }
        for (int i = 0; i < recentContacts.size(); i++) {
            RecentContact recent = recentContacts.get(i);
            // Compares by latest message id, not contact id, since messageStatusObserver passes a
            // message uuid.
            if (TextUtils.equals(recent.getRecentMessageId(), account)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Updates the stored message status of the contact whose latest message changed status.
     */
    Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage imMessage) {
            // A message that is not the latest of any stored contact gives -1 and is ignored.
            int index = findRecentContactIndex(imMessage.getUuid());
            if (index >= 0 && index < recentContacts.size()) {
                RecentContact item = recentContacts.get(index);
                item.setMsgStatus(imMessage.getStatus());
                refreshRecentContacts();
            }
        }
    };

    protected void refreshRecentContacts() {
        // The adapter update is posted with runOnUiThread so it happens on the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                studyToolsAdapter.setRecentContacts(recentContacts);
                studyToolsAdapter.notifyDataSetChanged();
            }
        });
    }

    //最近联系人消息删除观察者
    Observer<RecentContact> recentContactDeletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            if (recentContacts == null) {
                return;
            }
            // A null contact means every recent contact was deleted, handled in the else branch.
            if (recentContact != null) {
                for (RecentContact item : recentContacts) {
                    if (TextUtils.equals(item.getContactId(), recentContact.getContactId())
                            && item.getSessionType() == recentContact.getSessionType()) {
                        // Only the first entry with the same contact id and session type is
                        // removed.
                        recentContacts.remove(item);
                        refreshRecentContacts();
                        // The loop stops right after the removal, because continuing to iterate
                        // the list after changing it would throw ConcurrentModificationException.
                        break;
                    }
                }
            } else {
                // Clears the shared list in place, so the study tools adapter shows no contacts
                // after the refresh.
                recentContacts.clear();
                refreshRecentContacts();
            }
        }
    };

    /**
     * Created once and kept so the same instance is registered and later unregistered.
     */
    private UserInfoObservable.UserInfoObserver userInfoObserver;

    private void registerUserInfoObserver() {
        // Reused on later registrations instead of building a new observer.
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObservable.UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    refreshRecentContacts();
                }
            };
        }

        // Any user-info change redraws the recent contacts through refreshRecentContacts.
        UserInfoHelper.registerObserver(userInfoObserver);
    }

    private void unregisterUserInfoObserver() {
        // Skipped when registration never happened, since no observer exists then.
        if (userInfoObserver != null) {
            UserInfoHelper.unregisterObserver(userInfoObserver);
        }
    }


    /**
     * Counts finished loads for one refresh round. Each loader posts loadDoneMessage at most once,
     * on success or on error: small course in onComplete or onError, charge classes in onNext or
     * onError, public classes and both news lists in onComplete or onError. The refresh layout is
     * touched from the fourth message of a round on. When schoolInfo is null, only the
     * small-course load runs, so a round produces at most one message and the first one suffices.
     */
    private Handler loadingHandler = new Handler() {
        // Runs on the thread whose looper this Handler was built on; each loadDoneMessage advances
        // loadedCount for the current round.
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case loadDoneMessage:
                // With a school, up to five loads report per round; this count is what the test
                // below reads.
                loadedCount++;
                // Example with a school: messages one to three leave the spinner running and the
                // fourth stops it; without a school the first message stops it.
                if (loadedCount > 3 || schoolInfo == null) {
                    // setRefreshing(false) is called only when a refresh is showing.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                break;
            default:
                break;
            }
        }
    };

}
