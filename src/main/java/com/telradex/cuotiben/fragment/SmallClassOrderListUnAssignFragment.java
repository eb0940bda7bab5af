/*
 * Shows the current pupil's small-class orders that are not yet scheduled, as a vertical list with
 * an empty-state view. Once the activity is created, the list is configured and an adapter is
 * attached over the orders list. A single request for orders with status "SUCCESS" is then made.
 * The response body is parsed into OrderInfo objects and the unscheduled ones are copied into
 * orders; onComplete refreshes the adapter and toggles the empty view. The subscription is kept in
 * disposable and disposed, along with the view bindings, in onDestroyView.
 */
package com.telradex.cuotiben.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.telradex.cuotiben.adapter.SmallClassOrderAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.OrderInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.view.LinearDividerItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallClassOrderListUnAssignFragment extends BaseFragment {
    SmallClassOrderAdapter adapter;
    Unbinder binder;

    /**
     * Passed to the adapter at setup and refilled in place by filterOrders, so the
     * notifyDataSetChanged call in onComplete refers to this same list.
     */
    private List<OrderInfo> orders = new ArrayList<>();
    /**
     * Set in onSubscribe; stays null when no user info was found and no request was made, which is
     * why onDestroyView checks it.
     */
    private Disposable disposable;
    private UserInfo userInfo;

    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.empty_view)
    View emptyView;

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static SmallClassOrderListUnAssignFragment newInstance() {
        Bundle args = new Bundle();

        SmallClassOrderListUnAssignFragment fragment = new SmallClassOrderListUnAssignFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_class_order_list_unassign, container, false);
        // The Unbinder is kept so onDestroyView can clear mRecycleView and emptyView.
        binder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Setup runs here because both steps need the views bound in onCreateView and activity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
        setupAdapter();
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(linearLayoutManager);
        LinearDividerItemDecoration itemDecoration = new LinearDividerItemDecoration(activity, R.drawable.item_divider_color_f8f8f8,
                LinearLayoutManager.VERTICAL);
        mRecycleView.addItemDecoration(itemDecoration);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        // Both flags true mean image loading pauses while the list is dragged and while it is
        // flinging, then resumes when idle.
        final PauseOnScrollListener pauseListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null);
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The ImageLoader listener is written for AbsListView, so only the scroll state is
                // forwarded, with null for the view; the RecyclerView states 0, 1 and 2 (idle,
                // dragging, settling) line up with the AbsListView idle, touch-scroll and fling
                // values, so settling pauses loading as a fling would.
                pauseListener.onScrollStateChanged(null, newState);
            }
        });
    }

    private void setupAdapter() {
        adapter = new SmallClassOrderAdapter(activity, orders);
        mRecycleView.setAdapter(adapter);
        // Loading starts only after the adapter is attached, so the refresh in onComplete reaches
        // a RecyclerView that already shows this adapter.
        loadOrders();
    }

    private void loadOrders() {
        // Without user info no request is made, so orders stays empty and emptyView keeps the
        // visibility set in the layout.
        userInfo = getUserInfo();
        if(userInfo != null) {
            ApiClient.getInstance().getSmallClassOrders(userInfo.pupilId, "SUCCESS")
                    .map(new Function<ResponseBody, List<OrderInfo>>() {
                        @Override
                        public List<OrderInfo> apply(@NonNull ResponseBody orderBodys) throws Exception {
                            String json = orderBodys.string();
                            // An empty body, a missing or non-array "data" member, or an empty
                            // array all fall through to an empty list, so onNext never gets null;
                            // for example {"data":[]} yields an empty list, while a body that is
                            // not JSON makes the JSONObject constructor throw and the stream ends
                            // in onError.
                            if (!TextUtils.isEmpty(json)) {
                                JSONObject jsonObject = new JSONObject(json);
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    return JSON.parseArray(jsonArray.toString(), OrderInfo.class);
                                }
                            }
                            return new ArrayList<>();
                        }
                    })
                    .subscribe(new Observer<List<OrderInfo>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // Kept so onDestroyView can cancel the request if the view goes away
                            // before it finishes.
                            disposable = d;
                        }

                        @Override
                        public void onNext(@NonNull List<OrderInfo> orderInfos) {
                            filterOrders(orderInfos);
                        }

                        // Replaces the earlier contents with only the orders whose isScheduled()
                        // is false; for example, three received orders with one scheduled leave
                        // two in orders.
                        private void filterOrders(@NonNull List<OrderInfo> orderInfos) {
                            if (orders != null) {
                                orders.clear();
                                for (OrderInfo orderInfo: orderInfos) {
                                    if (!orderInfo.isScheduled()) {
                                        orders.add(orderInfo);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // The adapter is not refreshed on error; the empty view is shown when
                            // orders holds nothing.
                            e.printStackTrace();
                            emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                        }

                        @Override
                        public void onComplete() {
                            // The adapter is refreshed once, after onNext has filled the whole
                            // list.
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null) {
            disposable.dispose();
        }
        // Unbinding runs after the subscription is disposed, so no later callback touches the
        // cleared view fields.
        binder.unbind();
    }
}
