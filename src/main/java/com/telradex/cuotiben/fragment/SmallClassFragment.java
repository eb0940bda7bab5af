/*
 * Shows a paged list of online small classes for the current pupil, with pull-to-refresh at the
 * start and load-more at the end. The position argument given to newInstance selects which set is
 * fetched. initData builds the adapter over the courses list and requests page 1. Each response is
 * parsed into SmallCourse objects, appended to courses, and page advances. onRefresh resets to
 * page 1, while onLoad fetches the next page until a short page marks the end. Tapping a row opens
 * its detail screen, using the index stored in the row's tag.
 */
package com.telradex.cuotiben.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.CourseSmallClassAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.ccsdk.recycle.RecycleViewDivider;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.SwipeRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallClassFragment extends com.telradex.cuotiben.fragment.BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    Unbinder unbinder;
    @BindView(R.id.empty_view)
    View emptyView;

    private CourseSmallClassAdapter adapter;
    private int position;
    private int tabType = 0;
    /**
     * Next page to request, starting at 1. It advances only after a response arrives, so a failed
     * request retries the same page.
     */
    private int page = 1;
    private List<com.telradex.cuotiben.common.SmallCourse> courses;
    private UserInfo userInfo;
    /**
     * Set when the last page held fewer than 10 courses. onLoad then stops requesting until
     * onRefresh clears it.
     */
    private boolean noMoreData = false;

    /**
     * Holds the most recent request's subscription, which is disposed in onDestroyView.
     */
    private Disposable disposable;

    public static SmallClassFragment newInstance(int position) {
        Bundle args = new Bundle();
        com.telradex.cuotiben.fragment.SmallClassFragment fragment = new SmallClassFragment();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        swipeRefreshLayout.setOnLoadListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshEnabled(false);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setHasFixedSize(true);
        recycleView.addItemDecoration(new RecycleViewDivider(getActivity(), 0, Utility.dp(10),
                Color.parseColor("#f8f8f8"), Utility.dp(10), Utility.dp(10), 1));
    }


    private void initData() {
        userInfo = getUserInfo();
        // Read from the arguments set by newInstance; any non-zero position sets tabType to 1.
        position = getArguments().getInt("position");
        if(position != 0){
            tabType = 1;
        }
        courses = new ArrayList<>();
        adapter = new CourseSmallClassAdapter(courses);
        adapter.setClickListener(this);
        recycleView.setAdapter(adapter);

        loadCourses();
    }

    private void loadCourses() {
        // position%2 maps the tab index to 0 or 1. For example, position 3 sends 1 and position 2
        // sends 0.
        ApiClient.getInstance().findOnlineSmallClasses(userInfo.pupilId, "student", position%2, page)
                .map(new Function<ResponseBody, List<com.telradex.cuotiben.common.SmallCourse>>() {
                    @Override
                    public List<com.telradex.cuotiben.common.SmallCourse> apply(ResponseBody responseBody) throws Exception {
                        String content = responseBody.string();
                        if (!TextUtils.isEmpty(content)) {
                            JSONObject jsonObject = new JSONObject(content);
                            int flag = jsonObject.optInt("flag", -1);
                            if (flag == 0) {
                                JSONArray array = jsonObject.optJSONArray("data");
                                if (array != null && array.length() > 0) {
                                    // fastjson maps each element of the data array to a
                                    // SmallCourse.
                                    return JSON.parseArray(array.toString(), com.telradex.cuotiben.common.SmallCourse.class);
                                }
                            }
                        }
                        // An empty body, a flag other than 0 (a missing flag defaults to -1) or an
                        // empty data array all give an empty list. That empty list still advances
                        // page and sets noMoreData.
                        return new ArrayList<>();
                    }
                }).subscribe(new Observer<List<com.telradex.cuotiben.common.SmallCourse>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(List<com.telradex.cuotiben.common.SmallCourse> courses) {
                updateCourses(courses);
            }

            @Override
            public void onError(Throwable e) {
                Log.b("courseInfos e=" + e.getMessage());
                // On failure, the empty view shows only if nothing was loaded before. Both
                // spinners are stopped so the user can pull again.
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                showToast(getString(R.string.something_wrong));
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
            }

            private void updateCourses(List<com.telradex.cuotiben.common.SmallCourse> list) {
                // Page 1 replaces the list, as after onRefresh, and later pages append. For
                // example, a first page of 10 then a second of 4 gives 14 courses, page 3 and
                // noMoreData true.
                if (page == 1) {
                    courses.clear();
                }
                courses.addAll(list);
                noMoreData = list.size() < 10;
                page++;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    @Override
    public void onLoad() {
        // The load spinner is stopped here because no request will run to complete and stop it.
        if (noMoreData) {
            showToast(getString(R.string.no_more_data));
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoading(false);
        } else {
            loadCourses();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting both fields makes the next response replace the list and re-enables loading
        // more.
        noMoreData = false;
        page = 1;
        loadCourses();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_course_root:
                // This local shadows the position field. The tag holds the row's index into
                // courses, the same list given to the adapter.
                Integer position = null;
                if (v.getTag() instanceof Integer)
                    position = (Integer) v.getTag();
                if (position != null) {
                    com.telradex.cuotiben.common.SmallCourse course = courses.get(position);
                    com.telradex.cuotiben.activity.SmallClassDetailActivity.start(activity, course);
                }
                break;
        }
    }
}
