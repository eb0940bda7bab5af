/*
 * Shows homework in two tabs. Each tab is a HomeworkFragment created up front in the pager
 * adapter, and those same instances are refreshed and filtered from outside. A local broadcast
 * with action refresh_hw_list reloads both tabs or only the first, depending on its dataType
 * extra. showMessage forwards a subject to every fragment. The filter text in the toolbar opens a
 * subject popup anchored to the toolbar. The receiver is registered in initData and unregistered
 * in onDestroy, so those two calls must stay paired.
 */
package com.telradex.cuotiben.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.fragment.HomeworkFragment;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.HwSubjectWindow;

import java.util.ArrayList;
import java.util.List;

/**
 *作业列表
 */

public class HomeworkActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Tab indices. They also index the adapter's fragment list, so the order in which fragments
     * are added must match.
     */
    public static final int TAB_UNSUBMITTED = 0;
    public static final int TAB_SUBMITTED = 1;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.toolbar_confirm)
    TextView toolbarConfirm;

    HomeworkAdapter pagerAdapter;

    private HwSubjectWindow subjectWindow;

    /**
     * position picks the opening tab, where 0 is unsubmitted and 1 is submitted.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, HomeworkActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set and bound before initView, because initView uses the bound views.
        setContentView(R.layout.activity_homework);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        title.setText(R.string.homework);
        toolbarConfirm.setText("筛选");
        toolbarConfirm.setVisibility(View.VISIBLE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout.setupWithViewPager(viewpager);
        pagerAdapter = new HomeworkAdapter(getSupportFragmentManager());
        viewpager.setAdapter(pagerAdapter);

        Intent intent = getIntent();
        if (intent != null) {
            int position = intent.getIntExtra("position", TAB_UNSUBMITTED);
            // The first tab needs no call, since the pager starts at item 0.
            if (position != TAB_UNSUBMITTED) {
                viewpager.setCurrentItem(position);
            }
        }
    }

    @Override
    public void initData() {
        IntentFilter filter = new IntentFilter("refresh_hw_list");
        LocalBroadcastManager.getInstance(HomeworkActivity.this).registerReceiver(refreshReceiver, filter);
    }

    private class HomeworkAdapter extends FragmentPagerAdapter {

        /**
         * The two titles set the page count and the tab labels.
         */
        private String[] titles = {"未交作业", "已交作业"};
        private List<HomeworkFragment> fragments = new ArrayList<>(titles.length);

        public HomeworkAdapter(FragmentManager fm) {
            super(fm);
            // The first tab's fragment is built with 2 and the second with 1; the numbers are only
            // passed on to HomeworkFragment.
            fragments.add(HomeworkFragment.newInstance(2));
            fragments.add(HomeworkFragment.newInstance(1));
        }

        /**
         * Returns the prebuilt instances, so the broadcast and showMessage reach the same objects.
         * Any position other than 0 or 1 falls back to the first fragment.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case TAB_UNSUBMITTED:
                    fragment = fragments.get(TAB_UNSUBMITTED);
                    break;
                case TAB_SUBMITTED:
                    fragment = fragments.get(TAB_SUBMITTED);
                    break;
                default:
                    fragment = fragments.get(TAB_UNSUBMITTED);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends the subject to both tabs, including the one that is not on screen.
     */
    public void showMessage(String message) {
        for (HomeworkFragment fragment : pagerAdapter.fragments) {
            fragment.setSubject(message);
        }
    }

    @Override
    public void onUpdate(int requestCode, Request request) {

    }

    @OnClick(R.id.toolbar_confirm)
    public void onViewClicked() {
        showSubjectFilter();
    }

    private void showSubjectFilter() {
        // The popup is created on first use and then reused; asking to show it while it is already
        // showing does nothing.
        if (subjectWindow == null) {
            subjectWindow = new HwSubjectWindow(this);
        }
        if (!subjectWindow.isShowing()) {
            subjectWindow.show(toolbar);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // dataType 0, which is also the default, reloads both tabs. 1 reloads only the
            // unsubmitted tab, and any other value does nothing.
            int dataType = intent.getIntExtra("dataType", 0);
            Log.d("--------------dataType = " + dataType);
            switch (dataType) {
                case 0:
                    for (HomeworkFragment fragment : pagerAdapter.fragments) {
                        fragment.reload();
                    }
                    break;
                case 1:
                    Log.d("------------refresh-------data");
                    pagerAdapter.fragments.get(TAB_UNSUBMITTED).reload();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pagerAdapter = null;
        subjectWindow = null;
        // Pairs with the registration in initData. Without it the manager would keep the receiver,
        // and through it this activity.
        LocalBroadcastManager.getInstance(HomeworkActivity.this).unregisterReceiver(refreshReceiver);
    }
}
