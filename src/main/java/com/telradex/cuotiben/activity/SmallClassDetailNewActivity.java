/*
 * Shows one course's detail page as a single vertical list built from five stacked section
 * adapters: detail, parts header, part names, recommend header and recommended courses. After the
 * views are set up, initData reads the SmallCourse passed by start(). Only when that course and
 * the user info both exist does it fire three independent requests: course detail, part URLs and
 * one page of recommendations. Each response body is parsed in a map step and applied to its
 * adapter; on completion or error a section is refreshed, or its header and list are removed when
 * it stayed empty. Every subscription goes into one CompositeDisposable that onDestroy disposes.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.ArrayRecycleAdapter;
import com.telradex.cuotiben.adapter.SmallClassDetailNewAdapter;
import com.telradex.cuotiben.adapter.SmallClassDetailPartHeaderAdapter;
import com.telradex.cuotiben.adapter.SmallClassRecommendAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqJoinSmallClass;
import com.telradex.cuotiben.request.Request;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程详情
 */
public class SmallClassDetailNewActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.bottom_layout)
    LinearLayout mBottomLayout;
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;

    /**
     * Section adapters, added to delegateAdapter in initView in this order, which fixes their
     * order on screen; only the parts and recommend sections can be removed later.
     */
    private SmallClassDetailNewAdapter detailAdapter;
    private SmallClassDetailPartHeaderAdapter courseHeaderAdapter;
    private SmallClassDetailPartHeaderAdapter recommendHeaderAdapter;
    private SmallClassRecommendAdapter recommendAdapter;
    private DelegateAdapter delegateAdapter;
    private ArrayRecycleAdapter courseNameAdapter;

    /**
     * Course from the launching intent; refreshDetail copies only teacherUrl into it, and the
     * detail click and help button read it.
     */
    private SmallCourse course;
    /**
     * Labels for at most MAX_PREVIEW_COUNT parts; courseNameAdapter holds this same list, so
     * applyParts clears and refills it rather than replacing it.
     */
    private List<String> courseNames = new ArrayList<>();
    /**
     * Every part URL from the server, not capped; its first five entries line up by index with
     * courseNames.
     */
    private List<String> courseUrls = new ArrayList<>();
    /**
     * Caps both the part labels and the recommended courses shown; a longer server list makes the
     * matching header's right-hand view visible.
     */
    private static final int MAX_PREVIEW_COUNT = 5;
    /**
     * Holds every request subscription so onDestroy can cancel them all at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Shared with recommendAdapter and only appended to here.
     */
    private List<SmallCourse> recommendCourses = new ArrayList<>();
    /**
     * Recommendation page to request; starts at 1 and is not changed in this class.
     */
    private int pageIndex = 1;
    /**
     * Stored in onUpdate before the handler message is posted, so handleMessage reads the id from
     * that join request.
     */
    private String meetingId;
    /**
     * Ip of the loaded detail; joinSmallClass needs it non-empty, so joining does nothing before
     * the detail has arrived.
     */
    private String courseIp;
    /**
     * Set when a page holds fewer than 10 recommendations.
     */
    private boolean isLastPage;
    private UserInfo userInfo;

    /**
     * Passes the course under the "smallCourse" extra that initData reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, SmallCourse course) {
        Intent intent = new Intent(context, SmallClassDetailNewActivity.class);
        intent.putExtra("smallCourse", course);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_class_new);
        // Views must be bound before initView uses them, and initView must create the adapters
        // before initData's responses arrive.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        title.setText(R.string.text_course);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        // The layout manager and DelegateAdapter are created only once; a repeated call reuses
        // them, and the clear below drops the old sections before new ones are added.
        if (delegateAdapter == null) {
            VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
            mRecycleView.setLayoutManager(layoutManager);
            delegateAdapter = new DelegateAdapter(layoutManager);
            mRecycleView.setAdapter(delegateAdapter);
        }
        delegateAdapter.clear();
        delegateAdapter.notifyDataSetChanged();

        // add adapter
        detailAdapter = new SmallClassDetailNewAdapter();
        // Clicks inside the detail section reach this activity's onClick, including the
        // look_detail_layout case.
        detailAdapter.setClickListener(this);
        delegateAdapter.addAdapter(detailAdapter);

        // The header built with 1 sits above the part names; the one built with 2 sits above the
        // recommendations.
        courseHeaderAdapter = new SmallClassDetailPartHeaderAdapter(1);
        delegateAdapter.addAdapter(courseHeaderAdapter);

        // A fresh list is handed to the adapter; later code mutates this same instance so the
        // adapter sees the changes.
        courseNames = new ArrayList<>();
        courseNameAdapter = new ArrayRecycleAdapter(courseNames);
        courseNameAdapter.setItemClickListener(this);
        delegateAdapter.addAdapter(courseNameAdapter);

        recommendHeaderAdapter = new SmallClassDetailPartHeaderAdapter(2);
        delegateAdapter.addAdapter(recommendHeaderAdapter);

        recommendAdapter = new SmallClassRecommendAdapter(recommendCourses);
        recommendAdapter.setOnItemClickListener(this);
        delegateAdapter.addAdapter(recommendAdapter);
    }

    @Override
    public void initData() {
        // If the extra is missing or there is no user info, no request is made and every section
        // stays empty.
        course = (SmallCourse) getIntent().getSerializableExtra("smallCourse");
        if (null != course) {
            userInfo = getUserInfo();
            if (userInfo != null) {
                loadCourseDetail();
                loadCourseParts(course.getIp());
                loadRecommendCourses();
            }
        }
    }

    private void loadCourseDetail() {
        refreshDetail();
    }

    private void refreshDetail(){
        // The map step turns the body into a course. An empty body, a flag other than 0, or a
        // missing data object yields an empty SmallCourse, which applyCourse treats as a failure
        // because its ip is empty. A JSON parse error goes to onError instead.
        ApiClient.getInstance().getSmallCourseDetail(course.getIp(), true)
                .map(new Function<ResponseBody, SmallCourse>() {
                    @Override
                    public SmallCourse apply(ResponseBody responseBody) throws Exception {
                        String json = responseBody.string();
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject object = new JSONObject(json);
                            // The default of -1 makes a missing flag count as a failure.
                            int flag = object.optInt("flag", -1);
                            if (flag == 0) {// code success
                                JSONObject data = object.optJSONObject("data");
                                if (data != null) {
                                    return JsonUtil.parseSmallCourse(data);
                                }
                            }
                        }
                        return new SmallCourse();
                    }
                }).subscribe(new Observer<SmallCourse>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(SmallCourse smallCourse) {
                applyCourse(smallCourse);
            }

            public void applyCourse(SmallCourse course) {
                // Only teacherUrl is copied into the launch course; the full loaded detail goes to
                // detailAdapter.
                SmallClassDetailNewActivity.this.course.teacherUrl = course.teacherUrl;
                // An empty ip means the detail could not be used, so the page shows a toast and
                // closes.
                if (!TextUtils.isEmpty(course.getIp())) {
                    courseIp = course.getIp();
                    detailAdapter.setCourse(course);
                    if (courseHeaderAdapter != null)
                        courseHeaderAdapter.setRecordId(course.getIp());
                } else {
                    toastMessage(getString(R.string.something_wrong));
                    showLoadingDialog(false);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On error the dialog is hidden and the page stays open with whatever it already
                // shows.
                showLoadingDialog(false);
            }

            @Override
            public void onComplete() {
                showLoadingDialog(false);
            }
        });
    }

    public void loadCourseParts(final String ip) {
        ApiClient.getInstance().getCoursePartUrls(ip)
                .map(new Function<ResponseBody, List<String>>() {
                    @Override
                    public List<String> apply(ResponseBody responseBody) throws Exception {
                        // Each element of the data array is kept as a string, in server order; an
                        // empty body or a missing or empty array gives an empty list.
                        String json = responseBody.string();
                        List<String> urls = new ArrayList<>();
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject object = new JSONObject(json);
                            JSONArray data = object.optJSONArray("data");
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    String url = data.optString(i);
                                    urls.add(url);
                                }
                            }
                        }
                        return urls;
                    }
                })
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<String> list) {
                        applyParts(list);
                    }

                    // Labels are numbered from 1. For example, seven URLs give labels 课程1 to 课程5,
                    // courseUrls keeps all seven, and the header's right view is shown because 7 >
                    // 5. The list is redrawn later, in onComplete.
                    public void applyParts(List<String> data) {
                        courseNames.clear();
                        for (int i = 0; i < data.size(); i++) {
                            courseNames.add("课程" + (i + 1));
                            if (courseNames.size() == MAX_PREVIEW_COUNT) {
                                break;
                            }
                        }
                        courseUrls.clear();
                        courseUrls.addAll(data);
                        courseHeaderAdapter.setRightVisible(data.size() > MAX_PREVIEW_COUNT);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If no label was produced, the part header and list are removed from the
                        // page; otherwise only the names list is redrawn. onComplete does the
                        // same.
                        if (courseNames.isEmpty()) {
                            delegateAdapter.removeAdapter(courseHeaderAdapter);
                            delegateAdapter.removeAdapter(courseNameAdapter);
                            delegateAdapter.notifyDataSetChanged();
                        } else {
                            courseNameAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (courseNames.isEmpty()) {
                            delegateAdapter.removeAdapter(courseHeaderAdapter);
                            delegateAdapter.removeAdapter(courseNameAdapter);
                            delegateAdapter.notifyDataSetChanged();
                        } else {
                            courseNameAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    public void loadRecommendCourses() {
        if (userInfo != null) {
            ApiClient.getInstance().getRecommendSmallCourses(userInfo.pupilId, pageIndex).map(new Function<ResponseBody, List<SmallCourse>>() {
                @Override
                public List<SmallCourse> apply(ResponseBody responseBody) throws Exception {
                    // This loader has no empty-body check, so an empty body makes the JSONObject
                    // constructor throw and the request ends in onError.
                    String json = responseBody.string();
                    JSONObject object = new JSONObject(json);
                    JSONArray data = object.optJSONArray("data");
                    if (data != null) {
                        return JsonUtil.parseSmallCourses(data);
                    }
                    return new ArrayList<SmallCourse>();
                }
            }).subscribe(new Observer<List<SmallCourse>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onNext(List<SmallCourse> smallCourseList) {
                    applyRecommend(smallCourseList);
                }

                public void applyRecommend(List<SmallCourse> smallCourseList) {
                    // 判断是否为最后一页（一页10条）
                    isLastPage = smallCourseList.size() < 10;
                    // Appends in server order and stops when the list reaches five; for example, a
                    // page of 10 on an empty list adds five and shows the header's right view.
                    for (SmallCourse course : smallCourseList) {
                        recommendCourses.add(course);
                        if (recommendCourses.size() == MAX_PREVIEW_COUNT) {
                            break;
                        }
                    }
                    // The right view depends on the size of the page received, not on how many
                    // courses were kept.
                    recommendHeaderAdapter.setRightVisible(smallCourseList.size() > MAX_PREVIEW_COUNT);

                    // 适配 IP
                    for (SmallCourse course : recommendCourses) {
                        // Each course's ip is replaced by its goods id; the recommend click passes
                        // that on as the meeting id.
                        course.setIp(course.getGoodsId());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // An empty list removes the recommend header and list; otherwise the list is
                    // redrawn. onComplete does the same.
                    if (recommendCourses.isEmpty()) {
                        delegateAdapter.removeAdapter(recommendHeaderAdapter);
                        delegateAdapter.removeAdapter(recommendAdapter);
                        delegateAdapter.notifyDataSetChanged();
                    } else {
                        recommendAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onComplete() {
                    if (recommendCourses.isEmpty()) {
                        delegateAdapter.removeAdapter(recommendHeaderAdapter);
                        delegateAdapter.removeAdapter(recommendAdapter);
                        delegateAdapter.notifyDataSetChanged();
                    } else {
                        recommendAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Part labels carry their list position as an Integer tag; that position indexes both
            // courseUrls and courseNames.
            case android.R.id.text1: {
                Integer position = null;
                if (v.getTag() instanceof Integer) {
                    position = (Integer) v.getTag();
                }
                if (position != null) {
                    String url = courseUrls.get(position);
                    Intent intent = new Intent(this, WebViewLoadUrlActivity.class);
                    intent.putExtra("loadUrl", url);
                    intent.putExtra(Intent.EXTRA_TITLE, courseNames.get(position));
                    startActivity(intent);
                }
                break;
            }
            case R.id.look_detail_layout: { // 点击查看视频学习后布局跳详情
                // 查看详情
                if (course != null) {
                    // Uses the launch course, not the loaded detail.
                    String url = ProtocolAddressManager.getSmallClassDetailUrl(course);
                    Log.debug("SmallClassDetailNewActivity--url=" + url);
                    SubClassShopActivity.startWithMeetId(this, url, course.getIp(), course.isCharged(), true);
                }
                break;
            }
            case R.id.small_class_recommend:// 点击当前推荐课程
                SmallCourse course = null;
                if (v.getTag() instanceof SmallCourse) {
                    course = (SmallCourse) v.getTag();
                }
                if (course != null) {
                    String url = ProtocolAddressManager.getSmallClassDetailUrl(course);
                    // The last flag is true only when the course's ip, its goods id, has at least
                    // six characters.
                    SubClassShopActivity.startWithMeetId(this, url, course.getIp(), course.isCharged(), course.getIp().length() >= 6);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any loading dialog still shown, for example one opened by the join button, when
        // the page leaves the foreground.
        showLoadingDialog(false);
    }


    // 课程视频加入后，直接调入直播间 视频回放
    @Override
    public void onUpdate(final int action, Request request) {
        // Both actions are posted to mHandler and handled in handleMessage; for 249, meetingId is
        // stored first, and only when the request is a ReqJoinSmallClass.
        switch (action) {
            case 249:
                if (request instanceof ReqJoinSmallClass) {
                    meetingId = ((ReqJoinSmallClass) request).getMeetingId();
                    mHandler.sendEmptyMessage(action);
                }
                break;
            case 250:
                mHandler.sendEmptyMessage(action);
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 249:
                showLoadingDialog(false);
                // An empty meeting id shows the toast 课程已结束 instead of entering the meeting.
                if (TextUtils.isEmpty(meetingId)) {
                    toastMessage("课程已结束");
                } else {
                    ClientApplication.getInstance().enterMeeting(meetingId);
                }
                break;
            case 250:
                showLoadingDialog(false);
                toastMessage("加入失败");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing first cancels pending requests, so no response reaches the adapters after the
        // page is destroyed.
        disposables.dispose();
        super.onDestroy();
    }

    private void joinSmallClass() {
        // Does nothing until the detail has set courseIp. The display name is the real name, or
        // the username when the real name is empty.
        if (userInfo != null && !TextUtils.isEmpty(courseIp)) {
            String userName = TextUtils.isEmpty(userInfo.pupilRealName) ? userInfo.pupilUsername : userInfo.pupilRealName;
            // Registers the join request with this activity as its listener.
            addReqListenser(new ReqJoinSmallClass(this, userName, courseIp), this);
        }
    }

    @OnClick({R.id.look_pc, R.id.to_small_class})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.look_pc:
                // The help page opens only when a course was passed in.
                if (course != null)
                SmallClassHelpActivity.start(this);
                break;
            case R.id.to_small_class: //进入视频学习
                // The dialog shown here is hidden in handleMessage or onPause.
                showLoadingDialog(true);
                joinSmallClass();
                break;
        }
    }
}
