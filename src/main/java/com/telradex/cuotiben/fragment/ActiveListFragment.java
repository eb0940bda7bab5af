/*
 * Hosts a two-page tab pager of public-class lists, and builds it only when a logged-in user is
 * found. newInstance stores a flag in the arguments that later picks the starting page.
 * onViewCreated captures the host activity and then builds the views. The inner adapter reads
 * tabStrip, hostActivity and userInfo from the outer instance, so it must be created after those
 * three are set. Both pages are list fragments of the same type that differ only in their
 * isPupilin argument.
 */
package com.telradex.cuotiben.fragment;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.version.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ActiveListFragment extends BaseFragment{
    /**
     * Argument key for the boolean that picks the starting page; when true the pager opens on the
     * second page.
     */
    public static final String EXTRA_SHOW_MY_PUBLIC_CLASS = "extral_show_my_public_class";


    public static ActiveListFragment newInstance(boolean showMyPublicClassList){
        ActiveListFragment fragment = new ActiveListFragment();

        Bundle args = new Bundle();
        args.putBoolean(EXTRA_SHOW_MY_PUBLIC_CLASS,showMyPublicClassList);

        fragment.setArguments(args);

        return fragment;
    }
    private View rootView;

    public ViewPager viewPager;

    private PagerSlidingTabStrip tabStrip;

    private FragmentActivity hostActivity;

    private TextView titleView;


    private UserInfo userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout_ attributes of the layout file have no
        // container to be applied against.
        rootView = inflater.inflate(R.layout.fragment_active_list,null,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hostActivity = getActivity();
        initViews(view);
        initEmpty();
    }

    private void initViews(View view) {


        // With no logged-in user nothing below runs: the tab strip and title stay unset, and
        // viewPager stays null for outside callers.
        userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(hostActivity);

        if(userInfo != null){
            tabStrip = (PagerSlidingTabStrip)view.findViewById(R.id.active_list_pager_tabs);
            viewPager = (ViewPager) view.findViewById(R.id.active_list_view_pager);

            // Spread the two tabs evenly using the width of the longer title
            Paint paint = new Paint();
            paint.setTextSize(tabStrip.getTextSize());
            Rect rect = new Rect();
            String pageTittle = "我的公开课";

            paint.getTextBounds(pageTittle,0,pageTittle.length(),rect);
            // Two title widths plus four paddings fill the screen: on a 1080-pixel screen with a
            // 200-pixel title, (1080 - 400) / 4 = 170 pixels go on each side of each tab.
            int padding = (Utility.getScreenWidth(hostActivity) - rect.width()*2) / 4;
            Log.debug("--initView--rect="+rect.width()+",padding="+padding);
            tabStrip.setTabPaddingLeftRight(padding);
            // Created only here, after tabStrip, hostActivity and userInfo are assigned, because
            // the adapter constructor uses all three.
            viewPager.setAdapter(new ActiveListViewPager(getFragmentManager()));
            tabStrip.setViewPager(viewPager);

            titleView = (TextView) view.findViewById(R.id.txt_title);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.text_active_list);

            view.findViewById(R.id.include_title_bar).setVisibility(View.GONE);


            Bundle args = getArguments();
            boolean showMyPublicClassList = false;
            if(args != null)
                showMyPublicClassList = args.getBoolean(EXTRA_SHOW_MY_PUBLIC_CLASS,false);

            // Missing arguments fall back to false, so the pager opens on the first page.
            viewPager.setCurrentItem(showMyPublicClassList?1:0);
        }
    }

    private void initEmpty() {

    }

    /**
     * Builds both page fragments once in the constructor and serves them by position. titles and
     * fragments share indices: page 0 is built with isPupilin false and page 1 with isPupilin
     * true.
     */
    public class ActiveListViewPager extends FragmentPagerAdapter{
        private String[] titles = {"公开课","我的公开课"};

        private List<Fragment> fragments;

        public ActiveListViewPager(FragmentManager fm) {
            super(fm);
            if(titles.length < 3 ){
                // With two titles this branch runs and gives each tab an equal, centred share of
                // the screen width, for example 540 pixels each on a 1080-pixel screen.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utility.getScreenWidth(hostActivity)/titles.length, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                tabStrip.setTabLayoutParams(lp);
            }

            fragments = new ArrayList<>();

            PublicClassListFragment fragment = new PublicClassListFragment();
            Bundle args = new Bundle();
            args.putBoolean("isPupilin",false);
            // Both pages get the same pupilId. userInfo is non-null here because the adapter is
            // only built inside the null check in initViews.
            args.putInt("pupilId",userInfo.pupilId);
            fragment.setArguments(args);

            fragments.add(fragment);

            fragment = new PublicClassListFragment();
            args = new Bundle();
            args.putBoolean("isPupilin",true);
            args.putInt("pupilId",userInfo.pupilId);
            fragment.setArguments(args);
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            Log.debug("ActiveListFragment----getItem="+position+",fragments="+fragments.get(position));
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
