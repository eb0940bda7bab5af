/*
 * Shows paged public-class news items for the logged-in pupil, using the RecyclerView and swipe
 * layout supplied by BaseRefreshRecycleViewActivity. initData builds the adapter over items and
 * loads the first page. Pull-to-refresh resets pageIndex to 1 and reloads, and load-more asks for
 * the next page unless the last page came back short. Each response replaces items on page 1 or is
 * appended to them after that, and pageIndex moves on after every successful response.
 * Subscriptions are kept in a CompositeDisposable that onDestroy disposes.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.QualityPublicClassAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.BaseObserver;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.news.NewsListInfo;
import com.telradex.cuotiben.news.NewsResultBeanInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 优质公开课列表
 */

public class QualityPublicClassListActivity extends BaseRefreshRecycleViewActivity {
    private QualityPublicClassAdapter adapter;
    private UserInfo userInfo;
    /**
     * Set after each response whose list is not null, and read by onLoad to decide whether to
     * request another page.
     */
    private boolean noMoreData;
    /**
     * The same instance is given to the adapter, so changes here show after notifyDataSetChanged.
     */
    List<NewsListInfo.ListBean> items = new ArrayList<>();
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The 1-based page number of the next request; onRefresh resets it to 1.
     */
    private int pageIndex = 1;

    /**
     * Starts the screen with no extras.
     */
    public static void start2(Context context) {
        Intent starter = new Intent(context, QualityPublicClassListActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        super.initView();
        mTitle.setText("精品公开课");
    }

    @Override
    public void initData() {
        super.initData();
        adapter = new QualityPublicClassAdapter(items);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // loadData skips the request when this is null, leaving the list empty.
        userInfo = getUserInfo();
        loadData();
    }

    private void loadData() {
        if (userInfo != null) {
            showLoadingDialog(true);
            // The request takes the pupil id, the fixed value 5, the current page number and the
            // home-page school id from preferences.
            ApiClient.getInstance()
                    .getPublicClassNewsList(userInfo.pupilId, 5, pageIndex, BasePreference.getInstance().getHomePageSchoolId())
                    .subscribe(new BaseObserver(this) {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(@NonNull Object o) {
                            // BaseObserver delivers an untyped Object, which is cast to the news
                            // result type before it is handled.
                            handleResult((NewsResultBeanInfo<NewsListInfo>) o);
                        }

                        public void handleResult(@NonNull NewsResultBeanInfo<NewsListInfo> o) {
                            NewsListInfo newsListInfo = o.getData();
                            if (newsListInfo.getList()!=null){
                                List<NewsListInfo.ListBean> list = newsListInfo.getList();
                                // For example, a page of 7 items sets noMoreData to true, so the
                                // next onLoad shows a toast instead of sending a request; a page
                                // of 10 or more leaves it false.
                                noMoreData = list.size() < 10;
                                if (!list.isEmpty()) {
                                    // Page 1 clears the old rows so a refresh replaces them. An
                                    // empty page returns before this point, so an empty refresh
                                    // leaves the previous rows on screen.
                                    if (pageIndex==1){
                                        items.clear();
                                    }
                                    items.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Advances even when the list was null or empty. After a refresh loads
                            // page 1, pageIndex is 2, so the next onLoad requests page 2.
                            pageIndex++;
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // pageIndex is not advanced on error, so the next load asks for the
                            // same page again.
                            mSwipeRefreshLayout.setRefreshing(false);
                            mSwipeRefreshLayout.setLoading(false);
                            showLoadingDialog(false);
                        }

                        @Override
                        public void onComplete() {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mSwipeRefreshLayout.setLoading(false);
                            showLoadingDialog(false);
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Must be reset before loadData, which reads pageIndex when it builds the request.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Both indicators are stopped here because no request is made that could stop them in its
        // callbacks. noMoreData changes only when a later response arrives.
        if (noMoreData) {
            toastMessage(getString(R.string.no_more_data));
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setLoading(false);
        } else {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels requests still in flight so their callbacks do not touch the destroyed views.
        disposables.dispose();
        super.onDestroy();
    }

}
