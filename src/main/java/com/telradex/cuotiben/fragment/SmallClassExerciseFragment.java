/*
 * Lists small-class exercises for a pupil in one of two modes chosen by the dataType argument:
 * TYPE_FINISHED requests them with isFailure true, TYPE_DETAIL with false. onCreateView registers
 * a local broadcast receiver. Then initViews creates the list, and initData starts the first load
 * and attaches an adapter over that same list. Each load maps the response's "data" array to
 * objects, replaces the list contents in place, refreshes the adapter and toggles the empty view.
 * Pull-to-refresh and the "refresh_exercise_list" broadcast reload the list, item taps open a
 * finished or detail screen, and onDestroyView releases the views, the pending request and the
 * receiver.
 */
package com.telradex.cuotiben.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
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
import com.telradex.cuotiben.activity.SmallClassExerciseDetailActivity;
import com.telradex.cuotiben.activity.SmallClassExerciseFinishedActivity;
import com.telradex.cuotiben.adapter.SmallClassExerciseAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;
import com.telradex.cuotiben.common.SmallCalssExerciseData;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.utils.UserInfoUtil;
import com.telradex.cuotiben.view.SwipeRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallClassExerciseFragment extends BaseFragment implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener{
    public static final int TYPE_FINISHED = 1;
    public static final int TYPE_DETAIL = 2;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_view)
    View mEmptyView;
    Unbinder unbinder;
    private SmallClassExerciseAdapter adapter;
    /**
     * Filled in place by onNext rather than replaced; the adapter is given this same instance.
     */
    private List<SmallCalssExerciseData> exerciseList;
    /**
     * Holds TYPE_FINISHED, TYPE_DETAIL, or any other int read from the arguments; for other
     * values, initData and onRefresh start no load.
     */
    private int dataType;
    private UserInfo userInfo;
    /**
     * Subscription of the newest load, kept so that a new load or onDestroyView can cancel it.
     */
    private Disposable disposable;
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads with isFailure true only for TYPE_FINISHED. Any other dataType, including
            // unknown ones, reloads with false, whereas initData and onRefresh skip unknown types.
            if ("refresh_exercise_list".equals(intent.getAction())) {
                loadExercises(dataType == TYPE_FINISHED);
            }
        }
    };

    public static SmallClassExerciseFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("dataType", type);
        SmallClassExerciseFragment fragment = new SmallClassExerciseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_small_class_exercise, null);
        unbinder = ButterKnife.bind(this, rootView);
        // Registered here once per view and unregistered in onDestroyView, so the pair stays
        // balanced when the view is recreated.
        IntentFilter filter = new IntentFilter("refresh_exercise_list");
        filter.addAction("refresh_exercise_list");
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, filter);
        // initViews must run first because it creates exerciseList, which initData hands to the
        // adapter.
        initViews();
        initData();
        return rootView;
    }

    private void initViews(){
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        swipeRefreshLayout.setOnLoadListener((SwipeRefreshLayout.OnLoadListener)this);
        swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)this);
        swipeRefreshLayout.setLoadMoreEnabled(false);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setHasFixedSize(true);
        exerciseList = new ArrayList<>();
    }

    private void initData() {
        userInfo = UserInfoUtil.getInstance().getUserInfo();
        dataType = TYPE_DETAIL;
        Bundle args = getArguments();
        if (args != null) {
            // The TYPE_DETAIL default above survives only when there are no arguments; with
            // arguments, a missing key yields 0, which starts no load.
            dataType = args.getInt("dataType", 0);
            switch (dataType) {
                case TYPE_FINISHED:
                    loadExercises(true);
                    break;
                case TYPE_DETAIL:
                    loadExercises(false);
                    break;
                default:
                    break;
            }
        }
        if (adapter == null) {
            // Built after the load has started, but it still shows the results because onNext
            // fills this same list. The last flag is true for every type except TYPE_DETAIL, e.g.
            // newInstance(1) gives true and newInstance(2) gives false.
            adapter = new SmallClassExerciseAdapter(activity, exerciseList,  dataType != TYPE_DETAIL);
            adapter.setOnItemClickListener(itemClickListener);
            recycleView.setAdapter(adapter);
        }
    }

    private void loadExercises(boolean isFailure) {
        showLoading(true);
        // Passes the school id from preferences, the pupil id, the isFailure flag and a fixed 0;
        // userInfo must be non-null here.
        ApiClient.getInstance().getSmallClassExercises(BasePreference.getInstance().getHomePageSchoolId(), userInfo.pupilId, isFailure, 0)
                .map(new Function<ResponseBody, List<SmallCalssExerciseData>>() {
                    @Override
                    public List<SmallCalssExerciseData> apply(@NonNull ResponseBody responseBody) throws Exception {
                        // An empty body, or a "data" array that is absent or empty, maps to an
                        // empty list, so {"data":[]} ends with the empty view shown. A body that
                        // is not valid JSON throws here and ends in onError.
                        String data = responseBody.string();
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject != null) {
                                JSONArray array = jsonObject.optJSONArray("data");
                                if (array != null && array.length() > 0) {
                                    return JSON.parseArray(array.toString(), SmallCalssExerciseData.class);
                                }
                            }
                        }
                        return new ArrayList<>();
                    }
                }).subscribe(new Observer<List<SmallCalssExerciseData>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Keeps only the latest subscription. Earlier ones are disposed when a refresh
                // starts a new load.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                disposable = d;
            }

            @Override
            public void onNext(@NonNull List<SmallCalssExerciseData> dataList) {
                if (exerciseList != null) {
                    // Clears before adding so that each load replaces the previous results instead
                    // of appending to them.
                    exerciseList.clear();
                }
                exerciseList.addAll(dataList);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // On failure the spinners stop, but the adapter and the empty view are left
                // untouched, so the previous list stays on screen.
                e.printStackTrace();
                showLoading(false);
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadingMore(false);
            }

            @Override
            public void onComplete() {
                showLoading(false);
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoadingMore(false);
                // The empty view is shown only when the adapter reports zero items after the
                // refresh.
                mEmptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onRefresh() {
        showLoading(true);
        swipeRefreshLayout.setRefreshing(true);
        switch (dataType) {
            case TYPE_FINISHED:
                loadExercises(true);
                break;
            case TYPE_DETAIL:
                loadExercises(false);
                break;
            default:
                break;
        }
    }

    private OnRecyclerItemClickListener itemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onRecyclerItemClick(int position) {
            switch (dataType) {
                case TYPE_FINISHED:
                    SmallClassExerciseFinishedActivity.start(activity, 1, exerciseList.get(position));
                    break;
                case TYPE_DETAIL:
                    SmallClassExerciseDetailActivity.start(activity, 2, exerciseList.get(position));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        // Disposing the pending request stops later onNext or onComplete calls from touching the
        // views that unbind has just nulled.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }
}
