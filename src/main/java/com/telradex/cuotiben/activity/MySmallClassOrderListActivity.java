/*
 * Lists the logged-in pupil's small-class orders, requested with the status "SUCCESS", in a
 * RecyclerView inside the project's swipe layout. initView sets up the toolbar, the vertical list
 * with dividers and animations, a scroll hook that pauses image loading, and the swipe layout;
 * initData reads the login user, builds the adapter over orderList and calls loadOrders.
 * loadOrders parses the "data" array with fastjson into OrderInfo objects and replaces the
 * contents of orderList. On completion it redraws the list, stops both swipe indicators and shows
 * the empty view only when there are no rows. The single held subscription is disposed in
 * onDestroy.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.SmallClassOrderAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.OrderInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.LinearDividerItemDecoration;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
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

public class MySmallClassOrderListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {


	@BindView(R.id.title)
	TextView tvTitle;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.refresh_order_layout)
	SwipeRefreshLayout refreshLayout;
	@BindView(R.id.recycler_order_list)
	RecyclerView recyclerView;
	@BindView(R.id.empty_view)
	View emptyView;
	SmallClassOrderAdapter adapter;
	/**
	 * Shared with the adapter as the same instance; its contents are replaced in place so the
	 * adapter keeps seeing them.
	 */
	private List<OrderInfo> orderList = new ArrayList<>();
	/**
	 * Holds only the latest subscription, which onSubscribe sets; onDestroy disposes it.
	 */
	private Disposable disposable;
	private UserInfo userInfo;

	public static void start(Context context) {
		Intent intent = new Intent(context, MySmallClassOrderListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_small_class_order);
		ButterKnife.bind(this);
		initView();
		initData();
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onUpdate(int id, Request request) {

	}

	@Override
	public void initView() {
		tvTitle.setText("订单列表");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		LinearDividerItemDecoration itemDecoration = new LinearDividerItemDecoration(this, R.drawable.item_divider_color_f8f8f8, LinearLayoutManager.VERTICAL);
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// The two true flags pause image loading while the list is dragged and while it is flung,
		// and resume it when scrolling stops.
		final PauseOnScrollListener pauseListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Only the state is forwarded; the view argument is null because this listener
				// expects an AbsListView. The states line up by value: RecyclerView's idle,
				// dragging and settling are 0, 1 and 2, matching AbsListView's idle, touch-scroll
				// and fling.
				pauseListener.onScrollStateChanged(null, newState);
			}
		});

		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		// The activity implements both listener interfaces, so the casts register it once as the
		// refresh listener and once as the load listener.
		refreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
		refreshLayout.setOnLoadListener((SwipeRefreshLayout.OnLoadListener) this);

	}

	@Override
	public void initData() {
		userInfo = ClientApplication.getInstance().getApplicationModel().getLoginUser(this);
		adapter = new SmallClassOrderAdapter(this, orderList);
		recyclerView.setAdapter(adapter);

		loadOrders();
	}

	private void loadOrders() {
		showLoadingDialog(true);
		// Sends the pupil id with the fixed status filter "SUCCESS".
		ApiClient.getInstance().getSmallClassOrderList(userInfo.pupilId, "SUCCESS").map(new Function<ResponseBody, List<OrderInfo>>() {
			@Override
			public List<OrderInfo> apply(@NonNull ResponseBody responseBody) throws Exception {
				String json = responseBody.string();
				// An empty body, a missing "data" key or an empty array all yield an empty list;
				// only a non-empty array is converted by fastjson from its JSON text.
				if (!TextUtils.isEmpty(json)) {
					JSONObject object = new JSONObject(json);
					JSONArray orderArray = object.optJSONArray("data");
					if (orderArray != null) {
						if (orderArray.length() > 0) {
							return JSON.parseArray(orderArray.toString(), OrderInfo.class);
						}
					}
					return new ArrayList<>();
				}
				return new ArrayList<>();
			}
		}).subscribe(new Observer<List<OrderInfo>>() {
			@Override
			public void onSubscribe(@NonNull Disposable d) {
				disposable = d;
			}

			@Override
			public void onNext(@NonNull List<OrderInfo> orders) {
				addOrders(orders);
			}

			private void addOrders(@NonNull List<OrderInfo> orders) {
				if (orderList != null) {
					// Clearing before adding makes each load replace the rows rather than append
					// to them.
					orderList.clear();
				}
				orderList.addAll(orders);
			}

			@Override
			public void onError(@NonNull Throwable e) {
				// Hides the loading dialog and stops both indicators; the adapter and the empty
				// view are left as they were.
				e.printStackTrace();
				showLoadingDialog(false);
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
			}

			@Override
			public void onComplete() {
				showLoadingDialog(false);
				adapter.notifyDataSetChanged();
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
				// Runs after notifyDataSetChanged and uses the adapter's item count; for example,
				// a response with an empty "data" array gives zero items and shows the empty view.
				emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}


	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoad() {

	}

	@Override
	protected void onDestroy() {
		// The null check covers the case where onSubscribe has not run yet, leaving the field
		// unset.
		if (disposable != null) {
			disposable.dispose();
		}
		super.onDestroy();
	}
}
