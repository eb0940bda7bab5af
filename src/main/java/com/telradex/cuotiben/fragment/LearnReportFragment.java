/*
 * Shows one pupil's learning report for a class: three trend charts and a list of per-exam records
 * that does not scroll by itself. newInstance stores classId and subjectType in the arguments.
 * onActivityCreated reads them back and calls initView, which starts two RxJava requests and then
 * sets up the list. loadTrendData seeds a 30-day list with buildLast30Days and receives a
 * SparseArray whose keys 0, 1 and 2 feed the three charts. loadRecords refills the shared records
 * list in place and attaches a new adapter each time. A row click opens the detail screen with the
 * clicked record.
 */
package com.telradex.cuotiben.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.LearnReportActivity;
import com.telradex.cuotiben.activity.LearnReportDetailActivity;
import com.telradex.cuotiben.adapter.LearnReportAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.UserInfoUtil;
import com.telradex.cuotiben.view.LinearDividerItemDecoration;
import com.telradex.cuotiben.view.TopicTrendView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 班级 某个学生的学习报告
 */
public class LearnReportFragment extends BaseFragment {

    Unbinder unbinder;

    @BindView(R.id.view_exam_trend)
    TopicTrendView examTrendView;
    @BindView(R.id.view_all_trend)
    TopicTrendView overallTrendView;
    @BindView(R.id.view_30_day_topic_trend)
    TopicTrendView latelyTopicTrend;
    @BindView(R.id.tv_30_day_topic_trend)
    TextView tvTopicTrendTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    //传过来的班级信息
    private int classId;
    private String subjectType;
    private LearnReportAdapter adapter;
    /**
     * Set in onAttach, with getActivity as a fallback in onActivityCreated. initView does nothing
     * while this is null.
     */
    private Context context;
    /**
     * The adapter and the click listener share this list, so a click position indexes the rows
     * currently displayed.
     */
    List<LearnReportRecord> records = new ArrayList<>();

    private UserInfo userInfo;
    //点击后跳转到学习报告 详情
    private OnRecyclerItemClickListener itemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onRecyclerItemClick(int position) {
            LearnReportRecord record = records.get(position);
            LearnReportDetailActivity.start(context, classId, record);
        }
    };

    public static LearnReportFragment newInstance(int classId, String subjectType){
        Bundle bundle = new Bundle();
        bundle.putInt("classId", classId);
        bundle.putString("subjectType", subjectType);
        LearnReportFragment fragment = new LearnReportFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        Log.b("---------onAttach()");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn_report, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context == null) {
            context = getActivity();
        }
        Bundle arguments = getArguments();
        if (arguments != null){
            // A missing classId becomes -1, and that value is still sent in the requests.
            classId = arguments.getInt("classId", -1);
            subjectType = arguments.getString("subjectType");
        }
        initView();
    }

    private void initView() {
        if (context == null) {
            Log.b("---------mContext == null");
            return;
        }
        // userInfo must be set before the two loads below, because both read pupilId.
        userInfo = UserInfoUtil.getInstance().getUserInfo();
        loadTrendData();
        loadRecords();
        // Vertical scrolling is turned off in the layout manager, so the list never scrolls by
        // itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(context, R.drawable.item_divider_hw_report, LinearLayoutManager.VERTICAL));
    }

    private void loadTrendData() {
        showLoading(true);
        ApiClient.getInstance().getPupilTopics(classId, userInfo.pupilId, subjectType)
                .map(new Function<ResponseBody, SparseArray<List<Integer>>>() {
                    @Override
                    public SparseArray<List<Integer>> apply(@NonNull ResponseBody responseBody)
                            throws Exception {
                        String responseString = responseBody.string();
                        List<LearnReportActivity.TopicTrend> trendList = buildLast30Days();
                        return JsonUtil.parseLearnTrends(responseString, trendList);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SparseArray<List<Integer>>>() {
                    @Override
                    public void accept(@NonNull SparseArray<List<Integer>> listSparseArray)
                            throws Exception {
                        showLoading(false);
                        //考试趋势
                        examTrendView.setData(listSparseArray.get(0));
                        //动态评分
                        overallTrendView.setData(listSparseArray.get(1));
                        //最近30天错题
                        Log.b("-------listSparseArray = " + listSparseArray.get(2).size());
                        latelyTopicTrend.setData(listSparseArray.get(2));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        showLoading(false);
                        Log.b("------getReportTrend---error = " + throwable.getMessage());
                    }
                });
    }

    //构建最近30天的 列表数据
    private List<LearnReportActivity.TopicTrend> buildLast30Days() {
        // The list starts at today's local midnight. Entry 0 is today, and each later entry steps
        // back one day, giving 30 entries, newest first, that end 29 days before today.
        Calendar calendar = getTodayCalendar();
        ArrayList<LearnReportActivity.TopicTrend> reportList = new ArrayList<>(30);
        for (int count = 0; count < 30; count++) {
            if (count != 0) {
                // Adding -1 to DAY_OF_MONTH rolls across month and year boundaries. For example, 1
                // March steps back to the last day of February.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
            // Each entry starts with 0 and the midnight timestamp. JsonUtil.parseLearnTrends
            // receives these entries along with the response.
            LearnReportActivity.TopicTrend topicTrend = new LearnReportActivity.TopicTrend(0, Math.abs(calendar.getTimeInMillis()));
            reportList.add(topicTrend);
        }
        return reportList;
    }

    /**
     * 获取当天时间
     *
     * @return 当天时间
     */
    public Calendar getTodayCalendar() {
        // Zeroing the four time fields in the default time zone turns the current moment into
        // today's local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.setTimeInMillis(Long.valueOf(calendar.getTimeInMillis()));
        return calendar;
    }

    /**
     * 加载班级每次考试 的详情
     */
    private void loadRecords() {
        ApiClient.getInstance().getPupilStats(userInfo.pupilId, classId)
                .map(new Function<ResponseBody, List<LearnReportRecord>>() {
                    @Override
                    public List<LearnReportRecord> apply(@NonNull ResponseBody responseBody)
                            throws Exception {
                        String responseString = responseBody.string();
                        List<LearnReportRecord> records =
                                JsonUtil.parseLearnReportRecordList(responseString);
                        return records;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<LearnReportRecord>>() {
                    @Override
                    public void accept(@NonNull List<LearnReportRecord> list) throws Exception {
                        // The list is cleared and refilled in place rather than replaced, so the
                        // click listener keeps reading the same object the adapter was given.
                        records.clear();
                        if (list != null && !list.isEmpty()) {
                            // Appends to records, which is cleared before each load.
                            records.addAll(list);
                        }
                        // A new adapter is attached even when the result is empty, which leaves an
                        // empty list on screen.
                        adapter = new LearnReportAdapter(context, records);
                        adapter.setOnRecyclerItemClickListener(itemClickListener);
                        recyclerView.setAdapter(adapter);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Errors here are only logged. This request never calls showLoading, so
                        // there is no spinner to stop.
                        Log.b("------------error = " + throwable.getMessage());
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views stay bound until onDestroy rather than onDestroyView, so the chart callbacks can
        // still reach them in between.
        unbinder.unbind();
    }

    /**
     * 学习报告
     */
    public static class LearnReportRecord implements Serializable {
        /**
         * 当前该学生的考试报告 id
         */
        public int reportId;
        /**
         * 考试的时间
         */
        public long createTime;
        /**
         * 综合评分
         */
        public int overallScore;
        /**
         * 班内成绩排名
         */
        public int pupilRank;
        /**
         * 考试成绩
         */
        public String examScore;
    }
}
