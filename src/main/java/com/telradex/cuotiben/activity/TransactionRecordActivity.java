/*
 * Sets up a ViewPager whose two pages are TransactionRecordFragment instances for the logged-in
 * pupil, with PagerSlidingTabStrip showing TITLES as the tabs. The page position doubles as the
 * record kind passed to each fragment, so the order of TITLES and the fragment's handling of
 * position must agree.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.fragment.TransactionRecordFragment;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.version.PagerSlidingTabStrip;

/**
 * The wallet's records in two tabs: income (page 0) and withdrawals (page 1).
 */
public class TransactionRecordActivity extends BaseActivity {

    /**
     * Its length sets the page count and its order sets the position each fragment receives.
     * Adding a title adds a page with the next position.
     */
    private static final String[] TITLES = {"收入", "提现"};

    public static void launch(Context context) {
        context.startActivity(new Intent(context, TransactionRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_h);
        initView();
        initData();
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_title)).setText("交易记录");
    }

    @Override
    public void initData() {
        // Read once and made final so the anonymous adapter can capture it. getUserInfo() must
        // return a user at this point.
        final int pupilId = getUserInfo().pupilId;
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when it holds no fragment yet for a
                // position. Position 0 or 1 is passed straight through as the record kind.
                return TransactionRecordFragment.newInstance(position, pupilId);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((PagerSlidingTabStrip) findViewById(R.id.pager_title)).setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onUpdate(int requestId, Request request) {
    }
}
