/*
 * Shows the current pupil's homework as a pull-to-refresh list, either the set still being
 * corrected or the finished set, depending on the dataType argument. onCreateView binds the views,
 * configures the refresh layout and the RecyclerView, and then initData reads dataType and starts
 * the first loadHomework. setSubject, reload and onRefresh send the same request again with a
 * subject filter. loadHomework enqueues a Retrofit call whose callback parses the JSON into data
 * and toggles the empty view. On the first non-empty result it creates the adapter; after that it
 * updates the adapter through a DiffUtil diff built with MyCallBack. Every response or failure
 * path ends in finishLoading.
 */
package com.telradex.cuotiben.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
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
import com.telradex.cuotiben.activity.HomeWorkDetailActivity;
import com.telradex.cuotiben.adapter.HomeworkAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.HomeworkData;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.UserInfoUtil;
import com.telradex.cuotiben.view.SwipeRefreshLayout;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 正在批改或已完成的作业
 */
public class HomeworkFragment extends BaseFragment implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * These values pick both which list is loaded and the mode passed to HomeWorkDetailActivity.
     * Any other dataType loads nothing and ignores clicks.
     */
    public static final int TYPE_CORRECTING = 1;
    public static final int TYPE_FINISHED = 2;
    Unbinder unbinder;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_view)
    View mEmptyView;
    private HomeworkAdapter adapter;
    private UserInfo userInfo;
    private int dataType;
    /**
     * This is the latest parsed list. Clicks index into it, and because setHomeworkList is given
     * the same list, click positions match the adapter's rows.
     */
    private List<HomeworkData> data;
    private String subject;
    private OnRecyclerItemClickListener itemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onRecyclerItemClick(int position) {
            switch (dataType) {
                case TYPE_CORRECTING:
                    HomeWorkDetailActivity.start(activity, TYPE_CORRECTING, data.get(position));
                    break;
                case TYPE_FINISHED:
                    HomeWorkDetailActivity.start(activity, TYPE_FINISHED, data.get(position));
                    break;
            }
        }
    };

    /**
     * dataType travels in the arguments, which is where initData reads it back.
     */
    public static HomeworkFragment newInstance(int dataType) {
        Bundle bundle = new Bundle();
        bundle.putInt("dataType", dataType);
        HomeworkFragment fragment = new HomeworkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null root, so layout_ attributes on its root element are
        // not applied from the container.
        View view = inflater.inflate(R.layout.fragment_home_work, null);
        unbinder = ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    private void initView() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        swipeRefreshLayout.setOnLoadListener((SwipeRefreshLayout.OnLoadListener) this);
        swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
        swipeRefreshLayout.setLoadNoFull(false);

        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleView.setItemAnimator(new DefaultItemAnimator());
        // This tells RecyclerView that changes to its items never change its own size, so it can
        // skip requesting a new layout on every update.
        recycleView.setHasFixedSize(true);
    }

    private void initData() {
        userInfo = UserInfoUtil.getInstance().getUserInfo();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives 0, which matches neither type, so no request is made.
            dataType = arguments.getInt("dataType", 0);
            switch (dataType) {
                case TYPE_CORRECTING:
                    // The first load passes "", the same value setSubject stores for 全部.
                    loadHomework(true, "");
                    break;
                case TYPE_FINISHED:
                    loadHomework(false, "");
                    break;
            }
        }
    }

    private void loadHomework(boolean correcting, String subject) {
        showLoading(true);
        // The correcting flag is sent as the string "true" or "false" in the syncKey parameter.
        String syncKey = correcting ? "true" : "false";
        // userInfo is set in initData, so it must run before any load.
        ApiClient.getInstance().getHomeworkCall(userInfo.pupilId, syncKey, subject).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // finishLoading is called directly here because this path returns before the try
                // block.
                if (body == null) {
                    showToast("获取信息失败");
                    finishLoading();
                    return;
                }
                try {
                    String result = body.string();
                    // Returns inside the try still pass through finally, so the spinners are
                    // always stopped.
                    if (result == null) return;
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a flag of 0 counts as success, and a missing flag is treated as 1. For
                    // example, {"msg":"x"} shows the toast "x", and {"flag":0,"data":[]} continues
                    // on.
                    int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");
                    if (flag != 0) {
                        String msg = jsonObject.isNull("msg") ? "获取作业失败" : jsonObject.optString("msg");
                        showToast(msg);
                        return;
                    }
                    JSONArray array = jsonObject.getJSONArray("data");
                    data = JsonUtil.parseHomeworkList(array);
                    // For an empty result the existing rows are diffed against the empty list so
                    // they are removed. On a first load there is no adapter yet, so only the empty
                    // view appears.
                    if (data == null || data.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            MyCallBack callBack = new MyCallBack(adapter.getHomeworkList(), data);
                            // The old list must be read from the adapter before setHomeworkList
                            // replaces it. Otherwise both sides of the diff would be the new list.
                            DiffUtil.calculateDiff(callBack, true).dispatchUpdatesTo(adapter);
                            adapter.setHomeworkList(data);
                        }
                        return;
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                    // The adapter is created only on the first non-empty result. Later results
                    // reuse it and are updated through DiffUtil.
                    if (adapter == null) {
                        adapter = new HomeworkAdapter(activity, data);
                        adapter.setOnItemClickListener(itemClickListener);
                        recycleView.setAdapter(adapter);
                    } else {
                        MyCallBack callBack = new MyCallBack(adapter.getHomeworkList(), data);
                        DiffUtil.calculateDiff(callBack, true).dispatchUpdatesTo(adapter);
                        adapter.setHomeworkList(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.b("----------getMessage() = " + e.getMessage());
                } finally {
                    finishLoading();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.b("----------call---error = " + t.getMessage());
                showToast("获取数据失败");
                finishLoading();
            }
        });
    }

    /**
     * isAdded skips the UI work when a response arrives after the fragment has been detached. The
     * null check covers views cleared by unbind.
     */
    private void finishLoading() {
        if (isAdded()) {
            showLoading(false);
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    public void setSubject(String subject) {
        Log.b("-------subject = " + subject);
        // 全部 means every subject and is sent to the server as the empty string.
        if ("全部".equals(subject)) {
            this.subject = "";
        } else {
            this.subject = subject;
        }
        reload();
    }

    /**
     * This reuses the stored subject. Until setSubject has run, that subject is null rather than
     * the "" used by initData.
     */
    public void reload() {
        switch (dataType) {
            case TYPE_CORRECTING:
                loadHomework(true, this.subject);
                break;
            case TYPE_FINISHED:
                loadHomework(false, this.subject);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // finishLoading later clears both the loading state and the refresh spinner set here.
        showLoading(true);
        swipeRefreshLayout.setRefreshing(true);
        reload();
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Rows are matched by id and then compared on the fields that matter for the current dataType,
     * so only rows that really changed are rebound.
     */
    private class MyCallBack extends DiffUtil.Callback {

        private List<HomeworkData> newList;
        private List<HomeworkData> oldList;

        public MyCallBack(List<HomeworkData> oldList, List<HomeworkData> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            // A null list counts as size 0. Diffing from a null old list therefore inserts every
            // new row.
            return oldList == null ? 0 : oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList == null ? 0 : newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            HomeworkData homeworkData = oldList.get(oldItemPosition);
            HomeworkData homeworkData1 = newList.get(newItemPosition);
            // Two rows are treated as the same item when their id fields are equal under ==.
            return homeworkData.id == homeworkData1.id;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            HomeworkData oldCache = oldList.get(oldItemPosition);
            HomeworkData newCache = newList.get(newItemPosition);
            // The correcting list compares correctRate and correcting, while the finished list
            // compares only finishRate. For example, a finished row whose correctRate alone
            // changed is not rebound.
            if (dataType == TYPE_CORRECTING) {
                if (oldCache.correctRate != newCache.correctRate) {
                    return false;
                }
                if (oldCache.correcting != newCache.correcting) {
                    return false;
                }
            } else if (oldCache.finishRate != newCache.finishRate) {
                return false;
            }
            return true;
        }
    }
}
