/*
 * Shows high-frequency wrong topics in a ViewPager with a tab strip, one tab per subject. Tab
 * titles come from the stored subject list in BasePreference, then the temporary list, then a
 * fixed set of nine names. Each title is turned into a subject type by Utility.getSubjectType to
 * build a HighFrequencyTopicFragment. The @BindView fields must be filled before initView and
 * initData use them.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.fragment.HighFrequencyTopicFragment;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class HighFrequencyTopicActivity extends BaseNewActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.title)
    TextView tvTitle;

    @BindView(R.id.tabstrip)
    PagerSlidingTabStrip tabs;

    @BindView(R.id.topic_tab_pager)
    ViewPager viewPager;

    private BasePreference preference;

    private MyPagerAdapter pagerAdapter;

    /**
     * Launcher helper that needs no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HighFrequencyTopicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_high_frequency_topic;
    }

    @Override
    protected void initView() {
        tvTitle.setText("高频错题");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        preference = BasePreference.getInstance();
        // preference is assigned first because the adapter's constructor, an inner class, reads
        // it.
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);
    }

    /**
     * Builds every title and fragment once in its constructor. getCount, getPageTitle and getItem
     * read those two lists by the same index.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fallback names, used only when neither stored subject list yields a title.
         */
        private String[] titles = new String[]{"数学", "英语", "物理", "化学", "语文", "生物", "政治", "历史", "地理"};

        private ArrayList<String> pageTitles = new ArrayList<>();
        List<HighFrequencyTopicFragment> fragments = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            List<SubjectInfo> subjectsInfos = preference.getSubjectsInfos();
            // Only a null list falls back to the temporary subjects. An empty stored list goes
            // straight to the fixed names.
            if (subjectsInfos == null) {
                subjectsInfos = preference.getTempSubjectsInfos();
            }
            if (subjectsInfos != null && subjectsInfos.size() > 0) {
                for (int i = 0; i < subjectsInfos.size(); i++) {
                    pageTitles.add(subjectsInfos.get(i).subjectName);
                }
            }

            if (pageTitles == null || pageTitles.isEmpty()) {
                for (int i = 0; i < titles.length; i++) {
                    pageTitles.add(titles[i]);
                }
            } else {
                // If 语文 comes first it is moved to the fifth tab. With fewer than four
                // titles left after the removal, it goes to the last tab instead.
                if (pageTitles.get(0).equals("语文")) {
                    // With 语文, 数学, 英语 the removal leaves two titles, so 语文 goes in at index 2, the
                    // end. With six titles it goes in at index 4.
                    pageTitles.remove(0);
                    pageTitles.add(Math.min(4, pageTitles.size()), "语文");
                }
            }
            // One fragment per title is created up front, so getItem hands back a stored instance
            // instead of building a new one.
            for (int i = 0; i < pageTitles.size(); i++) {
                fragments.add(HighFrequencyTopicFragment.newInstance(Utility.getSubjectType(pageTitles.get(i))));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public int getCount() {
            return pageTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
