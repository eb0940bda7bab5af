/*
 * A screen built around a vertical list that can be pulled to refresh or to load more. onCreate
 * sets the layout, binds the views and then calls initView and initData. initView adds a back
 * button, dividers, an animator, an image-loading pause hook and the refresh colours, and
 * registers this activity as both the refresh and the load listener. Here onRefresh, onLoad,
 * initData, onUpdate and onClick do nothing.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.LinearDividerItemDecoration;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class BaseRefreshRecycleViewActivity extends BaseActivity implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Starts this activity from any Context with an intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BaseRefreshRecycleViewActivity.class);
        context.startActivity(intent);
    }


    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.toolbar_confirm)
    TextView mToolbarConfirm;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.empty_view)
    ViewStub mEmptyView;

    /**
     * The layout must be set before ButterKnife.bind, because the binding looks the views up in
     * the window's decor view. initView must run after binding, because it uses the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_refresh_recycleview);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void onUpdate(int methodId, Request request) {

    }

    @Override
    public void initView() {
        // The toolbar's navigation icon closes the screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A vertical list that is not reversed, so item 0 sits at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // Puts a divider drawn from the f8f8f8 drawable between vertical items.
        LinearDividerItemDecoration decoration = new LinearDividerItemDecoration(this, R.drawable.item_divider_color_f8f8f8, LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The two true flags pause UIL image loading both while the list is dragged and while it
        // flings. Loading resumes when the list goes idle.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null);
        // UIL's listener is a list-view one; RecyclerView's scroll states have the same values.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                listener.onScrollStateChanged(null, newState);
            }
        });


        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // BOTH mode is set together with both listeners below, so this activity receives both the
        // refresh callback and the load callback.
        mSwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
        mSwipeRefreshLayout.setOnLoadListener((SwipeRefreshLayout.OnLoadListener) this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // No view id has a case yet, so every click falls to the default branch and nothing
        // happens.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoad() {

    }
}
