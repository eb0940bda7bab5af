/*
 * Shows a paged, pull-to-refresh list of charge classes of one type, chosen by the newInstance
 * argument. requestChargeClasses asks for the current pageIndex, and onUpdate merges the answer
 * into chargeClasses, moves pageIndex on and posts a message to handler, which then updates the
 * adapter, refresh widget and empty view. pageIndex and lastLoadCount are shared state: onRefresh
 * and the "refreshChargeClassList" broadcast reset both to start again from page 1, while onLoad
 * keeps them to fetch the next page. The receiver is registered in onCreate and unregistered in
 * onDestroy, and results from the detail screen update or remove the matching row.
 */
package com.telradex.cuotiben.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ChargeClassDetailActivity;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.adapter.ChargeClassAdapter;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.ReqGetChargeClassByType;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ChargeClassListFragment extends BaseFragment implements
        OnRecyclerItemClickListener, SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Charge types accepted by newInstance; requestChargeClasses maps 10, 11 and 12 to request
     * types 100, 101 and 102, and any other value to 100.
     */
    public static final int CHARGE_TYPE_ONE = 10;

    public static final int CHARGE_TYPE_TWO = 11;

    public static final int CHARGE_TYPE_THREE = 12;

    private static final int REQUEST_TYPE_ONE = 100;

    private static final int REQUEST_TYPE_TWO = 101;

    /**
     * Sent by onUpdate when a page comes back null or empty.
     */
    private static final int MSG_LOAD_DONE = 0;

    private static final String ARG_CHARGE_TYPE = "chargeType";

    private Context mContext;

    private int chargeType = CHARGE_TYPE_ONE;

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private ChargeClassAdapter adapter;

    private View rootView;

    private List<ChargeClass> chargeClasses = new ArrayList<>();

    /**
     * One-based page to request next; it grows only after a non-empty page arrives.
     */
    private int pageIndex = 1;

    /**
     * Size of the last page received; 0 together with pageIndex 1 marks a fresh first load, which
     * onUpdate uses to clear old rows and handler uses to show the empty view.
     */
    private int lastLoadCount = 0;

    private View emptyView;

    private UserInfo userInfo;

    private Dialog loadingDialog2;

    private RefreshListBroadCast refreshReceiver;

    public static ChargeClassListFragment newInstance(int chargeType) {
        ChargeClassListFragment instance = new ChargeClassListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CHARGE_TYPE, chargeType);
        instance.setArguments(args);
        return instance;
    }

    /**
     * 处理主线程返回的消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            switch (msg.what) {
                // Empty page: if it was page 1 of a fresh load, the list is empty, so the empty
                // view is shown and only pull-from-start stays enabled; otherwise the user is told
                // nothing newer exists.
                case 0:
                    stopRefreshing();
                    if (pageIndex == 1 && lastLoadCount == 0) {
                        adapter.notifyDataSetChanged();
                        showEmptyView(true);
                        refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                    } else {
                        showToast("已经是最新的数据了");
                    }
                    break;
                // Non-empty page: a refresh redraws everything and hides the empty view, a
                // load-more notifies only the lastLoadCount appended rows, and the first load
                // redraws; loading more is then enabled again.
                case 278: // 网络数据请求正常
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                            showEmptyView(false);
                        }
                    } else if (refreshLayout.isLoading()) {
                        refreshLayout.setLoading(false);
                        adapter.notifyItemsAppended(lastLoadCount);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
                    break;
                case 279:
                    stopRefreshing();
                    showToast("获取信息失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to type one when the argument is missing.
            chargeType = getArguments().getInt(ARG_CHARGE_TYPE, CHARGE_TYPE_ONE);
        }
        refreshReceiver = new RefreshListBroadCast();
        // Registered on the attaching context, so onDestroy must unregister it from the same
        // context.
        mContext.registerReceiver(refreshReceiver, new IntentFilter("refreshChargeClassList"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_charge_class_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // initViews must come first, because initData attaches the adapter to recyclerView.
        initData();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.refresh_charge_class_list);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_charge_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        // RecyclerView's scroll states 0, 1 and 2 (idle, dragging, settling) match AbsListView's
        // idle, touch-scroll and fling, so the state is forwarded with a null list view to pause
        // image loading while scrolling or flinging.
        final PauseOnScrollListener pauseListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                pauseListener.onScrollStateChanged(null, newState);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(mContext);
        showLoadingDialog();
        requestChargeClasses();
        // The adapter wraps chargeClasses itself, so the rows onUpdate adds or clears are what it
        // shows once notified.
        adapter = new ChargeClassAdapter(mContext, chargeClasses);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 请求数据
     */
    private void requestChargeClasses() {
        ReqGetChargeClassByType request;
        switch (chargeType) {
            case CHARGE_TYPE_ONE:
                request = new ReqGetChargeClassByType(userInfo.pupilId, REQUEST_TYPE_ONE,
                        pageIndex);
                break;
            case CHARGE_TYPE_TWO:
                request = new ReqGetChargeClassByType(userInfo.pupilId, REQUEST_TYPE_TWO,
                        pageIndex);
                break;
            case CHARGE_TYPE_THREE:
                // The third charge type uses request type 102.
                request = new ReqGetChargeClassByType(userInfo.pupilId, 102, pageIndex);
                break;
            default:
                request = new ReqGetChargeClassByType(userInfo.pupilId, REQUEST_TYPE_ONE,
                        pageIndex);
                break;

        }
        // Passes this fragment with the request; onUpdate below handles the result codes 278 and
        // 279.
        sendRequest(request, this);
    }

    /**
     * Adds only a non-empty list and leaves pageIndex and lastLoadCount unchanged.
     */
    public void appendChargeClasses(List<ChargeClass> result) {
        if (result != null && !result.isEmpty()) {
            chargeClasses.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRecyclerItemClick(int position) {
        ChargeClass chargeClass = chargeClasses.get(position);
        // Request code 101 is the one onActivityResult matches.
        ChargeClassDetailActivity.startForResult(getActivity(), chargeClass, 101);
    }

    /**
     * 停止加载
     */
    private void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onUpdate(int serverCode, Request request) {
        switch (serverCode) {
            case 278:
                // Drops old rows only when a reset has started again from page 1; on the very
                // first load the list is already empty, so nothing is cleared.
                if (pageIndex == 1 && lastLoadCount == 0 && !chargeClasses.isEmpty()) {
                    chargeClasses.clear();
                }
                if (request instanceof ReqGetChargeClassByType) {
                    List<ChargeClass> resultList = ((ReqGetChargeClassByType) request)
                            .getClassList();
                    // Reset first so a null or empty result counts as 0.
                    lastLoadCount = 0;
                    if (resultList != null && !resultList.isEmpty()) {
                        lastLoadCount = resultList.size();
                        chargeClasses.addAll(resultList);
                    }
                    if (lastLoadCount > 0) {
                        // Example: page 1 returns 10 rows, so lastLoadCount becomes 10, pageIndex
                        // becomes 2 and the next onLoad asks for page 2.
                        pageIndex++;
                        handler.sendEmptyMessage(278);
                    } else {
                        handler.sendEmptyMessage(MSG_LOAD_DONE);
                    }
                }
                break;
            case 279:
                handler.sendEmptyMessage(279);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so onUpdate clears the list before adding page 1.
        refreshLayout.setRefreshing(true);
        pageIndex = 1;
        lastLoadCount = 0;
        requestChargeClasses();
    }

    @Override
    public void onLoad() {
        // pageIndex already points past the last page received, so it is not changed here.
        refreshLayout.setLoading(true);
        requestChargeClasses();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    if (data != null) {
                        // The detail screen reports the class id and its new collect status.
                        boolean status = data.getBooleanExtra("editCollectStatus", false);
                        int classId = data.getIntExtra("chargeClassId", 0);
                        int size = chargeClasses.size();
                        for (int i = 0; i < size; i++) {
                            if (chargeClasses.get(i).getId() == classId) {
                                // Type one flips the collected flag in place; type three drops the
                                // row and shows the empty view when the last one goes; type two
                                // finds the match but changes nothing.
                                if (chargeType == CHARGE_TYPE_ONE) {
                                    chargeClasses.get(i).setColleced(status);
                                    adapter.notifyItemChanged(i);
                                    break;
                                } else if (chargeType == CHARGE_TYPE_THREE) {
                                    chargeClasses.remove(chargeClasses.get(i));
                                    adapter.notifyItemRemoved(i);
                                    if (chargeClasses.size() == 0) {
                                        showEmptyView(true);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        mContext.unregisterReceiver(refreshReceiver);
    }

    /**
     * 显示EmptyView
     */
    public void showEmptyView(boolean show) {
        // A ViewStub can be inflated only once and then leaves the view tree, so the inflated view
        // is cached in emptyView.
        if (emptyView == null) {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.empty_view);
            emptyView = stub.inflate();
        }
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showLoadingDialog() {
        // Created on first use and reused after that.
        if (loadingDialog2 == null) {
            loadingDialog2 = DialogUtils.createLoadingDialog(mContext);
        }
        loadingDialog2.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.dismiss();
        }
    }

    /**
     * 刷新列表广播
     */
    class RefreshListBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same reset as onRefresh, but without starting the refresh indicator, so handler
            // takes the plain notifyDataSetChanged branch.
            pageIndex = 1;
            lastLoadCount = 0;
            requestChargeClasses();
        }
    }
}
