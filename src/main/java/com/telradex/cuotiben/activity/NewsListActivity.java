/*
 * Shows a paged list of news items from one of two groups for the current user, fetched with
 * ApiClient and rendered through a NewsAdapter inside a vlayout DelegateAdapter. Pulling down
 * calls onRefresh, which resets to page 1. Pulling up calls onLoad, which advances pageIndex
 * unless noMoreData is set. Both end in loadNews, whose observer replaces or extends newsList and
 * notifies the adapter on the main thread. pageIndex and noMoreData are shared across these
 * callbacks: failed loads step pageIndex back, and an empty or missing page marks the end until
 * the next refresh.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.NewsAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.news.NewsListInfo;
import com.telradex.cuotiben.news.NewsResultBeanInfo;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.SwipeRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewsListActivity extends BaseActivity implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Intent extra keys that start writes and initData reads back, so both sides must use these
     * same constants.
     */
    private static final String NEW_TYPE_EXTRA = "EXTRA_NEW_TYPE";
    private static final String SCHOOL_ID_EXTRA = "EXTRA_SCHOOLID";

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swipeRefreshLayou)
    SwipeRefreshLayout swipeRefreshLayou;
    @BindView(R.id.recycleview_news)
    RecyclerView recycleviewNews;
    public static final int TYPE_ONE = 1;//第一组
    public static final int TYPE_TWO = 2;//第二组

    /**
     * Defaults used when the launching intent carries no extras; initData overwrites both.
     */
    private int newsType = TYPE_ONE;
    private int schoolId = 0;

    List<NewsListInfo.ListBean> newsList = new ArrayList<>();
    private UserInfo userInfo;
    /**
     * Page currently requested, starting at 1. onLoad increments it before loading, and the
     * failure paths decrement it again so the same page is retried.
     */
    private int pageIndex = 1;
    private NewsAdapter newsAdapter;
    /**
     * Set once a page comes back empty or without a list. Only onRefresh clears it, so until then
     * a pull-up just shows a toast.
     */
    private boolean noMoreData;

    /**
     * @param type     1:第一组新闻,2:第二组新闻
     */
    public static void start(Context context, int type, int schoolId) {
        // The type picks which title and news group loadNews requests; schoolId is passed on
        // unchanged as a request parameter.
        Intent intent = new Intent(context, NewsListActivity.class);
        intent.putExtra(NEW_TYPE_EXTRA, type);
        intent.putExtra(SCHOOL_ID_EXTRA, schoolId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        ButterKnife.bind(this);
        // initView must run first, because initData sets the title view and starts loadNews, whose
        // callbacks use newsAdapter and swipeRefreshLayou.
        initView();
        initData();
    }

    @Override
    public void initView() {
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        recycleviewNews.setLayoutManager(virtualLayoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager);
        recycleviewNews.setAdapter(delegateAdapter);

        // loadNews fills newsList in place and then calls notifyDataSetChanged, so this list
        // object is never replaced.
        newsAdapter = new NewsAdapter(newsList);
        delegateAdapter.addAdapter(newsAdapter);
        //点击返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //下拉刷新颜色
        swipeRefreshLayou.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // With both listeners registered below, the layout drives onRefresh and onLoad.
        swipeRefreshLayou.setMode(SwipeRefreshLayout.Mode.BOTH);
        swipeRefreshLayou.setOnLoadListener((SwipeRefreshLayout.OnLoadListener) this);
        swipeRefreshLayou.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
    }

    @Override
    public void initData() {
        userInfo = getUserInfo();
        newsType = getIntent().getIntExtra(NEW_TYPE_EXTRA, TYPE_ONE);
        schoolId = getIntent().getIntExtra(SCHOOL_ID_EXTRA, 0);
        // A provisional title from resources; onResult replaces it with the server-supplied name
        // when one is present.
        title.setText(newsType == TYPE_ONE ? R.string.home_page_news_one_title : R.string.home_page_news_two_title);

        loadNews(pageIndex);
    }

    @Override
    public void onClick(View v) {

    }

    private void loadNews(int page) {
        // Without user info no request is made and no indicator is touched.
        if (userInfo == null) {
            return;
        }
        // When offline the page counter is rolled back. A pull-up that moved pageIndex from 2 to 3
        // leaves it at 2, so the next pull-up asks for page 3 again. Both indicators are stopped
        // here because no callback will stop them.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastMessage(getString(R.string.no_network));
            if (pageIndex > 1) {
                pageIndex--;
            }
            swipeRefreshLayou.setRefreshing(false);
            swipeRefreshLayou.setLoading(false);
            return;
        }
        showLoadingDialog(true);
        // The 100 ms delay happens before results move to the main thread, so onResult, onError
        // and onComplete can touch views directly.
        ApiClient.getInstance().getNewsList(userInfo.pupilId, newsType, page, schoolId)
                .delay(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NewsResultBeanInfo>() {
                    @Override
                    public void onNext(@NonNull NewsResultBeanInfo newsResultBeanInfos) {
                        onResult(newsResultBeanInfos);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept so onDestroy can dispose the subscription; each call overwrites it,
                        // so only the latest request is tracked.
                        disposable = d;
                    }


                    public void onResult(@NonNull NewsResultBeanInfo<NewsListInfo> resultInfo) {
                        NewsListInfo newsListInfo = resultInfo.getData();
                        // The title source follows newsType: type 1 reads getNewsName1 and any
                        // other value reads getNewsName2. An empty or missing name keeps the
                        // current title.
                        if (newsType == TYPE_ONE) {
                            if (newsListInfo.getModelName() != null && !TextUtils.isEmpty(newsListInfo.getModelName().getNewsName1())) {
                                title.setText(newsListInfo.getModelName().getNewsName1());
                            }
                        } else {
                            if (newsListInfo.getModelName() != null && !TextUtils.isEmpty(newsListInfo.getModelName().getNewsName2())) {
                                title.setText(newsListInfo.getModelName().getNewsName2());
                            }
                        }
                        // This checks the field, not the page argument. Page 1 replaces the list
                        // contents, and later pages are appended after the existing items.
                        if (pageIndex == 1) {
                            newsList.clear();
                        }
                        // A null or empty list ends paging. If page 3 returns an empty list,
                        // noMoreData becomes true and the following onLoad shows a toast without
                        // requesting.
                        if (newsListInfo.getList() != null) {
                            List<NewsListInfo.ListBean> listBeans = newsListInfo.getList();
                            if (!listBeans.isEmpty()) {
                                newsList.addAll(listBeans);
                            } else {
                                noMoreData = true;
                            }
                        } else {
                            noMoreData = true;
                        }

                        newsAdapter.notifyDataSetChanged();

                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // Rolls back the increment from onLoad, as the offline path does, so the
                        // failed page is requested again; page 1 stays at 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        swipeRefreshLayou.setRefreshing(false);
                        swipeRefreshLayou.setLoading(false);
                        showLoadingDialog(false);
                    }

                    @Override
                    public void onComplete() {
                        // Indicators and the dialog are cleared here on success; onError does the
                        // same on failure.
                        swipeRefreshLayou.setRefreshing(false);
                        swipeRefreshLayou.setLoading(false);
                        showLoadingDialog(false);
                    }
                });

    }

    @Override
    public void onUpdate(int seq, Request request) {

    }


    @Override
    public void onLoad() {
        // Once the end is reached the loading indicator is stopped directly, since no request will
        // complete to stop it.
        if (noMoreData) {
            toastMessage(getString(R.string.no_more_data));
            swipeRefreshLayou.setLoading(false);
        } else {
            pageIndex++;
            loadNews(pageIndex);
        }
    }

    @Override
    public void onRefresh() {
        Log.debug("onrefresh------currentTimeMillis=" + System.currentTimeMillis());
        // Resetting both fields makes onResult clear newsList and turns paging back on after the
        // end was reached.
        pageIndex = 1;
        noMoreData = false;
        loadNews(pageIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing keeps a pending response from updating the views of a destroyed activity.
        if (disposable != null) {
            disposable.dispose();
        }

    }

    Disposable disposable;
}
