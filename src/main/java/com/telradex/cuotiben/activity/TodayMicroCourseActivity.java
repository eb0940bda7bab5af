/*
 * Shows today's micro-courses in tabbed pages, one MicroCourseFragment per subject. initData
 * registers a ReqGetMicroInfo request flagged for today for the logged-in pupil. When onUpdate
 * receives id 205, it stores the returned courses and posts a message to handler. The handler
 * gathers the distinct subject names of those courses plus a "全部" entry into subjectInfos, then
 * builds MyPagerAdapter and binds it to the ViewPager and tab strip. The adapter takes its tab
 * titles from the subjects saved in BasePreference and uses subjectInfos only to decide whether to
 * create pages.
 */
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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.fragment.MicroCourseFragment;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqGetMicroInfo;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TodayMicroCourseActivity extends BaseActivity  {
	
	
	private TextView backButton;
	private	TextView titleView;
	private ViewPager viewPager;
	private MyPagerAdapter pagerAdapter ;
	private PagerSlidingTabStrip tabStrip;
	private UserInfo userInfo;
	/**
	 * Courses from the latest 205 response, read by handler when it builds the subject list.
	 */
	public List<MicroCourseInfo> microCourseInfos;
	/**
	 * Used as a set: key and value are both the subject name, so a name shared by several courses
	 * collapses to one entry.
	 */
	private HashMap<String, String> subjectNames ;
	/**
	 * Launches the screen with no extras; everything it shows comes from the request made in
	 * initData.
	 */
	public static void start(Context context){
		Intent intent = new Intent(context, TodayMicroCourseActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_micro_course);
		initView();
		initData();		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			// The exit uses a fade-out with no enter animation; onBackPressed does the same, so
			// both ways out look alike.
			overridePendingTransition(0,R.anim.comment_fade_out);
			break;
		default:
			break;
		}		
	}

	@Override
	public void onUpdate(int id, Request request) {
		switch (id) {
		case 205:
			  microCourseInfos = ((ReqGetMicroInfo)request).getCourses();
              // Posting through handler moves adapter creation onto the looper of the thread that
              // created the activity, where views may be touched.
              handler.sendEmptyMessage(205);
			  break;
		case 206:
			  // The handler has no case for 206, so this message reaches its default branch.
			  handler.sendEmptyMessage(206);
			  break;
		default:
			break;
		}		
	}

	@Override
	public void initView() {
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText("今日微课");
		titleView.setVisibility(View.VISIBLE);
		viewPager = (ViewPager) findViewById(R.id.topic_tab_pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
	}

	@Override
	public void initData() {
		userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(TodayMicroCourseActivity.this);
		ReqGetMicroInfo reqMicro = new ReqGetMicroInfo(userInfo.pupilId, 1, -1);
		reqMicro.setToday(true);
		
		// Registers this activity as the request's listener; the result comes back through
		// onUpdate with id 205 or 206.
		addReqListenser(reqMicro, this);
	} 
	
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private String[] titles = null; 
		List<MicroCourseFragment> fragments = new ArrayList<MicroCourseFragment>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			List<SubjectInfo> tempInfos = BasePreference.getInstance().getSubjectsInfos();			
			Log.debug("--TodayMicroCourseActivity--MyPagerAdapter--infos="+tempInfos);
			
			   // When preferences hold subjects, an "all" entry is inserted at index 0. Three
			   // saved subjects therefore give four titles, starting with "全部".
			   if (null != tempInfos && tempInfos.size()>0) {
					SubjectInfo allInfo = new SubjectInfo();
					allInfo.subjectName = "全部";
					allInfo.subjectType = "all";
					tempInfos.add(0, allInfo);
		            titles = new String[tempInfos.size()];				
					for(int i=0;i<tempInfos.size();i++){
			             titles[i] = tempInfos.get(i).subjectName;
					}
			   }
			
		   Log.debug("--TodayMicroCourseActivity--MyPagerAdapter--tempInfos="+String.valueOf(subjectInfos));
		   if (null != subjectInfos) {
			
				// subjectInfos is the activity field built in handler, which always adds "全部". So
				// it is non-empty whenever this adapter is created from there, and titles decides
				// the page count.
				if(subjectInfos.size() >0 && titles != null){
					for(int i=0;i<titles.length;i++){

					MicroCourseFragment fragment = MicroCourseFragment.newInstance();
					Bundle bundle=new Bundle();
					String  subjectName = titles[i];
					Log.debug("--TodayMicroCourseActivity-----subjectName---subjectName="+subjectName);
					// Finds the SubjectInfo whose name matches this tab. If several match, the
					// last one wins; the inserted "all" entry matches the first tab.
					for(int j=0; j<tempInfos.size();j++){						
						SubjectInfo info = tempInfos.get(j);
						if (info.subjectName.equals(subjectName)) {
							Log.debug("--TodayMicroCourseActivity-----subjectName--23-subjectName="+subjectName);
							 bundle.putSerializable("subjectInfo", info);	
						}
					}
					
					fragment.setArguments(bundle);
					fragments.add(fragment);
		       }
			}else{
				// With no titles, the adapter reports zero pages.
				titles = new String[0];
			}
			
		}

	}
		public List<MicroCourseFragment> getFragments(){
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
			
			// Fragments are all created up front in the constructor, so position indexes them in
			// the same order as titles.
			return fragments.get(position);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			 Log.debug("--TodayMicroCouse-instantiateItem------position="+position+",container="+container);
			return super.instantiateItem(container, position);
		}
	}
	
	/**
	 * Rebuilt from scratch on every 205 message and read by MyPagerAdapter's constructor.
	 */
	private List<SubjectInfo>	subjectInfos = new ArrayList<SubjectInfo>();
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 205:
				// Both collections are reused and cleared, so a repeated 205 response replaces the
				// previous subjects rather than adding to them.
				if(subjectNames == null){
					subjectNames = new HashMap<String, String>();
				}else{
					subjectNames.clear();
				}
				if (null == subjectInfos) {
					subjectInfos = new ArrayList<SubjectInfo>();
				}else{
					subjectInfos.clear();
				}
				Log.debug("--TodayMicroCourseActivity-handleMessage-------mMicroCourseInfos="+microCourseInfos);
			

				if(null != microCourseInfos){
					for(int i=0; i<microCourseInfos.size();i++){
						Log.debug("--TodayMicroCourseActivity-handleMessage-Info="+microCourseInfos.get(i).toString());	
						MicroCourseInfo info = microCourseInfos.get(i);
						if(!TextUtils.isEmpty(info.subjectName)){
					       subjectNames.put(info.subjectName, info.subjectName);
						}
					}
				}
				// Added last, but HashMap iteration order is not insertion order, so the position
				// of "全部" within subjectInfos is not fixed.
				subjectNames.put("全部", "全部");
				int size = subjectNames.entrySet().size();
				for( Iterator   iter   =   subjectNames.entrySet().iterator();iter.hasNext();)   {  
					  Map.Entry   element   =   (Map.Entry)iter.next();  
					  Object   strKey   =   element.getKey();  
					  Log.debug("--TodayMicroCourseActivity-handleMessage-22--subjectName="+strKey);
					  	// Each name becomes a SubjectInfo whose type is looked up from that name
					  	// by Utility.getSubjectTypeByName.
					  	SubjectInfo info = new SubjectInfo(Utility.getSubjectTypeByName(strKey+""), strKey+"");
						subjectInfos.add(info);
				  }
				 
				Log.debug("--TodayMicroCourseActivity---tempInfos="+String.valueOf(subjectInfos));
			    // A new adapter is created on every 205 message and replaces the previous one on
			    // the pager.
			    pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
			    viewPager.setAdapter(pagerAdapter);
			    tabStrip.setViewPager(viewPager);
				break;
			default:
				break;
			}
		}
		
	};

	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0,R.anim.comment_fade_out);		
		
	}
	
	
}
