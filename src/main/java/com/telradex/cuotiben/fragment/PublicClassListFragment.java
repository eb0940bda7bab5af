/*
 * Lists public classes for a pupil page by page in a CustomListView with pull-to-refresh and
 * pull-up loading, and, when running under the app's own package, also shows a banner. pupilId and
 * isPupilin come from the arguments; curPage and noMoreData track paging and classList is the
 * adapter's backing list. Requests go through sendRequest; onUpdate stores each result in a field
 * and posts the same code to handler, which appends rows, updates the paging flags, asks for the
 * banner after every list response and decides when to show the empty view. An observer registered
 * with PublicClassManage reloads from page 1 whenever a class is added or removed, until onDestroy
 * unregisters it.
 */
package com.telradex.cuotiben.fragment;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.PreviewPublicClassActivity;
import com.telradex.cuotiben.activity.WebViewLoadUrlActivity;
import com.telradex.cuotiben.adapter.PublicClassListAdapter;
import com.telradex.cuotiben.common.BannerInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.PublicClassInfo;
import com.telradex.cuotiben.database.PublicClassManage;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.request.ReqGetBannerByClassType;
import com.telradex.cuotiben.request.ReqGetPublicClassList;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CustomListView;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PublicClassListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument keys read in initData.
     */
    public static final String ARG_PUPIL_ID = "pupilId";
    public static final String ARG_IS_PUPILIN = "isPupilin";
    /**
     * A page with fewer rows than this ends paging.
     */
    private static final int PAGE_SIZE = 10;
    private View rootView;
    private CustomListView listView;
    private FragmentActivity activity;
    private PublicClassListAdapter adapter;
    /**
     * Rows from the last list response only; the handler also checks it in the banner branches to
     * decide on the empty view.
     */
    private List<PublicClassInfo> fetchedClasses;
    private SwipeRefreshLayout refreshLayout;
    /**
     * 0 when the argument is absent; loadClassList and onRefresh send nothing unless it is
     * positive.
     */
    private int pupilId;
    private boolean isPupilin;
    /**
     * Set when a page comes back short, empty or failed; onLoad then only shows a toast.
     */
    private boolean noMoreData;
    private View emptyLayout;
    private Dialog loadingDialog;
    private ImageView bannerImage;
    private BannerInfo banner;
    private View bannerLayout;

    /**
     * Reloads from page 1: the request sends curPage 1 and leaves curPage at 2. Offline, it only
     * stops both spinners.
     */
    private void loadClassList() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (pupilId > 0) {
                curPage = 1;
                noMoreData = false;
                // The list is emptied and notified before the response arrives, so it stays blank
                // until the data comes back.
                classList.clear();
                adapter.notifyDataSetChanged();
                sendRequest(new ReqGetPublicClassList(activity, pupilId, isPupilin, curPage++), this);
            }
        } else {
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored before initViews and initData, which both use it.
        activity = getActivity();
        // Registered here and unregistered in onDestroy.
        PublicClassManage.getInstance().registerObserver(observer);
        // initViews must run first, because initData calls setShowStatus on the adapter created
        // there.
        initViews();
        initData();
    }

    private void initViews() {
        emptyLayout = rootView.findViewById(R.id.empty_view_layout);
        listView = (CustomListView) rootView.findViewById(R.id.find_class_listview);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnLoadListener((SwipeRefreshLayout.OnLoadListener) this);
        refreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setLoadNoFull(false);
        // Banner requests are sent only under this same package check, so the handler's banner
        // branches run only when bannerLayout has been set here.
        if (activity.getPackageName().equals("com.telradex.cuotiben")) {
            bannerLayout = getBannerLayout();
        }
        // The adapter shares classList, so appends and clears are followed by
        // notifyDataSetChanged.
        adapter = new PublicClassListAdapter(classList, activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Looks up the banner views and attaches the click listener only on the first call.
     */
    private View getBannerLayout() {
        if (bannerLayout == null) {
            bannerLayout = rootView.findViewById(R.id.banner_layout);
            bannerImage = (ImageView) bannerLayout.findViewById(R.id.iv_banner_url);
            bannerImage.setOnClickListener(this);
        }
        return bannerLayout;
    }

    /**
     * Adds a single 10dp spacer header; later calls do nothing once any header exists.
     */
    private void addHeaderPadding() {
        if (listView.getHeaderViewsCount() == 0) {
            View view = new View(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dpToPx(10));
            Log.debug("listviewAddHeadView--layoutParams=" + layoutParams);
            view.setLayoutParams(layoutParams);
            listView.addHeaderView(view);
        }
    }

    private void initData() {
        IntentFilter filter = new IntentFilter("add_public_class");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        Bundle bundle = getArguments();
        Log.debug("--FindClassFragment--initData-bundle=" + bundle);
        if (bundle != null) {
            // Missing arguments leave pupilId 0 and isPupilin false.
            pupilId = bundle.getInt(ARG_PUPIL_ID, 0);
            isPupilin = bundle.getBoolean(ARG_IS_PUPILIN, false);
            Log.debug("--FindClassFragment--initData-pupilId=" + pupilId + ",isPupilin=" + isPupilin);
        }
        // Status display is off when isPupilin is true and on otherwise.
        if (isPupilin) {
            adapter.setShowStatus(false);
        } else adapter.setShowStatus(true);
        if (NetworkUtils.isNetworkAvailable(activity)) {
            showLoading();
            // Sends page 1 and advances curPage to 2; unlike loadClassList, this path does not
            // check pupilId.
            sendRequest(new ReqGetPublicClassList(activity, pupilId, isPupilin, curPage++), this);
        } else {
            showToast(activity.getString(R.string.no_network));
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(activity);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // The dismissal runs 2000 ms after a response, and is scheduled only if the dialog is
        // showing at that moment.
        if (loadingDialog != null && loadingDialog.isShowing())
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            }, 2000);
    }

    /**
     * Next page to request; each send uses curPage++ so the counter is one ahead of the last page
     * requested.
     */
    private int curPage = 1;
    private List<PublicClassInfo> classList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_public_class_list, null, false);
        return rootView;
    }

    @Override
    public void onUpdate(int what, Request request) {
        switch (what) {
            case 216: // public class list loaded
                // The cast assumes this code is only reported for a ReqGetPublicClassList.
                ReqGetPublicClassList grabReq = (ReqGetPublicClassList) request;
                fetchedClasses = grabReq.getClassList();
                handler.sendEmptyMessage(216);
                break;
            case 217: // public class list failed
                handler.sendEmptyMessage(217);
                break;
            case 309: // banner loaded
                banner = ((ReqGetBannerByClassType) request).getBanner();
                handler.sendEmptyMessage(309);
                break;
            case 310: // banner failed
                handler.sendEmptyMessage(310);
                break;
        }
    }

    @Override
    public void onLoad() {
        Log.debug("--PublicClassListFragment--onLoad-curPage=" + curPage);
        // Sends the current page and advances curPage; once noMoreData is set, only refresh or a
        // reload can reset it.
        if (!noMoreData)
            sendRequest(new ReqGetPublicClassList(activity, pupilId, isPupilin, curPage++), this);
        else {
            showToast(getString(R.string.no_more_data));
            refreshLayout.setLoading(false);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        Log.debug("--FindClassFragment--onRefresh-");
        if (pupilId > 0) {
            // Offline, the rows are kept and loadClassList only stops the spinners; without a
            // pupilId, the refresh spinner is stopped.
            if (NetworkUtils.isNetworkAvailable(activity))
                classList.clear();
            loadClassList();
        } else refreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_banner_url:
                // Holds the last banner response; null until one arrives.
                if (banner != null)
                    WebViewLoadUrlActivity.start(activity, banner.getUrl());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转页面
        PublicClassInfo info = (PublicClassInfo) view.getTag(R.id.tag_second);
        Log.debug("--PublicClassListFragment-onItemClick-info=" + info);
        if (info != null) {
            PreviewPublicClassActivity.start(this.getActivity(), info);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 216:
                    hideLoading();
                    // Example: a 10-row page keeps paging open, a 7-row page sets noMoreData, and
                    // a null or empty page sets it too.
                    if (fetchedClasses != null && fetchedClasses.size() > 0) {
                        classList.addAll(fetchedClasses);
                        if (fetchedClasses.size() < PAGE_SIZE)
                            noMoreData = true;
                    } else {
                        noMoreData = true;
                    }
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    // Under the app's own package a banner request follows every list response,
                    // and the empty view is decided after the banner answer; elsewhere it is
                    // decided here.
                    if (activity.getPackageName().equals("com.telradex.cuotiben")) {
                        ReqGetBannerByClassType req = new ReqGetBannerByClassType("OpenCourse");
                        sendRequest(req, PublicClassListFragment.this);
                    } else if (fetchedClasses == null || fetchedClasses.isEmpty())
                        listView.setEmptyView(emptyLayout);
                    break;
                case 217:
                    hideLoading();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    // A failed load also blocks load-more until a reload resets noMoreData.
                    noMoreData = true;
                    showToast("\u83b7\u53d6\u516c\u5f00\u8bfe\u4fe1\u606f\u5931\u8d25");
                    if (activity.getPackageName().equals("com.telradex.cuotiben")) {
                        ReqGetBannerByClassType req = new ReqGetBannerByClassType("OpenCourse");
                        sendRequest(req, PublicClassListFragment.this);
                    }
                    break;
                case 309:
                    hideLoading();
                    // The banner is shown only with a non-empty id; its image URL is FILE_DOWNLOAD
                    // plus the id as file_id, shown with a 10 px rounded displayer, memory caching
                    // and a fallback image on failure.
                    if (banner != null && !TextUtils.isEmpty(banner.getId())) {
                        bannerLayout.setVisibility(View.VISIBLE);
                        String imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + banner.getId();
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .showImageOnFail(R.drawable.image_load_fail)
                                .considerExifParams(true)
                                .displayer(new RoundedBitmapDisplayer(10))
                                .build();
                        ImageLoader.getInstance().displayImage(imageUrl, bannerImage, options);
                    } else {
                        bannerLayout.setVisibility(View.GONE);
                        // The empty check uses the last fetched page, not the whole classList.
                        if (fetchedClasses == null || fetchedClasses.isEmpty())
                            listView.setEmptyView(emptyLayout);
                    }
                    break;
                case 310:
                    hideLoading();
                    bannerLayout.setVisibility(View.GONE);
                    if (fetchedClasses == null || fetchedClasses.isEmpty())
                        listView.setEmptyView(emptyLayout);
                    break;
            }
        }
    };
    /**
     * Any added or removed class reloads the list from page 1.
     */
    private PublicClassManage.IPublicClassObserver observer = new PublicClassManage.IPublicClassObserver() {

        @Override
        public void onAdded(int publicClassId) {
            Log.debug("--PublicClassManage--onJoinPublicClass-------publicClassId=" + publicClassId + ",isPupilin=" + isPupilin);
            loadClassList();
        }

        @Override
        public void onRemoved(int publicClassId) {
            Log.debug("--PublicClassManage--onQuitPublicClass-------publicClassId=" + publicClassId + ",isPupilin=" + isPupilin);
            loadClassList();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending messages, including the delayed dialog dismissal, so none run after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        // Matches the registration in onActivityCreated.
        PublicClassManage.getInstance().unregisterObserver(observer);
    }
}
