/*
 * Shows the logged-in pupil's orders, filtered by the order type given to newInstance, in a paged
 * RecyclerView with pull-to-refresh and pull-up loading. Each list, delete or payment action sends
 * a request through sendRequest with this fragment as callback. onUpdate records the result in
 * shared fields (orders, page, pageCount, message) and posts the same code to handler, which
 * dismisses the loading dialog, stops the spinners and notifies the adapter. clickedPosition
 * carries the tapped row from onItemClick, onPay or onCancel to the later delete-success message
 * or payment result that removes that row.
 */
package com.telradex.cuotiben.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.OrderDetailActivity;
import com.telradex.cuotiben.activity.PayOrderActivity;
import com.telradex.cuotiben.adapter.MyOrderAdapter;
import com.telradex.cuotiben.common.OrderInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqDeleteOrder;
import com.telradex.cuotiben.request.ReqGetOrder;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.view.LinearDividerItemDecoration;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单fragment
 * Use the {@link MyOrderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyOrderFragment extends BaseFragment implements
        MyOrderAdapter.PayOrCancelOrderListener, SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Order filters accepted by newInstance: requestOrders sends status "SUCCESS" for TYPE_PAID,
     * "NOT_PAY" for TYPE_UNPAID, and no status filter for TYPE_ALL or any other value.
     */
    public static final int TYPE_ALL = 10;
    public static final int TYPE_PAID = 11;
    public static final int TYPE_UNPAID = 12;

    /**
     * First page number; refresh resets page to it, and onUpdate and handler treat page ==
     * PAGE_START as the first page.
     */
    private static final int PAGE_START = 1;
    /**
     * Request code for PayOrderActivity; onActivityResult acts only on this code with RESULT_OK.
     */
    private static final int REQUEST_PAY = 5;

    // argument key for the order type
    private static final String ARG_ORDER_TYPE = "orderType";
    /**
     * Created lazily by showLoadingDialog on first use.
     */
    public Dialog loadingDialog;
    private Context context;
    private View rootView;
    private MyOrderAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Row last chosen for payment or deletion, read later by the delete-success message and
     * onActivityResult to remove that same row.
     */
    private int clickedPosition;
    /**
     * The adapter is built with this same list object, so rows are added, cleared and removed in
     * place and then announced through adapter notifications.
     */
    private List<OrderInfo> orders = new ArrayList<>();

    private UserInfo userInfo;
    /**
     * Row count of the last fetched page, 0 for a null or empty page; used as the inserted range
     * size and to detect the end of the data.
     */
    private int pageCount;
    /**
     * Next page to request; it only advances after a non-empty page arrives.
     */
    private int page = PAGE_START;
    /**
     * Starts as TYPE_ALL and is replaced in onCreate from the arguments.
     */
    public int orderType = TYPE_ALL;
    private String message;
    private View emptyView;

    public MyOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param orderType:my order type
     * @return A new instance of fragment MyOrderFragment.
     */
    public static MyOrderFragment newInstance(int orderType) {
        // The type goes into the arguments Bundle so it is available again when the framework
        // re-creates the fragment through the empty constructor.
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ORDER_TYPE, orderType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager, divider, dialog, intents and resources used later.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key falls back to TYPE_ALL.
            orderType = getArguments().getInt(ARG_ORDER_TYPE, TYPE_ALL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_order, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before initData, because initData installs the adapter on the
        // RecyclerView that initViews finds.
        initViews();
        initData();
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_order_list);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        LinearDividerItemDecoration itemDecoration = new LinearDividerItemDecoration(context, R.drawable.item_divider_color_f8f8f8, 1);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Pauses ImageLoader during touch scrolling and flinging; the state is forwarded as is
        // because RecyclerView's idle, dragging and settling values are 0, 1 and 2, matching
        // AbsListView's idle, touch-scroll and fling.
        final PauseOnScrollListener pauseListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                pauseListener.onScrollStateChanged(null, newState);
            }
        });

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_order_layout);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        // BOTH allows pull-down refresh and pull-up load; the handler switches to DISABLED when
        // the first page is empty.
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
        refreshLayout.setOnLoadListener((SwipeRefreshLayout.OnLoadListener) this);
    }

    private void initData() {
        // userInfo must be set before requestOrders, which reads its pupilId.
        userInfo = ClientApplication.getInstance().getApplicationModel().getLoginUser(context);
        showLoadingDialog(true);
        requestOrders();
        // The adapter shares the orders list, which the response fills later and then announces
        // through the handler.
        adapter = new MyOrderAdapter(context, orders);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void requestOrders() {
        ReqGetOrder req;
        switch (orderType) {
            case TYPE_ALL:
                req = new ReqGetOrder(userInfo.pupilId, null, page);
                break;
            case TYPE_PAID:
                req = new ReqGetOrder(userInfo.pupilId, "SUCCESS", page);
                break;
            case TYPE_UNPAID:
                req = new ReqGetOrder(userInfo.pupilId, "NOT_PAY", page);
                break;
            default:
                req = new ReqGetOrder(userInfo.pupilId, null, page);
                break;
        }
        // The response is delivered to onUpdate on this fragment.
        sendRequest(req, this);
    }

    @Override
    public void onItemClick(int position) {
        OrderInfo info = orders.get(position);
        // Orders with status "SUCCESS" open the detail screen; every other status goes through the
        // checks in the else branch.
        if ("SUCCESS".equals(info.getOrderStatus())) {
            if ("NOT_PAY".equals(info.getOrderStatus())) {
                Intent intent = new Intent(context, PayOrderActivity.class);
                intent.putExtra("dataType", 2);
                intent.putExtra("orderInfo", info);
                startActivityForResult(intent, REQUEST_PAY);
            } else {
                OrderDetailActivity.start(context, info);
            }
        } else {
            if ("NOT_PAY".equals(info.getOrderStatus())) {
                // unpaid orders expire 15 minutes after creation
                long endTime = info.getCreateTime() + (1000 * 60 * 15);
                long curTime = System.currentTimeMillis();
                if (curTime >= endTime) {
                    showToast("\u8d85\u65f6");
                    return;
                }
                // Remembered so onActivityResult can remove this row once payment succeeds.
                clickedPosition = position;
                Intent intent = new Intent(context, PayOrderActivity.class);
                intent.putExtra("orderInfo", orders.get(position));
                intent.putExtra("dataType", 2);
                startActivityForResult(intent, REQUEST_PAY);
            }
            // Runs for every status other than "SUCCESS", including after payment was launched
            // above; a closed registration message wins over the "OVERTIME" message.
            if (!info.getFeeClass().isRegEnable()) {
                showToast(context.getResources().getString(R.string.text_registration_is_closed));
            } else if ("OVERTIME".equals(info.getOrderStatus())) {
                showToast(context.getResources().getString(R.string.text_order_invalid));
            }
        }
    }

    @Override
    public void onPay(int position) {
        // Same payment launch as tapping an unpaid order, but without the 15-minute expiry check.
        clickedPosition = position;
        Intent intent = new Intent(context, PayOrderActivity.class);
        intent.putExtra("orderInfo", orders.get(position));
        intent.putExtra("dataType", 2);
        startActivityForResult(intent, REQUEST_PAY);
    }

    @Override
    public void onCancel(int position) {
        // The dialog stays up until the handler receives the delete result, since the handler
        // dismisses it on every message.
        showLoadingDialog(true);
        clickedPosition = position;
        OrderInfo info = orders.get(position);
        Log.debug("----------getId = " + info.getId());
        Log.debug("----------getOrderNo = " + info.getOrderNo());
        // The row is not removed here; it is removed only when the delete-success code reaches the
        // handler.
        sendRequest(new ReqDeleteOrder(info.getId()), this);
    }

    @Override
    public void onRefresh() {
        // Resetting page lets onUpdate clear the old rows when this first page returns while
        // refreshing.
        refreshLayout.setRefreshing(true);
        page = PAGE_START;
        requestOrders();
    }

    @Override
    public void onLoad() {
        // Requests the current page, which was advanced after the last non-empty response.
        refreshLayout.setLoading(true);
        requestOrders();
    }

    /**
     * Stops whichever of the refresh and load spinners is active; used on failure and when no rows
     * come back.
     */
    private void hideLoadingState() {
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        if (refreshLayout.isLoading())
            refreshLayout.setLoading(false);
    }

    @Override
    public void onUpdate(int what, Request request) {
        switch (what) {
            case 276: // order list loaded
                // Example: 20 rows shown, user refreshes, page becomes 1 and refreshing is true,
                // so the 20 rows are cleared before the new first page is appended; on a plain
                // load-more nothing is cleared.
                if (page == PAGE_START && refreshLayout.isRefreshing() && !orders.isEmpty()) {
                    orders.clear();
                }
                if (request instanceof ReqGetOrder) {
                    List<OrderInfo> data = ((ReqGetOrder) request).getOrderList();
                    // Reset first so a null or empty response counts as zero rows.
                    pageCount = 0;
                    if (data != null && !data.isEmpty()) {
                        pageCount = data.size();
                        orders.addAll(data);
                    }
                    // Example: page 1 returns 10 rows, so page becomes 2 and 276 is posted; a
                    // later load returning no rows posts 1 and leaves page at 2.
                    if (pageCount > 0) {
                        page++;
                        // UI changes are left to handler; onUpdate only updates fields.
                        handler.sendEmptyMessage(276);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
                break;
            case 277: // order list failed
                if (request instanceof ReqGetOrder) {
                    // Stored in a field because the handler shows it later as a toast.
                    message = ((ReqGetOrder) request).getErrorMessage();
                }
                handler.sendEmptyMessage(277);
                break;
            case 286: // order deleted
                handler.sendEmptyMessage(286);
                break;
            case 287: // order deletion failed
                if (request instanceof ReqDeleteOrder) {
                    message = ((ReqDeleteOrder) request).getErrorMessage();
                }
                handler.sendEmptyMessage(287);
                break;
            default:
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first dismisses the loading dialog.
            showLoadingDialog(false);
            switch (msg.what) {
                case 277:
                    hideLoadingState();
                    showToast(message);
                    break;
                case 276:
                    // After a refresh the whole list was replaced, so a full notify; after
                    // load-more only the new tail is announced. Example: 10 rows plus a page of 5
                    // gives size 15, inserting 5 items from index 10.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                    } else if (refreshLayout.isLoading()) {
                        refreshLayout.setLoading(false);
                        adapter.notifyItemRangeInserted(orders.size() - pageCount, pageCount);
                    } else {
                        // Initial load, when neither spinner is active.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1: // no more orders returned
                    hideLoadingState();
                    // Still on page 1 with zero rows means the first page was empty: pulling is
                    // disabled and the empty view shown; otherwise only a toast is shown.
                    if (page == PAGE_START && pageCount == 0) {
                        refreshLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
                        adapter.notifyDataSetChanged();
                        showEmptyView(true);
                    } else {
                        showToast("\u5df2\u7ecf\u662f\u6700\u65b0\u7684\u6570\u636e\u4e86");
                    }
                    break;
                case 286:
                    // Removes the row stored by onCancel.
                    orders.remove(clickedPosition);
                    adapter.notifyItemRemoved(clickedPosition);
                    break;
                case 287:
                    showToast(message);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PAY:
                    // A successfully paid order leaves this list; the status change and removal
                    // use the row stored before payment was launched.
                    orders.get(clickedPosition).setOrderStatus("SUCCESS");
                    orders.remove(clickedPosition);
                    adapter.notifyItemRemoved(clickedPosition);
                    break;
            }
        }
    }

    public void showEmptyView(boolean show) {
        // A ViewStub can be inflated only once and leaves the layout when inflated, so the
        // inflated view is cached for later calls.
        if (emptyView == null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.empty_view);
            emptyView = viewStub.inflate();
        }
        if (show)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    /**
     * 显示/隐藏正在加载对话框
     */
    public void showLoadingDialog(boolean show) {
        // Created once from the stored context; the isShowing checks make repeated show or hide
        // calls harmless.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(context);
        }
        if (show) {
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        } else {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

}
