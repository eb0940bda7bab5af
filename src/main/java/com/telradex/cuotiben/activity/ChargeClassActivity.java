package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.fragment.ChargeClassListFragment;
import com.telradex.cuotiben.request.ReqGetChargeClassList;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.version.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ChargeClassActivity extends BaseActivity {

    private TextView btnBack;

    private TextView titleText;

    private PagerSlidingTabStrip tabStrip;

    private ViewPager viewPager;

    public List<ChargeClassListFragment> fragments = new ArrayList<>(2);

    private ChargeClassListFragment allFragment;

    private ChargeClassListFragment favoriteFragment;

    private List<ChargeClass> firstClassList;

    private List<ChargeClass> secondClassList;

    private List<ChargeClass> thirdClassList;

    private String classTitle;

    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, so a 279 failure that has no case below still dismisses the
            // loading dialog.
            showLoadingDialog(false);
            switch (msg.what){
                // hand the received class lists to the fragments
                case 278:
                    List<ChargeClass> classes = ChargeClassActivity.this.firstClassList;
                    fragments.get(0).appendChargeClasses(classes);

                    fragments.get(1).appendChargeClasses(ChargeClassActivity.this.secondClassList);

                    if (fragments.size() > 2) {
                        fragments.get(2).appendChargeClasses(ChargeClassActivity.this.thirdClassList);
                    }
                    break;
            }
        }
    };

    public static void start(Context context) {
        Intent starter = new Intent(context, ChargeClassActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_class);
        initView();
        initData();
    }

    @Override
    public void initView() {
        btnBack = (TextView) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.text_the_latest_charge_class);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_charge_class_title);

        viewPager = (ViewPager) findViewById(R.id.view_pager_charge_list);

    }

    @Override
    public void initData() {

        PagerTitleAdapter adapter = new PagerTitleAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;

        }
    }

    @Override
    public void onUpdate(int eventcode, Request baseResp) {
        switch (eventcode){
            case 278:
                if(baseResp instanceof ReqGetChargeClassList){
                    firstClassList = ((ReqGetChargeClassList) baseResp).getCollectedList();
                    secondClassList = ((ReqGetChargeClassList) baseResp).getClassList();
                    thirdClassList = ((ReqGetChargeClassList) baseResp).getSchoolClassList();
                }
                // List updates go through uiHandler, so the fragments are touched only in
                // handleMessage, on the thread that created the handler. The lists are replaced
                // only when the response is a ReqGetChargeClassList; otherwise the message still
                // goes out with the earlier values.
                uiHandler.sendEmptyMessage(278);
                break;
            case 279:
                if(baseResp instanceof ReqGetChargeClassList){
                    // Only the error text is kept. The 279 message only hides the loading dialog.
                    classTitle = ((ReqGetChargeClassList) baseResp).getErrorMessage();
                }
                uiHandler.sendEmptyMessage(279);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both fragments are assigned in the adapter constructor during onCreate, and each one
        // gets every result.
        allFragment.onActivityResult(requestCode, resultCode, data);
        favoriteFragment.onActivityResult(requestCode, resultCode, data);
    }

    class PagerTitleAdapter extends FragmentPagerAdapter {
        String[] titles = {"全部", "我的收藏"};

        public PagerTitleAdapter(FragmentManager fragmentManager){
            super(fragmentManager);

            int screenWidth = mApplication.getScreenWidth();
            int mainPadding = Utility.dip2px(80);
            // Splits the width left after the 80dip padding equally among the titles. For a 1080
            // screen where Utility.dip2px(80) gives 240, each of the two tabs is (1080 - 240) / 2
            // = 420 wide.
            int tabWidth = (screenWidth - mainPadding) / titles.length;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            tabStrip.setTabLayoutParams(params);

            // Fragments are created here, so the list is filled once initData builds the adapter.
            // getItem maps position to list index, so this add order must match titles: index 0 is
            // "全部", index 1 is "我的收藏".
            allFragment = ChargeClassListFragment.newInstance(10);
            fragments.add(allFragment);
            favoriteFragment = ChargeClassListFragment.newInstance(12);
            fragments.add(favoriteFragment);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
