/*
 * Shows the analysis report as a swipeable pager with one tab per subject, taking the subjects
 * from the list stored in BasePreference. onCreate sets the layout, then initView builds the title
 * bar and the pager adapter, and initData only warns when there is no network. The adapter is
 * attached to the pager and the tab strip in onStart, not in initView. The adapter builds every
 * subject's AnalyseReportFragment up front in its constructor, so the page list is fixed once the
 * activity is created.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.fragment.AnalyseReportFragment;
import com.telradex.cuotiben.fragment.BaseFragment;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.view.PagerSlidingTabStripForAnalyseReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 分析报告：按科目分页展示
 */
public class AnalyseReportSubjectsActivity extends BaseActivity {

    /**
     * Linked to viewPager in onStart, and only after the adapter has been set on the pager.
     */
    private PagerSlidingTabStripForAnalyseReport tabStrip;
    /**
     * Built in initView but attached in onStart.
     */
    private MyPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Created on first show and set back to null after a dismiss, so the next show builds a new
     * dialog.
     */
    private Dialog loadingDialog;
    private Activity activity;
    private TextView titleView;
    private TextView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long timeTemp = System.currentTimeMillis();
        setContentView(R.layout.activity_analyse_report_subjects);
        initView();
        initData();
        Log.debug("--AnalyseReportSubjectsActivity---onCreate--time="+(System.currentTimeMillis()- timeTemp));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdate(int msgType, Request req) {

    }

    @Override
    public void initView() {
        // The shared header is recoloured to this screen's dark colour before its title and back
        // views are set up.
        findViewById(R.id.include).setBackgroundColor(getResources().getColor(R.color.analyse_report_dark));
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("分析报告");
        titleView.setTextColor(Color.WHITE);
        backButton = (TextView) findViewById(R.id.btn_back);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // intrinsic size before it is attached.
        Drawable drawableLeft = getResources().getDrawable(
                R.drawable.calendar_month_left);
        drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(),
                drawableLeft.getIntrinsicHeight());
        backButton.setCompoundDrawables(drawableLeft, null, null, null);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.topic_tab_pager);
        // Up to 8 pages on each side of the current one are kept alive, so their fragments are not
        // torn down while swiping among that many subjects.
        viewPager.setOffscreenPageLimit(8);
        Log.debug("--AnalyseReportSubjectsActivity---initView--setCurrentItem---topicViewPager="+viewPager.getOffscreenPageLimit());
        tabStrip = (PagerSlidingTabStripForAnalyseReport) findViewById(R.id.tabstrip);
        // The adapter reads the subject list at this point, and later changes to the stored list
        // do not reach it.
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
    }

    public void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        }
        loadingDialog.show();
    }

     @Override
    protected void onStart() {
         super.onStart();
         // onStart runs on every return to the foreground, so this check attaches the adapter and
         // binds the tab strip only on the first start.
         if (viewPager.getAdapter() == null) {
             viewPager.setAdapter(pagerAdapter);
             tabStrip.setViewPager(viewPager);
         }
    }

    /**
     * A dialog that exists but is not showing is kept and shown again by showProgressDialog.
     */
    public void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void initData() {
        // Only a toast is shown, and nothing else here stops the pages from loading.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * TITLES and fragments are filled in the same order, so a position indexes the same subject in
     * both.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Its length is the page count, and it becomes an empty array when there are no subjects,
         * which leaves the pager with zero pages.
         */
        private String[] TITLES = null;
        List<BaseFragment> fragments = new ArrayList<BaseFragment>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            // A null or empty result is handled below by giving no titles.
            List<SubjectInfo> infos = BasePreference.getInstance()
                    .getSubjectsInfos();
            Log.debug("--AnalyseReportSubjectsActivity---initView--MyPagerAdapter---infos="+infos);
            // Holds the subjects in the same order as TITLES so that index i in the next loop
            // picks the matching subject.
            List<SubjectInfo> infoTemp = new ArrayList<SubjectInfo>();
            if (infos!=null && infos.size() > 0) {
                TITLES = new String[infos.size()];
                for (int i = 0; i < infos.size(); i++) {
                    SubjectInfo info = infos.get(i);
                    TITLES[i] = info.subjectName;
                    infoTemp.add(info);
                }
            } else {
                TITLES = new String[0];
            }
            Log.debug("--AnalyseReportSubjectsActivity------TITLES="+TITLES.length);
            // Each fragment receives its subject under "subject_info" and its position under
            // "index"; for example three subjects give fragments with index 0, 1 and 2.
            for (int i = 0; i < TITLES.length; i++) {
                AnalyseReportFragment f = AnalyseReportFragment.newInstance(i);
                Bundle bd = new Bundle();
                bd.putSerializable("subject_info", infoTemp.get(i));
                bd.putInt("index", i);
                f.setArguments(bd);
                fragments.add(f);
            }
        }

        public List<BaseFragment> getFragments() {
            return fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Hands back the fragment built in the constructor instead of creating one, and
         * FragmentPagerAdapter calls this only when it holds no fragment for that position.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
