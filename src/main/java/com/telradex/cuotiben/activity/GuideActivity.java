/*
 * Displays four inflated guide layouts as pages of a ViewPager, supplied through
 * CustomViewPagerAdapter. A click on a view carrying an Integer tag jumps to that page index
 * through goToPage, which ignores any index outside the page list.
 */
package com.telradex.cuotiben.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.CustomViewPagerAdapter;
import com.telradex.cuotiben.request.Request;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private CustomViewPagerAdapter pagerAdapter;
    /**
     * The pages in display order. Their count sets the bounds that goToPage checks.
     */
    private List<View> guidePages;
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        this.guidePages = new ArrayList<View>();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        this.guidePages = new ArrayList<View>();
        // Pages are inflated without a parent. The adapter receives this list, so the order of
        // these calls is the page order.
        guidePages.add(layoutInflater.inflate(R.layout.what_new_one, null));
        guidePages.add(layoutInflater.inflate(R.layout.what_new_two, null));
        guidePages.add(layoutInflater.inflate(R.layout.what_new_three, null));
        guidePages.add(layoutInflater.inflate(R.layout.what_new_five, null));
        viewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
        pagerAdapter = new CustomViewPagerAdapter(guidePages, this);
        viewPager.setAdapter(pagerAdapter);
        // The activity registers itself to receive page-change callbacks.
        viewPager.setOnPageChangeListener(this);
    }

    private void goToPage(int pageNum) {
        int totalPageCount = guidePages.size();
        // With four pages, the valid indices are 0 to 3. For example, 3 shows the last page, while
        // 4 or -1 is ignored.
        if (pageNum < 0 || pageNum >= totalPageCount) {
            return;
        } else {
            viewPager.setCurrentItem(pageNum);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pageNum) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must be an Integer page index. It is unboxed here before being
        // passed to goToPage.
        int pageNum = (Integer) view.getTag();
        goToPage(pageNum);
    }

    @Override
    public void onUpdate(int msgType, Request request) {
    }
}
