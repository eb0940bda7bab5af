/*
 * Shows a screen with a toolbar and two swipeable tabs, each backed by a CourseFragment created
 * with index 0 or 1. onCreate inflates the layout and binds the annotated views through
 * ButterKnife. It then wires the toolbar's navigation button to finish, links the tab strip to the
 * pager and installs the adapter. The adapter creates both fragments when it is constructed and
 * returns them by position, and the length of its titles array fixes the tab count at two.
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
import com.telradex.cuotiben.fragment.CourseFragment;
import com.telradex.cuotiben.request.Request;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Launches the screen from any context with no extras, since the tabs need no input.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CourseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        // Binding has to come before initView, which dereferences the bound fields; with the order
        // reversed those fields would still be null.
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
        // The tabs take their labels from getPageTitle of the adapter the pager holds.
        tabLayout.setupWithViewPager(viewpager);
        //设置viewpager的数据适配器
        CourseAdapter courseAdapter = new CourseAdapter(getSupportFragmentManager());
        viewpager.setAdapter(courseAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onUpdate(int protocol, Request request) {

    }

    @Override
    public void onClick(View v) {

    }

    private class CourseAdapter extends FragmentPagerAdapter {

        /**
         * Index order gives tab 0 the not-started label and tab 1 the ended label, and the array's
         * length is what getCount reports.
         */
        private String[] titles = {"未开始", "已结束"};
        private List<Fragment> fragments = new ArrayList<>(titles.length);

        /**
         * Both fragments are created up front, and the argument passed to each matches its tab
         * position.
         */
        public CourseAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(CourseFragment.newInstance(0));
            fragments.add(CourseFragment.newInstance(1));
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Positions other than 0 and 1 fall back to the first fragment instead of throwing,
            // though with getCount at 2 the pager asks only for 0 or 1.
            switch (position) {
                case 0:
                    fragment = fragments.get(0);
                    break;
                case 1:
                    fragment = fragments.get(1);
                    break;
                default:
                    fragment = fragments.get(0);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // There is no bounds check here, so position must be 0 or 1, which the count of 2
            // ensures.
            return titles[position];
        }
    }
}
