/*
 * Shows the current user's courses as a paged list with pull-down refresh and pull-up load-more.
 * onCreateView binds the views, then onActivityCreated configures the list and swipe layout and
 * sends the first request. Each request asks for the current page and course type, appends the
 * result in onNext, and refreshes the list, empty view and spinners in onComplete or onError. The
 * fields page, noMoreData and courseInfos carry state between requests: a refresh resets page to 1
 * so the next result replaces the list, and each delivered result advances page. Tapping an item
 * opens its detail screen, found by the Integer tag on the clicked view.
 */
package com.telradex.cuotiben.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.CourseDetailActivity;
import com.telradex.cuotiben.adapter.CourseAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.ccsdk.recycle.RecycleViewDivider;
import com.telradex.cuotiben.common.CourseInfo;
import com.telradex.cuotiben.common.ResultListInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.SwipeRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程页
 */
public class CourseFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_view)
    View emptyView;

    /**
     * Course type sent with every request: stays 0 when the "position" argument is 0 and becomes 1
     * for any other value.
     */
    private int type = 0;
    private UserInfo userInfo;
    private List<CourseInfo> courseInfos;
    private CourseAdapter courseAdapter;
    /**
     * Next page number to request; starts at 1, is raised after each delivered result and is reset
     * to 1 by onRefresh.
     */
    private int page = 1;
    /**
     * Set when the last page came back short or empty; onLoad then stops requesting until
     * onRefresh clears it.
     */
    private boolean noMoreData = false;
    /**
     * Only the most recent request is kept here, because every onSubscribe disposes the previous one and overwrites it.
     * onDestroyView disposes it.
     */
    private Disposable disposable;
    /**
     * Set in onCreateView and released in onDestroyView, which nulls the three bound view fields.
     */
    Unbinder binding;

    /**
     * The type is stored under the key "position", which initData reads back; for example
     * newInstance(2) ends up requesting type 1.
     */
    public static CourseFragment newInstance(int type) {
        Bundle args = new Bundle();
        CourseFragment fragment = new CourseFragment();
        args.putInt("position", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, container, false);
        // Fills recycleView, swipeRefreshLayout and emptyView, which setupViews and the request
        // callbacks then use.
        binding = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupViews must run before initData, because initData attaches the adapter to the list
        // configured there and then starts a request whose callbacks drive the swipe layout.
        setupViews();
        initData();
    }

    private void setupViews() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        //让SwipeRefreshLayout开启上拉加载及下拉刷新功能
        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        //设置上拉加载监听
        swipeRefreshLayout.setOnLoadListener((SwipeRefreshLayout.OnLoadListener) this);
        //设置下拉刷新监听
        swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
        swipeRefreshLayout.setLoadNoFull(false);

        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setHasFixedSize(true);//says that changes in adapter content cannot change the size of the RecyclerView
        recycleView.addItemDecoration(new RecycleViewDivider(getActivity(), 0, Utility.dp2px(10), Color.parseColor("#f8f8f8"), Utility.dp2px(10), Utility.dp2px(10), 1));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        userInfo = getUserInfo();
        // Only zero versus nonzero matters, so just two course types can ever be requested.
        int position = getArguments().getInt("position");
        if (position != 0) {
            type = 1;
        }

        courseInfos = new ArrayList<>();
        // The adapter is given the same list object that onNext clears and fills, so new rows
        // appear once notifyDataSetChanged is called.
        courseAdapter = new CourseAdapter(courseInfos);
        // onClick below expects the clicked view to have the id item_course_root and an Integer
        // position as its tag.
        courseAdapter.setItemClickListener(this);
        recycleView.setAdapter(courseAdapter);

        Log.b("userInfo.pupilId=" + userInfo.pupilId);
        // The first request uses page 1, so its onNext clears the list before adding.
        requestCourses();
    }

    private void requestCourses() {
        ApiClient.getInstance()
                .getCourses(userInfo.pupilId, type, page)
                .subscribe(new Observer<ResultListInfo<CourseInfo>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Cancels any request still running, so only the newest one can change the
                        // list and page.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull ResultListInfo<CourseInfo> courseInfoResultListInfo) {
                        List<CourseInfo> courseInfoList = courseInfoResultListInfo.getData();
                        Log.b("infos=" + courseInfoList);

                        // Page 1 means a first load or a refresh, so the old rows are replaced
                        // instead of appended to.
                        if (page == 1) {
                            courseInfos.clear();
                        }

                        if (courseInfoList != null) {
                            courseInfos.addAll(courseInfoList);
                            // A page with fewer than 5 items is taken as the last one: 3 items set
                            // noMoreData, while exactly 5 leave more pages possible.
                            noMoreData = (courseInfoList.size() < 5);
                        } else {
                            noMoreData = true;
                        }
                        // Runs even when the data was null, so the next load asks for the
                        // following page.
                        page++;

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.b("courseInfos e=" + e.getMessage());
                        // The empty view appears only when nothing has loaded at all; rows from
                        // earlier pages stay visible, and page is not advanced, so a retry asks
                        // for the same page again.
                        emptyView.setVisibility(courseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        showToast(getString(R.string.something_wrong));
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setLoading(false);
                        courseAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                        // onComplete comes after onNext, so the count already includes the rows
                        // just added.
                        emptyView.setVisibility(courseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        courseAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setLoading(false);
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
        // Disposing stops a late callback from reaching the view fields that unbind has just set
        // to null.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onLoad() {//上拉加载
        // No request will finish to stop the indicators, so they are stopped here directly.
        if (noMoreData) {
            showToast(getString(R.string.no_more_data));
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoading(false);
            return;
        }
        requestCourses();
    }

    @Override
    public void onRefresh() {//下拉刷新
        // Re-enables load-more and makes the next onNext replace the list from page 1.
        noMoreData = false;
        page = 1;
        requestCourses();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_course_root:
                Object tagObj = view.getTag();
                Integer position = null;
                // A missing or non-Integer tag leaves position null, and the click is then
                // ignored.
                if (tagObj instanceof Integer) {
                    position = (Integer) tagObj;
                }

                if (position != null) {
                    CourseInfo info = courseInfos.get(position);
                    CourseDetailActivity.start(getActivity(), info);
                }
                break;
        }
    }
}
