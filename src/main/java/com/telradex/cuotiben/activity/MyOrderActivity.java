/*
 * Shows the user's orders in three swipeable tabs, each one a MyOrderFragment created with its own
 * numeric argument. initView sets up the title bar, attaches an OrderPagerTitle adapter to the
 * ViewPager and binds the tab strip to it. The adapter creates all three fragments up front and
 * sizes each tab to an equal share of the screen width.
 */
package com.telradex.cuotiben.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.fragment.MyOrderFragment;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.version.PagerSlidingTabStrip;

public class MyOrderActivity extends BaseActivity{

	private TextView backButton;
	private TextView titleView;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);

		initView();
	}

	@Override
	public void initView() {
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("我的订单");
		
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_title);
		viewPager = (ViewPager) findViewById(R.id.view_pager_my_order);
		viewPager.setAdapter(new OrderPagerTitle(getSupportFragmentManager()));
		
		// keep all three order pages loaded
		viewPager.setOffscreenPageLimit(2);
		tabStrip.setViewPager(viewPager);
	}
	@Override
	public void initData() {

	}
	class OrderPagerTitle extends FragmentPagerAdapter {
		private String[] titles = { "全部订单", "待付款", "已支付"};
		private MyOrderFragment fragments[];

		public OrderPagerTitle(FragmentManager fm) {
			super(fm);
			// Each tab gets an equal share of the screen width; for example, 1080 px split over 3
			// titles gives 360 px per tab.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ClientApplication.getScreenWidth() / titles.length, LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			tabStrip.setTabLayoutParams(params);
			fragments = new MyOrderFragment[titles.length];
			fillFragments(fragments);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same prebuilt instances each time; positions line up with titles.
			return fragments[position];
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

	private void fillFragments(MyOrderFragment[] srcFragments) {
		// Array order must match titles: 10 for all orders, 12 for awaiting payment, 11 for paid.
		srcFragments[0] = MyOrderFragment.newInstance(10);
		srcFragments[1] = MyOrderFragment.newInstance(12);
		srcFragments[2] = MyOrderFragment.newInstance(11);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * This screen sends no requests of its own, so there is nothing to handle here.
	 */
	@Override
	public void onUpdate(int requestId, Request request) {
		
	}


}
