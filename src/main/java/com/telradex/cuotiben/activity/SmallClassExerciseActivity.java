/*
 * Shows two exercise lists as tabs over a ViewPager, titled 未完成 and 已完成, each a
 * SmallClassExerciseFragment built with a different argument. start passes a tab index as the
 * "position" extra, and initView selects that tab after the adapter is set; 0 or a missing extra
 * leaves the first tab. The item-click, update, click and initData callbacks do nothing here.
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
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.fragment.SmallClassExerciseFragment;
import com.telradex.cuotiben.request.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习页面
 */

public class SmallClassExerciseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar_confirm)
    TextView toolbarConfirm;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.excrcise_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.exercise_viewpager)
    ViewPager viewpager;

    /**
     * Created in initView with the support fragment manager.
     */
    ExerciseAdapter pagerAdapter;

    public static void start(Context context, int position) {
        Intent intent = new Intent(context, SmallClassExerciseActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_class_exercise);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onUpdate(int action, Request request) {

    }

    @Override
    public void initView() {
        title.setText(R.string.title_small_class_exercise);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmallClassExerciseActivity.this.finish();
            }
        });

        // Links the tabs to the pager so each page title from the adapter becomes a tab.
        tabLayout.setupWithViewPager(viewpager);
        pagerAdapter = new ExerciseAdapter(getSupportFragmentManager());
        viewpager.setAdapter(pagerAdapter);

        Intent intent = getIntent();
        if (intent != null) {
            int position = intent.getIntExtra("position", 0);
            // Index 0 is already the default page, so only other indexes are applied.
            if (position != 0) {
                viewpager.setCurrentItem(position);
            }
        }
    }

    @Override
    public void initData() {

    }

    private class ExerciseAdapter extends FragmentPagerAdapter {
        /**
         * Title order matches the fragment order in the constructor.
         */
        private String[] pageTitles = {"未完成", "已完成"};
        /**
         * Both fragments are created once, with the adapter, and getItem hands back these same
         * instances by position.
         */
        private List<SmallClassExerciseFragment> fragments = new ArrayList<>(pageTitles.length);

        public ExerciseAdapter(FragmentManager fm) {
            super(fm);
            // The first tab gets argument 2 and the second gets 1.
            fragments.add(SmallClassExerciseFragment.newInstance(2));
            fragments.add(SmallClassExerciseFragment.newInstance(1));
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = fragments.get(0);
                    break;
                case 1:
                    fragment = fragments.get(1);
                    break;
                // Any other position falls back to the first fragment, although getCount limits
                // positions to 0 and 1.
                default:
                    fragment = fragments.get(0);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the array directly, so a position outside 0 and 1 throws.
            return pageTitles[position];
        }
    }

    @Override
    public void onClick(View v) {

    }

}
