/*
 * Lists the user's small-class courses in two tabs, current and ended, and each page is a
 * SmallClassFragment created with index 0 or 1. initView links the TabLayout to the ViewPager and
 * installs the adapter, which holds both fragments and supplies the tab titles.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.fragment.SmallClassFragment;
import com.telradex.cuotiben.request.Request;

import java.util.ArrayList;
import java.util.List;

public class SmallClassListActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public static void start(Context context) {
        Intent intent = new Intent(context, SmallClassListActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        // Binding must come before initView uses the tab layout, pager and toolbar.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        title.setText(R.string.title_course);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout.setupWithViewPager(viewpager);
        CourseAdapter courseAdapter = new CourseAdapter(getSupportFragmentManager());
        viewpager.setAdapter(courseAdapter);
    }

    @Override
    public void initData() {

    }

    /**
     * Fixed two-page adapter. Both fragments are made up front in the constructor and returned by
     * position.
     */
    private class CourseAdapter extends FragmentPagerAdapter {
        /**
         * Titles for the current-course tab and the ended-course tab; their count sets the number
         * of pages.
         */
        private String[] pageTitles = new String[]{
                "我的课程",
                "已结束课程",
        };

        /**
         * Capacity equals the number of titles, one fragment per tab.
         */
        private List<Fragment> fragments = new ArrayList<Fragment>(pageTitles.length);

        public CourseAdapter(FragmentManager manager) {
            super(manager);
            // Index 0 goes to the first tab and 1 to the second, so pages and titles match by
            // position.
            fragments.add(SmallClassFragment.newInstance(0));
            fragments.add(SmallClassFragment.newInstance(1));
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo keeps the index inside the list; with two fragments and two pages,
            // position 1 gives 1 % 2 = 1, the fragment at that same position.
            return fragments.get(position % fragments.size());
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onUpdate(int command, Request request) {
    }
}
