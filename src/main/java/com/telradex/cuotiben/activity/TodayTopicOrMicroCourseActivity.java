/*
 * Shows a tabbed list with one TopicAndMicroCourseFragment per subject, in a mode chosen by the
 * dataType int passed to start. initView reads dataType first and sets the title from it. Only
 * then does it build MyPagerAdapter, whose constructor reads dataType to decide the tabs. Each
 * fragment receives its tab's subject name and dataType as arguments; this activity makes no
 * request of its own.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.fragment.TopicAndMicroCourseFragment;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class TodayTopicOrMicroCourseActivity extends BaseActivity {

	private TextView backButton;
	private TextView titleView;
	private ViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
	private PagerSlidingTabStrip tabStrip;
	private int dataType;
	
	/**
	 * dataType travels as an Intent extra; initView reads it back with 0 as the default when the
	 * extra is missing.
	 */
	public static void start(Context context,int dataType){
		Intent intent = new Intent(context, TodayTopicOrMicroCourseActivity.class);
		intent.putExtra("dataType", dataType);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_topic_or_micro_course);
		initView();
		initData();		
	}

	@Override
	public void initView() {
		dataType = getIntent().getIntExtra("dataType", 0);
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setVisibility(View.VISIBLE);
		// Only 256 selects today_error_topic; every other value, including the default 0, gets
		// text_high_frequency_topic.
		if (256 == dataType) {
			titleView.setText(R.string.today_error_topic);
		}else{
			titleView.setText(R.string.text_high_frequency_topic);
		}
		
		viewPager = (ViewPager) findViewById(R.id.topic_tab_pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
		
		// Must come after dataType is read above, since the adapter constructor branches on it.
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
	}

	@Override
	public void initData() {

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

	@Override
	public void onUpdate(int id, Request request) {

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Fallback titles, kept only when neither preference list yields any subjects.
		 */
		private String[] titles = new String[] { "语文", "数学", "英语", "物理", "化学", "生物",
				"政治", "历史", "地理"};
		List<TopicAndMicroCourseFragment> fragments = new ArrayList<TopicAndMicroCourseFragment>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			List<SubjectInfo> subjectsInfos = mBasePref.getSubjectsInfos();
			// Falls back to the temporary subject list when the saved one is null.
			if (null == subjectsInfos) {
				subjectsInfos = mBasePref.getTempSubjectsInfos();
			}
			
			List<SubjectInfo> tempInfos = new ArrayList<SubjectInfo>();
			if (null != subjectsInfos && subjectsInfos.size()>0) {
				// 257 gives one tab per subject. Any other dataType puts an item_select_all tab
				// first, so three subjects give four tabs with the "all" label at index 0.
				if(dataType==257){
					titles = new String[subjectsInfos.size()];
					for(int i=0;i<subjectsInfos.size();i++){
			             SubjectInfo  info = subjectsInfos.get(i);
			             titles[i] = info.subjectName;
			             tempInfos.add(info);
					}
				}else{
					titles = new String[subjectsInfos.size()+1];
					String offrealTimeStr = TodayTopicOrMicroCourseActivity.this.getResources().getString(R.string.item_select_all);
					titles[0] = offrealTimeStr;
					for(int i=0;i<subjectsInfos.size();i++){
			             SubjectInfo  info = subjectsInfos.get(i);
			             titles[i+1] = info.subjectName;
			             tempInfos.add(info);
					}
				}
			}			

			for(int i =0 ;i<titles.length;i++){
				TopicAndMicroCourseFragment fragment = new TopicAndMicroCourseFragment();
				Bundle bundle = new Bundle();
				// Each fragment gets its subject as a plain name string, or the "all" label for
				// the first tab outside mode 257, together with the same dataType.
				bundle.putString("subject", titles[i]);
				bundle.putInt("dataType", dataType);
				fragment.setArguments(bundle);
				fragments.add(fragment);
			}
		}  
		public List<TopicAndMicroCourseFragment> getFragments(){
			return fragments;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

	}


}
